/*
 * Drives the TunnelSettings activity against a tunnel started by WallpaperHost and checks both
 * directions: the controls open showing the tunnel's values, and changing a control sets the
 * tunnel and its saved preferences. Each test starts a fresh wallpaper, and the activity reads
 * that tunnel, so values set through conf before open() show up in its controls. It also covers
 * the theme buttons and their textures, the colour picker dialog, the store links chosen by the
 * market, and the ad calls on the smart-wall click and on back.
 */
package com.telbeno.tunnelfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.telbeno.tunnel.Market;
import com.telbeno.tunnel.TextureSet;
import com.telbeno.tunnel.TunnelConfigurator;
import com.telbeno.tunnel.TunnelLW;
import com.telbeno.tunnel.TunnelSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(GlSandboxRunner.class)
public class TunnelSettingsTest {

	private TunnelLW tunnel;
	private TunnelConfigurator conf;

	@Before
	public void startWallpaper() {
		tunnel = WallpaperHost.start();
		conf = tunnel.getConfigurator();
	}

	private static TunnelSettings open() {
		// setup() runs create, start and resume, so the controls are filled and their listeners
		// attached before the test touches them.
		return Robolectric.buildActivity(TunnelSettings.class).setup().get();
	}

	private static int progress(TunnelSettings settings, int id) {
		return ((SeekBar) settings.findViewById(id)).getProgress();
	}

	private static void slide(TunnelSettings settings, int id, int progress) {
		((SeekBar) settings.findViewById(id)).setProgress(progress);
	}

	private static String startedUri(TunnelSettings settings) {
		// Takes the next intent the shadow recorded, or null when none was started.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		return null == intent ? null : intent.getDataString();
	}

	private static int background(Button button) {
		return ((ColorDrawable) button.getBackground()).getColor();
	}

	private static ViewGroup openPicker(TunnelSettings settings, int buttonId) {
		settings.findViewById(buttonId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ColorPickerDialog && dialog.isShowing());
		// The content frame holds the picker's layout as its first child; callers index into it: 0
		// preview, 1 to 3 red, green and blue, 4 confirm, 5 default.
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private TextureSet textures() throws ReflectiveOperationException {
		// Reads TunnelLW's private textures field by name, so renaming that field breaks this
		// helper.
		Field textures = TunnelLW.class.getDeclaredField("textures");
		textures.setAccessible(true);
		return (TextureSet) textures.get(tunnel);
	}

	@Test
	public void opensWithEveryControlShowingTheTunnelsValues() {
		conf.setSpeed(7);
		conf.setFogDensity(0.1f);
		conf.setLight(0.3f);
		conf.setCameraAspect(1.2f);
		conf.setBendsProbability(0.25f);
		conf.setBendFactor(1.5f);
		conf.setBendsLength(4);
		conf.setPlainLength(6);
		conf.setMaxFPS(24);
		conf.setTheme(2);
		conf.setFColor(1f, 0f, 0f);
		conf.setBColor(0f, 0f, 1f);

		TunnelSettings settings = open();
		assertNotNull(settings.findViewById(R.id.goPro));
		assertNotNull(settings.findViewById(R.id.smartWall));
		int[] ids = { R.id.speedSeekBar, R.id.fogDensitySeekBar, R.id.lightSeekBar, R.id.aspectSeekBar, R.id.bendsProbSeekBar,
				R.id.bendsFactorSeekBar, R.id.bendsLengthSeekBar, R.id.plainLengthSeekBar, R.id.fpsSeekBar };
		// Fog, light and bends are shown scaled by 100, a length L as L - 2 and a frame rate F as
		// F - 1; aspect 1.2 shows as 70 and bend factor 1.5 as 49.
		int[] expected = { 7, 10, 30, 70, 25, 49, 2, 4, 23 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], progress(settings, ids[i]));
		}
		// Theme 2 checks the retro button.
		assertTrue(((RadioButton) settings.findViewById(R.id.retroTheme)).isChecked());
		assertFalse(((RadioButton) settings.findViewById(R.id.classicTheme)).isChecked());
		Button grid = settings.findViewById(R.id.gridColorButton);
		Button back = settings.findViewById(R.id.backgroundColorButton);
		// Each colour button takes its own colour as background and the other colour as text, so
		// the grid button is red with blue text and the background button blue with red text.
		assertEquals(Color.RED, background(grid));
		assertEquals(Color.BLUE, grid.getCurrentTextColor());
		assertEquals(Color.BLUE, background(back));
		assertEquals(Color.RED, back.getCurrentTextColor());
	}

	@Test
	public void seekBarsSetTheTunnelAndItsPreferences() throws Exception {
		TunnelSettings settings = open();
		slide(settings, R.id.speedSeekBar, 12);
		slide(settings, R.id.fogDensitySeekBar, 20);
		slide(settings, R.id.lightSeekBar, 60);
		slide(settings, R.id.aspectSeekBar, 70);
		slide(settings, R.id.bendsProbSeekBar, 40);
		slide(settings, R.id.bendsLengthSeekBar, 5);
		slide(settings, R.id.plainLengthSeekBar, 3);
		slide(settings, R.id.fpsSeekBar, 14);
		// Captured just before the bend factor slide, so the check below ties the rebuild to that
		// slide alone.
		TunnelSegment head = WallpaperHost.head(tunnel);
		slide(settings, R.id.bendsFactorSeekBar, 19);

		assertEquals(12f, tunnel.getSpeed(), 0f);
		assertEquals(0.2f, tunnel.getFogDensity(), 1e-6f);
		assertEquals(0.6f, tunnel.getLight(), 1e-6f);
		assertEquals(1.2f, tunnel.getCameraAspect(), 1e-6f);
		assertEquals(0.4f, tunnel.getBends(), 1e-6f);
		// The lengths read back two above the slider, 5 + 2 and 3 + 2, and the frame rate one
		// above, 14 + 1.
		assertEquals(7, conf.getBendsLength());
		assertEquals(5, conf.getPlainLength());
		assertEquals(15, tunnel.getMaxFPS());
		assertEquals(1.2f, tunnel.getBendFactor(), 1e-6f);
		assertNotSame("the track is rebuilt", head, WallpaperHost.head(tunnel));

		SharedPreferences prefs = WallpaperHost.prefs();
		// The preferences hold the tunnel's values, not the slider positions.
		assertEquals(12f, prefs.getFloat("speed", 0f), 0f);
		assertEquals(7, prefs.getInt("bends_length", 0));
		assertEquals(5, prefs.getInt("plains_length", 0));
		assertEquals(15, prefs.getInt("max_fps", 0));
		assertEquals(1.2f, prefs.getFloat("bends_factor", 0f), 1e-6f);
	}

	@Test
	public void themeButtonsSwitchBetweenClassicAndRetroTextures() throws Exception {
		TunnelSettings settings = open();
		assertTrue(((RadioButton) settings.findViewById(R.id.classicTheme)).isChecked());
		settings.findViewById(R.id.retroTheme).performClick();
		assertEquals(TunnelLW.THEME_RETRO, tunnel.getTheme());
		assertSame("grid on walls and ceiling", textures().getTextureSide(), textures().getTextureTop());

		settings.findViewById(R.id.classicTheme).performClick();
		assertEquals(TunnelLW.THEME_CLASSIC, tunnel.getTheme());
		// Classic loads a separate ceiling texture again, so the texture set changes on each
		// switch.
		assertNotSame(textures().getTextureSide(), textures().getTextureTop());
		SharedPreferences prefs = WallpaperHost.prefs();
		assertEquals(TunnelLW.THEME_CLASSIC, prefs.getInt("theme", 0));
	}

	@Test
	public void pickedColourGoesToTheTunnelAndRecoloursBothButtons() {
		TunnelSettings settings = open();
		ViewGroup picker = openPicker(settings, R.id.gridColorButton);
		// The grid picker opens at the tunnel's current colour, here red 0 and green 255.
		assertEquals(0, ((SeekBar) picker.getChildAt(1)).getProgress());
		assertEquals(255, ((SeekBar) picker.getChildAt(2)).getProgress());
		((SeekBar) picker.getChildAt(1)).setProgress(255);
		((SeekBar) picker.getChildAt(2)).setProgress(128);
		// Child 4 is the confirm button, which reports the bars' colour: red 255, green 128 and
		// blue unchanged at 0.
		picker.getChildAt(4).performClick();

		int picked = Color.rgb(255, 128, 0);
		// The tunnel stores each channel as a fraction of 255.
		assertEquals(1f, conf.getFColorR(), 0f);
		assertEquals(128 / 255f, conf.getFColorG(), 1e-6f);
		assertEquals(0f, conf.getFColorB(), 0f);
		assertEquals(picked, background((Button) settings.findViewById(R.id.gridColorButton)));
		// The background button's text shows the grid colour, so one pick recolours both buttons.
		assertEquals(picked, ((Button) settings.findViewById(R.id.backgroundColorButton)).getCurrentTextColor());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the default button hands on the default colour, not the one moved to
		picker = openPicker(settings, R.id.backgroundColorButton);
		((SeekBar) picker.getChildAt(1)).setProgress(200);
		// Child 5 is the default button; the red moved to 200 is ignored and the default black is
		// reported.
		picker.getChildAt(5).performClick();
		assertEquals(0f, conf.getBColorR(), 0f);
		assertEquals(Color.BLACK, background((Button) settings.findViewById(R.id.backgroundColorButton)));
	}

	@Test
	public void rateItAndGoProOpenTheStorePages() {
		TunnelSettings settings = open();
		settings.findViewById(R.id.rateIt).performClick();
		// The free build's rate link names its own package, while go pro names the other build's
		// package.
		assertEquals("market://details?id=com.telbeno.tunnelfree", startedUri(settings));
		settings.findViewById(R.id.goPro).performClick();
		assertEquals("market://details?id=com.telbeno.tunnel", startedUri(settings));
	}

	@Test
	public void otherMarketsChooseTheirLayoutAndStore() {
		// The market is read when the activity is created, so it is set before open().
		tunnel.setMarket(Market.SLIDEME);
		TunnelSettings settings = open();
		// This market's layout has no go-pro button, and its rate link uses its own scheme.
		assertNull(settings.findViewById(R.id.goPro));
		settings.findViewById(R.id.rateIt).performClick();
		assertTrue(startedUri(settings).startsWith("sam://details?bundleId="));

		tunnel.setMarket(Market.SAMSUNG);
		settings = open();
		assertNull(settings.findViewById(R.id.smartWall));
		settings.findViewById(R.id.rateIt).performClick();
		assertNull("nothing resolves the Samsung store here", startedUri(settings));
	}

	@Test
	public void adsLoadAndBackFinishesOnTheExitAdsCallback() {
		ActivityController<TunnelSettings> controller = Robolectric.buildActivity(TunnelSettings.class).setup();
		TunnelSettings settings = controller.get();
		settings.findViewById(R.id.smartWall).performClick();
		String logs = ShadowLog.getLogsForTag("AdController").toString();
		// After the smart-wall click, the log holds both the entry and the smart-wall placement
		// ids.
		assertTrue(logs.contains("<ENTRY_AD_PLACEMENT_ID>") && logs.contains("<SMARTWALL_AD_PLACEMENT_ID>"));

		// Back is consumed, the exit placement is logged, and the activity is already finishing
		// when onKeyDown returns.
		assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowLog.getLogsForTag("AdController").toString().contains("<EXIT_AD_PLACEMENT_ID>"));
		assertTrue(settings.isFinishing());
		// Ends the activity's lifecycle before the next test.
		controller.destroy();
	}
}
