package io.evdezo.nudge;

/**
 * How the backdrop around a spotlight is filled, by ordinal: a circle around the anchor, the whole
 * screen, the part above the anchor, the part below it.
 */
public enum SpotlightType {
    CIRCLE, FULL, ABOVE, BELOW
}
