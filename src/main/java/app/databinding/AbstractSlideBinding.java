/*
 * Abstract data-binding base for one slide cell of the book editor. It holds the public layout
 * variables that SlideEditorBindingImpl reads in executeBindings. It also keeps final references
 * to the background image, frame layer, quantity control, root layout and multi-slide
 * presentation. The subclass writes each variable through setVariable and marks it dirty before
 * the next binding pass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter;
import com.ixritra.android.data.model.Frame;
import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Skin;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.QuantityView;
import com.ixritra.android.widgets.editor.FramePresentationLayout;
import com.ixritra.android.widgets.editor.advmultislide.MultiSlidePrintPresentationLayout;

import editor.layout.SlideComponentsLayout;

public abstract class AbstractSlideBinding extends ViewDataBinding {
    public SlideComponentsLayout.EditorLayoutCallback handler;
    public Frame frame;
    /**
     * Boxed types let these variables stay null until they are set; the subclass unboxes a null to
     * false, 0 or 0f.
     */
    public Boolean editable;
    public Integer pageIndex;
    public Boolean enabled;
    public Boolean visibleFlag;
    public Integer slideIndex;
    public Float scale;
    public Skin skin;
    public Slide slide;
    public PrintboxWorkspace.Workspace workspace;
    public BookEditorListAdapter.BookEditorCallbacks viewModel;
    public final ImageView imageView;
    public final FramePresentationLayout frameLayout;
    public final QuantityView quantityView;
    public final ConstraintLayout rootLayout;
    public final MultiSlidePrintPresentationLayout slidePresentation;

    /**
     * Only the view references are fixed here; every variable starts null until setVariable
     * assigns it.
     */
    public AbstractSlideBinding(Object bindingComponent, View view, ImageView imageView, FramePresentationLayout frameLayout, QuantityView quantityView, ConstraintLayout rootLayout, MultiSlidePrintPresentationLayout slidePresentation) {
        super(1, view, bindingComponent);
        this.imageView = imageView;
        this.frameLayout = frameLayout;
        this.quantityView = quantityView;
        this.rootLayout = rootLayout;
        this.slidePresentation = slidePresentation;
    }
}
