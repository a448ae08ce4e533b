package app.ui.listeners;

import com.github.florent37.expansionpanel.ExpansionLayout;

import app.databinding.ChipsBinding;

public final class ToggleExpansionTask implements Runnable {
    public final UpgradeableComponentAdapter.ComponentViewHolder holder;
    public final int position;

    public ToggleExpansionTask(UpgradeableComponentAdapter.ComponentViewHolder componentViewHolder, int position) {
        this.holder = componentViewHolder;
        this.position = position;
    }

    @Override
    public final void run() {
        int expandedPosition = holder.adapter.expandedPosition;
        ChipsBinding binding = holder.binding;
        // Only the item at the adapter's remembered expanded position gets A(false) and its
        // collapsed flag cleared. Every other item gets z(false).
        if (position == expandedPosition) {
            ((ExpansionLayout) binding.expansionLayout).A(false);
            holder.setCollapsed(false);
        } else {
            ((ExpansionLayout) binding.expansionLayout).z(false);
        }
    }
}
