package app.databinding;

import android.view.View;
import android.widget.TextView;

import viewbinding.RootViewBinding;

/**
 * The constructor stores none of its arguments; this type keeps no view references.
 */
public final class TwoTextViewBinding implements RootViewBinding {
  public TwoTextViewBinding(TextView firstText, TextView secondText, View root) {}
}
