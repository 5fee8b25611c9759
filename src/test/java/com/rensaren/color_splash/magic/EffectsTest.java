/*
 * Tests the effects screen as each editor uses it: opened for a result, an effect picked from its
 * gallery and adjusted, then applied. The result is then handed back to the editor by hand.
 * openEffects stores the request intent and apply reuses it, so apply must follow openEffects on
 * the same editor.
 */
package com.rensaren.color_splash.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	/**
	 * Set by openEffects; receiveResult needs it to match the editor's pending request.
	 */
	private Intent request;

	@Before
	public void reset() {
		Photos.reset();
	}

	/** Opens the effects screen from the editor's button, as its intent resolves in the manifest. */
	private PhotoEffectFx openEffects(Activity editor, int button) {
		editor.findViewById(button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		// The editors use request code 0.
		assertEquals(0, started.requestCode);
		request = started.intent;
		// The intent is resolved through the package manager, so the manifest entry is checked and
		// not just the intent's contents.
		assertEquals(PhotoEffectFx.class.getName(), editor.getPackageManager().resolveActivity(request, 0).activityInfo.name);
		// The screen gets a copy, so it cannot change the intent that apply passes back.
		PhotoEffectFx effects = Robolectric.buildActivity(PhotoEffectFx.class, new Intent(request)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return effects;
	}

	/** Apply, then the result handed back to the editor, which rebuilds its Panel. */
	private void apply(Activity editor, PhotoEffectFx effects) {
		effects.findViewById(R.id.Apply_btn).performClick();
		assertTrue(effects.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK,
				shadowOf(effects).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertEffectIsTheLayer(Bitmap layer) {
		// The stand-in gives the image back unfiltered: the photo in colour, where gray was.
		assertEquals(Color.RED, layer.getPixel(60, 100));
		assertEquals(Color.BLUE, layer.getPixel(180, 100));
	}

	@Test
	public void effectPickedAdjustedAndAppliedBecomesTheSplashLayer() throws Exception {
		MainActivity main = EditorsTest.start(MainActivity.class);
		PhotoEffectFx effects = openEffects(main, R.id.button4);

		Gallery gallery = (Gallery) effects.findViewById(R.id.Gallery01);
		// 24 entries, the same as positions 0 to 23 in MagicFilterTools.ApplyeColorffects; entry
		// 10 is the emboss.
		assertEquals(24, gallery.getAdapter().getCount());
		ViewGroup item = (ViewGroup) gallery.getAdapter().getView(10, null, gallery);
		assertEquals("Emboss", ((TextView) item.findViewById(R.id.item_name)).getText().toString());

		gallery.performItemClick(item, 10, 10);
		// mFilter is private, so reflection reads the filter that the click chose.
		Field filter = PhotoEffectFx.class.getDeclaredField("mFilter");
		filter.setAccessible(true);
		GPUImageEmbossFilter emboss = (GPUImageEmbossFilter) filter.get(effects);
		((SeekBar) effects.findViewById(R.id.seekbar)).setProgress(50);
		// Progress 50 maps to (4 - 0) * 50 / 100 = 2.0.
		assertEquals(2.0f, emboss.getIntensity(), 0.0001f);

		apply(main, effects);
		assertEffectIsTheLayer(main.bitmap);
	}

	@Test
	public void effectReachesTheOtherEditorsLayers() throws Exception {
		Colored colored = (Colored) EditorsTest.move(EditorsTest.start(MainActivity.class), R.id.button2);
		apply(colored, openEffects(colored, R.id.butt4));
		assertEffectIsTheLayer(colored.bitmap);

		// Clears the static images left by the first editor before the second editor starts.
		reset();
		ThirdActivity third = (ThirdActivity) EditorsTest.move(EditorsTest.start(MainActivity.class), R.id.button3);
		// Dismisses the colour picker that opens with the recolour editor.
		ShadowDialog.getLatestDialog().dismiss();
		apply(third, openEffects(third, R.id.cbtn4));
		assertEffectIsTheLayer(third.bitmap);
	}

	@Test
	public void effectInTheSplashEditorAfterTheRecolourResult() throws Exception {
		ThirdActivity third = (ThirdActivity) EditorsTest.move(EditorsTest.start(MainActivity.class), R.id.button3);
		ShadowDialog.getLatestDialog().dismiss();
		MainActivity main = (MainActivity) EditorsTest.move(third, R.id.cbtn1);
		apply(main, openEffects(main, R.id.button4));
		assertEffectIsTheLayer(main.bitmap);
	}

	@Test
	public void refreshAfterAnEffectOnTheReverseSplashResult() throws Exception {
		Colored colored = (Colored) EditorsTest.move(EditorsTest.start(MainActivity.class), R.id.button2);
		colored.findViewById(R.id.butt1).performClick();
		// A new MainActivity is built by hand instead of following butt1's intent, so that a
		// controller is available for the later refresh.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		apply(main, openEffects(main, R.id.button4));

		main.findViewById(R.id.refresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(main, controller.get());
		// After the refresh the applied effect is gone and the layer at 60, 100 is gray again.
		assertTrue(Photos.gray(controller.get().bitmap.getPixel(60, 100)));
	}
}
