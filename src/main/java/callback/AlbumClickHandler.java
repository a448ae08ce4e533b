package callback;

import android.view.View;

/**
 * The click listener that the data bindings set on their views: a click hands the binding the
 * source id that the binding gave this listener, and the binding runs the matching handler.
 */
public final class AlbumClickHandler implements View.OnClickListener {

    public interface AlbumClickListener {
        void _internalCallbackOnClick(int sourceId);
    }

    private final AlbumClickListener listener;
    private final int sourceId;

    public AlbumClickHandler(AlbumClickListener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener._internalCallbackOnClick(sourceId);
    }
}
