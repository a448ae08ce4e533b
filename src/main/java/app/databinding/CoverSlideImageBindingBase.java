/*
 * Base for the cover slide image binding. It keeps the three views given at construction and the
 * public variables that CoverSlideImageBinding stores in setVariable and reads in executeBindings.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.data.model.Spine;
import com.ixritra.android.widgets.editor.advbook.CoverSlidePresentationLayout;

public abstract class CoverSlideImageBindingBase extends ViewDataBinding {
    public final ImageView backgroundImage;
    /**
     * Variables start null; CoverSlideImageBinding reads a null isDarkTheme as false and null
     * integers as 0.
     */
    public Boolean isDarkTheme;
    public Integer pageNumber;
    public final CoverSlidePresentationLayout slideLayout;
    public Spine spine;
    public Slide slide;
    public Integer spineMargin;
    public final ConstraintLayout rootLayout;
    public PrintboxWorkspace.Workspace workspace;

    public CoverSlideImageBindingBase(Object bindingComponent, View view, ImageView backgroundImage, CoverSlidePresentationLayout slideLayout, ConstraintLayout rootLayout) {
        super(0, view, bindingComponent);
        this.backgroundImage = backgroundImage;
        this.slideLayout = slideLayout;
        this.rootLayout = rootLayout;
    }
}
