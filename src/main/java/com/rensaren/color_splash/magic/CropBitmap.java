/*
 * Loads the photo named by the starting intent's data URI into the static bitmapmiddle and shows
 * it in a crop view that can be rotated. Crop stores the cropped image in the static bitmapcrop,
 * while cancel stores the whole uncropped photo there; both then open MainActivity and close this
 * screen. onCreate loads the photo before it hands bitmapmiddle to the view, and it resets results
 * from other screens so that they do not carry over to the new photo.
 */
package com.rensaren.color_splash.magic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import java.io.IOException;

public class CropBitmap extends Activity {
	private static final int ROTATE_NINETY_DEGREES = 90;
	public static Bitmap bitmapcrop = null;
	public static Bitmap bitmapmiddle = null;

	String photopath;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop);
		// Must run before setImageBitmap below so that bitmapmiddle holds this photo. If it calls
		// finish, the rest of onCreate still runs.
		initImageView();

		// Clears merged and scaled images left by Colored and MainActivity from an earlier photo.
		Colored.colorBitmap = null;
		Colored.originalscaled = null;
		MainActivity.effectbitmap = null;

		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"Roboto-Thin.ttf");
		ViewGroup mContainer = findViewById(R.id.text);
		setFont(mContainer, mFont);

		final CropImageView cropImageView = findViewById(R.id.CropImageView);

		cropImageView.setImageBitmap(bitmapmiddle);

		ImageButton rotatebuton = findViewById(R.id.rotate);
		rotatebuton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap turns the image a further 90 degrees.
				cropImageView.rotateImage(ROTATE_NINETY_DEGREES);

			}
		});

		ImageButton cropimage = findViewById(R.id.crop);

		cropimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CropBitmap.this, MainActivity.class);
				startActivity(i);

				bitmapcrop = cropImageView.getCroppedImage();

				CropBitmap.this.finish();

			}
		});

		ImageButton cancle = findViewById(R.id.cancel);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel still continues to MainActivity, passing the whole photo uncropped.
				bitmapcrop = bitmapmiddle;
				Intent i = new Intent(CropBitmap.this, MainActivity.class);
				startActivity(i);

				CropBitmap.this.finish();

			}
		});

	}

	private void initImageView() {
		Uri u = getDataUri(getIntent());
		if (u == null)
			finish();
		else {
			photopath = u.toString();
			// A non-null object retained across a configuration change closes the screen instead
			// of loading the photo again.
			Object o = getLastNonConfigurationInstance();
			if (o == null)
				openBitmap(photopath);
			else
				finish();
		}

	}

	private void openBitmap(String path) {

		try {
			bitmapmiddle = TouchUtil
					.bitmapFromUri(CropBitmap.this, Uri.parse(path));
			System.out.println("nnnnnnnnnnnnn......" + bitmapmiddle);

			if (bitmapmiddle != null)
				Log.i(" Photo Frame Editor",
						"Opened Bitmap Size: " + bitmapmiddle.getWidth() + " "
								+ bitmapmiddle.getHeight());
		} catch (IOException e) {
			// On failure no earlier photo is left in bitmapmiddle, and the screen closes.
			e.printStackTrace();
			bitmapmiddle = null;
			Toast.makeText(getApplicationContext(), "Image could not be opened", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Returns null when the intent is null or carries no data. initImageView then closes the
	 * screen.
	 */
	protected Uri getDataUri(Intent i) {
		Uri u = null;
		if (i != null && i.getData() != null)
			u = i.getData();

		return u;
	}

	/**
	 * Walks the view tree depth-first and applies the font to every TextView. EditText and Button
	 * both extend TextView, so the cast holds for all three checks.
	 */
	public void setFont(ViewGroup mContainer, Typeface mFont) {
		int mCount = mContainer.getChildCount();

		// Loop through all of the children.
		for (int i = 0; i < mCount; ++i) {
			View mChild = mContainer.getChildAt(i);
			if (mChild instanceof TextView || mChild instanceof EditText
					|| mChild instanceof Button) {
				// Set the font if it is a TextView.
				((TextView) mChild).setTypeface(mFont);
			} else if (mChild instanceof ViewGroup) {
				// Recursively attempt another ViewGroup.
				setFont((ViewGroup) mChild, mFont);
			}
		}
	}
}
