/*
 * A view binding that holds a FrameLayout root, kept only as a plain View for getRoot(), and a
 * LoginButton from the Facebook login library.
 */
package app.databinding;

import android.view.View;

import android.widget.FrameLayout;

import com.facebook.login.widget.LoginButton;

public final class LoginButtonBinding implements androidx.viewbinding.ViewBinding {

    public final LoginButton loginButton;

    private final View bindingRoot;

    public LoginButtonBinding(FrameLayout rootView, LoginButton loginButton){
        this.bindingRoot = rootView;
        this.loginButton = loginButton;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
