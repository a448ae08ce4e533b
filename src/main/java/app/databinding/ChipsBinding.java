/*
 * Holds the views of a chips row built in one of two shapes, recorded in layoutType. It is 0 when
 * built with a ChipsInputLayout and a Button, and 1 when built with a ConstraintLayout chips area
 * and a Guideline in the action slot. Fields are typed as plain View or Object so both shapes fit,
 * and callers cast them according to layoutType.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.ixritra.android.widgets.chipsinput.ChipsInputLayout;

public final class ChipsBinding  implements androidx.viewbinding.ViewBinding {

    // views
    @NonNull
    public final android.view.ViewGroup rootGroup;
    @NonNull
    public final android.view.View chipsView;
    @NonNull
    public final android.view.View actionView;
    @NonNull
    public final android.view.View subtitle;


    @NonNull
    public final Object label;
    /**
     * Read this before casting a field. The LinearLayout constructor takes it straight from the
     * caller, so values other than 0 and 1 can appear.
     */
    public final int layoutType;

    /**
     * Only this constructor takes a LinearLayout root, and it leaves the kind to the caller.
     */
    public ChipsBinding(@NonNull LinearLayout rootView, @NonNull android.view.View chipsView, @NonNull Object label, @NonNull android.view.View subtitle, @NonNull android.view.View actionView, int layoutType) {
        this.rootGroup = rootView;
        this.chipsView = chipsView;
        this.label = label;
        this.subtitle = subtitle;
        this.actionView = actionView;
        this.layoutType = layoutType;
    }

    public ChipsBinding(ConstraintLayout rootGroup, TextView label, TextView subtitle, ConstraintLayout chipsView, Guideline actionView) {
        this.layoutType = 1;
        this.rootGroup = rootGroup;
        this.label = label;
        this.subtitle = subtitle;
        this.chipsView = chipsView;
        this.actionView = actionView;
    }

    public ChipsBinding(ConstraintLayout rootGroup, ChipsInputLayout chipsView, TextView label, Button actionView, TextView subtitle) {
        this.layoutType = 0;
        this.rootGroup = rootGroup;
        this.chipsView = chipsView;
        this.label = label;
        this.actionView = actionView;
        this.subtitle = subtitle;
    }

    @Override
    public android.view.View getRoot() {
        return rootGroup;
    }
}
