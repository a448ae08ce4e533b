/*
 * Returning true tells Android that each long click was handled, so no further long-click
 * handling, such as a context menu, follows.
 */
package app.ui;

import android.view.View;

public final class ConsumingLongClickListener implements View.OnLongClickListener {
    // Consumes every long click
    @Override
    public final boolean onLongClick(View view) {
        int index = TextInputFragment.DEFAULT_INDEX;
        return true;
    }
}
