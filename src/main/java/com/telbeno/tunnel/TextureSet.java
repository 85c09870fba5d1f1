/*
 * Holds the three textures that one theme draws with and frees them together; the retro theme
 * passes the same texture for walls and ceiling.
 */
package com.telbeno.tunnel;

import com.badlogic.gdx.graphics.Texture;

/**
 * The wall, ceiling and floor textures of one theme. One texture may serve several places.
 */
public class TextureSet {
    private final Texture textureSide;
    private final Texture textureTop;
    private final Texture textureBottom;

    public TextureSet(Texture textureSide, Texture textureTop, Texture textureBottom) {
        this.textureSide = textureSide;
        this.textureTop = textureTop;
        this.textureBottom = textureBottom;
    }

    public Texture getTextureSide() {
        return textureSide;
    }

    public Texture getTextureTop() {
        return textureTop;
    }

    public Texture getTextureBottom() {
        return textureBottom;
    }

    /**
     * Frees each texture once, even where it serves several places.
     */
    public void dispose() {
        // Identity comparison decides what is freed: with side == top, side is freed here and top
        // is skipped, and bottom is freed only if it is a third object.
        textureSide.dispose();
        if (textureTop != textureSide) {
            textureTop.dispose();
        }
        if (textureBottom != textureSide && textureBottom != textureTop) {
            textureBottom.dispose();
        }
    }
}
