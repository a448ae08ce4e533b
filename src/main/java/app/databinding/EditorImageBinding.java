/*
 * Holds the single editor image view of its layout, with no bindable variables and no observable
 * fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.ixritra.android.widgets.editor.EditorImageView;

public abstract class EditorImageBinding extends ViewDataBinding {

    public final EditorImageView editorImageView;

    public EditorImageBinding(Object binding, View inflater, EditorImageView editorImageView) {
        super(0, inflater, binding);
        this.editorImageView = editorImageView;
    }
}
