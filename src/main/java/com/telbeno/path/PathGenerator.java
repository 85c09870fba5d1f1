/*
 * Builds the track piece by piece as linked lists of tunnel segments: createPlain returns a
 * straight run, and createBend returns a START, inner and END chain turning one random way. Every
 * segment comes from getSegment, which pops a recycled segment of the same type from a per-type
 * stack and otherwise asks TunnelSegmentCache for a new one. Passed segments are pushed back by
 * addTunnelSegmentToCache, and reset drops them all so that later pieces are built fresh. The two
 * expected lengths set the mean run length drawn for each piece.
 */
package com.telbeno.path;

import com.telbeno.tunnel.RenderData;
import com.telbeno.tunnel.TunnelSegment;
import com.telbeno.tunnel.TunnelSegmentCache;
import com.telbeno.tunnel.TunnelSegmentType;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

/**
 * Makes the next piece of track: a run of plains, or a left or right bend. Lengths are drawn at
 * random around the expected values. Passed segments come back through addTunnelSegmentToCache
 * and are handed out again before new ones are built.
 */
public class PathGenerator {

    private final RenderData renderData;
    private final TunnelSegmentCache tunnelSegmentCache;
    /**
     * One LIFO stack per segment type, created on first return; the most recently returned segment
     * is reused first.
     */
    private final Map<TunnelSegmentType, ArrayDeque<TunnelSegment>> cache =
            new EnumMap<TunnelSegmentType, ArrayDeque<TunnelSegment>>(TunnelSegmentType.class);
    private final Random random = new Random();

    private int expectedBends = 5;
    private int expectedPlains = 5;

    public PathGenerator(RenderData renderData, TunnelSegmentCache tunnelSegmentCache) {
        this.renderData = renderData;
        this.tunnelSegmentCache = tunnelSegmentCache;
    }

    /**
     * @return the first of 1 or more linked PLAIN segments
     */
    public TunnelSegment createPlain() {
        TunnelSegment first = getSegment(TunnelSegmentType.PLAIN);
        // The first segment counts as one, so the run holds drawLength segments in total: with
        // expectedPlains 5, between 1 and 9.
        appendSegments(first, TunnelSegmentType.PLAIN, drawLength(expectedPlains) - 1);
        return first;
    }

    /**
     * @return the START segment of START, 1 or more inner segments and END, all of one direction
     */
    public TunnelSegment createBend() {
        boolean left = random.nextBoolean();
        TunnelSegment first = getSegment(left ? TunnelSegmentType.START_LEFT : TunnelSegmentType.START_RIGHT);
        // The inner length is the full draw, so with expectedBends 5 a bend holds 1 to 9 inner
        // segments plus its START and END.
        TunnelSegment last = appendSegments(first, left ? TunnelSegmentType.LEFT : TunnelSegmentType.RIGHT,
                drawLength(expectedBends));
        last.setNext(getSegment(left ? TunnelSegmentType.END_LEFT : TunnelSegmentType.END_RIGHT));
        return first;
    }

    /**
     * Links count new segments of one type after last and returns the final one; with count 0 it
     * returns last unchanged.
     */
    private TunnelSegment appendSegments(TunnelSegment last, TunnelSegmentType type, int count) {
        for (int i = 0; i < count; i++) {
            TunnelSegment next = getSegment(type);
            last.setNext(next);
            last = next;
        }
        return last;
    }

    /**
     * Uniform over 1 .. 2 * expected - 1, so its mean is expected.
     */
    private int drawLength(int expected) {
        // The setters keep expected at least 1, so the bound passed to nextInt is at least 1;
        // expected 1 always gives 1, and expected 3 gives 1 to 5.
        return 1 + random.nextInt(2 * expected - 1);
    }

    private TunnelSegment getSegment(TunnelSegmentType type) {
        ArrayDeque<TunnelSegment> segments = cache.get(type);
        if (null != segments && !segments.isEmpty()) {
            return segments.pop();
        }
        return tunnelSegmentCache.createTunnelSegment(renderData, type);
    }

    /**
     * Takes back a passed segment, whose successor has been detached, for later reuse.
     */
    public void addTunnelSegmentToCache(TunnelSegment segment) {
        ArrayDeque<TunnelSegment> segments = cache.get(segment.getType());
        if (null == segments) {
            segments = new ArrayDeque<TunnelSegment>();
            cache.put(segment.getType(), segments);
        }
        segments.push(segment);
    }

    /**
     * Forgets the recycled segments: after a bend factor change their walls are stale.
     */
    public void reset() {
        cache.clear();
    }

    public void dispose() {
        reset();
    }

    public int getExpectedBends() {
        return expectedBends;
    }

    public void setExpectedBends(int expectedBends) {
        // Clamped to 1 so drawLength never hands nextInt a bound below 1.
        this.expectedBends = Math.max(1, expectedBends);
    }

    public int getExpectedPlains() {
        return expectedPlains;
    }

    public void setExpectedPlains(int expectedPlains) {
        this.expectedPlains = Math.max(1, expectedPlains);
    }
}
