package io.evdezo.nudge;

/**
 * Shape of the ripple drawn around a spotlight.
 */
public enum RippleShape {
    CIRCLE, RECTANGLE
}
