/*
 * Four market constants; the tunnel holds one, and the settings screen reads it.
 */
package com.telbeno.tunnel;

/**
 * The store the app was published in; it picks the settings layout and the store links.
 */
public enum Market {
    PLAY, SAMSUNG, SLIDEME, AMAZON
}
