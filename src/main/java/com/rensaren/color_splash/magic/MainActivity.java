/*
 * An Android screen for a color-splash edit. It stacks a colored, gray or effect layer over the
 * cropped photo, and each touch erases a circle of that layer so the photo shows through. onCreate
 * picks a brush radius and a layer size from the screen density and installs a Panel, which builds
 * its top layer from whichever of the effect, Colored or ThirdActivity bitmaps is set. Images pass
 * between screens through static Bitmap fields, which this class reads, sets and clears as buttons
 * lead to other screens. Merging the erased layer over the scaled original gives finalBitmap,
 * which is used for saving and by the next screens.
 */
package com.rensaren.color_splash.magic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements OnClickListener {
	ImageButton backnav2;
	/**
	 * h and w are the layer's height and width in pixels, chosen from the density in onCreate;
	 * hsize and wsize copy them in onMeasure.
	 */
	int h = 0, w = 0, hsize = 0, wsize = 0;
	public Bitmap scaled;
	Bitmap bmp;
	public static Bitmap btmp;
	LinearLayout ln;
	ImageButton btnbrush, btn1, btn2, btn3, btn4, savebtn, refesh;
	public static Bitmap effectbitmap = null;
	public static Bitmap grayimagebitmap, savedBitmap, finalBitmap;
	/**
	 * Base brush radius in pixels; each touch adds BrushActivity.brshsize to it.
	 */
	int brsize;
	public Bitmap bimapcolor;
	String pathpic;
	Boolean vary;
	public static Bitmap Bintmapcolor;
	/**
	 * bitmap is the w by h layer that touches erase and that ProcessingBitmap merges.
	 */
	public Bitmap colerbit = null, bitmap, overlayBitmap, bitscaled;
	public static Bitmap bitmapv;

	TextView clearcache;
	int width = 0, height = 0;

	/**
	 * oriscaled is the cropped photo scaled to w by h, the bottom image in ProcessingBitmap.
	 */
	public static Bitmap original, oriscaled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A process started anew, as after the system killed it, has lost the images that the
		// screens hand on in static fields.
		if (CropBitmap.bitmapcrop == null) {
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actfirst);

		ln = findViewById(R.id.fllt11);

		btnbrush = findViewById(R.id.btnsettings);
		btnbrush.setOnClickListener(this);
		backnav2 = findViewById(R.id.btnreload);
		backnav2.setOnClickListener(this);
		refesh = findViewById(R.id.refresh);
		refesh.setOnClickListener(this);
		btn2 = findViewById(R.id.button2);
		btn2.setOnClickListener(this);
		btn3 = findViewById(R.id.button3);
		btn3.setOnClickListener(this);
		btn4 = findViewById(R.id.button4);
		btn4.setOnClickListener(this);
		savebtn = findViewById(R.id.btnshare);
		savebtn.setOnClickListener(this);
		addUserDataInApplicationDir();

		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Only exact bucket values match. DENSITY_HIGH gives radius 15 and a 320 by 480 layer,
		// while any other value, including densities between or above the listed buckets, falls to
		// the last branch: radius 30 and 768 by 1280.
		int density = metrics.densityDpi;
		if (density == DisplayMetrics.DENSITY_LOW) {

			brsize = 5;
			h = 220;
			w = 180;

		} else if (density == DisplayMetrics.DENSITY_MEDIUM) {

			brsize = 7;
			h = 320;
			w = 240;
		} else if (density == DisplayMetrics.DENSITY_HIGH) {

			brsize = 15;
			h = 480;
			w = 320;
		} else if (density == DisplayMetrics.DENSITY_XHIGH) {

			brsize = 23;
			h = 800;
			w = 480;
		} else {

			brsize = 30;
			h = 1280;
			w = 768;
		}

		// Clearing first keeps a single Panel in the layout.
		ln.removeAllViews();

		Panel pan = new Panel(this);

		ln.addView(pan);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the effect picker started by btn4. The Panel is rebuilt so the new
		// effect becomes the top layer.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// A mutable copy keeps this screen's effect apart from PhotoEffectFx's static bitmap.
			// The new Panel reads bmp as effectbitmap, so the effect becomes the top layer.
			bmp = PhotoEffectFx.efect_bmp.copy(PhotoEffectFx.efect_bmp.getConfig(), true);
			btmp = Bitmap.createScaledBitmap(bmp, w, h, true);

			ln.removeAllViews();

			Panel pan = new Panel(this);

			ln.addView(pan);

		}

	}

	/**
	 * A saturation of 0 turns every pixel gray but keeps its alpha; the result has the source's
	 * size, not the layer size.
	 */
	private Bitmap grayScale(Bitmap bitmapv) {
		Bitmap result = Bitmap.createBitmap(bitmapv.getWidth(), bitmapv.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();

		colorMatrix.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(bitmapv, 0, 0, paint);
		return result;
	}

	@Override
	public void onClick(View v) {

		if (v == refesh) {
			// From Honeycomb on, recreate rebuilds the screen in place. Older systems restart it
			// with the same intent and no animation.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				overridePendingTransition(0, 0);
			    recreate();
			    overridePendingTransition(0, 0);
			} else {
			Intent intent = getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			overridePendingTransition(0, 0);
			startActivity(intent);
			overridePendingTransition(0, 0);
			
			}
		}

		if (v == btnbrush) {
			Intent localIntent = new Intent(v.getContext(), BrushActivity.class);
			// Request code 3 has no case in onActivityResult; the chosen size takes effect because
			// onTouchEvent reads BrushActivity.brshsize on every touch.
			startActivityForResult(localIntent, 3);
		}
		if (v == savebtn) {

			SavePic();

		}
		if (v == clearcache) {
			MyApplication.getInstance().clearApplicationData();
			finish();

		}
		if (v == backnav2) {
			backnavgation2();
		}

		if (v == btn2) {

			// Clearing ThirdActivity's result lets a later Panel use Colored.colorBitmap, since a
			// non-null finalbitmap2 would win over it.
			ThirdActivity.finalbitmap2 = null;

			Bitmap temp = ProcessingBitmap();
			if (temp != null) {
				finalBitmap = temp;
			} else {
				Toast.makeText(getApplicationContext(), "Something wrong in saving!", Toast.LENGTH_LONG).show();

			}

			Intent localIntent = new Intent(this, Colored.class);
			startActivity(localIntent);
			overridePendingTransition(0, 0);
			finish();
		}
		if (v == btn3) {
			Colored.colorBitmap = null;

			Bitmap temp = ProcessingBitmap();
			if (temp != null) {
				finalBitmap = temp;
			} else {
				Toast.makeText(getApplicationContext(), "Something wrong in saving!", Toast.LENGTH_LONG).show();

			}

			Intent localIntent = new Intent(this, ThirdActivity.class);
			startActivity(localIntent);
			overridePendingTransition(0, 0);
			finish();
		}
		if (v == btn4) {

			// An implicit action starts the effect picker, whose result arrives in
			// onActivityResult under request code 0.
			Intent localIntent = new Intent("com.rensaren.color_splash.magic.PHOTOEFFECTFX");
			localIntent.putExtra("setter", "text");
			startActivityForResult(localIntent, 0);

		}
	}

	// Save functionality
	private void SavePic() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Confirm Save").setCancelable(false).setPositiveButton("Save",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						Bitmap temp = ProcessingBitmap();

						if (temp != null) {
							finalBitmap = temp;
						} else {
							Toast.makeText(getApplicationContext(), "Something wrong in saving!", Toast.LENGTH_LONG)
									.show();

						}

						// If the merge gave null, finalBitmap keeps its earlier value and that one
						// is handed to the save screen.
						savedBitmap = finalBitmap;

						Intent localIntent = new Intent("com.rensaren.color_splash.magic.SAVEPIC");
						startActivity(localIntent);
						finish();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// Merges the painted layer with the original scaled image
	private Bitmap ProcessingBitmap() {
		// bm1 is the erased layer and bm2 the scaled original. Both are w by h, so the rect sized
		// to bm2 draws them without scaling.
		Bitmap bm1 = bitmap;
		Bitmap bm2 = oriscaled;
		int wi = bm1.getWidth();
		int hi = bm1.getHeight();

		Config newConfig = bm1.getConfig();
		if (newConfig == null) {
			newConfig = Config.ARGB_8888;
		}

		// Destination area for both images
		Rect rect = new Rect();
		rect.top = 0;
		rect.left = 0;
		rect.right = bm2.getWidth();
		rect.bottom = bm2.getHeight();

		Bitmap newbitmap = Bitmap.createBitmap(wi, hi, newConfig);

		Canvas newcanvas = new Canvas(newbitmap);

		// Draw the painted layer first; it stays on top

		newcanvas.drawBitmap(bm1, null, rect, null);

		// Draw the original image behind the painted layer
		Paint paint1 = new Paint();
		// DST_OVER keeps the pixels already drawn and adds the original only where they are
		// transparent: an erased pixel (alpha 0) becomes the original's color, while an untouched
		// layer pixel (alpha 255) stays as it was.
		paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

		newcanvas.drawBitmap(bm2, null, rect, paint1);

		return newbitmap;

	}

	/**
	 * The drawing surface. Its background is the full cropped photo, and on top it draws a w by h
	 * layer from which touches cut transparent circles.
	 */
	class Panel extends View {

		/**
		 * The last touch point and brush radius; r stays 0 until the first touch.
		 */
		int x = 0, y = 0, r = 0;

		Canvas pcanvas;

		private Paint mPaint;

		public Panel(Context context) {
			super(context);
			setFocusable(true);

			bitmapv = CropBitmap.bitmapcrop;
			oriscaled = Bitmap.createScaledBitmap(bitmapv, w, h, true);

			// The unscaled cropped photo as background is what shows through the erased circles.
			BitmapDrawable ob = new BitmapDrawable(bitmapv);

			setBackgroundDrawable(ob);

			mPaint = new Paint();
			// With SRC_IN the result's alpha is the paint's alpha times the layer's alpha, so an
			// alpha of 0 leaves every covered pixel transparent.
			mPaint.setAlpha(0);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			mPaint.setAntiAlias(true);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);

			effectbitmap = bmp;

			colerbit = Colored.colorBitmap;
			bimapcolor = ThirdActivity.finalbitmap2;

			// A ThirdActivity result wins over a Colored result; after these two checks at most
			// one of them is non-null.
			if (bimapcolor != null) {
				colerbit = null;
			}

			if (colerbit != null) {

				bimapcolor = null;

			}

			// The gray copy lives in a static field across Panels, so the old one is recycled
			// before it is replaced.
			if (grayimagebitmap != null) {
				grayimagebitmap.recycle();
				grayimagebitmap = null;
			}
			grayimagebitmap = grayScale(bitmapv);

			// Choice order: with no screen result, the effect if one was picked, else gray. With a
			// screen result, a picked effect still wins, and otherwise the ThirdActivity or
			// Colored result is used.
			if (colerbit == null && bimapcolor == null) {

				if (effectbitmap != null) {
					scaled = Bitmap.createScaledBitmap(effectbitmap, w, h, false);

					bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

				} else {
					scaled = Bitmap.createScaledBitmap(grayimagebitmap, w, h, false);

					bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

				}
			} else if (bmp != null) {

				scaled = Bitmap.createScaledBitmap(bmp, w, h, false);

				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

				// When an effect replaces the Colored result, that bitmap is recycled and its
				// static field cleared so it is not reused.
				if (colerbit != null) {
					colerbit.recycle();
					Colored.colorBitmap = null;
				}
				colerbit = null;

			}

			else if (bimapcolor != null) {

				scaled = Bitmap.createScaledBitmap(bimapcolor, w, h, false);

				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			}

			else {

				scaled = Bitmap.createScaledBitmap(colerbit, w, h, false);

				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			}

			// pcanvas writes into bitmap itself, so each erased circle stays on it and builds up
			// touch after touch.
			pcanvas = new Canvas(bitmap);

			pcanvas.drawBitmap(scaled, 0, 0, null);
		}

		@Override
		protected void onDraw(Canvas canvas) {

			// Erase a circle of the top layer where the user touched
			pcanvas.drawCircle(x, y, r, mPaint);
			// The layer is drawn unscaled at the origin, so touch coordinates map one to one onto
			// its pixels.
			canvas.drawBitmap(bitmap, 0, 0, null);

			super.onDraw(canvas);

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			x = (int) event.getX();
			y = (int) event.getY();
			// At DENSITY_HIGH with a brush setting of 10, the radius is 15 + 10 = 25 pixels.
			r = brsize + BrushActivity.brshsize;

			// The erase happens in onDraw, which invalidate schedules; only the latest point is
			// used there.
			invalidate();

			return true;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// The measured size is stored, then overridden, so the view is exactly w by h to match
			// the layer.
			width = this.getMeasuredWidth();
			height = this.getMeasuredHeight();

			hsize = h;
			wsize = w;

			this.setMeasuredDimension(wsize, hsize);
		}

	}

	/**
	 * Changes only the colerbit field; a Panel that is already built keeps its layer.
	 */
	public void clearbit() {

		if (vary) {
			colerbit = null;

		} else {
			colerbit = Colored.colorBitmap;
		}

	}

	// Stores sample data in the application's internal storage
	// (shared preferences and a file)
	private void addUserDataInApplicationDir() {

		// Get SharedPreferences object
		SharedPreferences settings = getSharedPreferences("sample", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// put values to SharedPreferences object
		editor.putBoolean("key1", true);
		editor.putString("key2", "Some strings in prefs");
		editor.commit();

		// Using FileOutputStream we are going to write data
		try {
			String str = "This is string in file samplefile.txt";

			FileOutputStream fos = openFileOutput("samplefile.txt", MODE_PRIVATE);

			OutputStreamWriter outputWriter = new OutputStreamWriter(fos);
			outputWriter.write(str);
			outputWriter.flush();
			outputWriter.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {

		// Without a call to super, Back never closes the screen by itself; only OK leads on, to
		// backnavgation2.
		final AlertDialog alertdialog = new AlertDialog.Builder(this).create();
		alertdialog.setTitle("Do you really want to create new image");

		alertdialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				backnavgation2();
			}
		});

		alertdialog.show();
	}

	@SuppressWarnings("deprecation")
	private void backnavgation2() {

		// Clears the app's data, drops or recycles the shared bitmaps, opens FirstActivity and
		// ends the process, so every static field starts empty again.
		MyApplication.getInstance().clearApplicationData();

		if (colerbit != null) {
			colerbit = null;
			System.gc();
		}

		if (bmp != null) {
			bmp = null;
			System.gc();
		}

		if (CropBitmap.bitmapcrop != null) {
			CropBitmap.bitmapcrop = null;
			System.gc();

		}

		if (oriscaled != null) {
			oriscaled.recycle();
			oriscaled = null;
			System.gc();

		}

		if (effectbitmap != null) {
			effectbitmap.recycle();
			effectbitmap = null;
			System.gc();

		}

		if (grayimagebitmap != null) {
			grayimagebitmap.recycle();
			grayimagebitmap = null;
			System.gc();

		}

		if (Colored.originalscaled != null) {
			Colored.originalscaled.recycle();
			Colored.originalscaled = null;
			System.gc();

		}

		if (btmp != null) {
			btmp.recycle();
			btmp = null;
			System.gc();
		}

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}

		if (CropBitmap.bitmapcrop != null) {
			CropBitmap.bitmapcrop.recycle();
			CropBitmap.bitmapcrop = null;
			System.gc();
		}

		if (oriscaled != null) {
			oriscaled.recycle();
			oriscaled = null;
			System.gc();
		}

		ln.setBackgroundDrawable(null);
		ln.removeAllViews();

		Intent localIntent = new Intent(this, FirstActivity.class);
		startActivity(localIntent);

		// Killing the process ends this screen; FirstActivity, already requested, starts in a new
		// process.
		android.os.Process.killProcess(android.os.Process.myPid());

	}

}
