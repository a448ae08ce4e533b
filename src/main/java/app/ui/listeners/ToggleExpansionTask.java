package app.ui.listeners;


import app.databinding.UpgradeableComponentExpandablePanelCellBinding;

public final class ToggleExpansionTask implements Runnable {
    public final UpgradeableComponentAdapter.ComponentViewHolder holder;
    public final int position;

    public ToggleExpansionTask(UpgradeableComponentAdapter.ComponentViewHolder componentViewHolder, int position) {
        this.holder = componentViewHolder;
        this.position = position;
    }

    @Override
    public final void run() {
        int expandedPosition = holder.getAdapter().getSelectedPosition();
        UpgradeableComponentExpandablePanelCellBinding binding = holder.getBinding();
        // Only the item at the adapter's remembered expanded position is expanded and its
        // collapsed flag cleared. Every other item is collapsed.
        if (position == expandedPosition) {
            binding.getExpansionLayout().expand(false);
            holder.setCollapsed(false);
        } else {
            binding.getExpansionLayout().collapse(false);
        }
    }
}
