package com.rensaren.color_splash.magic;

import android.app.Application;

import java.io.File;

/**
 * Holds the running instance so the editors can clear what the app stored before starting over.
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	// Deletes everything in the app's data directory (shared preferences, files, caches) but lib.
	public void clearApplicationData() {
		File appDir = new File(getApplicationInfo().dataDir);
		String[] children = appDir.list();
		if (children == null)
			return;
		for (String s : children) {
			if (!s.equals("lib"))
				deleteDir(new File(appDir, s));
		}
	}

	private static void deleteDir(File dir) {
		String[] children = dir.list();
		if (children != null) {
			for (String s : children)
				deleteDir(new File(dir, s));
		}
		dir.delete();
	}
}
