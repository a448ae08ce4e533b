package io.evdezo.nudge;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Draws the small triangle of a tooltip or hotspot, filled with the prompt colour and edged with
 * its border, into the given bitmap and sets it on the arrow view.
 */
public class ArrowDrawer {

    /**
     * pointsUp draws the arrow above the prompt (apex at the top); otherwise the apex is at the
     * bottom. The border runs along the two slanted sides only, so the base joins the prompt.
     */
    public void draw(Resources resources, ImageView arrow, int fillColor, boolean pointsUp, int strokeWidth, int strokeColor, Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float apexY = pointsUp ? 0 : h;
        float baseY = pointsUp ? h : 0;
        Path path = new Path();
        path.moveTo(0, baseY);
        path.lineTo(w / 2, apexY);
        path.lineTo(w, baseY);
        path.close();
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(fillColor);
        canvas.drawPath(path, fill);
        if (strokeWidth > 0) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(strokeWidth);
            stroke.setColor(strokeColor);
            Path edges = new Path();
            edges.moveTo(0, baseY);
            edges.lineTo(w / 2, apexY);
            edges.lineTo(w, baseY);
            canvas.drawPath(edges, stroke);
        }
        arrow.setImageDrawable(new BitmapDrawable(resources, bitmap));
    }
}
