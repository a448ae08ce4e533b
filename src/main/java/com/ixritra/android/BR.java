package com.ixritra.android;

/**
 * The data-binding variable ids of the app's layouts (what the data binding compiler would make;
 * no generator runs here). spine (35) and the workspace variable (38) keep the values that the
 * checked-in bindings compare against in setVariable.
 */
public class BR {
    public static final int _all = 0;
    public static final int cellClickCallback = 1;
    public static final int componentContainer = 3;
    public static final int foregroundPlaceholder = 7;
    public static final int frame = 8;
    public static final int isInsideFront = 13;
    public static final int isReadOnly = 15;
    public static final int pagePerSlide = 21;
    public static final int placeholderDrawableResId = 24;
    public static final int shouldResizeComponent = 28;
    public static final int showNotEditableText = 29;
    public static final int skin = 30;
    public static final int slideDimensions = 31;
    public static final int slideEditorData = 32;
    public static final int spine = 35;
    public static final int verticalSplit = 37;
    public static final int workspaceBlock = 38;
}
