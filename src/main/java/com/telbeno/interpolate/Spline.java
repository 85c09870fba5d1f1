/*
 * Evaluates one point of a cubic Hermite curve between p1 and p2 in two dimensions, taking the
 * tangents from the neighbouring points. A caller steps t from 0 to 1 over four consecutive
 * control points to trace one span of the curve.
 */
package com.telbeno.interpolate;

/**
 * Cardinal spline through 2-D points: the curve runs from p1 (t = 0) to p2 (t = 1), and its
 * tangents there are (p2 - p0) / 2 and (p3 - p1) / 2 scaled by the tension.
 */
public class Spline {

    /**
     * At 1 the tangents are the plain Catmull-Rom ones, and at 0 they vanish, so the span eases
     * straight from p1 to p2.
     */
    private float tension = 1f;

    public void setTension(float tension) {
        this.tension = tension;
    }

    public void calcSplinePoint(float[] p0, float[] p1, float[] p2, float[] p3, float t, float[] out) {
        float t2 = t * t;
        float t3 = t2 * t;
        // Hermite basis functions
        float h00 = 2 * t3 - 3 * t2 + 1;
        float h10 = t3 - 2 * t2 + t;
        float h01 = -2 * t3 + 3 * t2;
        float h11 = t3 - t2;
        // Only indices 0 and 1 are read or written, so every array needs at least two entries; at
        // t = 0 only h00 is 1 and at t = 1 only h01 is 1, so the ends land exactly on p1 and p2.
        for (int i = 0; i < 2; i++) {
            float m1 = tension * (p2[i] - p0[i]) / 2;
            float m2 = tension * (p3[i] - p1[i]) / 2;
            out[i] = h00 * p1[i] + h10 * m1 + h01 * p2[i] + h11 * m2;
        }
    }
}
