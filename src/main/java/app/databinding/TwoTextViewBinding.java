package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * The two texts and the border of a setting radio button; the border doubles as the root.
 */
public final class TwoTextViewBinding implements ViewBinding {
  private final View bindingRoot;
    public final TextView firstView;
    public final TextView secondView;
    public final View thirdView;

    public TwoTextViewBinding(TextView firstText, TextView secondText, View root) {
        this.bindingRoot = root;
        this.firstView = firstText;
        this.secondView = secondText;
        this.thirdView = root;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
