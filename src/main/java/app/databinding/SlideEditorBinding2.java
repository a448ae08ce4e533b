/*
 * Holds the two views and the public variable fields shared by slide-editor bindings. A subclass
 * such as SlideDetailBinding writes the variables in setVariable and applies them in
 * executeBindings. Only the views are set here; each variable stays null until its setter runs.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.PrintboxWorkspace;
import com.ixritra.android.data.model.Slide;
import com.ixritra.android.widgets.editor.base.BaseSlideLayout;

import editor.layout.SlideComponentsLayout;

public abstract class SlideEditorBinding2 extends ViewDataBinding {

    // views
    @NonNull
    public final com.ixritra.android.widgets.editor.ds.DesignServiceAdvancedEditorPresentationLayout editorLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // variables
    public BaseSlideLayout.SlideLayoutCallback slideLayoutListener;

    public SlideComponentsLayout.EditorLayoutCallback editorCallback;

    @Nullable
    public Slide slide;
    @Nullable
    public PrintboxWorkspace.Workspace workspace;
    @Nullable
    public Boolean editor;

    @Nullable
    public Integer pageNumber;

    public SlideEditorBinding2(Object bindingComponent, View root, com.ixritra.android.widgets.editor.ds.DesignServiceAdvancedEditorPresentationLayout editorLayout, androidx.constraintlayout.widget.ConstraintLayout rootLayout
    ) {
        super( 0, root, bindingComponent);
        this.editorLayout = editorLayout;
        this.rootLayout = rootLayout;
    }

}
