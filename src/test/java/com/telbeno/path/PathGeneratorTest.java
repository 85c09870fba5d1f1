/*
 * Exercises PathGenerator both inside a tunnel started by WallpaperHost and on its own, with a
 * TunnelSegmentCache built over a texture set of nulls. The tests cover which segment types a
 * bends value of 0 or 1 produces, whether drawn run lengths average the expected ones, whether a
 * recycled segment is handed out again only for its own type, and whether a bend factor rebuild
 * takes nothing from the recycle stacks.
 */
package com.telbeno.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telbeno.tunnel.TextureSet;
import com.telbeno.tunnel.TunnelLW;
import com.telbeno.tunnel.TunnelSegment;
import com.telbeno.tunnel.TunnelSegmentCache;
import com.telbeno.tunnel.TunnelSegmentType;
import com.telbeno.tunnelfree.GlSandboxRunner;
import com.telbeno.tunnelfree.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

@RunWith(GlSandboxRunner.class)
public class PathGeneratorTest {

	/**
	 * Collects the track after the head by identity, so segments are compared as objects.
	 */
	private static Set<TunnelSegment> track(TunnelLW tunnel) throws Exception {
		Set<TunnelSegment> segments = Collections.newSetFromMap(new IdentityHashMap<TunnelSegment, Boolean>());
		for (TunnelSegment s = WallpaperHost.head(tunnel).getNext(); null != s; s = s.getNext()) {
			segments.add(s);
		}
		return segments;
	}

	@Test
	public void bendsProbabilityPicksPlainsOrWholeBends() throws Exception {
		TunnelLW tunnel = WallpaperHost.start();
		tunnel.setBends(0f);
		// Setting the bend factor rebuilds the track, so the new bends value applies to every
		// segment walked below.
		tunnel.setBendFactor(1.2f);
		for (TunnelSegment s : track(tunnel)) {
			assertEquals(TunnelSegmentType.PLAIN, s.getType());
		}

		tunnel.setBends(1f);
		tunnel.setBendFactor(1.2f);
		TunnelSegment s = WallpaperHost.head(tunnel).getNext();
		while (null != s) {
			boolean left = TunnelSegmentType.START_LEFT == s.getType();
			assertTrue(left || TunnelSegmentType.START_RIGHT == s.getType());
			int inner = 0;
			for (s = s.getNext(); null != s && (left ? TunnelSegmentType.LEFT : TunnelSegmentType.RIGHT) == s.getType(); s = s.getNext()) {
				inner++;
			}
			assertTrue(inner >= 1);
			// An inner run ends at the first segment of another type, which must be the END of the
			// same direction.
			assertEquals(left ? TunnelSegmentType.END_LEFT : TunnelSegmentType.END_RIGHT, s.getType());
			s = s.getNext();
		}
	}

	@Test
	public void runLengthsAverageTheExpectedLengths() {
		TunnelLW tunnel = WallpaperHost.start();
		PathGenerator generator = new PathGenerator(tunnel, new TunnelSegmentCache(tunnel, new TextureSet(null, null, null)));
		generator.setExpectedPlains(3);
		generator.setExpectedBends(6);
		int plains = 0;
		int inner = 0;
		int runs = 2000;
		for (int i = 0; i < runs; i++) {
			for (TunnelSegment s = generator.createPlain(); null != s; s = s.getNext()) {
				plains++;
			}
			// Starts after START and stops at the segment with no successor; this generator never
			// recycles, so each bend's END is that last link and only inner segments are counted.
			for (TunnelSegment s = generator.createBend().getNext(); null != s.getNext(); s = s.getNext()) {
				inner++;
			}
		}
		// Plain runs are uniform on 1 to 5 and inner runs on 1 to 11, with means of 3 and 6 over
		// 2000 draws each.
		assertEquals(3.0, plains / (double) runs, 0.3);
		assertEquals(6.0, inner / (double) runs, 0.5);
	}

	@Test
	public void recycledSegmentOfTheWantedTypeIsHandedOutAgain() {
		TunnelLW tunnel = WallpaperHost.start();
		TunnelSegmentCache cache = new TunnelSegmentCache(tunnel, new TextureSet(null, null, null));
		PathGenerator generator = new PathGenerator(tunnel, cache);
		generator.setExpectedPlains(1);
		TunnelSegment plain = cache.createTunnelSegment(tunnel, TunnelSegmentType.PLAIN);
		generator.addTunnelSegmentToCache(cache.createTunnelSegment(tunnel, TunnelSegmentType.LEFT));
		generator.addTunnelSegmentToCache(plain);
		// Each type has its own stack, so the LEFT segment pushed first does not get in the way of
		// the PLAIN one; with expected length 1, no further segment is drawn.
		assertSame(plain, generator.createPlain());
		// The PLAIN stack is empty now, so a new segment is built.
		assertNotSame(plain, generator.createPlain());
	}

	@Test
	public void bendFactorRebuildReusesNoOldSegment() throws Exception {
		TunnelLW tunnel = WallpaperHost.start();
		tunnel.setBends(0f);
		tunnel.setBendFactor(1.2f);
		Set<TunnelSegment> old = track(tunnel);
		tunnel.setSpeed(100);
		// fly until a passed segment waits in the generator's cache, not yet appended again
		for (int frames = 0; track(tunnel).containsAll(old); frames++) {
			// The wait is bounded at 50 frames, so a tunnel that stops moving fails instead of
			// hanging.
			assertTrue(frames < 50);
			WallpaperHost.drawFrames(1);
		}

		// Any old segment still waiting in a stack would come back in this rebuild if reset had
		// not cleared the stacks.
		tunnel.setBendFactor(1.3f);
		for (TunnelSegment s : track(tunnel)) {
			assertFalse(old.contains(s));
		}
	}
}
