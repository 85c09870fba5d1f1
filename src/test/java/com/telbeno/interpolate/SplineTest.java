/*
 * Checks that the spline passes through p1 and p2 at t = 0 and t = 1 and bulges toward the outer
 * points at t = 0.5.
 */
package com.telbeno.interpolate;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SplineTest {

	@Test
	public void passesInnerPointsAndBendsTowardOuterOnesByTension() {
		Spline spline = new Spline();
		spline.setTension(0.9f);
		float[] p0 = { -1, -1 };
		float[] p1 = { 0, 0 };
		float[] p2 = { 1, 0 };
		float[] p3 = { 2, -1 };
		float[] out = new float[2];

		spline.calcSplinePoint(p0, p1, p2, p3, 0f, out);
		assertArrayEquals(p1, out, 1e-6f);
		spline.calcSplinePoint(p0, p1, p2, p3, 1f, out);
		assertArrayEquals(p2, out, 1e-6f);
		// tangents 0.9 * (1, 0.5) at p1 and 0.9 * (1, -0.5) at p2: the middle rises by 0.125 * 0.9
		spline.calcSplinePoint(p0, p1, p2, p3, 0.5f, out);
		// x: 0.5 * 1 + 0.125 * 0.9 - 0.125 * 0.9 = 0.5; y: 0.125 * 0.45 - 0.125 * -0.45 = 0.1125.
		assertArrayEquals(new float[] { 0.5f, 0.1125f }, out, 1e-6f);
	}
}
