package com.rensaren.color_splash.magic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helper: a photo of a few colours, the editors' static state reset, touches on a Panel. */
class Photos {

	/** 120×160: the left half red, the right half blue. */
	static Bitmap photo() {
		Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		for (int x = 60; x < 120; x++)
			for (int y = 0; y < 160; y++)
				photo.setPixel(x, y, Color.BLUE);
		return photo;
	}

	static Uri photoUri(File dir) throws IOException {
		File file = new File(dir, "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		photo().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** The static fields that carry images between screens, as a fresh process has them. */
	static void reset() {
		CropBitmap.bitmapcrop = photo();
		CropBitmap.bitmapmiddle = null;
		MainActivity.finalBitmap = null;
		MainActivity.savedBitmap = null;
		MainActivity.effectbitmap = null;
		MainActivity.btmp = null;
		MainActivity.grayimagebitmap = null;
		MainActivity.oriscaled = null;
		Colored.colorBitmap = null;
		Colored.originalscaled = null;
		ThirdActivity.finalbitmap2 = null;
		ThirdActivity.btmp3 = null;
		ThirdActivity.blacknwhiteImageBitmap = null;
		ThirdActivity.owncolor = Color.GREEN;
		BrushActivity.brshsize = 25;
		PhotoEffectFx.efect_bmp = null;
	}

	/** Touches the Panel at x, y and returns what it then draws: its background under its layer. */
	static Bitmap touch(View panel, int x, int y) {
		panel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, x, y, 0));
		return draw(panel);
	}

	static Bitmap draw(View panel) {
		Bitmap shot = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		panel.draw(new Canvas(shot));
		return shot;
	}

	static boolean gray(int pixel) {
		return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
	}
}
