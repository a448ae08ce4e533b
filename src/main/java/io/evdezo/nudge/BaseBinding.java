/*
 * Builds a spotlight's pulsing ring. The ring is a white-stroked oval or rectangle view of the
 * spotlight's size, centred in the container. An animator set scales it out to the padding on each
 * side while fading it, and restarts every 1200 ms. The view starts invisible, and the set is
 * built here but not started.
 */
package io.evdezo.nudge;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import io.evdezo.core.utils.HSLUtils;

/**
 * The ripple that pulses around a spotlight: one ring of the spotlight's size, centred in its
 * container, that grows into the container's padding and fades, without end.
 */
public class BaseBinding {
    /**
     * Room around the spotlight that the ripple grows into, in px.
     */
    public static float padding = HSLUtils.dpToPx(12);

    public final View view;
    public final AnimatorSet animator;
    public boolean running;

    public BaseBinding(Context context, RippleShape shape, RelativeLayout container, int width, int height) {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(shape == RippleShape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        ring.setStroke(HSLUtils.dpToPx(2), Color.WHITE);
        ring.setColor(Color.TRANSPARENT);
        view = new View(context);
        view.setBackground(ring);
        view.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Clearing first leaves the ring as the container's only child, so building again doesn't
        // stack rings.
        container.removeAllViews();
        container.addView(view, params);

        // With width 100 px and padding 24 px, the scale is (100 + 48) / 100 = 1.48. The max with
        // 1 keeps a zero size from dividing by zero.
        float scaleX = (width + padding * 2) / Math.max(1, width);
        float scaleY = (height + padding * 2) / Math.max(1, height);
        ObjectAnimator growX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, scaleX);
        ObjectAnimator growY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, scaleY);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        // Each animator repeats itself because AnimatorSet has no repeat of its own. RESTART jumps
        // back to full size and opacity each cycle.
        for (ObjectAnimator a : new ObjectAnimator[]{growX, growY, fade}) {
            a.setRepeatCount(ValueAnimator.INFINITE);
            a.setRepeatMode(ValueAnimator.RESTART);
        }
        animator = new AnimatorSet();
        animator.playTogether(growX, growY, fade);
        // The set's duration overrides each child's, so all three run one 1200 ms cycle together.
        animator.setDuration(1200);
    }
}
