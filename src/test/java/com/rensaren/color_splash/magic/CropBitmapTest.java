/*
 * Drives CropBitmap with a real PNG written to a temporary folder and checks what it leaves in its
 * static bitmaps. Rotating then cropping leaves a turned, trimmed crop, cancel leaves the whole
 * photo, and a photo that cannot be read leaves nothing. Each successful path must also start the
 * splash editor and finish the crop screen.
 */
package com.rensaren.color_splash.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropBitmapTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A new activity does not clear the static bitmaps, so each test restores them from
	 * Photos.reset first.
	 */
	@Before
	public void reset() {
		Photos.reset();
	}

	private CropBitmap open(Intent intent) {
		CropBitmap crop = Robolectric.buildActivity(CropBitmap.class, intent).setup().get();
		// Drains the main looper so that work the screen posted while starting has run before any
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		return crop;
	}

	private void assertSplashEditorNext(CropBitmap crop) {
		Intent next = shadowOf(crop).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(crop.isFinishing());
	}

	@Test
	public void rotateThenCropHandsTheCroppedTurnedPartOn() throws Exception {
		CropBitmap crop = open(new Intent().setData(Photos.photoUri(folder.getRoot())));
		// Width 120 shows the photo was loaded at its own size and not yet rotated.
		assertEquals(120, CropBitmap.bitmapmiddle.getWidth());
		crop.findViewById(R.id.rotate).performClick();
		// Drained so that anything the rotate click posted has run before the crop.
		shadowOf(Looper.getMainLooper()).idle();
		crop.findViewById(R.id.crop).performClick();

		Bitmap cropped = CropBitmap.bitmapcrop;
		// Turned by 90°: landscape, the red left half now on top, and trimmed by the crop window.
		assertTrue(cropped.getWidth() > cropped.getHeight() && cropped.getWidth() < 160);
		assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() - 1, 0));
		assertEquals(Color.BLUE, cropped.getPixel(0, cropped.getHeight() - 1));
		assertSplashEditorNext(crop);
	}

	@Test
	public void cancelHandsTheWholePhotoOn() throws Exception {
		CropBitmap crop = open(new Intent().setData(Photos.photoUri(folder.getRoot())));
		crop.findViewById(R.id.cancel).performClick();
		// Same object, and height 160 as in the unrotated photo: cancel passes the loaded photo on
		// untouched.
		assertSame(CropBitmap.bitmapmiddle, CropBitmap.bitmapcrop);
		assertEquals(160, CropBitmap.bitmapcrop.getHeight());
		assertSplashEditorNext(crop);
	}

	@Test
	public void withoutAPhotoTheScreenFinishes() {
		assertTrue(open(new Intent()).isFinishing());

		// A photo that cannot be read leaves no earlier photo behind to be cropped.
		CropBitmap.bitmapmiddle = Photos.photo();
		// The Uri names a file that was never created, so opening it fails.
		assertTrue(open(new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "gone.png")))).isFinishing());
		assertNull(CropBitmap.bitmapmiddle);
		assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
	}
}
