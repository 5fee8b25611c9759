/*
 * Shows the start screen's gallery button and opens the system image picker for a result. When a
 * pick succeeds, it starts CropBitmap with the chosen image's Uri as the intent data.
 */
package com.rensaren.color_splash.magic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

/**
 * Start screen: the user picks a photo from the gallery, and its Uri goes to CropBitmap as the
 * intent's data.
 */
public class FirstActivity extends Activity implements View.OnClickListener {
	/**
	 * onActivityResult checks this request code, so only the picker's reply can start the crop
	 * screen.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	ImageButton galleryibtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startscreen);
		galleryibtn = findViewById(R.id.sbutton1);
		galleryibtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == galleryibtn) {
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, REQUEST_PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a reply to another request, or a reply without a Uri leaves the user
		// on this screen.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			Intent crop = new Intent(this, CropBitmap.class);
			crop.setData(data.getData());
			startActivity(crop);
		}
	}
}
