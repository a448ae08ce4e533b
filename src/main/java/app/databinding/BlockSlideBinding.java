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

import editor.layout.BaseSlideLayout2;

/**
 * Views are stored exactly as passed. The bound variables are public and nullable and stay null
 * until they are set.
 */
public abstract class BlockSlideBinding extends ViewDataBinding {
    public final FrameLayout frameLayout;
    public final ConstraintLayout contentLayout;
    public final BlockSlidePresentationLayout presentationLayout;
    public final TextView titleTextView;
    public final TextView subtitleTextView;
    @Nullable public BaseSlideLayout2.EditorLayoutCallback mBackgroundListener;
    /**
     * Integer, Boolean and Float fields use null to mean unset, so unboxing one without a null
     * check throws NullPointerException.
     */
    @Nullable public Integer mPageIndex;
    @Nullable public Boolean mIsSelected;
    @Nullable public Boolean mIsActive;
    @Nullable public Integer mSlideIndex;
    @Nullable public BaseSlideLayout.SlideLayoutCallback mSlideListener;
    @Nullable public Boolean mIsEditable;
    @Nullable public PrintboxWorkspace.Workspace mWorkspace;
    @Nullable public Float mOpacity;
    @Nullable public Drawable mBackground;
    @Nullable public Slide mSlide;
    @Nullable public Boolean mShowBorder;
    @Nullable public BookEditorListAdapter.BookEditorCallbacks mEditorCallback;
    @Nullable public Boolean mHasCover;

    public BlockSlideBinding(Object _bindingComponent, View _root, FrameLayout frameLayout, ConstraintLayout contentLayout, BlockSlidePresentationLayout presentationLayout, TextView titleTextView, TextView subtitleTextView) {
        super(2, _root, _bindingComponent);
        this.frameLayout = frameLayout;
        this.contentLayout = contentLayout;
        this.presentationLayout = presentationLayout;
        this.titleTextView = titleTextView;
        this.subtitleTextView = subtitleTextView;
    }
}
