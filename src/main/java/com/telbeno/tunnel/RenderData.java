/*
 * TunnelLW implements this, as the tests pass the tunnel wherever a RenderData is wanted; each
 * getter hands out the shared camera, shader, matrix state, light, colour and fog values.
 */
package com.telbeno.tunnel;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.telbeno.tunnel.sg.Matrix4State;

/**
 * What the scene graph's nodes read while they are built and drawn.
 */
public interface RenderData {

    Matrix4State getMatrixState();

    PerspectiveCamera getCamera();

    ShaderProgram getMeshShader();

    Vector3 getLightPos();

    Vector3 getLightIntensity();

    int getTheme();

    Vector3 getFColor();

    Vector3 getBColor();

    float getFogDensity();
}
