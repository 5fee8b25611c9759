/*
 * Lets the user reveal a photo's colored version by rubbing away a top layer with a finger, then
 * hands the combined image to other screens. Images come in and go out through static bitmap
 * fields shared with other activities, such as MainActivity.bitmapv, MainActivity.finalBitmap,
 * Colored.colorBitmap and PhotoEffectFx.efect_bmp. Each Panel uses a copy of the photo, run
 * through the MagicFilterTools filter, as its background. Above it sits an opaque w × h layer (an
 * effect image, an earlier overlay or grayscale), and touches punch transparent circles into that
 * layer. ProcessingBitmap flattens the two layers into one image before saving or moving on.
 * Picking a color or returning from the effects screen builds a new Panel, which drops any strokes
 * made so far.
 */
package com.rensaren.color_splash.magic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.rensaren.color_splash.magic.tools.MagicFilterTools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class ThirdActivity extends Activity implements View.OnClickListener {
	LinearLayout ln2;
	ImageButton btnbrush, sharensave, backnav3, refresh3, btn1, btn2, btn3, btn4;
	TextView clearcache;
	/**
	 * Static, so the last picked color carries over to later instances of this screen; it starts
	 * as green and is read each time a Panel is built.
	 */
	public static int owncolor = Color.GREEN;
	public static Bitmap original,bitmaporig,Bintmapcolor,finalbitmap2,blacknwhiteImageBitmap,firstoverlaybitmap,btmp3,oriscaled;
	public static Bitmap effectbitmap = null;
	public Bitmap originalcolor; 
	public Bitmap scaled;
	String pathpic;
	public Bitmap bitmap, overlayBitmap, bitscaled;
	Bitmap bmp;
	/**
	 * Base brush radius in pixels for this screen density; each touch adds BrushActivity.brshsize
	 * to it.
	 */
	int brsize;
    private View rectangview; 
    public Bitmap ccolorbmp = null;
    Boolean vary;
    Context ownContext;
    ColorPicker holoclrpicker;
    /**
     * h and w are set from density in onCreate and give the size of every scaled layer and of the
     * Panel itself; width and height only record what the Panel measured.
     */
    int width = 0, height = 0, h = 0, w = 0, hsize = 0, wsize = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
		// A process started anew, as after the system killed it, has lost the images that the
		// screens hand on in static fields.
		if (MainActivity.bitmapv == null) {
			finish();
			return;
		}
	     
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.third);
		ln2 = findViewById(R.id.fllt33);
		btnbrush = findViewById(R.id.btnsettings);
		btnbrush.setOnClickListener(this);
		sharensave = findViewById(R.id.btnshare);
		sharensave.setOnClickListener(this);
		backnav3 = findViewById(R.id.btnreload);
		backnav3.setOnClickListener(this);
		refresh3 = findViewById(R.id.undo3);
		refresh3.setOnClickListener(this);
		btn1 = findViewById(R.id.cbtn1);
		btn1.setOnClickListener(this);
		btn2 = findViewById(R.id.cbtn2);
		btn2.setOnClickListener(this);
		btn3 = findViewById(R.id.cbtn3);
		btn3.setOnClickListener(this);
		btn4 = findViewById(R.id.cbtn4);
		btn4.setOnClickListener(this);
		ownContext = this.getBaseContext();
		addUserDataInApplicationDir(); 
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // Only exact density matches pick a row, so any other density falls to the last branch: a
	    // density of 480 dpi, for example, gets a 768 × 1280 layer and a brush radius of 30.
	    if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW){
	    	brsize =5;
	    	h=220;
	    	w=180;
	    	}
	    else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM){
	    	brsize =7;
	    	h=320;
	    	w=240;
	    	}
	    else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH){
	    	brsize =15;
	    	h=480;
	    	w=320;
	    	}
	    else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
	    	brsize =23;
	    	h=800;  
	    	w=480;  
	    	}
	    else {
	    	brsize =30;
	    	h=1280;  
	    	w=768;  
	    	}
			
		// The dialog does not block, so the Panel below is first built with the previous owncolor;
		// pressing OK in the dialog builds it again with the new color.
		colorpicker();
		ln2.removeAllViews();
	    Panel pan = new Panel(this);
		ln2.addView(pan);
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// A mutable copy of the effect image; the new Panel below picks bmp as its top layer
			// ahead of any overlay from MainActivity or Colored.
			bmp = PhotoEffectFx.efect_bmp.copy(PhotoEffectFx.efect_bmp.getConfig(), true);
			btmp3= Bitmap.createScaledBitmap(bmp, w, h, true);
		ln2.removeAllViews();
	    Panel pan = new Panel(this);
		ln2.addView(pan);
		}
	}
    private Bitmap grayScale(Bitmap bitmap) {
     // Create a mutable bitmap 
	    Bitmap bmpGrayscale1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(bmpGrayscale1);
	        Paint paint = new Paint();
	        ColorMatrix cm = new ColorMatrix();
	        cm.setSaturation(0);
	        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
	        paint.setColorFilter(f);
	        c.drawBitmap(bitmap, 0, 0, paint);
	    return bmpGrayscale1;
	    }

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
	if (v == refresh3) {//Retry btn
			// recreate runs onCreate again, so the color dialog reappears and the Panel is rebuilt
			// from the static sources, which drops every stroke; on older platforms the activity
			// restarts itself through its own intent.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.overridePendingTransition(0, 0);
				recreate();
				this.overridePendingTransition(0, 0);
			} else {
				Intent intent = getIntent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				finish();
				this.overridePendingTransition(0, 0);
				startActivity(intent);
				this.overridePendingTransition(0, 0);
			}
	}
	if (v == sharensave) {
		SavePic();
	}
	if (v == btnbrush) {
		Intent intent = new Intent(v.getContext(), BrushActivity.class);
		// Request code 3 has no case in onActivityResult; the chosen size takes effect because
		// onTouchEvent reads BrushActivity.brshsize on every touch.
		startActivityForResult(intent, 3);
	}
	if (v == clearcache) {
		MyApplication.getInstance().clearApplicationData();
		finish();
	}
	if (v == btn2) {
		// A Panel built on a later visit takes its top layer from whichever of these statics is
		// set, so clearing the other screen's overlay leaves only the one about to be made.
		MainActivity.finalBitmap = null;
		Bitmap b = ProcessingBitmap();
		if (b != null) {
			finalbitmap2 = b;
		} else {
			Toast.makeText(getApplicationContext(), "Something wrong in saving!", Toast.LENGTH_LONG).show();
		}
		Intent intntb2 = new Intent(this, Colored.class);
		startActivity(intntb2);
		ThirdActivity.this.overridePendingTransition(0, 0);
		finish();
	}
	if (v == backnav3) {
		backnavigation();
	}
	if (v == btn1) {
		Colored.colorBitmap = null;
		Bitmap bt = ProcessingBitmap();
		if (bt != null) {
			finalbitmap2 = bt;
		} else {
			Toast.makeText(getApplicationContext(), "Something wrong in saving!", Toast.LENGTH_LONG).show();
		}
		Intent intntb1 = new Intent(this, MainActivity.class);
		startActivity(intntb1);
		ThirdActivity.this.overridePendingTransition(0, 0);
		finish();
	}
	if (v == btn4) {
		Intent intent = new Intent(
				"com.rensaren.color_splash.magic.PHOTOEFFECTFX");//From Third to Fx
		intent.putExtra("setter", "text");
		startActivityForResult(intent, 0);
	}
}
	/**
	 * The erased top layer is drawn first, then DST_OVER paints the colored image only where that
	 * layer is transparent. For example, at high density both are 320 × 480, so a stroke hole
	 * shows the colored pixels and every untouched pixel keeps the top layer.
	 */
	private Bitmap ProcessingBitmap() {
		Bitmap bm1 = bitmap; //newbitmp
		Bitmap bm2 = oriscaled; //original image 
		int w = bm1.getWidth(), h = bm1.getHeight();

        Bitmap.Config config = bm1.getConfig();

        // getConfig can return null for some bitmap formats, so ARGB_8888 is used to keep an alpha
        // channel.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        Rect rec = new Rect();
        rec.top = 0;
        rec.left = 0;
        rec.right = bm2.getWidth();
        rec.bottom = bm2.getHeight();

        Bitmap newbmp = Bitmap.createBitmap(w, h, config);
        Canvas newc = new Canvas(newbmp);
        newc.drawBitmap(bm1, null, rec, null);

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        newc.drawBitmap(bm2, null, rec, paint);
		return newbmp;
	}

	public void clearbit(){
		if (vary){
			ccolorbmp = null;
		}
		else
		{
			ccolorbmp = Colored.colorBitmap;
		}
	}
	/**
	 * Drops references to the shared images, recycling those it owns, then starts FirstActivity
	 * and ends this process. After that, every static image field starts out empty, which
	 * onCreate's bitmapv check handles.
	 */
	private void backnavigation() {
		MyApplication.getInstance().clearApplicationData();

		if (ccolorbmp!=null){
			ccolorbmp = null;
			System.gc();
		}
		if (bmp!=null){
			bmp = null;
			System.gc();
		}
		if (CropBitmap.bitmapcrop!=null){
			CropBitmap.bitmapcrop = null;
			System.gc();
		}
		
		if (oriscaled!=null){
			oriscaled.recycle();
			oriscaled=null;
			System.gc();
		}
		if (effectbitmap!=null){
			effectbitmap.recycle();
			effectbitmap=null;
			System.gc();
		}
		if (blacknwhiteImageBitmap!=null){
			blacknwhiteImageBitmap.recycle();
			blacknwhiteImageBitmap=null;
			System.gc();
		}
		if (Colored.originalscaled!=null){
			Colored.originalscaled.recycle();
			Colored.originalscaled=null;
			System.gc();
		}
		if (btmp3!=null){
			btmp3.recycle();
			btmp3=null;
			System.gc();
		}

		ln2.setBackgroundDrawable(null);
		ln2.removeAllViews();
		Intent outg = new Intent(this, FirstActivity.class);
		startActivity(outg);
		
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}
	
	/**
	 * A view that is sized to the w × h layer and erases circles from the top layer wherever it is
	 * touched.
	 */
	class Panel extends View {

		private Bitmap mBitmap;
		private Canvas mCanvas;
		private Path mPath;
		int x = 0, y = 0, r = 0;
		private Paint mPaint;

		Canvas pcanvas; 

		public Panel(Context c) {
			super(c);
			setFocusable(true);

			bitmaporig = MainActivity.bitmapv;
			originalcolor = toColor(bitmaporig,owncolor);	
			// Background layer: the filtered photo, scaled to the same w × h as the top layer, so
			// their pixels line up one to one.
			oriscaled = Bitmap.createScaledBitmap(originalcolor, w, h, true);
			BitmapDrawable ob = new BitmapDrawable(oriscaled); 
			setBackgroundDrawable(ob); 
			mPaint = new Paint();
			// With SRC_IN the result takes the source alpha times the destination alpha, so a
			// fully transparent paint clears every pixel under the circle to transparent.
			mPaint.setAlpha(0);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			mPaint.setAntiAlias(true);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			effectbitmap = bmp;
			firstoverlaybitmap = MainActivity.finalBitmap;
			ccolorbmp = Colored.colorBitmap; 		
			
			// Colored.colorBitmap wins over MainActivity.finalBitmap, so at most one of the two
			// overlays stays set.
			if (ccolorbmp!=null){firstoverlaybitmap = null;}
			if (firstoverlaybitmap!=null){ccolorbmp = null;}
			if (blacknwhiteImageBitmap!=null){
				blacknwhiteImageBitmap.recycle();
				blacknwhiteImageBitmap = null;
			}
			blacknwhiteImageBitmap = grayScale(bitmaporig);
			
			// With no overlay, the effect image is used if present, otherwise the grayscale photo.
			// In every branch the top layer is a fresh ARGB_8888 bitmap, so it can be given
			// transparent holes.
			if (ccolorbmp==null&&firstoverlaybitmap==null){
				if (effectbitmap != null) {
					scaled = Bitmap.createScaledBitmap(effectbitmap, w, h, false);
					bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				}else{
					scaled = Bitmap.createScaledBitmap(blacknwhiteImageBitmap, w, h, false);
					bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				}			
			}
			else if (bmp!=null){
				scaled = Bitmap.createScaledBitmap(bmp, w, h, false);
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				ccolorbmp = null;
			}
			else if (firstoverlaybitmap!=null){
				scaled = Bitmap.createScaledBitmap(firstoverlaybitmap, w, h, false);
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				
			}
			else{
				scaled = Bitmap.createScaledBitmap(ccolorbmp, w, h, false);
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			// pcanvas draws into the top layer and keeps every erased circle until a new Panel
			// replaces it.
			pcanvas = new Canvas(bitmap);
			pcanvas.drawBitmap(scaled, 0, 0, null);
		}

		protected void onDraw(Canvas canvas) { 
			// Each redraw erases one circle at the last touch point; x, y and r start at 0, so
			// nothing is cleared before the first touch. A fast swipe leaves separate dots,
			// because only the points of the delivered events are used.
			pcanvas.drawCircle(x, y, r, mPaint);
			canvas.drawBitmap(bitmap,0,0,null);  
			super.onDraw(canvas); 
		}

		public boolean onTouchEvent(MotionEvent eve) {
			x = (int) eve.getX();
			y = (int) eve.getY();
			// The brush size is read on each event, so a size set in BrushActivity applies without
			// rebuilding the Panel.
			r = brsize + BrushActivity.brshsize;
			
			this.invalidate();  
			return true;
		}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();

        hsize = h;
        wsize = w;        
        // Forcing the measured size to w × h keeps touch coordinates equal to pixel positions in
        // the top layer.
        this.setMeasuredDimension(wsize, hsize);
	}
	}
	
	public void colorpicker(){
		final Dialog dialog = new Dialog(ThirdActivity.this);
		dialog.setContentView(R.layout.holocolorpicker);
		holoclrpicker = dialog.findViewById(R.id.picker); 
		SVBar hsVBar = dialog.findViewById(R.id.svbar);
		OpacityBar hopacityBar = dialog.findViewById(R.id.opacitybar);
		rectangview = dialog.findViewById(R.id.color_square); 
		holoclrpicker.addSVBar(hsVBar);
		holoclrpicker.addOpacityBar(hopacityBar);
		
		// Each change updates the preview square and owncolor at once, even before OK is pressed.
		holoclrpicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				rectangview.setBackgroundColor(color);
				owncolor = color;
			}
		});
		dialog.setTitle("Color Picker");
		dialog.show();
		int oldcolor = owncolor;
	    holoclrpicker.setColor(oldcolor);
	    holoclrpicker.setOldCenterColor(oldcolor);
	    Button  okk = dialog.findViewById(R.id.ok);
	    okk.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A new Panel reloads its top layer from the static sources, so strokes made under
				// the old color are lost.
				owncolor = holoclrpicker.getColor();
				ln2.removeAllViews();
				Panel pan = new Panel(ThirdActivity.this);
				ln2.addView(pan);
				dialog.dismiss();
			}
		});
	}
	public void choosecolor(int myc){
		owncolor = myc;
		ln2.removeAllViews();
		Panel pan = new Panel(this);
		ln2.addView(pan);
	}
	/**
	 * Fills Bintmapcolor, a static bitmap the size of the source, with the given color, then
	 * returns the source run through the MagicFilterTools filter on a new GPUImage.
	 */
	public Bitmap toColor(Bitmap bit3,int color){
		Bintmapcolor = Bitmap.createBitmap(bit3.getWidth(), bit3.getHeight(), Bitmap.Config.ARGB_8888);
		Bintmapcolor.eraseColor(color);
		GPUImage gpuImage = new GPUImage(this);
		gpuImage.setFilter(MagicFilterTools.ApplyColorBlending(ownContext));
		gpuImage.setImage(bit3);
		return gpuImage.getBitmapWithFilterApplied(bit3);
	}
	 private void addUserDataInApplicationDir() { // used to store data on permanent stage 
			 // Runs on every onCreate, overwriting the same preference keys and the private file
			 // each time; commit writes the preferences synchronously. On an IOException it prints
			 // the stack trace and continues.
			 SharedPreferences settings = getSharedPreferences("sample",  
				        Context.MODE_PRIVATE); 
				      SharedPreferences.Editor editor = settings.edit();
				      editor.putBoolean("key1", true);
				      editor.putString("key2", "Some strings in prefs");  
				      editor.commit();
				      
				      try {
				          String FILECONTENT = "This is string in file samplefile.txt";
				          FileOutputStream fOut = openFileOutput("samplefile.txt",
				          Context.MODE_PRIVATE);
				          OutputStreamWriter osw = new OutputStreamWriter(fOut); 
				          osw.write(FILECONTENT);  
				          osw.flush();
				          osw.close();
				          } catch (IOException ioe) {
				          ioe.printStackTrace();
				          }
	 }
	@Override
	public void onBackPressed() {
		AlertDialog alertDialog;

		// Replaces the default back action. OK starts over through backnavigation; there is no
		// cancel button, and closing the dialog any other way keeps the current work.
		alertDialog = new AlertDialog.Builder(ThirdActivity.this).create();
		alertDialog.setTitle("Do you really want to create new image");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				backnavigation();

			}
		});
		alertDialog.show();
	}
	
	 private void SavePic() {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
			        ThirdActivity.this);
			 alertDialogBuilder.setMessage("Confirm Save");
			 // Not cancelable, so the user must choose Save or Cancel.
			 alertDialogBuilder
		        .setCancelable(false)
		        .setPositiveButton("Save",new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int id) {
		            	Bitmap b = ProcessingBitmap();
		    			if (b != null) {
		    				finalbitmap2 = b;
		    				Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_LONG)
		    						.show();
		    			} else {
		    				Toast.makeText(getApplicationContext(), "Something wrong in saving!",
		    						Toast.LENGTH_LONG).show();
		    			}
		    			// The composite is handed to the screen opened through the SAVEPIC action
		    			// by a static field, and this screen then finishes.
		    			MainActivity.savedBitmap = finalbitmap2;
		    			Intent intent = new Intent("com.rensaren.color_splash.magic.SAVEPIC");
		    			startActivity(intent);
		    			finish();
		            }
		          })
		        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int id) {
		            	dialog.cancel();
		            	
		            }
		          });
			 AlertDialog alertDialog = alertDialogBuilder.create();
		 
				alertDialog.show();    
		}

}
