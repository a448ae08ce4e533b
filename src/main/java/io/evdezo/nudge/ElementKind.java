package io.evdezo.nudge;

/**
 * The kind of element whose text props are applied.
 */
public enum ElementKind {
    TEXT, MULTICHOICE, LABEL, BUTTON
}
