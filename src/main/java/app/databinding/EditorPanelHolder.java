package app.databinding;

import android.widget.LinearLayout;

import layoutbinding.LayoutBinding;

/**
 * Groups the five nested action bindings of one editor panel.
 */
public final class EditorPanelHolder implements LayoutBinding {
    public final ColorActions backgroundActions;
    public final SwitchableRootBinding borderActions;
    public final ChipsBinding colorActions;
    public final ConstraintBinding textActions;
    public final VoucherProductBinding imageActions;

    /**
     * Arguments arrive as image, text, border, color and background actions. Note that
     * colorActions holds a ChipsBinding and backgroundActions holds a ColorActions.
     */
    public EditorPanelHolder(LinearLayout linearLayout, VoucherProductBinding voucherProductBinding, ConstraintBinding constraintBinding, SwitchableRootBinding switchableRootBinding, ChipsBinding chipsBinding, ColorActions colorActions) {
        this.imageActions = voucherProductBinding;
        this.textActions = constraintBinding;
        this.borderActions = switchableRootBinding;
        this.colorActions = chipsBinding;
        this.backgroundActions = colorActions;
    }
}
