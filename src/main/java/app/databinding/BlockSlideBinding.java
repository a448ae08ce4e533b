/*
 * Declares, for data binding, the views of a block slide and the variables that describe it. The
 * five view fields are fixed in the constructor. The nullable variables are plain public fields
 * that nothing in this class reads or pushes into the views; they cover the slide, workspace,
 * opacity, selection, lock state and callbacks.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter;
import com.ixritra.android.widgets.editor.advbook.BlockSlidePresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import editor.layout.SlideComponentsLayout;

public abstract class BlockSlideBinding extends ViewDataBinding {
    public final FrameLayout background;
    public final ConstraintLayout contentLayout;
    public final BlockSlidePresentationLayout presentationLayout;
    public final TextView titleText;
    public final TextView subtitle;
    /**
     * Every bound variable below is a public nullable field that starts null, and assigning one
     * does not change any view by itself.
     */
    @Nullable public SlideComponentsLayout.EditorLayoutCallback backgroundListener;
    @Nullable public Integer pageNumber;
    @Nullable public Boolean isSelected;
    @Nullable public Boolean isLocked;
    @Nullable public Integer slideIndex;
    @Nullable public BaseSlideLayout.SlideLayoutCallback slideListener;
    @Nullable public Boolean isEditable;
    @Nullable public PrintboxWorkspace.Workspace workspace;
    @Nullable public Float opacity;
    @Nullable public Drawable foregroundDrawable;
    @Nullable public Slide slide;
    @Nullable public Boolean showBorder;
    @Nullable public BookEditorListAdapter.BookEditorCallbacks editorCallback;
    @Nullable public Boolean hasCover;

    /**
     * The caller must pass the views in this order: the FrameLayout is kept as background and the
     * two TextViews as titleText and subtitle.
     */
    public BlockSlideBinding(Object _bindingComponent, View _root, FrameLayout frameLayout, ConstraintLayout contentLayout, BlockSlidePresentationLayout presentationLayout, TextView titleTextView, TextView subtitleTextView) {
        super(2, _root, _bindingComponent);
        this.background = frameLayout;
        this.contentLayout = contentLayout;
        this.presentationLayout = presentationLayout;
        this.titleText = titleTextView;
        this.subtitle = subtitleTextView;
    }
}
