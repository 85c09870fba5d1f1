/*
 * Builds one tunnel piece as a small scene-graph chain: a translation node holding one rotation
 * node, whose first child is the cached wall geometry for the segment type and whose optional
 * second child is the next segment. Since the next segment sits under this one's translation and
 * rotation, offsets and turns accumulate along the chain.
 */
package com.telbeno.tunnel;

import com.telbeno.tunnel.sg.Rot;
import com.telbeno.tunnel.sg.Trans;

public class TunnelSegment extends Trans {
    private final TunnelSegmentType type;
    private final Rot rot;

    public TunnelSegment(RenderData camHolder, TunnelSegmentType type, TunnelSegmentCache cache) {
        super(camHolder);

        this.type = type;
        this.rot = new Rot(camHolder);
        setChildren(rot);

        // curved segments are rotated around a pivot beside the tunnel axis
        switch (this.type) {
            case PLAIN:
                rot.setChildren(cache.getWalls());
                break;
            case START_LEFT:
                rot.setChildren(cache.getWallsLeftStart());
                break;
            case LEFT:
                rot.setChildren(cache.getWallsLeftInner());
                // Left turns rotate by the cached angle about the y axis, pivoting at x = 1, z =
                // 1; start pieces keep the default zero angle.
                rot.setAngle(cache.getAlpha(), 0f, 1f, 0f, 1f, 0f, 1f);
                break;
            case END_LEFT:
                rot.setChildren(cache.getWallsLeftEnd());
                rot.setAngle(cache.getAlpha(), 0f, 1f, 0f, 1f, 0f, 1f);
                break;
            case START_RIGHT:
                rot.setChildren(cache.getWallsRightStart());
                break;
            case RIGHT:
                rot.setChildren(cache.getWallsRightInner());
                // Right turns mirror the left case, with a negated angle and a pivot at x = -1.
                rot.setAngle(-cache.getAlpha(), 0f, 1f, 0f, -1f, 0f, 1f);
                break;
            case END_RIGHT:
                rot.setChildren(cache.getWallsRightEnd());
                rot.setAngle(-cache.getAlpha(), 0f, 1f, 0f, -1f, 0f, 1f);
                break;
        }

        // Each segment sits 2 units further along negative z than its parent's frame.
        setDz(-2f);
    }

    public void setNext(TunnelSegment next) {
        // Accepted only while the rotation holds just the walls, so a segment links to at most one
        // next segment; a second call throws.
        if (1 == rot.getChildren().length) {
            rot.addNode(next);
        } else {
            throw new IllegalArgumentException("Children: " + rot.getChildren().length + "! Only one child segment allowed!");
        }
    }

    public TunnelSegment getNext() {
        if (2 == rot.getChildren().length) {
            return (TunnelSegment) rot.getChildren()[1];
        }
        return null;
    }

    public TunnelSegment removeNext() {
        if (hasNext()) {
            // Detaches and returns the next segment, leaving only the walls under the rotation.
            return (TunnelSegment) rot.removeNode(1);
        }
        return null;
    }

    public boolean hasNext() {
        return 2 == rot.getChildren().length;
    }

    public float getLength() {
        float length = 0;
        switch (type) {
            case PLAIN:
                length = 2.0f;
                break;
            case START_LEFT:
            case END_LEFT:
            case START_RIGHT:
            case END_RIGHT:
                // Start and end pieces are shorter than a plain piece by half of DS, and inner
                // curve pieces by the whole DS.
                length = 2f - TunnelSegmentCache.DS / 2;
                break;
            case LEFT:
            case RIGHT:
                length = 2f - TunnelSegmentCache.DS;
                break;
        }
        return length;
    }

    public TunnelSegmentType getType() {
        return type;
    }

    @Override
    public Rot getRot() {
        return rot;
    }

    @Override
    public String toString() {
        return "type: " + type;
    }
}
