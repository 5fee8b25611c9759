/*
 * Lets the user rub away an overlay image to reveal a background image beneath it, both scaled to
 * one fixed, density-based size. The images come from static fields of MainActivity, ThirdActivity
 * and this class, which the screens use to hand bitmaps to each other. onCreate sets the size and
 * brush radius before it builds the Panel view, because the Panel scales every bitmap to that
 * size. Touches erase circles from the overlay. The buttons merge the overlay and background and
 * pass the result on to another screen, start an effect screen whose result rebuilds the Panel, or
 * release the shared bitmaps and end the process.
 */
package com.rensaren.color_splash.magic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

@SuppressLint("NewApi")
public class Colored extends Activity implements View.OnClickListener {
	public static Bitmap duplicate = null;
	public static Bitmap effectbitmap = null;
	public static Bitmap scaled, original, colorBitmap, originalscaled;
	Bitmap bmp, btmp2, blacknwhiteImageBitmap;
	ImageButton btnbrush, backnav, savenshare, refresh2;
	ImageButton btn1, btn2, btn3, btn4;
	public static LinearLayout ln1;
	public Bitmap bitmapv, comb, comb2, bitmap, resultfra, finalBitmap;
	int brsize;
	String pathpic;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A process started anew, as after the system killed it, has lost the images that the
		// screens hand on in static fields.
		if (MainActivity.bitmapv == null) {
			finish();
			return;
		}

		// Must come before setContentView, because Android rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actsecond);

		ln1 = findViewById(R.id.fllt22);
		btnbrush = findViewById(R.id.btnsettings);
		btnbrush.setOnClickListener(this);

		backnav = findViewById(R.id.btnreload);
		backnav.setOnClickListener(this);

		savenshare = findViewById(R.id.btnshare);
		savenshare.setOnClickListener(this);

		refresh2 = findViewById(R.id.undo2);
		refresh2.setOnClickListener(this);

		btn1 = findViewById(R.id.butt1);
		btn1.setOnClickListener(this);

		btn2 = findViewById(R.id.butt2);
		btn2.setOnClickListener(this);

		btn3 = findViewById(R.id.butt3);
		btn3.setOnClickListener(this);

		btn4 = findViewById(R.id.butt4);
		btn4.setOnClickListener(this);

		duplicate = MainActivity.original;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int density = metrics.densityDpi;

		// Each density bucket gives a base brush radius and the panel's fixed size. For example,
		// DENSITY_HIGH gives a 320 by 480 panel with radius 15. Any density not matched exactly,
		// including in-between values, takes the last branch, 768 by 1280 with radius 30.
		if (density==DisplayMetrics.DENSITY_LOW) {
			brsize = 5;

			h = 220;
			w = 180;
		} else if (density==DisplayMetrics.DENSITY_MEDIUM) {
			brsize = 7;

			h = 320;
			w = 240;
		} else if (density==DisplayMetrics.DENSITY_HIGH) {
			brsize = 15;
			h = 480;
			w = 320;

		} else if (density==DisplayMetrics.DENSITY_XHIGH) {
			brsize = 23;
			h = 800;
			w = 480;

		} else {
			brsize = 30;
			h = 1280;
			w = 768;
		}
		// ln1 is static and may still hold a Panel, so old views are removed before the new one is
		// added.
		ln1.removeAllViews();
		Panel pan = new Panel(this);
		ln1.addView(pan);

	}

	int width = 0, height = 0;

	int h = 0, w = 0;
	int hsize = 0, wsize = 0;

	public Bitmap orignaleffect = null, orignaleffect2 = null,
			orignaleffect3 = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0, from btn4's effect screen, rebuilds the Panel. BrushActivity uses
		// code 3 and falls to default; its new size still takes effect because onTouchEvent reads
		// the static brshsize on each touch.
		switch (requestCode) {

		case 0:
			if (resultCode == RESULT_OK) {

				// A mutable copy of the effect result becomes the Panel's overlay through
				// effectbitmap, and its scaled form btmp2 becomes orignaleffect2, a candidate
				// background.
				bmp = PhotoEffectFx.efect_bmp.copy(
						PhotoEffectFx.efect_bmp.getConfig(), true);

				btmp2 = Bitmap.createScaledBitmap(bmp, w, h, true);

				ln1.removeAllViews();
				Panel pan = new Panel(this);
				ln1.addView(pan);

			}

			break;
		default:
			break;

		}
	}

	/**
	 * Holds the overlay bitmap and a canvas that draws into it, so erased circles build up across
	 * frames while the background drawable stays untouched.
	 */
	class Panel extends View {

		private Paint mPaint;
		Canvas pcanvas;

		public Panel(Context context) {
			super(context);

			setFocusable(true);

			original = MainActivity.bitmapv;
			orignaleffect = MainActivity.btmp;
			orignaleffect2 = btmp2;
			orignaleffect3 = ThirdActivity.btmp3;

			// Background choice by priority: MainActivity.btmp, then ThirdActivity.btmp3, then the
			// effect result btmp2, and otherwise the gray image. Each is scaled to w by h without
			// filtering.
			if (orignaleffect != null)

				originalscaled = Bitmap.createScaledBitmap(MainActivity.btmp,
						w, h, false);

			else if (orignaleffect3 != null)

				originalscaled = Bitmap.createScaledBitmap(ThirdActivity.btmp3,
						w, h, false);

			else if (orignaleffect2 != null)

				originalscaled = Bitmap.createScaledBitmap(orignaleffect2, w, h,
						false);
			else
				originalscaled = Bitmap.createScaledBitmap(
						MainActivity.grayimagebitmap, w, h, false);

			// The background is drawn by View under onDraw's output, so it shows wherever the
			// overlay has been made transparent.
			BitmapDrawable ob = new BitmapDrawable(originalscaled);
			this.setBackgroundDrawable(ob);

			mPaint = new Paint();

			// Transparent paint that clears the overlay where it is drawn
			mPaint.setAlpha(0);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			mPaint.setAntiAlias(true);

			// Overlay choice: when neither final bitmap is set, the effect bitmap or else the gray
			// image is used. Otherwise the effect bitmap wins, then MainActivity.finalBitmap, then
			// ThirdActivity.finalbitmap2. Because comb is cleared whenever comb2 is set,
			// ThirdActivity's result takes precedence over MainActivity's.
			effectbitmap = bmp;
			comb = MainActivity.finalBitmap;
			comb2 = ThirdActivity.finalbitmap2;

			if (comb2 != null)
				comb = null;

			if (comb==null && comb2==null) {
				if (effectbitmap != null) {
					scaled = Bitmap.createScaledBitmap(effectbitmap, w, h,
							false);
					// ARGB_8888 gives the overlay an alpha channel, which the erasing paint needs
					// in order to leave transparent pixels.
					bitmap = Bitmap.createBitmap(w, h,
							Bitmap.Config.ARGB_8888);
				} else {

					scaled = Bitmap.createScaledBitmap(
							MainActivity.grayimagebitmap, w, h, false);
					bitmap = Bitmap.createBitmap(w, h,
							Bitmap.Config.ARGB_8888);

				}
			} else if (bmp != null) {
				scaled = Bitmap.createScaledBitmap(bmp, w, h, false);
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

				comb2 = null;

			} else if (comb != null) {
				scaled = Bitmap.createScaledBitmap(comb, w, h, false);
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			} else {
				scaled = Bitmap.createScaledBitmap(comb2, w, h, false);
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			}

			// The overlay starts as a copy of the scaled source and is then changed in place by
			// every erase.
			pcanvas = new Canvas(bitmap);

			pcanvas.drawBitmap(scaled, 0, 0, null);
		}

		/**
		 * All three start at zero, so the first draw erases a zero-radius circle, that is,
		 * nothing.
		 */
		int x = 0, y = 0, r = 0;

		@Override
		protected void onDraw(Canvas canvas) {
			// erase a circle at the touch point, then draw the overlay
			pcanvas.drawCircle(x, y, r, mPaint);
			// Because drawing happens on every onDraw, any redraw without a new touch erases the
			// same circle again, which changes nothing.
			canvas.drawBitmap(bitmap, 0, 0, null);

			super.onDraw(canvas);

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Every touch event, including down, move and up, moves the circle. Returning true
			// keeps the move events coming, so a drag erases a trail. With high density and the
			// default brush size, r = 15 + 25 = 40 pixels.
			x = (int) event.getX();
			y = (int) event.getY();
			r = brsize + BrushActivity.brshsize;
			invalidate();
			return true;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The parent's measure specs are overridden, and the view is forced to w by h. This
			// lets touch coordinates map one to one onto overlay pixels.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			width = getMeasuredWidth();
			height = getMeasuredHeight();
			hsize = h;
			wsize = w;
			setMeasuredDimension(wsize, hsize);

		}

	}

	public Bitmap firstoverlaybitmap;

	@Override
	public void onClick(View v) {
		// Recreating builds a new Panel from the same static sources, which discards every erased
		// circle. Zero transitions avoid a visible flash.
		if (v == refresh2) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				overridePendingTransition(0, 0);
				recreate();
				overridePendingTransition(0, 0);
			}
			else
			{
				Intent intent = getIntent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				finish();
				overridePendingTransition(0, 0);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}

		if (v == savenshare) {
			SavePic();

		}

		if (v == btnbrush) {

			Intent intent = new Intent(v.getContext(), BrushActivity.class);
			startActivityForResult(intent, 3);

		}

		// Clears ThirdActivity's result so that the next Panel does not prefer it. The merged
		// image is then kept in colorBitmap before moving to MainActivity.
		if (v == btn1) {
			ThirdActivity.finalbitmap2 = null;
			duplicate = MainActivity.original;
			Bitmap bb = ProcessingBitmap();
			if (bb!=null)
				colorBitmap = bb;
			else
				Toast.makeText(getApplicationContext(), "Something wrong in saving!",
						Toast.LENGTH_LONG).show();

			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);

			overridePendingTransition(0, 0);
			finish();

		}
		if (v == backnav)
		{
			backnavigation();
		}

		// Mirror of btn1: clears MainActivity's result and continues in ThirdActivity.
		if (v == btn3) {
			MainActivity.finalBitmap = null;
			Bitmap bb = ProcessingBitmap();
			if (bb!=null)
				colorBitmap = bb;
			else
				Toast.makeText(getApplicationContext(), "Something wrong in saving!",
						Toast.LENGTH_LONG).show();
			Intent i = new Intent(this, ThirdActivity.class);
			startActivity(i);

			overridePendingTransition(0, 0);
			finish();

		}

		// The effect screen is started through an action string with request code 0. Its result
		// comes back in onActivityResult.
		if (v == btn4)

		{
			orignaleffect = null;
			orignaleffect2 = null;

			Intent intent = new Intent(
					"com.rensaren.color_splash.magic.PHOTOEFFECTFX");
			intent.putExtra("setter", "text");
			startActivityForResult(intent, 0);

		}

	}

	/**
	 * Flattens the edited overlay onto the background. The overlay is drawn first, and then
	 * DST_OVER paints the background only behind existing pixels, so it fills just the erased,
	 * transparent areas. It needs a Panel to have been built, because it reads bitmap and
	 * originalscaled. Both are w by h, so the rectangle copies pixels one to one.
	 */
	private Bitmap ProcessingBitmap() {

		Bitmap bm1 = bitmap;
		Bitmap bm2 = originalscaled;
		int wi = bm1.getWidth();
		int hi = bm1.getHeight();
		// getConfig can return null for some pixel formats, so the merged image then falls back to
		// ARGB_8888.
		Bitmap.Config config = bm1.getConfig();
		if (config == null)
			config = Bitmap.Config.ARGB_8888;

		Rect r = new Rect();
		r.top = 0;
		r.left = 0;
		r.right = bm2.getWidth();
		r.bottom = bm2.getHeight();
		Bitmap result = Bitmap.createBitmap(wi, hi, config);
		Canvas c = new Canvas(result);
		c.drawBitmap(bm1, null, r, null);
		Paint p1 = new Paint();
		p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		c.drawBitmap(bm2, null, r, p1);

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void onBackPressed() {
		AlertDialog alertdialog1 = new AlertDialog.Builder(this)
		.create();
alertdialog1.setTitle("Do you really want to create new image");

alertdialog1.setButton("OK", new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int which) {
	backnavigation();
	
}
});


alertdialog1.show(); 

	}
	
	/**
	 * Recycles the bitmaps held here and in MainActivity's static fields, so they cannot be reused
	 * afterwards. CropBitmap.bitmapcrop is only dropped, not recycled. It then starts
	 * FirstActivity and kills the process, which also discards all static state.
	 */
	private void backnavigation(){
		
		if (btmp2 != null) {
			btmp2.recycle();
			btmp2 = null;
			System.gc();
		}
		if (bitmapv != null) {
			bitmapv.recycle();
			bitmapv = null;
			System.gc();
		}
		if (comb != null) {
			comb.recycle();
			comb = null;
			System.gc();
		}
		if (btmp2 != null) {
			btmp2.recycle();
			btmp2 = null;
			System.gc();
		}
		if (original != null) {
			original.recycle();
			original = null;
			System.gc();
		}
		if (finalBitmap != null) {
			finalBitmap.recycle();
			finalBitmap = null;
			System.gc();
		}
		
		
		if (colorBitmap != null) {
			colorBitmap.recycle();
			colorBitmap = null;
			System.gc();
		}
		
		if (CropBitmap.bitmapcrop != null) {
			CropBitmap.bitmapcrop = null;
			System.gc();
		}
		if (MainActivity.oriscaled != null) {
			MainActivity.oriscaled.recycle();
			MainActivity.oriscaled = null;
			System.gc();
		}
		if (MainActivity.grayimagebitmap != null) {
			MainActivity.grayimagebitmap.recycle();
			MainActivity.grayimagebitmap = null;
			System.gc();
		}
		if (orignaleffect != null) {
			orignaleffect.recycle();
			orignaleffect = null;
			System.gc();
		}
		if (orignaleffect2 != null) {
			orignaleffect2.recycle();
			orignaleffect2 = null;
			System.gc();
		}
		if (orignaleffect3 != null) {
			orignaleffect3.recycle();
			orignaleffect3 = null;
			System.gc();
		}

		if (originalscaled != null) {
			originalscaled.recycle();
			originalscaled = null;
			System.gc();
		}
		
		
		if(MainActivity.btmp!=null){
			MainActivity.btmp.recycle();
			MainActivity.btmp = null;
			System.gc();
			
		}
		
		System.gc();
		ln1.setBackgroundDrawable(null);
		ln1.removeAllViews();
		
		Intent i = new Intent(this, FirstActivity.class);
		startActivity(i);
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	
	
	
	/**
	 * A dialog that cannot be cancelled by tapping outside confirms the save. Save merges the
	 * image, passes it through MainActivity.savedBitmap to the screen behind the SAVEPIC action,
	 * and closes this screen. If the merge returns null, colorBitmap keeps its earlier value, and
	 * that value is what gets passed on.
	 */
	private void SavePic() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Confirm Save")

		.setCancelable(false).setPositiveButton("Save",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Bitmap bb = ProcessingBitmap();
						if (bb!=null)
							colorBitmap = bb;
						else
							Toast.makeText(getApplicationContext(), "Something wrong in saving!",
									Toast.LENGTH_LONG).show();

						MainActivity.savedBitmap = colorBitmap;

						Intent saveactivity = new Intent(
								"com.rensaren.color_splash.magic.SAVEPIC");
						startActivity(saveactivity);

						finish();

					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
