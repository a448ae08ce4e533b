/*
 * An abstract data binding for a slide block. It holds six variables (slide, scale, editable,
 * borderColor, workspace, strokeWidth) and three views: the block presentation layout, a
 * background image and the container. Subclasses read the variables in their binding pass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.editor.advbook.BlockSlidePresentationLayout;

public abstract class SlideBlockBinding extends ViewDataBinding {

    public Slide slide;

    public Float scale;

    public Boolean editable;

    public Integer borderColor;

    public PrintboxWorkspace.Workspace workspace;

    public Integer strokeWidth;

    public final BlockSlidePresentationLayout layout;

    public final ImageView backgroundView;

    public final ConstraintLayout container;

    public SlideBlockBinding(Object _bindingComponent, View _root, BlockSlidePresentationLayout layout, ImageView backgroundView, ConstraintLayout container) {
        // 0 locally observed fields, so changes inside these variables are not watched. New values
        // come in only by assignment, through setVariable() in SlideBlockSelectedBinding.
        super(0, _root, _bindingComponent);
        this.layout = layout;
        this.backgroundView = backgroundView;
        this.container = container;
    }
}
