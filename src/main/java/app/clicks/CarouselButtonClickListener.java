/*
 * Routes a click on a carousel control to a static SMTInboxCarouselView method, passing the stored
 * carousel and the view that was clicked.
 */
package app.clicks;

import android.view.View;

import com.pritanor.android.smartechappinbox.views.SMTInboxCarouselView;

/**
 * Forwards a click to one of two carousel handlers chosen by {@code type}.
 */
public final class CarouselButtonClickListener implements View.OnClickListener {
    public final int type;
    public final SMTInboxCarouselView carousel;

    public CarouselButtonClickListener(SMTInboxCarouselView carousel, int type) {
        this.type = type;
        this.carousel = carousel;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 picks e. Any other value, including 1 or a negative, picks c.
        switch (type) {
            case 0:
                SMTInboxCarouselView.e(carousel, v);
                break;
            default:
                SMTInboxCarouselView.c(carousel, v);
                break;
        }
    }
}
