package io.evdezo.nudge;

/**
 * Shape of the callout: three hotspot beacons, then the circle (ordinal 3) and rectangle (ordinal 4)
 * spotlights.
 */
public enum PlaybackToggle {
    HOTSPOT_PULSE, HOTSPOT_QUESTION, HOTSPOT_STAR, SPOTLIGHT_CIRCLE, SPOTLIGHT_RECTANGLE
}
