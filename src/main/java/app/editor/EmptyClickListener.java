/*
 * Click listener whose onClick changes no state for any kind; kind 0 only reads a static
 * EditorFragment constant into a local.
 */
package app.editor;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {

    public final int kind;

    public EmptyClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int defaultPosition = EditorFragment.DEFAULT_POSITION;
                return;
            default:
                return;
        }
    }
}
