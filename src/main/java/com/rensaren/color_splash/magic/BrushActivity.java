/*
 * Shows a seek bar for the brush size; the save button stores the bar's progress plus five in the
 * static brshsize, which the drawing screen adds to its own density-based radius.
 */
package com.rensaren.color_splash.magic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

public class BrushActivity extends Activity {
	public static int brshsize = 25;
	private static int brshprogress = 20;
	private SeekBar brshcontrol;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brushprefs);
		brshcontrol = findViewById(R.id.seek);
		brshcontrol.setIndeterminate(false);
		brshcontrol.setProgress(brshprogress);
	}

	public void saveButton(View view) throws InterruptedException {
		brshprogress = brshcontrol.getProgress();
		// The offset keeps the size at least five; the starting progress of 20 gives the default
		// of 25.
		brshsize = brshprogress + 5;
		finish();
	}
}
