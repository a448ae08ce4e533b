/*
 * Base class for the editor's slide page binding: it exposes the frame, image, root, presentation
 * layout and both page-number text views as final fields, and keeps the layout variables (slide,
 * workspace, listeners, scale, pixel size, tint, background, enabled, locked, text readjust flag)
 * as mutable fields. The generated subclass writes those fields in setVariable and reads them in
 * executeBindings and in its click callback.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter;
import com.ixritra.android.widgets.editor.advbook.BlockSlidePresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import editor.layout.SlideComponentsLayout;

public abstract class SlideLayoutBinding
extends ViewDataBinding {
    public final FrameLayout frameContainer;
    public final ImageView imageView;
    /**
     * Each m-prefixed field holds the last value given for one layout variable and is null until
     * that variable is set.
     */
    public Drawable mBackground;
    public BookEditorListAdapter.BookEditorCallbacks mEditorListener;
    public Boolean mEnabled;
    public Boolean mLocked;
    public SlideComponentsLayout.EditorLayoutCallback mPresenter;
    public Integer mPx;
    public Float mScale;
    public Slide mSlide;
    public BaseSlideLayout.SlideLayoutCallback mSlideListener;
    public Boolean mTextReadjustFlag;
    public Integer mTint;
    public PrintboxWorkspace.Workspace mWorkspace;
    public final ConstraintLayout root;
    public final TextView textviewPageNumberLeft;
    public final TextView textviewPageNumberRight;
    public final BlockSlidePresentationLayout viewAdvPresentation;

    public SlideLayoutBinding(Object bindingComponent, View view, FrameLayout frameContainer, ImageView imageView, ConstraintLayout root, BlockSlidePresentationLayout viewAdvPresentation, TextView textviewPageNumberLeft, TextView textviewPageNumberRight) {
        // The 2 matches the two observed slots the subclass uses: 0 for the slide's show-delete
        // live data and 1 for show-add.
        super(2, view, bindingComponent);
        this.frameContainer = frameContainer;
        this.imageView = imageView;
        this.root = root;
        this.viewAdvPresentation = viewAdvPresentation;
        this.textviewPageNumberLeft = textviewPageNumberLeft;
        this.textviewPageNumberRight = textviewPageNumberRight;
    }
}
