package com.vl.teenmaar;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
