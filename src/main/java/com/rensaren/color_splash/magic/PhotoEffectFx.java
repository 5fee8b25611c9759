/*
 * Shows a copy of MainActivity.bitmapv in a GPUImage surface and lets the user pick one of 24
 * effects from a horizontal Gallery and tune it with a SeekBar. A gallery tap passes its index to
 * MagicFilterTools.ApplyeColorffects, whose callback swaps the filter in through switchFilterTo
 * and redraws. Slider moves reach the current filter through its FilterAdjuster. Apply stores the
 * filtered bitmap in the static efect_bmp, sets isEffectApplied and returns RESULT_OK.
 */
package com.rensaren.color_splash.magic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rensaren.color_splash.magic.tools.MagicFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PhotoEffectFx extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener{
	
	/* containing the selected image's effect */
	public static Bitmap efect_bmp;

	/**
	 * Gallery index of the last tapped effect, which is also the effect id handed to
	 * MagicFilterTools.
	 */
	public static int selectedPosition;

	/**
	 * Reset in onCreate and set only by Apply, so leaving by Back keeps it false.
	 */
	public static boolean isEffectApplied = false;
	private static final int REQUEST_PICK_IMAGE = 1;
	private GPUImageFilter mFilter;
	private MagicFilterTools.FilterAdjuster mFilterAdjuster;
	public static int spareCounter;	
	/**
	 * Thumbnail size in pixels, chosen by screen density in onCreate and used by the adapter.
	 */
	int width,hight;	
	Bitmap thumbnailimages;
	ImageButton applybtn;
	public GPUImage mGPUImage;
	static Bitmap resizeimage;
	ImageView imageView;
	/**
	 * pics and effectName are parallel arrays. getCount uses pics.length and getView indexes
	 * effectName at the same position, so both need the same length and order. The order also
	 * fixes each effect's id.
	 */
	Integer[] pics={R.drawable.contrest, R.drawable.invert, R.drawable.pixel,
			 R.drawable.hue, R.drawable.gamma, R.drawable.brightness, R.drawable.grayscale, 
			 R.drawable.sharpness, R.drawable.sobel, R.drawable.screen3, R.drawable.emboss, 
			R.drawable.postra ,R.drawable.group, R.drawable.satur, R.drawable.exposure, 
			R.drawable.highlightshado, R.drawable.monocrome, R.drawable.opicity, R.drawable.rgb, 
			R.drawable.whitebalance, R.drawable.vintejee, R.drawable.tonecure, R.drawable.sepia, R.drawable.cutegirl};
	  
		public String[] effectName={	"contrast","Invert","Pixel","Hue","Gamma","Bright","Gray",
										 "Sharp", "Sobel", "3*3","Emboss","Posterize","Group","Satur","Expos",
										 "Shadow","Mono","Opacity","RGB","White","Wintage","Tone","Sepia","Ovelay"};
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		// A process started anew, as after the system killed it, has lost the images that the
		// screens hand on in static fields.
		if (MainActivity.bitmapv == null) {
			finish();
			return;
		}
		setContentView(R.layout.main);
		isEffectApplied = false;	
		
	Gallery gal = findViewById(R.id.Gallery01);
	gal.setAdapter(new ImageAdapter(this));
	
	SeekBar seekBar = findViewById(R.id.seekbar);
	seekBar.setOnSeekBarChangeListener(this);
	
	applybtn=findViewById(R.id.Apply_btn);
	applybtn.setOnClickListener(this);	

	DisplayMetrics metrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);

	// Only the four exact density constants match. For example DENSITY_HIGH gives 120 and 100,
	// while any other density falls to 180 and 140.
	if(metrics.densityDpi == DisplayMetrics.DENSITY_LOW){
		hight = 78;
		width = 68;
	}else if(metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM){
		hight = 82;
		width = 72;
	}else if(metrics.densityDpi == DisplayMetrics.DENSITY_HIGH){
		hight = 120;
		width = 100;
	}else if(metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){

		hight = 140;
		width = 120;
	}else{
		hight = 180;
		width = 140;
	}

	
	mGPUImage = new GPUImage(this);
    mGPUImage.setGLSurfaceView(findViewById(R.id.gpuimage));
    mGPUImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
    // GPUImage gets a mutable copy rather than MainActivity.bitmapv itself.
    resizeimage=MainActivity.bitmapv.copy(MainActivity.bitmapv.getConfig(), true);
	handleImage(resizeimage);
	
	gal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id){
			selectedPosition = pos;
			photo_effect(selectedPosition);	
		}
	});
	
	}
	

	 private void handleImage(Bitmap bmp) {
	        mGPUImage.setImage(bmp);	       
	    }

@SuppressWarnings("deprecation")
protected void photo_effect(int selectedId){
	MagicFilterTools.ApplyeColorffects(selectedId, this,
			new MagicFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);
					mGPUImage.requestRender();
				}
			});
}

private void switchFilterTo(final GPUImageFilter filter) {
    // The filter is replaced only when none is set yet or the new one is of another class. Tapping
    // the same effect again keeps the current filter and its adjusted value. A null filter while
    // one is set changes nothing. A new adjuster is made each time so the slider drives the new
    // filter.
    if (mFilter == null
            || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
        mFilter = filter;
        mGPUImage.setFilter(mFilter);
        mFilterAdjuster = new MagicFilterTools.FilterAdjuster(mFilter);
    }
}

@Override
public void onClick(View v) {
	// Only applybtn is registered with this listener.
	if(v == applybtn)
	{

 		isEffectApplied = true;

		getbitmapwith_currenteffect();

   		Intent itnt = new Intent();
    	
            setResult(RESULT_OK, itnt);

        finish();
	}
	
}
protected void getbitmapwith_currenteffect(){
	// Renders the image with whatever filter is current. It must run before finish() so the result
	// is stored.
	efect_bmp=mGPUImage.getBitmapWithFilterApplied();
	
	
}
@Override
public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
	// Before any effect is chosen there is no adjuster, so the slider only triggers a redraw.
	if (mFilterAdjuster != null) {
		mFilterAdjuster.adjust(progresValue);
	}	
    mGPUImage.requestRender();
}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {
}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {
}

public class ImageAdapter extends BaseAdapter{
	int imageBackground;
	private Context ctx;
	
	public ImageAdapter(Context c){
		ctx=c;
		TypedArray ta=obtainStyledAttributes(R.styleable.Gallery1);
		imageBackground = ta.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
		ta.recycle();
	}	
	
	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View cnvr, ViewGroup parnt) {
		
		View v = cnvr;		
		// Text and icon are set only when a new view is inflated; a passed-in view is returned
		// unchanged.
		if(cnvr == null){
		
		v=getLayoutInflater().inflate(R.layout.item,null);
		Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,Gallery.LayoutParams.WRAP_CONTENT);			
		v.setLayoutParams(lp);	
			
		TextView tv = v.findViewById(R.id.item_name);
		tv.setText(effectName[position]);
		tv.setTextSize(10);
		
		// The font is loaded from assets again for each inflated item.
		Typeface typeFace =Typeface.createFromAsset(getAssets(),"sketchy.ttf"); 
		tv.setTypeface(typeFace);		
		
			ImageView icon=v.findViewById(R.id.item_image);
			icon.setBackgroundResource(imageBackground);
			icon.setPadding(10, 10, 10, 10);
			icon.setScaleType(ImageView.ScaleType.FIT_XY);	
		Bitmap bm=BitmapFactory.decodeResource(getResources(), pics[position]);
		// Thumbnail dimensions come from the density values chosen in onCreate.
		Bitmap thumbnail = Bitmap.createScaledBitmap(bm, hight,	width, true);
		icon.setImageBitmap(thumbnail);
		}
		return v;
	
	}
}
}
