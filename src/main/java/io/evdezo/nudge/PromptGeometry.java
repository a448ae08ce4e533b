package io.evdezo.nudge;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import io.evdezo.core.json.CoreJSONObject;

/**
 * The geometry a prompt is drawn from: the screen, the anchor view it points at, the callout read
 * from the prompt props, and the placement that NudgePrompt works out and stores back here.
 */
public class PromptGeometry {

    public static class Screen {
        public int width;
        public int height;
        public boolean portrait;
    }

    public final Screen screen = new Screen();
    public final View anchorView;
    public CalloutType type;
    public CoreJSONObject calloutProps;
    public PlaybackToggle shape;
    public SpotlightType spotlightStyle;
    public int anchorCornerRadius;
    public AnchorAlign tagAlign;
    public ArrowAttach arrowAttach;
    public ArrowCorner arrowCorner = ArrowCorner.NONE;
    public NavigationEvent preferredPlacement;
    public NavigationEvent placement;
    public PartnerProductSizeViewModel quadrant;
    public KeyboardMode keyboardMode;
    public boolean htmlNudge;
    public int htmlHeightPercent;
    public String zipFileName;

    public int anchorLeft;
    public int anchorTop;
    public int anchorWidth;
    public int anchorHeight;
    public int anchorX;
    public int anchorY;
    public int lastAnchorX;
    public int lastAnchorY;
    public int arrowX;
    public int hotspotX;
    public int promptX;
    public int promptY;

    // Written when a spotlight is drawn; a backdrop touch inside them reaches the anchor.
    public Rect spotlightRect;
    public Point spotlightCenter;
    public int spotlightRadius;

    /**
     * props is the prompt's "props" object: "calloutType" (none, tooltip, spotlight, hotspot, tag),
     * "callout" (the callout's own props: shape, fill, radiusScale, beaconScale, color, style),
     * "placement" (top, bottom, auto), "tagAlign", "arrowAttach" and, for an HTML prompt,
     * "html" with its "zipFileName" and "heightPercent". anchorView is null for a fixed prompt.
     */
    public PromptGeometry(Activity activity, CoreJSONObject props, View anchorView) {
        this.anchorView = anchorView;
        type = optEnum(CalloutType.class, props.optString("calloutType"), CalloutType.NONE);
        // Every callout has props, if only the defaults; a fixed prompt has none.
        CoreJSONObject callout = props.optJSONObject("callout");
        if (callout == null) callout = new CoreJSONObject();
        calloutProps = type == CalloutType.NONE ? null : callout;
        // "circle" and "rectangle" are spotlight holes (a tooltip may have one too), "pulse",
        // "question" and "star" hotspot beacons.
        String shapeName = callout.optString("shape");
        shape = optEnum(PlaybackToggle.class, "SPOTLIGHT_" + shapeName, optEnum(PlaybackToggle.class, "HOTSPOT_" + shapeName,
                type == CalloutType.SPOTLIGHT ? PlaybackToggle.SPOTLIGHT_CIRCLE : PlaybackToggle.HOTSPOT_PULSE));
        spotlightStyle = optEnum(SpotlightType.class, callout.optString("fill"), SpotlightType.FULL);
        anchorCornerRadius = callout.optInt("radiusScale", 1);
        tagAlign = optEnum(AnchorAlign.class, props.optString("tagAlign"), AnchorAlign.TOP_CENTER);
        arrowAttach = optEnum(ArrowAttach.class, props.optString("arrowAttach"), ArrowAttach.ALIGN_WITH_VIEW);
        preferredPlacement = optEnum(NavigationEvent.class, props.optString("placement"), NavigationEvent.AUTO);
        placement = preferredPlacement;
        CoreJSONObject html = props.optJSONObject("html");
        htmlNudge = html != null;
        if (htmlNudge) {
            zipFileName = html.optString("zipFileName");
            htmlHeightPercent = html.optInt("heightPercent", 100);
        }
        int adjust = activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
        keyboardMode = adjust == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE ? KeyboardMode.RESIZE : KeyboardMode.OTHER;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screen.width = metrics.widthPixels;
        screen.height = metrics.heightPixels;
        screen.portrait = screen.height >= screen.width;
        updateAnchor();
        lastAnchorX = anchorX;
        lastAnchorY = anchorY;
    }

    private static <E extends Enum<E>> E optEnum(Class<E> type, String name, E fallback) {
        try {
            return Enum.valueOf(type, name.trim().toUpperCase(java.util.Locale.ROOT));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Reads the anchor's place on screen again, keeping the previous anchor point. The anchor point
     * is the centre of the anchor's edge on the preferred side; with AUTO it is the edge facing the
     * larger part of the screen.
     */
    public void updateAnchor() {
        lastAnchorX = anchorX;
        lastAnchorY = anchorY;
        if (anchorView == null) return;
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        anchorLeft = location[0];
        anchorTop = location[1];
        anchorWidth = anchorView.getWidth();
        anchorHeight = anchorView.getHeight();
        int centreX = anchorLeft + anchorWidth / 2;
        int centreY = anchorTop + anchorHeight / 2;
        boolean top = centreY < screen.height / 2;
        quadrant = top ? (centreX < screen.width / 2 ? PartnerProductSizeViewModel.TOP_LEFT : PartnerProductSizeViewModel.TOP_RIGHT)
                : (centreX < screen.width / 2 ? PartnerProductSizeViewModel.BOTTOM_LEFT : PartnerProductSizeViewModel.BOTTOM_RIGHT);
        boolean below = preferredPlacement == NavigationEvent.BOTTOM || (preferredPlacement != NavigationEvent.TOP && top);
        anchorX = centreX;
        anchorY = below ? anchorTop + anchorHeight : anchorTop;
    }

    /**
     * A fixed prompt has no anchor and is always placeable; an anchor must be shown and partly on
     * screen.
     */
    public boolean isAnchorVisible() {
        return anchorView == null || (anchorView.isShown() && anchorView.getGlobalVisibleRect(new Rect()));
    }

    /**
     * FOMO tags are the tag callouts: sized to their text and never height-capped.
     */
    public boolean isFomoTag() {
        return type == CalloutType.TAG;
    }

    public boolean isHtmlNudge() {
        return htmlNudge;
    }

    public CalloutType getType() {
        return type;
    }

    public NavigationEvent getPlacement() {
        return placement;
    }

    public int getPromptY() {
        return promptY;
    }

    public void setPromptY(int promptY) {
        this.promptY = promptY;
    }
}
