package io.evdezo.nudge;

/**
 * The prompt corner squared because the arrow leaves close to it.
 */
public enum ArrowCorner {
    NONE, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
