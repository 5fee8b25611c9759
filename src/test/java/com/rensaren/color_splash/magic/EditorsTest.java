/*
 * Tests the splash editor (MainActivity), the reverse splash (Colored), the recolour editor
 * (ThirdActivity) and the brush-size screen by touching their Panels and reading back the drawn
 * pixels. The photo from Photos is shown scaled by two, so x 60 lies in its red half and x 180 in
 * its blue half. Screens hand images on through static fields, so every test begins from
 * Photos.reset. The helpers start, move and panel also serve EffectsTest and SaveTest.
 */
package com.rensaren.color_splash.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
	// At the default mdpi density the Panel is 240×320 and the base brush radius 7.
	private static final int RED_X = 60, TOP_Y = 100, LOW_Y = 250;

	@Before
	public void reset() {
		Photos.reset();
	}

	/**
	 * Runs the full create-start-resume cycle and drains the main looper before returning the
	 * activity.
	 */
	static <T extends Activity> T start(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Clicks the button that moves to the next editor, and opens the editor that it started. */
	static Activity move(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue(from.isFinishing());
		// The editor to open is read from the started intent's component, so the test follows
		// whichever screen the button really chose.
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
	}

	static View panel(Activity editor, int holder) {
		// The Panel is the holder's first child.
		return ((ViewGroup) editor.findViewById(holder)).getChildAt(0);
	}

	@Test
	public void colourSplashErasesCirclesOfTheGrayLayer() {
		MainActivity main = start(MainActivity.class);
		assertEquals(240, main.bitmap.getWidth());
		assertEquals(320, main.bitmap.getHeight());
		// Before any touch the layer is gray over both the red half and the blue half.
		assertEquals(Color.rgb(54, 54, 54), main.bitmap.getPixel(RED_X, TOP_Y));
		assertTrue(Photos.gray(main.bitmap.getPixel(180, TOP_Y)));

		Bitmap shown = Photos.touch(panel(main, R.id.fllt11), RED_X, TOP_Y);
		// Radius 7 + 25.
		assertEquals(Color.RED, shown.getPixel(RED_X + 30, TOP_Y));
		// 30 px right of the touch is inside the cleared circle of radius 32, and 34 px is outside
		// it, still gray.
		assertTrue(Photos.gray(shown.getPixel(RED_X + 34, TOP_Y)));
	}

	@Test
	public void refreshRestartsTheSplashEditor() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Photos.touch(panel(main, R.id.fllt11), RED_X, TOP_Y);
		main.findViewById(R.id.refresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// After the refresh click the controller holds a newly created activity. Its Panel is gray
		// where the old one was touched, so touches are not kept.
		MainActivity fresh = controller.get();
		assertNotSame(main, fresh);
		assertTrue(Photos.gray(Photos.draw(panel(fresh, R.id.fllt11)).getPixel(RED_X, TOP_Y)));
	}

	@Test
	public void brushSizeSetsTheNextTouchsRadius() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.btnsettings).performClick();
		assertEquals(BrushActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		BrushActivity brush = start(BrushActivity.class);
		((SeekBar) brush.findViewById(R.id.seek)).setProgress(45);
		ViewGroup prefs = (ViewGroup) brush.findViewById(R.id.seek).getParent();
		// The second child beside the seek bar confirms the size; progress 45 is stored as 50.
		prefs.getChildAt(1).performClick();
		assertEquals(50, BrushActivity.brshsize);
		assertTrue(brush.isFinishing());

		Bitmap shown = Photos.touch(panel(main, R.id.fllt11), RED_X, TOP_Y);
		// Radius 7 + 50.
		assertEquals(Color.RED, shown.getPixel(RED_X + 54, TOP_Y));
		// 59 px lies beyond the 57 px circle, so the layer is still gray there.
		assertTrue(Photos.gray(shown.getPixel(RED_X + 59, TOP_Y)));
	}

	@Test
	public void reverseSplashErasesTheColourResultBackToGray() throws Exception {
		MainActivity main = start(MainActivity.class);
		Photos.touch(panel(main, R.id.fllt11), RED_X, TOP_Y);
		// Colored receives the splash result and shows colour where MainActivity was touched.
		Colored colored = (Colored) move(main, R.id.button2);

		assertEquals(Color.RED, colored.bitmap.getPixel(RED_X, TOP_Y));
		Bitmap shown = Photos.touch(panel(colored, R.id.fllt22), RED_X, TOP_Y);
		// Touching Colored at the same spot brings the gray back.
		assertEquals(Color.rgb(54, 54, 54), shown.getPixel(RED_X, TOP_Y));
	}

	@Test
	public void recolourTintsWithThePickedColourAndErasingShowsIt() throws Exception {
		ThirdActivity third = (ThirdActivity) move(start(MainActivity.class), R.id.button3);
		// The recolour editor shows a colour picker as soon as it opens.
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());

		// The colour takes effect only through the dialog's OK button; after that, owncolor and
		// Bintmapcolor's pixel at 0, 0 both hold it.
		third.holoclrpicker.setColor(Color.BLUE);
		picker.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(picker.isShowing());
		assertEquals(Color.BLUE, ThirdActivity.owncolor);
		assertEquals(Color.BLUE, ThirdActivity.Bintmapcolor.getPixel(0, 0));

		Bitmap shown = Photos.touch(panel(third, R.id.fllt33), RED_X, LOW_Y);
		// The GPUImage stand-in leaves the background unfiltered: the photo itself.
		assertEquals(Color.RED, shown.getPixel(RED_X, LOW_Y));
		// The row not touched here stays gray: only the touched circle is opened.
		assertTrue(Photos.gray(shown.getPixel(RED_X, TOP_Y)));
	}

	@Test
	public void movingBetweenEditorsHandsTheMergedResultOn() throws Exception {
		MainActivity main = start(MainActivity.class);
		Photos.touch(panel(main, R.id.fllt11), RED_X, TOP_Y);
		ThirdActivity third = (ThirdActivity) move(main, R.id.button3);
		assertEquals(Color.RED, third.bitmap.getPixel(RED_X, TOP_Y));

		Photos.touch(panel(third, R.id.fllt33), RED_X, LOW_Y);
		// Each move hands both touched spots on, and they must stay red through every editor in
		// both directions.
		Colored colored = (Colored) move(third, R.id.cbtn2);
		assertRedAtBothTouches(colored.bitmap);
		main = (MainActivity) move(colored, R.id.butt1);
		assertRedAtBothTouches(main.bitmap);
		colored = (Colored) move(main, R.id.button2);
		assertRedAtBothTouches(colored.bitmap);
		third = (ThirdActivity) move(colored, R.id.butt3);
		assertRedAtBothTouches(third.bitmap);
		main = (MainActivity) move(third, R.id.cbtn1);
		assertRedAtBothTouches(main.bitmap);
	}

	private static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void panelsPickTheRecolourResultFirstAndAnEffectAsBackground() {
		start(MainActivity.class);
		// With both results set, Colored takes the recolour result over the splash result.
		MainActivity.finalBitmap = solid(Color.GREEN);
		ThirdActivity.finalbitmap2 = solid(Color.YELLOW);
		assertEquals(Color.YELLOW, start(Colored.class).bitmap.getPixel(5, 5));
		Colored.colorBitmap = solid(Color.CYAN);
		assertEquals(Color.YELLOW, start(MainActivity.class).bitmap.getPixel(5, 5));
		// In the recolour editor the reverse splash's result goes before the splash's.
		assertEquals(Color.CYAN, start(ThirdActivity.class).bitmap.getPixel(5, 5));

		// The splash editor's effect is the reverse splash's background instead of gray.
		MainActivity.btmp = solid(Color.GREEN);
		Colored colored = start(Colored.class);
		assertEquals(Color.GREEN, Photos.touch(panel(colored, R.id.fllt22), RED_X, TOP_Y).getPixel(RED_X, TOP_Y));
	}

	@Test
	public void screensRecreatedInANewProcessCloseInsteadOfCrashing() {
		// A new process has none of the images that the screens hand on in static fields.
		CropBitmap.bitmapcrop = null;
		MainActivity.bitmapv = null;
		// With bitmapcrop and bitmapv both null, each screen created with a saved-state Bundle
		// must finish itself.
		for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, Colored.class,
				ThirdActivity.class, PhotoEffectFx.class, SavePic.class))
			assertTrue(Robolectric.buildActivity(screen).setup(new Bundle()).get().isFinishing());
	}

	/**
	 * The two touched rows must be red and the untouched row 180 gray.
	 */
	private static void assertRedAtBothTouches(Bitmap layer) {
		assertEquals(Color.RED, layer.getPixel(RED_X, TOP_Y));
		assertEquals(Color.RED, layer.getPixel(RED_X, LOW_Y));
		assertTrue(Photos.gray(layer.getPixel(RED_X, 180)));
	}
}
