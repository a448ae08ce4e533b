package io.evdezo.nudge;

/**
 * Edge of the screen that a fixed-position prompt keeps when the keyboard shows.
 */
public enum VerticalAnchor {
    TOP, CENTER, BOTTOM
}
