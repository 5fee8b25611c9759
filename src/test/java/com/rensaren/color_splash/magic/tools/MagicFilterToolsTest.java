/*
 * Checks which filter is chosen for each gallery position, using a callback that stores the filter
 * in a one-slot array. It then inspects particular filters: the tone curve's control points, the
 * width of the overlay's blend image, and how an adjuster sets emboss intensity.
 */
package com.rensaren.color_splash.magic.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.PointF;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.cyberagent.android.gpuimage.*;

@RunWith(RobolectricTestRunner.class)
public class MagicFilterToolsTest {
	/**
	 * The lambda in filterAt writes here because a lambda cannot assign a local variable, and each
	 * call overwrites the slot.
	 */
	private final GPUImageFilter[] chosen = new GPUImageFilter[1];

	private GPUImageFilter filterAt(int position) {
		Context context = RuntimeEnvironment.getApplication();
		MagicFilterTools.ApplyeColorffects(position, context, filter -> chosen[0] = filter);
		return chosen[0];
	}

	@Test
	public void eachGalleryPositionGetsItsFilter() {
		Class<?>[] expected = { GPUImageContrastFilter.class, GPUImageColorInvertFilter.class,
				GPUImagePixelationFilter.class, GPUImageHueFilter.class, GPUImageGammaFilter.class,
				GPUImageBrightnessFilter.class, GPUImageGrayscaleFilter.class, GPUImageSharpenFilter.class,
				GPUImageSobelEdgeDetection.class, GPUImage3x3ConvolutionFilter.class,
				GPUImageEmbossFilter.class, GPUImagePosterizeFilter.class, GPUImageFilterGroup.class,
				GPUImageSaturationFilter.class, GPUImageExposureFilter.class,
				GPUImageHighlightShadowFilter.class, GPUImageMonochromeFilter.class,
				GPUImageOpacityFilter.class, GPUImageRGBFilter.class, GPUImageWhiteBalanceFilter.class,
				GPUImageVignetteFilter.class, GPUImageToneCurveFilter.class, GPUImageSepiaFilter.class,
				GPUImageOverlayBlendFilter.class };
		// Positions run from 0 to 23 in array order, and the message names the position that
		// failed.
		for (int i = 0; i < expected.length; i++)
			assertEquals("position " + i, expected[i], filterAt(i).getClass());
	}

	@Test
	public void toneCurveIsReadFromTheShippedCurveFile() throws Exception {
		// Reflection reaches the private composite curve points. The middle point of the three is
		// checked: x is 128/255 ≈ 0.502 and y is 150/255 ≈ 0.588, within 0.001.
		Field points = GPUImageToneCurveFilter.class.getDeclaredField("mRgbCompositeControlPoints");
		points.setAccessible(true);
		PointF[] composite = (PointF[]) points.get(filterAt(21));
		assertEquals(3, composite.length);
		assertEquals(128 / 255f, composite[1].x, 0.001f);
		assertEquals(150 / 255f, composite[1].y, 0.001f);
	}

	@Test
	public void overlayBlendsAnImageFromTheDrawables() {
		// A width of 48 pixels identifies the drawable the overlay was given.
		assertEquals(48, ((GPUImageOverlayBlendFilter) filterAt(23)).getBitmap().getWidth());
	}

	@Test
	public void adjusterMapsSeekBarOntoTheFilterParameter() {
		GPUImageEmbossFilter emboss = (GPUImageEmbossFilter) filterAt(10);
		// Each new adjuster wraps the same filter. A value of 25 must give intensity 1.0 and 100
		// must give 4.0, a rise of 0.04 per step between them.
		new MagicFilterTools.FilterAdjuster(emboss).adjust(25);
		assertEquals(1.0f, emboss.getIntensity(), 0.0001f);
		new MagicFilterTools.FilterAdjuster(emboss).adjust(100);
		assertEquals(4.0f, emboss.getIntensity(), 0.0001f);
	}
}
