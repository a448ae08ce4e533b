package app.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * The binding of EditorPanelHolder's background-actions panel: only its root is read.
 */
public final class ColorActions implements ViewBinding {
    private final View root;

    public ColorActions(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
