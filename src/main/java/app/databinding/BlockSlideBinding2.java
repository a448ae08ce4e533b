/*
 * Abstract data-binding base for a block slide. It holds five view references, set once by the
 * constructor, and public fields for the layout's variables, such as the slide, scale, lock state,
 * page index and workspace. Nothing here records which variables changed or pushes them to the
 * views, so a binding that extends this class has to track and apply changes itself.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.editor.advbook.BlockSlidePresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import editor.layout.SlideComponentsLayout.EditorLayoutCallback;

public abstract class BlockSlideBinding2 extends ViewDataBinding {

    public final TextView titleText;
    public final TextView subtitleText;
    public final ConstraintLayout leftContainer;
    public final ConstraintLayout rightContainer;
    public final BlockSlidePresentationLayout blockLayout;
    /**
     * The variable fields are boxed and stay null until assigned, so code that unboxes them needs
     * a null default.
     */
    public EditorLayoutCallback editorLayoutCallback;
    public BaseSlideLayout.SlideLayoutCallback slideListener;
    public Float scale;
    public Slide slide;
    public Boolean isLocked;
    public Boolean showBackground;
    public Integer pageIndex;
    public Drawable backgroundDrawable;
    public PrintboxWorkspace.Workspace workspace;
    public Integer componentPlaceholder;

    /**
     * The caller supplies views it has already located; the constructor does no lookup and no null
     * check.
     */
    public BlockSlideBinding2(Object bindingComponent, View view, TextView titleText,
                              TextView subtitleText, ConstraintLayout leftContainer,
                              ConstraintLayout rightContainer, BlockSlidePresentationLayout blockLayout) {
        super(0, view, bindingComponent);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
        this.blockLayout = blockLayout;
    }
}
