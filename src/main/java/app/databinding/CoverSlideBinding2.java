/*
 * Holds the cover slide layout's four views and nine public bindable variables for a subclass to
 * push into the presentation layout. The super call passes 0 because no observable fields are
 * tracked.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.data.model.Spine;
import com.ixritra.android.widgets.editor.advbook.CoverSlidePresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import editor.layout.SlideComponentsLayout;

public abstract class CoverSlideBinding2 extends ViewDataBinding {

    public final CoverSlidePresentationLayout coverSlidePresentationLayout;

    public final TextView leftPageNumberTextView;

    public final TextView rightPageNumberTextView;

    public final RelativeLayout slideContainer;

    /**
     * The variables are plain mutable fields, unlike the final view references above, and all of
     * them are nullable boxed or object types.
     */
    public Boolean isEditable;

    public Boolean isSelected;

    public SlideComponentsLayout.EditorLayoutCallback presentationStyle;

    public Integer slideIndex;

    public Slide slide;

    public BaseSlideLayout.SlideLayoutCallback slideLayoutState;

    public Spine spine;

    public PrintboxWorkspace.Workspace workspace;

    public Integer pageIndex;

    /**
     * The second parameter receives the root view. The remaining four are stored as given, in
     * field order.
     */
    public CoverSlideBinding2(Object binding, View inflater, TextView leftPageNumberTextView, TextView rightPageNumberTextView, RelativeLayout slideContainer, CoverSlidePresentationLayout coverSlidePresentationLayout) {
        super(0, inflater, binding);
        this.leftPageNumberTextView = leftPageNumberTextView;
        this.rightPageNumberTextView = rightPageNumberTextView;
        this.slideContainer = slideContainer;
        this.coverSlidePresentationLayout = coverSlidePresentationLayout;
    }
}
