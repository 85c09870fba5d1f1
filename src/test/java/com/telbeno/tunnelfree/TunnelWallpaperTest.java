/*
 * Checks the wallpaper end to end on WallpaperHost: the service registers a free tunnel whose
 * create() has run, frames fly the camera forward and recycle passed segments while the track
 * stays long, and settings are read from the preferences on start and again on resume.
 */
package com.telbeno.tunnelfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.telbeno.tunnel.Market;
import com.telbeno.tunnel.TunnelLW;
import com.telbeno.tunnel.TunnelSegment;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GlSandboxRunner.class)
public class TunnelWallpaperTest {

	/**
	 * Counts the segments after the given one, not including it.
	 */
	static int links(TunnelSegment segment) {
		int links = 0;
		for (TunnelSegment s = segment.getNext(); null != s; s = s.getNext()) {
			links++;
		}
		return links;
	}

	@Test
	public void serviceStartsFreeTunnelAndRegistersIt() {
		TunnelLW tunnel = WallpaperHost.start();
		assertNotNull(tunnel);
		assertTrue(tunnel.isFree());
		assertEquals(Market.PLAY, tunnel.getMarket());
		assertEquals("com.telbeno.tunnelfree", tunnel.getMarketURL());
		assertNotNull("create() ran", tunnel.getConfigurator());
	}

	@Test
	public void renderFliesForwardRecyclesAndAppendsSegments() throws Exception {
		TunnelLW tunnel = WallpaperHost.start();
		tunnel.setSpeed(30);
		WallpaperHost.drawFrames(2);
		Camera camera = tunnel.getCamera();
		int moved = 0;
		int recycled = 0;
		for (int i = 0; i < 20; i++) {
			TunnelSegment first = WallpaperHost.head(tunnel).getNext();
			Vector3 position = camera.position.cpy();
			Vector3 direction = camera.direction.cpy();
			WallpaperHost.drawFrames(1);
			// The same first segment means the frame only moved the camera; a new one means the
			// first was passed and recycled.
			if (first == WallpaperHost.head(tunnel).getNext()) {
				// Progress is the position change projected on the direction the camera had before
				// the frame.
				assertTrue("camera moves forward", camera.position.cpy().sub(position).dot(direction) > 0);
				moved++;
			} else {
				recycled++;
			}
			// New segments are appended as old ones go, so at least 35 remain after the head on
			// every frame.
			assertTrue(links(WallpaperHost.head(tunnel)) >= 35);
		}
		// At speed 30, twenty frames must show both plain movement and at least one recycle.
		assertTrue(moved > 0 && recycled > 0);
	}

	@Test
	public void settingsAreSavedAndReadBackOnCreateAndResume() throws Exception {
		SharedPreferences prefs = WallpaperHost.prefs();
		// Written before start, so create() reads them instead of the defaults.
		prefs.edit().putFloat("speed", 9f).putInt("theme", 2).putFloat("fog_density", 0.2f).putInt("max_fps", 12)
				.putFloat("bcolor_b", 0.5f).putInt("plains_length", 7).commit();
		TunnelLW tunnel = WallpaperHost.start();
		assertEquals(9f, tunnel.getSpeed(), 0f);
		assertEquals(2, tunnel.getTheme());
		assertEquals(0.2f, tunnel.getFogDensity(), 0f);
		assertEquals(12, tunnel.getMaxFPS());
		assertEquals(0.5f, tunnel.getBColor().z, 0f);
		assertEquals(7, tunnel.getConfigurator().getPlainLength());

		tunnel.setLight(0.8f);
		assertEquals(0.8f, prefs.getFloat("light", 0f), 0f);

		// Changed outside the tunnel; resume() rereads them and rebuilds the track, which gives a
		// new head.
		prefs.edit().putFloat("speed", 3f).putInt("bends_length", 4).commit();
		TunnelSegment head = WallpaperHost.head(tunnel);
		tunnel.resume();
		assertEquals(3f, tunnel.getSpeed(), 0f);
		assertEquals(4, tunnel.getConfigurator().getBendsLength());
		assertNotSame("the track is rebuilt", head, WallpaperHost.head(tunnel));
	}
}
