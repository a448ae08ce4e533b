package editor.layout;

import com.ixritra.android.widgets.editor.advmultislide.MultiSlidePrintPresentationLayout;

/** The binding adapter for a slide layout's showBorder attribute. */
public final class SlideBindingAdapters {
    private SlideBindingAdapters() {
    }

    public static void bindShowBorder(MultiSlidePrintPresentationLayout view, boolean showBorder) {
        view.setShowBorder(showBorder);
    }
}
