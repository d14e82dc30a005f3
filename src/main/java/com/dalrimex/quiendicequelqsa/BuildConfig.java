package com.dalrimex.quiendicequelqsa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
