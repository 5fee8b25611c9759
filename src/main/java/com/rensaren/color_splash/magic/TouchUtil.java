/*
 * Opens a Uri through the content resolver and decodes it to a Bitmap, closing the stream even
 * when decoding throws. No stream means IOException, and data that cannot be decoded gives a null
 * result.
 */
package com.rensaren.color_splash.magic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class TouchUtil {

	// Decodes the image behind a content: or file: Uri.
	public static Bitmap bitmapFromUri(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null)
			throw new IOException("Cannot open " + uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
