/*
 * Takes the edited image from MainActivity.savedBitmap, scales it to the size of
 * CropBitmap.bitmapcrop, and writes it as a JPEG under Color_Splash in external storage. It then
 * asks the media scanner to index the file and shows the image in a square view as wide as the
 * screen. saveBitmap reports its outcome only through the imgfile field, which is null after a
 * failed write. onCreate checks that field to choose the message and to disable sharing. The
 * buttons share the file, open the store page, or start over by launching FirstActivity and
 * killing the process; Back asks before starting over.
 */
package com.rensaren.color_splash.magic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePic  extends Activity implements View.OnClickListener {
	
	 /**
	  * Read through the deprecated Display getters. Only the width sizes the image view; the
	  * height decides centring.
	  */
	 int screenwidth;

	 int screenheight;
	 
	ImageButton shareibtn, rateibtn;
	ImageButton createnewibtn;
	/**
	 * picfile is the folder and imgfile the JPEG inside it.
	 */
	File picfile, imgfile;
	Bitmap fitbitmap;
	Bitmap savedimage = null;
	 String imagepath;
	ImageView imgrelative;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A process started anew, as after the system killed it, has lost the images that the
		// screens hand on in static fields.
		if (CropBitmap.bitmapcrop == null) {
			finish();
			return;
		}
		setContentView(R.layout.splash);		
		imgrelative = findViewById(R.id.imageView3);
	    
		rateibtn = findViewById(R.id.rate);
		rateibtn.setOnClickListener(this);
		
		shareibtn=findViewById(R.id.share);	
		shareibtn.setOnClickListener(this);
		
		createnewibtn=findViewById(R.id.createnew);
		createnewibtn.setOnClickListener(this);
		
		    Display display = getWindowManager().getDefaultDisplay(); 
		    screenwidth = display.getWidth();
		    screenheight = display.getHeight();
		
		// bitmapcrop supplies only the target size; the pixels come from MainActivity.savedBitmap.
		fitbitmap = CropBitmap.bitmapcrop;
		
		int fitwidth = fitbitmap.getWidth();
		int fitheight = fitbitmap.getHeight();
		
	    // Square side equals the screen width, e.g. a 720 px wide screen gives a 720 by 720 view.
	    RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams( screenwidth, screenwidth);
	   
	    // On screens at most 480 px tall the view keeps its default placement.
	    if(screenheight > 480){
	    	  parms.addRule(RelativeLayout.CENTER_IN_PARENT);
	    }
	    
	    imgrelative.setLayoutParams(parms);
		
		// filter=false scales without smoothing.
		savedimage = Bitmap.createScaledBitmap(MainActivity.savedBitmap, fitwidth, fitheight, false);
		
		saveBitmap(savedimage);

		// saveBitmap leaves imgfile null when the JPEG could not be written.
		if (imgfile != null) {
			Toast.makeText(getApplicationContext(), "Image is saved in /sdcard/Color_Splash", Toast.LENGTH_SHORT).show();
			// The scan broadcast lets gallery apps list the new file.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

			intent.setData(Uri.fromFile(imgfile));
			sendBroadcast(intent);
		} else {
			Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
			shareibtn.setEnabled(false);
		}
		
		imgrelative.setImageBitmap(savedimage);		
	}
	
	/**
	 * Sends the saved file as image/jpeg through a chooser and needs a non-null imgfile.
	 */
	public void shareImage(){
		
		Intent shareintent = new Intent(Intent.ACTION_SEND);
		shareintent.setType("image/jpeg");
		shareintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgfile));
		startActivity(Intent.createChooser(shareintent, "Share Image"));
		
	}
	
	public  void  saveBitmap(Bitmap bitmap){
		
		 int width = bitmap.getWidth();
	        int height = bitmap.getHeight();

	        Matrix m = new Matrix();
	        // An identity matrix yields a bitmap with the same size and pixels.
	        Bitmap newImage = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
	        
	        picfile = new File(Environment.getExternalStorageDirectory().toString() + "/Color_Splash");
	        picfile.mkdirs();
	        
	        // The millisecond timestamp makes each file name differ between saves.
	        Long tsLong = System.currentTimeMillis();
	        imgfile = new File(picfile, "colorsplash-" + tsLong + ".jpg");
	        imagepath = imgfile.toString();
	        if (imgfile.exists ()) imgfile.delete (); 
	        // A failed write leaves imgfile null for the caller.
	        try {	            
	            FileOutputStream out = new FileOutputStream(imgfile);	            
	            try {
	                // Quality is 90. A false result is turned into an exception, so the catch
	                // below clears imgfile.
	                if (!newImage.compress(Bitmap.CompressFormat.JPEG, 90, out))
	                    throw new IOException("JPEG not written");
	                out.flush();
	            } finally {
	                // The stream is closed even when compress fails.
	                out.close();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            imgfile = null;
	        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.createnew:
			
			imgrelative.setBackgroundDrawable(null);
			savedimage = null;
			Intent mainact = new Intent(this, FirstActivity.class);
			startActivity(mainact);
			// Killing the process right after starting FirstActivity drops every static field,
			// including the images handed between screens.
			Process.killProcess(Process.myPid());
			break;
		case R.id.share:
			Intent share = new Intent(android.content.Intent.ACTION_SEND); 
			share.setType("image/*");
			// A failure to open the share chooser is shown to the user.
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+imgfile));
			
			try {
				startActivity(Intent.createChooser(share, "Share photo"));
			} catch (Exception exrr) {
				Toast.makeText(getApplicationContext(), "Image could not be shared", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.rate: 	
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.rensaren.color_splash.magic"));
			startActivity(intent);
			break;
		default:
			
			break;
		}
		
	}

	@Override
	public void onBackPressed() {   
		
		// Only an OK button is set, so dismissing the dialog leaves this screen as it is.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    alertDialog.setTitle("Do you really want to create new image");
	   
	    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	           
	            savedimage = null;
	            imgrelative.setBackgroundDrawable(null);
	            
	      	  Intent act = new Intent(SavePic.this, FirstActivity.class);
			  startActivity(act);
			  Process.killProcess(Process.myPid());
					
	        }	        
	        
	   } );
	    
	    alertDialog.show();
	    }
	}
