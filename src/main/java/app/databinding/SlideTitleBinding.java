/*
 * Abstract base holding the title view and the slide and layoutIndex variables, which
 * DesignServiceLayoutBinding sets in setVariable and reads in executeBindings.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.Slide;

public abstract class SlideTitleBinding extends ViewDataBinding {

    public final TextView titleText;
    public Slide slide;
    public Integer layoutIndex;

    public SlideTitleBinding(Object bindingComponent, View view, TextView titleText) {
        super(0, view, bindingComponent);
        this.titleText = titleText;
    }
}
