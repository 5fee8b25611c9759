/*
 * Writes one shared preference and one private file, then checks that clearApplicationData removes
 * both from the app's data directory.
 */
package com.rensaren.color_splash.magic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void clearApplicationDataRemovesStoredPreferencesAndFile() throws Exception {
		// Set by MyApplication.onCreate when the test environment creates the application.
		MyApplication app = MyApplication.getInstance();
		// commit writes synchronously, so the XML file exists before the check.
		app.getSharedPreferences("sample", Context.MODE_PRIVATE).edit().putBoolean("key1", true).commit();
		FileOutputStream out = app.openFileOutput("samplefile.txt", Context.MODE_PRIVATE);
		out.write(1);
		out.close();
		File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/sample.xml");
		assertTrue(prefs.exists());
		assertTrue(app.getFileStreamPath("samplefile.txt").exists());

		app.clearApplicationData();

		assertFalse(prefs.exists());
		assertFalse(app.getFileStreamPath("samplefile.txt").exists());
	}
}
