package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * The constructor stores none of its arguments; this type keeps no view references.
 */
public final class TwoTextViewBinding implements ViewBinding {
  private final View bindingRoot;

    public TwoTextViewBinding(TextView firstText, TextView secondText, View root) {
        this.bindingRoot = root;}

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
