/*
 * Click handler for a CustomDialogFragment that picks its action by which. 0 always dismisses. 1
 * calls the selection listener, and any other value calls the cancel listener. Each listener
 * branch dismisses only when its listener is missing; otherwise the listener alone handles the
 * click.
 */
package app.ui2;

import android.view.View;
import com.ixritra.android.shared.CustomDialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class DismissClickListener implements View.OnClickListener {
    /**
     * 0 dismisses, 1 selects, and every other value cancels.
     */
    public final int which;
    public final CustomDialogFragment dialog;

    public DismissClickListener(CustomDialogFragment dialog, int i) {
        this.which = i;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Unit unit = null;
        CustomDialogFragment dialog = this.dialog;
        switch (this.which) {
            case 0:
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // Dismisses directly without consulting any listener.
                dialog.dismiss();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                CustomDialogFragment.SelectionListener selectionListener = dialog.selectionListener;
                if (selectionListener != null) {
                    selectionListener.onSelected(dialog);
                    unit = Unit.INSTANCE;
                }
                // unit is non-null only after the selection listener ran, so the dialog stays open
                // in that case.
                if (unit == null) {
                    dialog.dismiss();
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // Every value except 0 and 1 reaches this cancel path.
                CustomDialogFragment.CancelListener cancelListener = dialog.cancelListener;
                if (cancelListener != null) {
                    cancelListener.onCancelClicked(dialog);
                    unit = Unit.INSTANCE;
                }
                // No cancel listener means the click simply dismisses the dialog.
                if (unit == null) {
                    dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
