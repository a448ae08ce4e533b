/*
 * Click listener whose kind field picks the behavior. For kind 0 it marks the attribute at
 * position as selected in an AttributeAdapter's attribute list, then reports the clicked attribute
 * to the adapter's listener.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import com.ixritra.android.data.model.UpgradeableComponent;
import com.ixritra.android.data.model.UpgradeableComponentKt;


public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int position;
    public final Object data;

    /**
     * The parameter order is position, kind, target, data, which differs from the field order.
     */
    public ClickDispatcher(int position, int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.position = position;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        // kind selects which of the shared click handlers this instance serves
        switch (this.kind) {
            case 0: {
                // target and data are cast without checks, so a kind-0 instance built with other
                // types throws ClassCastException on click.
                AttributeAdapter adapter = (AttributeAdapter) this.target;
                UpgradeableComponent.UpgradeableComponentAttributes attribute = (UpgradeableComponent.UpgradeableComponentAttributes) this.data;
                UpgradeableComponentKt.setSelectedAttributeAtPosition(adapter.getAttributes(), position);
                AttributeAdapter.AttributeListener attributeListener = adapter.getListener();
                // With no listener set, the selection still changes but nothing is notified.
                if (attributeListener != null) {
                    attributeListener.onAttributeClicked(attribute);
                }
                return;
            }
            // Every kind other than 0 does nothing: the nudge prompt's rating stars handle their own
            // clicks (NudgePrompt.handleRatingClick).
            default: {
                return;
            }
        }
    }
}
