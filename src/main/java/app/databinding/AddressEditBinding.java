/*
 * Abstract data-binding base for a form with name and phone inputs, save, cancel and delete
 * buttons, and title, subtitle and error text. The view references are fixed at construction.
 * viewModel is the one settable variable.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.widgets.TextInputLayoutPB;

import app.login.listeners.FacebookLoginViewModel;

public abstract class AddressEditBinding extends ViewDataBinding {
    public final TextInputEditText nameEditText;
    public final TextInputLayoutPB nameInputLayout;
    public final Button saveButton;
    public final TextView titleText;
    /**
     * Not final, unlike the views, so it stays null until it is assigned after construction.
     */
    public FacebookLoginViewModel viewModel;
    public final Button cancelButton;
    public final Button deleteButton;
    public final TextInputEditText phoneEditText;
    public final TextInputLayoutPB phoneInputLayout;
    public final TextView errorText;
    public final TextView subtitleText;

    /**
     * Receives every view already resolved; it does no lookups or null checks of its own.
     */
    public AddressEditBinding(Object bindingComponent, View view, TextInputEditText nameEditText, TextInputLayoutPB nameInputLayout, Button saveButton, TextView titleText, Button cancelButton, Button deleteButton, TextInputEditText phoneEditText, TextInputLayoutPB phoneInputLayout, TextView errorText, TextView subtitleText) {
        super(0, view, bindingComponent);
        this.nameEditText = nameEditText;
        this.nameInputLayout = nameInputLayout;
        this.saveButton = saveButton;
        this.titleText = titleText;
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
        this.phoneEditText = phoneEditText;
        this.phoneInputLayout = phoneInputLayout;
        this.errorText = errorText;
        this.subtitleText = subtitleText;
    }
}
