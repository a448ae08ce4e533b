// Stand-in for com.google.mlkit.vision.common.InputImage (ML Kit, not served): holds the image's Uri.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.net.Uri;

public class InputImage {
    private final Uri uri;

    private InputImage(Uri uri) { this.uri = uri; }

    public static InputImage fromFilePath(Context context, Uri uri) { return new InputImage(uri); }

    public Uri getUri() { return uri; }
}
