package com.ixritra.android;

/** Build constants of the app, as a build would generate them (values from AndroidManifest.xml). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixritra.android";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 2944;
    public static final String VERSION_NAME = "2.116.1";
}
