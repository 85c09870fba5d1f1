/*
 * Translation node: preRender shifts the current shared matrix in place by (dx, dy, dz) and
 * postRender applies the opposite shift, with no push or pop, so the matrix is restored only if
 * whatever runs in between leaves it as it found it.
 */
package com.telbeno.tunnel.sg;

import com.badlogic.gdx.graphics.GL20;
import com.telbeno.tunnel.RenderData;

public class Trans extends Node {

    private float dx, dy, dz;

    public Trans(RenderData camHolder) {
        this(camHolder, 0f, 0f, 0f);
    }

    public Trans(RenderData camHolder, float dx, float dy, float dz) {
        super(camHolder);
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }
    
    /**
     * Component-wise sum; subTrans is the matching difference.
     */
    public void addTrans(Trans trans) {
        this.dx += trans.dx;
        this.dy += trans.dy;
        this.dz += trans.dz;
    }
    
    public void subTrans(Trans trans) {
        this.dx -= trans.dx;
        this.dy -= trans.dy;
        this.dz -= trans.dz;
    }
    
    @Override
    public void preRender(GL20 gl) {
    	m4s.getMatrix().translate(dx, dy, dz);
    }

    @Override
    public void postRender(GL20 gl) {
    	m4s.getMatrix().translate(-dx, -dy, -dz);
    }

    public float getDx() {
        return dx;
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public float getDy() {
        return dy;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public float getDz() {
        return dz;
    }

    public void setDz(float dz) {
        this.dz = dz;
    }

    /**
     * Equality and hashing use only the three offsets, compared by bit pattern: NaN equals NaN,
     * 0.0f differs from -0.0f, and children are ignored, so two TunnelSegments with the same
     * offsets compare equal whatever their type.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(dx);
        result = prime * result + Float.floatToIntBits(dy);
        result = prime * result + Float.floatToIntBits(dz);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class check keeps a Trans from equaling a subclass instance with the same
        // offsets.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Trans other = (Trans) obj;
        if (Float.floatToIntBits(dx) != Float.floatToIntBits(other.dx)) {
            return false;
        }
        if (Float.floatToIntBits(dy) != Float.floatToIntBits(other.dy)) {
            return false;
        }
        if (Float.floatToIntBits(dz) != Float.floatToIntBits(other.dz)) {
            return false;
        }
        return true;
    }
    
}
