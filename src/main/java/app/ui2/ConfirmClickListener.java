/*
 * Click handler for a CustomDialogFragment's confirm action. Every value of which takes the same
 * path. If the dialog has an okay listener, it is called and the dialog is left open for the
 * listener to handle. Otherwise the dialog is dismissed.
 */
package app.ui2;

import android.view.View;
import com.ixritra.android.shared.CustomDialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ConfirmClickListener implements View.OnClickListener {
    /**
     * Chooses the switch branch; both branches run identical code.
     */
    public final int which;
    public final CustomDialogFragment dialog;

    public ConfirmClickListener(CustomDialogFragment dialog, int i) {
        this.which = i;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Unit unit = null;
        CustomDialogFragment dialog = this.dialog;
        switch (this.which) {
            case 0:
                // Throws at once if the listener was built with a null dialog.
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                CustomDialogFragment.OkayListener okayListener = dialog.okayListener;
                if (okayListener != null) {
                    okayListener.onOkayClicked(dialog);
                    unit = Unit.INSTANCE;
                }
                // unit is set only after a listener ran, so dismissal happens only when there is
                // no listener.
                if (unit == null) {
                    dialog.dismiss();
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                CustomDialogFragment.OkayListener okayListener2 = dialog.okayListener;
                if (okayListener2 != null) {
                    okayListener2.onOkayClicked(dialog);
                    unit = Unit.INSTANCE;
                }
                if (unit == null) {
                    dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
