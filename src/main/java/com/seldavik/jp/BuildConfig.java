package com.seldavik.jp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
