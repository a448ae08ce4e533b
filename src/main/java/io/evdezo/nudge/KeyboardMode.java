package io.evdezo.nudge;

/**
 * How the prompt follows the soft keyboard; OTHER listens for the back key on the prompt view.
 */
public enum KeyboardMode {
    RESIZE, OTHER
}
