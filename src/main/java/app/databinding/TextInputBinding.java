/*
 * Inflates or wraps the editor's text entry layout and finds its four child views in one
 * ViewFinder call. Both inflate variants end in bind, which casts the results by position.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import views.ViewFinder;

/** View binding of fragment_editor_text_input: the editor's text entry: the field, its label and the done button over a dimmed backdrop. */
public final class TextInputBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView doneImageView;
    public final EditText editorEnterTextEditText;
    public final TextView labelTextView;
    public final View outsideTextInputContainer;

    private TextInputBinding(ConstraintLayout rootView, ImageView doneImageView, EditText editorEnterTextEditText, TextView labelTextView, View outsideTextInputContainer) {
        this.rootView = rootView;
        this.doneImageView = doneImageView;
        this.editorEnterTextEditText = editorEnterTextEditText;
        this.labelTextView = labelTextView;
        this.outsideTextInputContainer = outsideTextInputContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the inflater cannot build layout params for the root from its layout
     * attributes, and the root is never attached.
     */
    public static TextInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent with attachToParent true throws NullPointerException at addView.
     */
    public static TextInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_editor_text_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextInputBinding bind(View rootView) {
        View[] views = ViewFinder.requireViews(rootView, R.id.doneImageView, R.id.editorEnterTextEditText, R.id.labelTextView, R.id.outsideTextInputContainer);
        // views follows the order of the ids above: done image, text field, label, then the
        // backdrop, which stays a plain View. Reordering the ids without changing the indexes
        // breaks the casts.
        return new TextInputBinding((ConstraintLayout) rootView, (ImageView) views[0], (EditText) views[1], (TextView) views[2], views[3]);
    }
}
