package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the library's GPUImage, its OpenGL ES front class, which cannot render under
 * Robolectric. It keeps the image, ignores the filter, and hands back an unfiltered copy of the image.
 * The filter classes are the library's own.
 */
public class GPUImage {
	public enum ScaleType { CENTER_INSIDE }

	private Bitmap image;

	public GPUImage(Context context) {
	}

	public void setGLSurfaceView(GLSurfaceView view) {
	}

	public void setScaleType(ScaleType scaleType) {
	}

	public void setFilter(GPUImageFilter filter) {
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	public void requestRender() {
	}

	public Bitmap getBitmapWithFilterApplied() {
		return getBitmapWithFilterApplied(image);
	}

	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		return bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}
}
