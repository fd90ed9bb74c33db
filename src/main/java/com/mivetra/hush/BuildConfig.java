package com.mivetra.hush;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "hush";
    public static final String APPLICATION_ID = "com.mivetra.hush.hush";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.3.1-hush";
}
