/*
 * Keeps a view holder's collapsed flag in step with its expansion panel, and records the position
 * as the adapter's selected one when the panel opens.
 */
package app.ui.listeners;

import com.github.florent37.expansionpanel.ExpansionLayout;

public final class ExpansionStateListener implements ExpansionLayout.Listener {
    public final UpgradeableComponentAdapter.ComponentViewHolder holder;
    public final UpgradeableComponentAdapter adapter;
    public final int position;

    public ExpansionStateListener(UpgradeableComponentAdapter.ComponentViewHolder componentViewHolder, UpgradeableComponentAdapter upgradeableComponentAdapter, int position) {
        this.holder = componentViewHolder;
        this.adapter = upgradeableComponentAdapter;
        this.position = position;
    }

    @Override
    public final void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded) {
        holder.setCollapsed(!expanded);
        // Collapsing leaves the adapter's selected position unchanged, so it may still point at a
        // closed item.
        if (expanded) {
            // remember which component is currently open
            adapter.setSelectedPosition(position);
        }
    }
}
