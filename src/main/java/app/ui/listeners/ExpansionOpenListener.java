/*
 * Scrolls the adapter's RecyclerView smoothly to the captured position when a panel starts
 * expanding, so the opening item comes into view; starting a collapse does nothing.
 */
package app.ui.listeners;

import com.github.florent37.expansionpanel.ExpansionLayout;

public final class ExpansionOpenListener implements ExpansionLayout.IndicatorListener {
    public final UpgradeableComponentAdapter holder;
    public final int position;

    public ExpansionOpenListener(UpgradeableComponentAdapter upgradeableComponentAdapter, int position) {
        this.holder = upgradeableComponentAdapter;
        this.position = position;
    }

    @Override
    public final void onStartedExpand(boolean expanded) {
        if (expanded) {
            holder.getRecyclerView().smoothScrollToPosition(position);
        }
    }
}
