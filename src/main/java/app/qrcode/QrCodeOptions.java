/*
 * Abstract base that holds the ZXing encode hints and a renderer, with width and height fixed at
 * 125 by 125.
 */
package app.qrcode;

import app.qrrender.QrRenderer;

import com.google.zxing.EncodeHintType;

import java.util.HashMap;

import net.glxn.qrgen.core.image.ImageType;

public abstract class QrCodeOptions {
    public final HashMap<EncodeHintType, Object> hints = new HashMap();
    public QrRenderer renderer;
    public final int width = 125;
    public final int height = 125;

    public QrCodeOptions() {
        ImageType type = ImageType.JPG;
    }

}
