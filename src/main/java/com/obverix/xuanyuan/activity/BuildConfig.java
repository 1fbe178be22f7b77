package com.obverix.xuanyuan.activity;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
