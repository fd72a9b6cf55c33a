package com.solratix.kdxjl.mobile.sgxjl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
