/*
 * Straight segment plus start, inner and end pieces of left and right turns.
 */
package com.telbeno.tunnel;

public enum TunnelSegmentType {
    PLAIN, START_LEFT, LEFT, END_LEFT, START_RIGHT, RIGHT, END_RIGHT
}
