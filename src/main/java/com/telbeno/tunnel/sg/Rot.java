/*
 * Rotation node: preRender pushes a copy of the current matrix and rotates it by angle degrees
 * about the axis (ax, ay, az), optionally about a pivot point, and postRender pops back to the
 * previous matrix.
 */
package com.telbeno.tunnel.sg;

import com.badlogic.gdx.graphics.GL20;
import com.telbeno.tunnel.RenderData;

public class Rot extends Node {

    private float[] around = null;
    private float angle, ax, ay, az;
  
    public Rot(RenderData camHolder, float angle, float ax, float ay, float az) {
        super(camHolder);
        this.angle = angle;
        this.ax = ax;
        this.ay = ay;
        this.az = az;
    }
    
    public Rot(RenderData camHolder) {
        this(camHolder, 0f, 1f, 0f, 0f);
    }

    public Rot(RenderData camHolder, float angle, float ax, float ay, float az, float x, float y, float z) {
        this(camHolder, angle, ax, ay, az);
        this.around = new float[] { x, y, z };
    }
    
    /**
     * Replaces angle, axis and pivot together; setAngle(float) below changes only the angle.
     */
    public void setAngle(float angle, float ax, float ay, float az, float x, float y, float z) {
        this.angle = angle;
        this.ax = ax;
        this.ay = ay;
        this.az = az;
        this.around = new float[] { x, y, z };
    }
    
    public void addRot(Rot rot) {
        this.angle += rot.angle;
        // Keeps the angle within -360 to 360 degrees; 350 plus 20 gives 370, which wraps to 10.
        while (360f < this.angle) {
            this.angle -= 360f;
        }
        while (-360f > this.angle) {
            this.angle += 360f;
        }
    }
    
    public void subRot(Rot rot) {
        this.angle -= rot.angle;
        while (360f < this.angle) {
            this.angle -= 360f;
        }
        while (-360f > this.angle) {
            this.angle += 360f;
        }
    }
    
    @Override
    public void preRender(GL20 gl) {
        m4s.pushMatrix();
        // Translating to the pivot, rotating, then translating back turns about that point instead
        // of the origin; with a pivot of (1, 0, 1) that point stays fixed.
        if (null != around) {
            m4s.getMatrix().translate(around[0], around[1], around[2]);
        }
        m4s.getMatrix().rotate(ax, ay, az, angle);
        if (null != around) {
            m4s.getMatrix().translate(-around[0], -around[1], -around[2]);
        }
    }

    @Override
    public void postRender(GL20 gl) {
        m4s.popMatrix();
    }

    public float getX() {
        return ax;
    }

    /**
     * These setters change the rotation axis components, not a position.
     */
    public void setX(float x) {
        this.ax = x;
    }

    public float getY() {
        return ay;
    }

    public void setY(float y) {
        this.ay = y;
    }

    public float getZ() {
        return az;
    }

    public void setZ(float z) {
        this.az = z;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
