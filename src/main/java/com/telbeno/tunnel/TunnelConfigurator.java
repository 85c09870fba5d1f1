/*
 * Forwards each setting of the settings screen to the running tunnel, so the screen holds no
 * values of its own. Colours are read one channel at a time from the tunnel's colour vectors and
 * written as a whole triple. The two run lengths are read from PathGenerator's expected lengths,
 * while their setters still go through the tunnel, which passes them on to the generator.
 */
package com.telbeno.tunnel;

import com.telbeno.interpolate.Spline;
import com.telbeno.path.PathGenerator;

/**
 * The settings screen's view of a running tunnel: reads its values and sets them through the
 * tunnel, which saves each one to the preferences.
 */
public class TunnelConfigurator {

    private final PathGenerator pathGenerator;
    private final TunnelLW tunnel;

    /**
     * No setting reads the spline; it is taken as TunnelLW hands it over.
     */
    public TunnelConfigurator(Spline spline, PathGenerator pathGenerator, TunnelLW tunnel) {
        this.pathGenerator = pathGenerator;
        this.tunnel = tunnel;
    }

    public float getSpeed() {
        return tunnel.getSpeed();
    }

    public void setSpeed(float speed) {
        tunnel.setSpeed(speed);
    }

    public float getFogDensity() {
        return tunnel.getFogDensity();
    }

    public void setFogDensity(float fogDensity) {
        tunnel.setFogDensity(fogDensity);
    }

    public float getLight() {
        return tunnel.getLight();
    }

    public void setLight(float light) {
        tunnel.setLight(light);
    }

    public float getCameraAspect() {
        return tunnel.getCameraAspect();
    }

    public void setCameraAspect(float cameraAspect) {
        tunnel.setCameraAspect(cameraAspect);
    }

    public float getBendsProbability() {
        // Named bends probability here but read and written as the tunnel's bends value; 0 gives
        // plains only and 1 gives bends only, as PathGeneratorTest checks.
        return tunnel.getBends();
    }

    public void setBendsProbability(float bends) {
        tunnel.setBends(bends);
    }

    public float getBendFactor() {
        return tunnel.getBendFactor();
    }

    /**
     * Rebuilds the track with the new factor.
     */
    public void setBendFactor(float bendFactor) {
        tunnel.setBendFactor(bendFactor);
    }

    public int getBendsLength() {
        return pathGenerator.getExpectedBends();
    }

    public void setBendsLength(int bendsLength) {
        // Goes through the tunnel rather than pathGenerator's setter, so the new length is also
        // saved under bends_length.
        tunnel.setBendsLength(bendsLength);
    }

    public int getPlainLength() {
        return pathGenerator.getExpectedPlains();
    }

    public void setPlainLength(int plainLength) {
        tunnel.setPlainsLength(plainLength);
    }

    public int getMaxFPS() {
        return tunnel.getMaxFPS();
    }

    public void setMaxFPS(int maxFPS) {
        tunnel.setMaxFPS(maxFPS);
    }

    public int getTheme() {
        return tunnel.getTheme();
    }

    public void setTheme(int theme) {
        tunnel.setTheme(theme);
    }

    public float getFColorR() {
        // Channels are the x, y and z of a vector in 0 to 1; a picked green of 128 reads back as
        // 128 / 255.
        return tunnel.getFColor().x;
    }

    public float getFColorG() {
        return tunnel.getFColor().y;
    }

    public float getFColorB() {
        return tunnel.getFColor().z;
    }

    public void setFColor(float r, float g, float b) {
        tunnel.setFColor(r, g, b);
    }

    public float getBColorR() {
        return tunnel.getBColor().x;
    }

    public float getBColorG() {
        return tunnel.getBColor().y;
    }

    public float getBColorB() {
        return tunnel.getBColor().z;
    }

    public void setBColor(float r, float g, float b) {
        tunnel.setBColor(r, g, b);
    }
}
