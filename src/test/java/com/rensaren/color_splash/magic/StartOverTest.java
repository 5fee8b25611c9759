/*
 * Checks that three editors return to the start after their reset action: the reload button in the
 * first, and back followed by the dialog's positive button in the other two. The first two tests
 * also check that the preference file and the sample file are gone afterwards.
 */
package com.rensaren.color_splash.magic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartOverTest {

	@Before
	public void reset() {
		Photos.reset();
		// From 24 on, the platform refuses files that other apps may read.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
	}

	/**
	 * SharedPreferences named sample are stored as this XML file under shared_prefs in the app's
	 * data directory, so its existence shows whether they were written.
	 */
	private static File storedPreferences(Activity editor) {
		return new File(editor.getApplicationInfo().dataDir, "shared_prefs/sample.xml");
	}

	private static void assertDataCleared(Activity editor) {
		assertFalse(storedPreferences(editor).exists());
		assertFalse(editor.getFileStreamPath("samplefile.txt").exists());
	}

	private static void backThenOk(Activity editor) {
		editor.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's follow-up work may be posted to the main looper, so idling runs it before
		// the caller's checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reloadInTheSplashEditorClearsDataAndStartsOver() {
		MainActivity main = EditorsTest.start(MainActivity.class);
		// Both files exist right after startup, so the later absence checks show that the reload
		// deleted them.
		assertTrue(storedPreferences(main).exists());
		assertTrue(main.getFileStreamPath("samplefile.txt").exists());
		main.findViewById(R.id.btnreload).performClick();
		assertDataCleared(main);
		SaveTest.assertStartedOver(main);
	}

	@Test
	public void backThenOkInTheRecolourEditorClearsDataAndStartsOver() throws Exception {
		Activity third = EditorsTest.move(EditorsTest.start(MainActivity.class), R.id.button3);
		// Closes the dialog that is showing after the move, before back is pressed.
		ShadowAlertDialog.getLatestDialog().dismiss();
		backThenOk(third);
		assertDataCleared(third);
		SaveTest.assertStartedOver(third);
	}

	@Test
	public void backThenOkInTheReverseSplashEditorStartsOver() throws Exception {
		Activity colored = EditorsTest.move(EditorsTest.start(MainActivity.class), R.id.button2);
		backThenOk(colored);
		SaveTest.assertStartedOver(colored);
	}
}
