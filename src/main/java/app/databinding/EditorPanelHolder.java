/*
 * Groups five nested bindings for an editor action panel under one root view, which getRoot
 * returns.
 */
package app.databinding;

import android.view.View;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class EditorPanelHolder implements ViewBinding {
    public final ColorActions backgroundActions;
    public final SwitchableRootBinding borderActions;
    public final ChipsBinding colorActions;
    public final ConstraintBinding textActions;
    public final VoucherProductBinding imageActions;

    private final View bindingRoot;

    /**
     * Argument order differs from field order. The first binding becomes imageActions, the last
     * one (a ColorActions) becomes backgroundActions, and the ChipsBinding becomes colorActions.
     */
    public EditorPanelHolder(LinearLayout linearLayout, VoucherProductBinding voucherProductBinding, ConstraintBinding constraintBinding, SwitchableRootBinding switchableRootBinding, ChipsBinding chipsBinding, ColorActions colorActions) {
        this.bindingRoot = linearLayout;
        this.imageActions = voucherProductBinding;
        this.textActions = constraintBinding;
        this.borderActions = switchableRootBinding;
        this.colorActions = chipsBinding;
        this.backgroundActions = colorActions;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
