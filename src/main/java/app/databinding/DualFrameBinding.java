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

    /** The outer frame: the screen's root. */
    public FrameLayout getFirstFrame() {
        return rootView;
    }

    /** The inner frame that holds the current Google Photos page. */
    public FrameLayout getSecondFrame() {
        return frame;
    }

    /** Binds a fragment_google_photos layout. */
    public static DualFrameBinding bind(View root) {
        return new DualFrameBinding((FrameLayout) root, (FrameLayout) root.findViewById(com.ixritra.android.R.id.googlePhotosFrame));
    }
}
