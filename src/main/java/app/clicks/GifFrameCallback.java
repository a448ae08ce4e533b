/*
 * Passes each frame delivered by the GIF retriever on to the static showGifFrame of the inbox GIF
 * view, along with the view and the animated flag fixed at construction.
 */
package app.clicks;

import android.graphics.Bitmap;

import com.pritanor.android.smartechappinbox.views.SMTInboxGifMessageView;
import com.pritanor.android.smartechappinbox.views.gif.GifRetriever;

public final class GifFrameCallback implements GifRetriever.OnFrameAvailable {
    public final SMTInboxGifMessageView view;
    public final boolean animated;

    public GifFrameCallback(SMTInboxGifMessageView view, boolean animated) {
        this.view = view;
        this.animated = animated;
    }

    @Override
    public final void onFrameAvailable(Bitmap frame) {
        // Each frame uses the same view and flag, since both fields are final.
        SMTInboxGifMessageView.showGifFrame(view, frame, animated);
    }
}
