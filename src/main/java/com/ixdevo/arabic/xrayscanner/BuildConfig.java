package com.ixdevo.arabic.xrayscanner;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
