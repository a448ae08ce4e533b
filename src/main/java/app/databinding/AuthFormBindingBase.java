package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.login.listeners.ProfileFormViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.widgets.TextInputLayoutPB;

/**
 * Holds the sign-up form's views, which are fixed at construction, plus the view model variable
 * that subclasses bind.
 */
public abstract class AuthFormBindingBase extends ViewDataBinding {
    public final TextView agreementTextView;
    public final TextInputEditText emailEditText;
    public final TextInputLayoutPB emailLayout;
    public final Button facebookButton;
    public final TextInputEditText firstNameEditText;
    public final TextInputLayoutPB firstNameLayout;
    public final Button googleButton;
    public final TextInputEditText lastNameEditText;
    public final TextInputLayoutPB lastNameLayout;
    public final TextView loginTextView;
    public final TextInputEditText passwordEditText;
    public final TextInputLayoutPB passwordLayout;
    public final Button signUpButton;
    /**
     * Null until the subclass's setVariable stores it.
     */
    public ProfileFormViewModel viewModel;

    /**
     * Views come in alphabetical order of field name. Several parameters share a type, so a
     * swapped argument still compiles and binds the wrong view.
     */
    public AuthFormBindingBase(Object obj, View view, TextView textView, TextInputEditText textInputEditText, TextInputLayoutPB textInputLayoutPB, Button button, TextInputEditText textInputEditText2, TextInputLayoutPB textInputLayoutPB2, Button button2, TextInputEditText textInputEditText3, TextInputLayoutPB textInputLayoutPB3, TextView textView2, TextInputEditText textInputEditText4, TextInputLayoutPB textInputLayoutPB4, Button button3) {
        super(0, view, obj);
        this.agreementTextView = textView;
        this.emailEditText = textInputEditText;
        this.emailLayout = textInputLayoutPB;
        this.facebookButton = button;
        this.firstNameEditText = textInputEditText2;
        this.firstNameLayout = textInputLayoutPB2;
        this.googleButton = button2;
        this.lastNameEditText = textInputEditText3;
        this.lastNameLayout = textInputLayoutPB3;
        this.loginTextView = textView2;
        this.passwordEditText = textInputEditText4;
        this.passwordLayout = textInputLayoutPB4;
        this.signUpButton = button3;
    }
}
