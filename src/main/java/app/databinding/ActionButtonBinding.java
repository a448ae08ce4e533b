/*
 * Pairs an inflated FrameLayout root with the sign-in button found inside it, and returns the
 * frame as the ViewBinding root.
 */
package app.databinding;

import android.view.View;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import androidx.viewbinding.ViewBinding;

public final class ActionButtonBinding implements ViewBinding {
  public final AppCompatButton button;

  private final View bindingRoot;

    public ActionButtonBinding(FrameLayout rootView, AppCompatButton button) {
        this.bindingRoot = rootView;
    this.button = button;
  }

    @Override
    public View getRoot() {
        return bindingRoot;
    }

    /** Binds a fragment_google_photos_auth layout. */
    public static ActionButtonBinding bind(View root) {
        // The root must be a FrameLayout or the cast throws. The lookup is not checked, so an
        // absent id leaves button null instead of failing bind.
        return new ActionButtonBinding((FrameLayout) root, (AppCompatButton) root.findViewById(com.ixritra.android.R.id.googlePhotosSignInButton));
    }
}
