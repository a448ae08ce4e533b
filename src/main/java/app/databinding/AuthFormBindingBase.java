/*
 * Holds the views of an account form: four text fields, each wrapped in its input layout, three
 * buttons and two text views. It also holds the view model that a concrete binding such as
 * SignUpFormBinding reads from and writes to. The view references are fixed at construction, and
 * only viewModel changes afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.login.listeners.ProfileFormViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.widgets.TextInputLayoutPB;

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
     * Not final because SignUpFormBinding assigns it in setVariable. Its executeBindings and text
     * listeners read it, and they treat null as no data.
     */
    public ProfileFormViewModel viewModel;

    /**
     * Stores each view exactly as passed. The concrete binding decides which mapped view goes to
     * which parameter, so the long positional list must stay in this order.
     */
    public AuthFormBindingBase(Object bindingComponent, View view, TextView agreementTextView, TextInputEditText emailEditText, TextInputLayoutPB emailLayout, Button facebookButton, TextInputEditText firstNameEditText, TextInputLayoutPB firstNameLayout, Button googleButton, TextInputEditText lastNameEditText, TextInputLayoutPB lastNameLayout, TextView loginTextView, TextInputEditText passwordEditText, TextInputLayoutPB passwordLayout, Button signUpButton) {
        super(0, view, bindingComponent);
        this.agreementTextView = agreementTextView;
        this.emailEditText = emailEditText;
        this.emailLayout = emailLayout;
        this.facebookButton = facebookButton;
        this.firstNameEditText = firstNameEditText;
        this.firstNameLayout = firstNameLayout;
        this.googleButton = googleButton;
        this.lastNameEditText = lastNameEditText;
        this.lastNameLayout = lastNameLayout;
        this.loginTextView = loginTextView;
        this.passwordEditText = passwordEditText;
        this.passwordLayout = passwordLayout;
        this.signUpButton = signUpButton;
    }
}
