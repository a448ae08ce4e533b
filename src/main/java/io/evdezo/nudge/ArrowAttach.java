package io.evdezo.nudge;

/**
 * Where a tag sits against its anchor edge.
 */
public enum ArrowAttach {
    INSIDE_VIEW, ALIGN_WITH_VIEW, OUTSIDE_VIEW
}
