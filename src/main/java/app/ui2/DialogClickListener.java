/*
 * Click handler that routes a CustomDialogFragment button press by which. 0 calls the okay
 * listener, and 1 or any other value calls the selection listener. When the chosen listener is
 * absent, the dialog is dismissed instead. A listener that exists is only called, and the dialog
 * stays open unless that listener closes it.
 */
package app.ui2;

import android.view.View;
import com.ixritra.android.shared.CustomDialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * 0 means okay; every other value, including negatives, means selection.
     */
    public final int which;
    public final CustomDialogFragment dialog;

    public DialogClickListener(CustomDialogFragment dialog, int i) {
        this.which = i;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Unit unit = null;
        final CustomDialogFragment dialog = this.dialog;
        switch (this.which) {
            case 0:
                // Fails fast if the listener was created with a null dialog.
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                CustomDialogFragment.OkayListener okayListener = dialog.okayListener;
                if (okayListener != null) {
                    okayListener.onOkayClicked(dialog);
                    unit = Unit.INSTANCE;
                }
                // unit stays null only when no okay listener was registered, which is the only
                // case that dismisses.
                if (unit == null) {
                    dialog.dismiss();
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                CustomDialogFragment.SelectionListener selectionListener = dialog.selectionListener;
                if (selectionListener != null) {
                    selectionListener.onSelected(dialog);
                    unit = Unit.INSTANCE;
                }
                if (unit == null) {
                    dialog.dismiss();
                    return;
                }
                return;
            // Values other than 0 and 1 behave exactly like 1.
            default:
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                CustomDialogFragment.SelectionListener selectionListener2 = dialog.selectionListener;
                if (selectionListener2 != null) {
                    selectionListener2.onSelected(dialog);
                    unit = Unit.INSTANCE;
                }
                // Falls back to dismissing when no selection listener is set.
                if (unit == null) {
                    dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
