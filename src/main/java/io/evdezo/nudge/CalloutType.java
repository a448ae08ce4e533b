package io.evdezo.nudge;

/**
 * How a prompt points at the screen: NONE sits at a fixed position, the others at an anchor.
 */
public enum CalloutType {
    NONE, TOOLTIP, SPOTLIGHT, HOTSPOT, TAG
}
