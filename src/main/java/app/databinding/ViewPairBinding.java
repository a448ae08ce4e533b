package app.databinding;

import android.view.View;

/**
 * The root view becomes startView. Visibility is stored as given.
 */
public final class ViewPairBinding implements androidx.viewbinding.ViewBinding {
    public final int visibility;
    public final View startView;
    public final View endView;

    private final View bindingRoot;

    public ViewPairBinding(View rootView, View endView, int visibility) {
        this.bindingRoot = rootView;
        this.visibility = visibility;
        this.startView = rootView;
        this.endView = endView;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
