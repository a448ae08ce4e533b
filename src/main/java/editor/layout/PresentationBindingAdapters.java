package editor.layout;

import com.ixritra.android.widgets.editor.advmultislide.MultiSlidePrintPresentationLayout;

/** The binding adapter for a presentation layout's showBackground attribute. */
public final class PresentationBindingAdapters {
    private PresentationBindingAdapters() {
    }

    public static void bindShowBackground(MultiSlidePrintPresentationLayout view, boolean showBackground) {
        view.setShowBackground(showBackground);
    }
}
