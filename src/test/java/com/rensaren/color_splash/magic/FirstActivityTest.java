/*
 * Checks the start screen's whole path. The button starts an ACTION_PICK, and an OK result
 * carrying a Uri starts CropBitmap with that same Uri as data.
 */
package com.rensaren.color_splash.magic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	@Test
	public void pickedPhotoReachesCropBitmapAsData() {
		FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
		first.findViewById(R.id.sbutton1).performClick();
		ShadowActivity shadow = shadowOf(first);
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// Any content Uri will do, since only its arrival as data is checked.
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadow.getNextStartedActivity();
		assertEquals(CropBitmap.class.getName(), crop.getComponent().getClassName());
		assertEquals(photo, crop.getData());
	}
}
