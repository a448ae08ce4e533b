package io.evdezo.nudge;

/**
 * Side of the anchor that the prompt is placed on. TOP has ordinal 0 and BOTTOM ordinal 1.
 */
public enum NavigationEvent {
    TOP, BOTTOM, AUTO
}
