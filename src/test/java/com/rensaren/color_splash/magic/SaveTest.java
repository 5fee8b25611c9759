/*
 * Tests saving from each editor. Save opens a Confirm Save dialog, and its positive button
 * finishes the editor and starts SavePic by action. SavePic writes a JPEG under Color_Splash in
 * external storage, shows a toast, requests a media scan and shows the image. Further tests cover
 * a failed write, cancelling, and the save screen's share, rate and create-new buttons; create-new
 * starts over at FirstActivity.
 */
package com.rensaren.color_splash.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	@Before
	public void reset() {
		Photos.reset();
	}

	/** Save, then the Confirm Save dialog's button; returns the intent that the editor started. */
	private static Intent confirmSave(Activity editor, int button) {
		editor.findViewById(R.id.btnshare).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm Save", shadowOf(confirm).getMessage());
		confirm.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the chosen button started nothing, as with cancel.
		return shadowOf(editor).getNextStartedActivity();
	}

	private static SavePic saveFrom(Activity editor, int holder) throws Exception {
		// The touch makes the picture differ from a plain gray layer, so its colour can be traced
		// into the file.
		Bitmap shown = Photos.touch(EditorsTest.panel(editor, holder), 60, 100);
		Intent save = confirmSave(editor, DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
		assertEquals("com.rensaren.color_splash.magic.SAVEPIC", save.getAction());
		// SavePic is built from the intent that the editor actually sent.
		SavePic pic = Robolectric.buildActivity(SavePic.class, save).setup().get();

		File saved = pic.imgfile;
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Color_Splash"), saved.getParentFile());
		assertTrue(saved.getName().matches("colorsplash-\\d+\\.jpg"));
		// Scaled to the crop's 120×160; the touch at 60, 100 of the 240×320 Panel is at 30, 50.
		Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved));
		assertEquals(120, jpeg.getWidth());
		assertEquals(160, jpeg.getHeight());
		assertClose(shown.getPixel(60, 100), jpeg.getPixel(30, 50));
		// The untouched Panel row 240 maps to row 120 of the file.
		assertClose(shown.getPixel(60, 240), jpeg.getPixel(30, 120));

		assertEquals("Image is saved in /sdcard/Color_Splash", ShadowToast.getTextOfLatestToast());
		// The last broadcast must be the media scan of the saved file.
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
		assertTrue(((ImageView) pic.findViewById(R.id.imageView3)).getDrawable() != null);
		return pic;
	}

	/**
	 * JPEG is lossy, so the sum of the three channel differences only has to stay under 60. For
	 * example, red 255 saved as 250 with green and blue at 3 gives 5 + 3 + 3 = 11.
	 */
	private static void assertClose(int expected, int actual) {
		int off = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(Integer.toHexString(expected) + " saved as " + Integer.toHexString(actual), off < 60);
	}

	@Test
	public void saveFromTheSplashEditor() throws Exception {
		saveFrom(EditorsTest.start(MainActivity.class), R.id.fllt11);
	}

	@Test
	public void saveFromTheReverseSplashEditor() throws Exception {
		saveFrom(EditorsTest.move(EditorsTest.start(MainActivity.class), R.id.button2), R.id.fllt22);
	}

	@Test
	public void saveFromTheRecolourEditor() throws Exception {
		Activity third = EditorsTest.move(EditorsTest.start(MainActivity.class), R.id.button3);
		ShadowAlertDialog.getLatestDialog().dismiss();
		saveFrom(third, R.id.fllt33);
	}

	@Test
	public void aFailedWriteIsReportedAndNeitherScannedNorShared() throws Exception {
		// A file where the Color_Splash folder belongs: the JPEG cannot be written.
		File storage = Environment.getExternalStorageDirectory();
		// mkdirs makes sure the storage root exists before the blocking file is created.
		storage.mkdirs();
		new File(storage, "Color_Splash").createNewFile();
		MainActivity main = EditorsTest.start(MainActivity.class);
		SavePic pic = Robolectric.buildActivity(SavePic.class, confirmSave(main, DialogInterface.BUTTON_POSITIVE)).setup().get();

		assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
		// No broadcast at all: a failed save sends no media scan.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		assertFalse(pic.findViewById(R.id.share).isEnabled());
	}

	@Test
	public void cancelLeavesTheEditorAsItWas() {
		MainActivity main = EditorsTest.start(MainActivity.class);
		// The negative button starts nothing, keeps the editor open and stores no savedBitmap.
		assertNull(confirmSave(main, DialogInterface.BUTTON_NEGATIVE));
		assertFalse(main.isFinishing());
		assertNull(MainActivity.savedBitmap);
	}

	@Test
	public void saveScreenSharesRatesAndCreatesNew() throws Exception {
		SavePic pic = saveFrom(EditorsTest.start(MainActivity.class), R.id.fllt11);
		pic.findViewById(R.id.share).performClick();
		// Share goes through a chooser that wraps an ACTION_SEND with the saved file as its
		// stream.
		Intent chooser = shadowOf(pic).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(pic.imgfile), share.getParcelableExtra(Intent.EXTRA_STREAM));

		pic.findViewById(R.id.rate).performClick();
		Intent rate = shadowOf(pic).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate intent names the app's package in its id parameter.
		assertEquals("com.rensaren.color_splash.magic", rate.getData().getQueryParameter("id"));

		pic.findViewById(R.id.createnew).performClick();
		assertStartedOver(pic);
	}

	@Test
	public void backThenOkOnTheSaveScreenCreatesNew() throws Exception {
		SavePic pic = saveFrom(EditorsTest.start(MainActivity.class), R.id.fllt11);
		// Back asks first, and OK on that dialog starts over like Create New.
		pic.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertStartedOver(pic);
	}

	/**
	 * Starting over means FirstActivity comes next and the process is killed, which drops every
	 * static image.
	 */
	static void assertStartedOver(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
