package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.widgets.TextInputLayoutPB;

/** The link section of the e-photobook share screen: the book's link and its share button. */
public final class LayoutLinkShareBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /** The link field. */
    @NonNull
    public final TextInputEditText chipsView;
    @NonNull
    public final LinearLayout layout;
    /** The link field's layout; its end icon copies the link. */
    @NonNull
    public final TextInputLayoutPB subtitle;
    /** The share button. */
    @NonNull
    public final Button actionView;

    public LayoutLinkShareBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText linkEditText,
                                  @NonNull LinearLayout layout, @NonNull TextInputLayoutPB linkTextInputLayout,
                                  @NonNull Button shareBookButton) {
        this.rootView = rootView;
        this.chipsView = linkEditText;
        this.layout = layout;
        this.subtitle = linkTextInputLayout;
        this.actionView = shareBookButton;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
