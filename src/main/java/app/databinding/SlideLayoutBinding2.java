/*
 * Abstract data-binding base for a framed slide. It holds the frame layout, the multi-slide
 * presentation layout and the root, all set by the constructor, plus public fields for the
 * layout's variables. FrameSlideBinding writes these fields in setVariable and reads them in
 * executeBindings. The fields carry no change tracking, so writing one directly does not flag a
 * rebind.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.Frame;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Skin;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.editor.FramePresentationLayout;
import com.ixritra.android.widgets.editor.advmultislide.MultiSlidePrintPresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import editor.layout.SlideComponentsLayout.EditorLayoutCallback;

public abstract class SlideLayoutBinding2 extends ViewDataBinding {

    public final FramePresentationLayout frameLayout;
    public final MultiSlidePrintPresentationLayout multiSlideLayout;
    public final ConstraintLayout rootLayout;
    /**
     * Boxed fields stay null until set; FrameSlideBinding unboxes slideIndex, scale and the
     * Boolean flags to 0, 0f or false when they are null.
     */
    public EditorLayoutCallback editorLayoutCallback;
    public Frame frame;
    public Integer componentPlaceholder;
    public Boolean showBackground;
    public Boolean showBorder;
    public Integer slideIndex;
    public Float scale;
    public BaseSlideLayout.SlideLayoutCallback slideListener;
    public Skin skin;
    public PrintboxWorkspace.Workspace workspace;
    public Slide slide;
    public Boolean isLocked;

    public SlideLayoutBinding2(Object bindingComponent, View view, FramePresentationLayout frameLayout, MultiSlidePrintPresentationLayout multiSlideLayout, ConstraintLayout rootLayout) {
        super(0, view, bindingComponent);
        this.frameLayout = frameLayout;
        this.multiSlideLayout = multiSlideLayout;
        this.rootLayout = rootLayout;
    }
}
