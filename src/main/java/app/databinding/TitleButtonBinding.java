/*
 * A view binding for a FrameLayout root with a title TextView, an action Button and a subtitle
 * TextView. The constructor takes them in the order title, button, subtitle, and getRoot() returns
 * the root.
 */
package app.databinding;

import android.view.View;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TitleButtonBinding implements androidx.viewbinding.ViewBinding {

    public final FrameLayout rootView;

    public final Button actionButton;

    public final TextView subtitleText;

    public final TextView titleText;

    public TitleButtonBinding(FrameLayout rootView, TextView titleText, Button actionButton, TextView subtitleText){
        this.rootView = rootView;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
