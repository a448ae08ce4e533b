/*
 * Declares the bound variables and the single presentation layout of a cover slide for data
 * binding; CoverSlideBindingImpl stores values in these fields and applies them to the layout.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.data.model.Spine;
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter;
import com.ixritra.android.widgets.editor.advbook.CoverSlidePresentationLayout;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import editor.layout.SlideComponentsLayout;

public abstract class CoverSlideBinding extends ViewDataBinding {
    /**
     * The cover's presentation view, which is the only view this binding exposes and the target of
     * every view setter the subclass calls.
     */
    public final CoverSlidePresentationLayout layout;
    /**
     * Bound variables, all nullable. CoverSlideBindingImpl.setVariable() writes them and sets a dirty bit,
     * and the next executeBindings() pass reads them.
     */
    @Nullable public SlideComponentsLayout.EditorLayoutCallback mBackgroundListener;
    @Nullable public Spine mSpine;
    @Nullable public Integer mPageIndex;
    @Nullable public Boolean mIsHighlighted;
    @Nullable public Boolean mIsActive;
    @Nullable public Integer mSlideIndex;
    @Nullable public BaseSlideLayout.SlideLayoutCallback mSlideListener;
    @Nullable public Boolean mIsEditable;
    @Nullable public PrintboxWorkspace.Workspace mWorkspace;
    @Nullable public Slide mSlide;
    @Nullable public BookEditorListAdapter.BookEditorCallbacks mEditorCallback;

    /**
     * Only stores the layout; every variable stays null until setVariable assigns it.
     */
    public CoverSlideBinding(Object _bindingComponent, View _root, CoverSlidePresentationLayout layout) {
        super(0, _root, _bindingComponent);
        this.layout = layout;
    }
}
