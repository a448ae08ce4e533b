/*
 * Base for a slide block binding. It keeps four views fixed at construction (title, subtitle, root
 * layout and block slide layout) and public variables that describe the slide, its workspace, zoom
 * and selection state for a subclass to bind.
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

import editor.layout.SlideComponentsLayout;

public abstract class BlockSlideBindingBase extends ViewDataBinding {
    /**
     * These variables are plain mutable fields with no change tracking here, so assigning one
     * directly updates no view.
     */
    public SlideComponentsLayout.EditorLayoutCallback pageState;
    public Integer spineWidth;
    public Drawable overlayDrawable;
    public PrintboxWorkspace.Workspace workspace;
    public Integer blockNumber;
    public Boolean isSelected;
    public Boolean isLocked;
    public Boolean isVisible;
    public Slide slide;
    public Boolean isHidden;
    public Float zoomLevel;
    public BaseSlideLayout.SlideLayoutCallback slideSettings;
    public final BlockSlidePresentationLayout blockSlideLayout;
    public final ConstraintLayout rootLayout;
    public final TextView subtitleView;
    public final TextView titleView;

    /**
     * Only the four views are stored, and every variable starts as null.
     */
    public BlockSlideBindingBase(Object bindingComponent, View view, TextView titleView, TextView subtitleView, ConstraintLayout rootLayout, BlockSlidePresentationLayout blockSlideLayout) {
        super(0, view, bindingComponent);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.rootLayout = rootLayout;
        this.blockSlideLayout = blockSlideLayout;
    }
}
