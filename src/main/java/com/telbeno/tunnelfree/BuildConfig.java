package com.telbeno.tunnelfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
