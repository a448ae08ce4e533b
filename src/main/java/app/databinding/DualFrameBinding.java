package app.databinding;

import android.view.View;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the root FrameLayout and one inner FrameLayout called frame.
 */
public final class DualFrameBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final FrameLayout frame;

  public DualFrameBinding(FrameLayout rootView, FrameLayout frame) {
    this.rootView = rootView;
    this.frame = frame;
  }

    @Override
    public View getRoot() {
        return rootView;
    }
}
