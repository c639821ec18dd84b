package com.ixsatro.luyou.sdk.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
