package app.curl;

import android.graphics.Bitmap;

/**
 * The two sides of one sheet of the page-curl view: side 1 (the front, read on the right) and
 * side 2 (the back, read on the left once the sheet is turned). A side set here stays dirty until
 * the renderer has taken it.
 */
public final class TextureState {
    public Bitmap pageBitmap;
    public Bitmap shadowBitmap;
    public boolean pageDirty;
    public boolean shadowDirty;

    public final void setTexture(Bitmap bitmap, int side) {
        if (side == 1) {
            pageBitmap = bitmap;
            pageDirty = true;
        } else if (side == 2) {
            shadowBitmap = bitmap;
            shadowDirty = true;
        }
    }
}
