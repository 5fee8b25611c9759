/*
 * Creates GPUImage filters for the effects gallery and for the recolour blend. ApplyeColorffects
 * turns a gallery position into one new filter and hands it to the caller's listener before
 * returning. ApplyColorBlending returns a colour-blend filter over the bitmap held in a static
 * field of ThirdActivity. FilterAdjuster wraps one chosen filter and, on each seek-bar change,
 * maps the 0..100 progress linearly onto that filter type's main parameter. Each call builds new
 * filter objects, so calls share no filter.
 */
package com.rensaren.color_splash.magic.tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.rensaren.color_splash.magic.R;
import com.rensaren.color_splash.magic.ThirdActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Builds the GPUImage filters of PhotoEffectFx's gallery and ThirdActivity's colour blend.
 */
public class MagicFilterTools {

	/**
	 * ApplyeColorffects calls this exactly once per call, on the calling thread, with the filter
	 * it built.
	 */
	public interface OnGpuImageFilterChosenListener {
		void onGpuImageFilterChosenListener(GPUImageFilter filter);
	}

	// position follows PhotoEffectFx's pics and effectName.
	public static void ApplyeColorffects(int position, Context context,
			OnGpuImageFilterChosenListener listener) {
		GPUImageFilter filter;
		// Every position yields a filter: out-of-range values, negatives included, fall to the
		// default, a plain GPUImageFilter that draws the image unchanged.
		switch (position) {
		case 0:
			filter = new GPUImageContrastFilter(2.0f);
			break;
		case 1:
			filter = new GPUImageColorInvertFilter();
			break;
		case 2:
			filter = new GPUImagePixelationFilter();
			break;
		case 3:
			filter = new GPUImageHueFilter(90.0f);
			break;
		case 4:
			filter = new GPUImageGammaFilter(2.0f);
			break;
		case 5:
			filter = new GPUImageBrightnessFilter(0.5f);
			break;
		case 6:
			filter = new GPUImageGrayscaleFilter();
			break;
		case 7:
			filter = new GPUImageSharpenFilter(2.0f);
			break;
		case 8:
			filter = new GPUImageSobelEdgeDetection();
			break;
		case 9:
			// The weights in each row sum to zero, so flat areas come out dark and left-to-right
			// changes in brightness stand out. FilterAdjuster has no branch for this filter.
			filter = new GPUImage3x3ConvolutionFilter(new float[] {
					-1.0f, 0.0f, 1.0f,
					-2.0f, 0.0f, 2.0f,
					-1.0f, 0.0f, 1.0f });
			break;
		case 10:
			filter = new GPUImageEmbossFilter();
			break;
		case 11:
			filter = new GPUImagePosterizeFilter();
			break;
		case 12:
			// Contrast, sepia and vignette run in list order as one group. The group itself
			// matches no FilterAdjuster branch, so the seek bar does nothing to it.
			List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
			filters.add(new GPUImageContrastFilter());
			filters.add(new GPUImageSepiaFilter());
			filters.add(new GPUImageVignetteFilter());
			filter = new GPUImageFilterGroup(filters);
			break;
		case 13:
			// Saturation 1, exposure 0, opacity 1 and RGB 1, 1, 1 in these cases are neutral
			// settings, so these filters show no change until FilterAdjuster moves them.
			filter = new GPUImageSaturationFilter(1.0f);
			break;
		case 14:
			filter = new GPUImageExposureFilter(0.0f);
			break;
		case 15:
			filter = new GPUImageHighlightShadowFilter(0.0f, 1.0f);
			break;
		case 16:
			filter = new GPUImageMonochromeFilter(1.0f, new float[] { 0.6f, 0.45f, 0.3f, 1.0f });
			break;
		case 17:
			filter = new GPUImageOpacityFilter(1.0f);
			break;
		case 18:
			filter = new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
			break;
		case 19:
			filter = new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
			break;
		case 20:
			filter = new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[] { 0.0f, 0.0f, 0.0f },
					0.3f, 0.75f);
			break;
		case 21:
			GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
			// The curve is read from a raw resource and the stream is closed right after parsing.
			// A failure to close is only printed, so the filter is still returned.
			InputStream in = context.getResources().openRawResource(R.raw.tone_cuver_sample);
			toneCurve.setFromCurveFileInputStream(in);
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			filter = toneCurve;
			break;
		case 22:
			filter = new GPUImageSepiaFilter();
			break;
		case 23:
			GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
			// The drawable is decoded again on every selection of this position and blended over
			// the picture.
			overlay.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.cutegirl));
			filter = overlay;
			break;
		default:
			filter = new GPUImageFilter();
			break;
		}
		listener.onGpuImageFilterChosenListener(filter);
	}

	// The blend colour is ThirdActivity.Bintmapcolor, which toColor fills just before this call.
	public static GPUImageFilter ApplyColorBlending(Context context) {
		GPUImageColorBlendFilter blend = new GPUImageColorBlendFilter();
		blend.setBitmap(ThirdActivity.Bintmapcolor);
		return blend;
	}

	/**
	 * Maps the seek bar's 0..100 onto the parameter of the filter; a filter with none is left
	 * alone.
	 */
	public static class FilterAdjuster {
		/**
		 * Set once, so an adjuster only ever changes this one filter.
		 */
		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}

		/**
		 * Checks the filter's class in turn and sets only the first matching parameter; only one
		 * parameter moves per filter, such as red for RGB, shadows for highlight-shadow and the
		 * start for the vignette. Example: emboss at 50 gets intensity range(50, 0, 4) = 2.0, and
		 * posterize at 50 gets (int) 25.5 = 25 colour levels, at 0 one level. Filters from
		 * positions 9, 12, 21 and 23 and the default match no branch.
		 */
		public void adjust(int percentage) {
			if (filter instanceof GPUImageContrastFilter)
				((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
			else if (filter instanceof GPUImagePixelationFilter)
				((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1.0f, 100.0f));
			else if (filter instanceof GPUImageHueFilter)
				((GPUImageHueFilter) filter).setHue(range(percentage, 0.0f, 360.0f));
			else if (filter instanceof GPUImageGammaFilter)
				((GPUImageGammaFilter) filter).setGamma(range(percentage, 0.0f, 3.0f));
			else if (filter instanceof GPUImageBrightnessFilter)
				((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
			else if (filter instanceof GPUImageSharpenFilter)
				((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
			else if (filter instanceof GPUImageSobelEdgeDetection)
				((GPUImageSobelEdgeDetection) filter).setLineSize(range(percentage, 0.0f, 5.0f));
			else if (filter instanceof GPUImageEmbossFilter)
				((GPUImageEmbossFilter) filter).setIntensity(range(percentage, 0.0f, 4.0f));
			else if (filter instanceof GPUImagePosterizeFilter)
				((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percentage, 1.0f, 50.0f));
			else if (filter instanceof GPUImageSaturationFilter)
				((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
			else if (filter instanceof GPUImageExposureFilter)
				((GPUImageExposureFilter) filter).setExposure(range(percentage, -10.0f, 10.0f));
			else if (filter instanceof GPUImageHighlightShadowFilter)
				((GPUImageHighlightShadowFilter) filter).setShadows(range(percentage, 0.0f, 1.0f));
			else if (filter instanceof GPUImageMonochromeFilter)
				((GPUImageMonochromeFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
			else if (filter instanceof GPUImageOpacityFilter)
				((GPUImageOpacityFilter) filter).setOpacity(range(percentage, 0.0f, 1.0f));
			else if (filter instanceof GPUImageRGBFilter)
				((GPUImageRGBFilter) filter).setRed(range(percentage, 0.0f, 1.0f));
			else if (filter instanceof GPUImageWhiteBalanceFilter)
				((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percentage, 2000.0f, 8000.0f));
			else if (filter instanceof GPUImageVignetteFilter)
				((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
			else if (filter instanceof GPUImageSepiaFilter)
				((GPUImageSepiaFilter) filter).setIntensity(range(percentage, 0.0f, 2.0f));
		}

		/**
		 * Linear map of 0..100 onto start..end: 0 gives start and 100 gives end, while 25 on -1..1
		 * gives 2 * 25 / 100 - 1 = -0.5. Values outside 0..100 go past the ends unclamped.
		 */
		private static float range(int percentage, float start, float end) {
			return (end - start) * percentage / 100.0f + start;
		}
	}
}
