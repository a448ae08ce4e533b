package io.evdezo.nudge;

/**
 * Alignment of a tag on its anchor, vertical then horizontal.
 */
public enum AnchorAlign {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT, MIDDLE_LEFT, MIDDLE_CENTER, MIDDLE_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
}
