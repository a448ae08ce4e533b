package io.evdezo.nudge;

/**
 * Screen quadrant that holds the anchor point.
 */
public enum PartnerProductSizeViewModel {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
