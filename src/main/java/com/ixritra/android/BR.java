package com.ixritra.android;

/**
 * The data-binding variable ids of the app's layouts (what the data binding compiler would make;
 * no generator runs here). Each id is the one that the checked-in bindings' setVariable takes for
 * a variable of that role: 2 the slide's ratio, 10 the editor layout callback, 33 the slide, 34
 * the slide layout callback, 38 the workspace, and so on.
 */
public class BR {
    public static final int _all = 0;
    public static final int slideDimensions = 2;
    public static final int placeholderDrawableResId = 6;
    public static final int cellClickCallback = 10;
    public static final int foregroundPlaceholder = 11;
    public static final int frame = 12;
    public static final int isInsideFront = 15;
    public static final int verticalSplit = 16;
    public static final int shouldResizeComponent = 18;
    public static final int pagePerSlide = 22;
    public static final int isReadOnly = 27;
    public static final int showNotEditableText = 28;
    public static final int skin = 32;
    public static final int slideEditorData = 33;
    public static final int componentContainer = 34;
    public static final int spine = 35;
    public static final int workspaceBlock = 38;
}
