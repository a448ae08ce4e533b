package io.evdezo.nudge;

import io.evdezo.core.json.CoreJSONObject;

/**
 * A hotspot beacon's state, read once from the prompt props: whether its callout shows at once,
 * whether a tap on the beacon expands it, and whether it has been expanded.
 */
public class HotspotState {
    public final boolean showCallout;
    public final boolean expandOnClick;
    public final boolean clickable;
    public boolean expanded;

    public HotspotState(CoreJSONObject props) {
        CoreJSONObject callout = props.optJSONObject("callout");
        if (callout == null) callout = new CoreJSONObject();
        showCallout = callout.optBoolean("showCallout", true);
        expandOnClick = callout.optBoolean("expandOnClick", !showCallout);
        clickable = callout.optBoolean("clickable", true);
    }

    /**
     * The callout is on screen when it shows from the start or once expanded.
     */
    public boolean isVisible() {
        return showCallout || expanded;
    }
}
