package com.belreza.h5.game;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.mrsj.dixing";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "dixing_mrsj";
    public static final int VERSION_CODE = 10000;
    public static final String VERSION_NAME = "1.0.0";
}
