/*
 * Binds the e-mail field of the password reset screen to viewModel.email in both directions. The
 * constructor resolves six slots and calls invalidateAll. The first executeBindings pass pushes
 * the model's e-mail into the field and attaches the text watcher. Each later viewModel change
 * re-pushes the text, and every edit to the field writes the new text back to the model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.R;
import com.ixritra.android.module.login.PasswordResetViewModel;
import com.ixritra.android.widgets.TextInputLayoutPB;

import kotlin.jvm.internal.Intrinsics;

public final class LoginBindingImpl extends LoginBinding {

    public static final SparseIntArray sViewsWithIds;

    // Writes the edited e-mail text back into the view model.
    public final InverseBindingListener emailTextWatcher = new InverseBindingListener() {
        @Override
        public final void onChange() {
            LoginBinding binding = LoginBindingImpl.this;
            String s = TextViewBindingAdapter.getTextString(binding.emailTextInput);
            PasswordResetViewModel viewModel = binding.viewModel;
            if(viewModel != null) {
                viewModel.getClass();
                Intrinsics.checkNotNullParameter(s, "<set-?>");
                viewModel.email = s;
            }
        }
    };

    /**
     * Starts with all bits set until the constructor's invalidateAll sets it to 2.
     */
    public long mDirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.emailLayout, 2);
        LoginBindingImpl.sViewsWithIds.put(R.id.resetButton, 3);
        LoginBindingImpl.sViewsWithIds.put(R.id.loginTextView, 4);
        LoginBindingImpl.sViewsWithIds.put(R.id.signUpTextView, 5);
    }

    public LoginBindingImpl(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 6, null, LoginBindingImpl.sViewsWithIds));
    }

    private LoginBindingImpl(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (TextInputEditText)bindings[1], (TextInputLayoutPB)bindings[2], (TextView)bindings[4], (Button)bindings[3], (TextView)bindings[5]);
        this.emailTextInput.setTag(null);
        ((ConstraintLayout)bindings[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        String s;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PasswordResetViewModel viewModel = this.viewModel;
        // 3 = 2 + 1: the e-mail is read when viewModel was set or on a full invalidation.
        // Otherwise s stays null but is not used.
        if ((dirtyFlags & 3) != 0 && viewModel != null) {
            s = viewModel.email;
        }
        else {
            s = null;
        }
        if ((dirtyFlags & 3) != 0) {
            // The text adapter skips equal text, so the watcher writing the same value back does
            // not start a loop.
            TextViewBindingAdapter.setText(this.emailTextInput, s);
        }
        // Bit 2 is set only by invalidateAll, so the watcher is attached once after construction
        // rather than on every viewModel change.
        if ((dirtyFlags & 2) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.emailTextInput, this.emailTextWatcher);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // No observable fields are registered, so viewModel.email changes reach the view only when
        // a rebind runs.
        return false;
    }

    @Override
    public final boolean setVariable(int i, Object object) {
        // Id 36 stores the viewModel and sets bit 1. Any other id returns false.
        if(36 == i) {
            this.viewModel = (PasswordResetViewModel)object;
            synchronized(this) {
                this.mDirtyFlags |= 1;
            }
            this.notifyPropertyChanged(36);
            this.requestRebind();
            return true;
        }
        return false;
    }
}
