package io.evdezo.nudge;

/**
 * A shown prompt that follows its anchor when the screen scrolls or lays out again.
 */
public interface ValueMap {
    void updatePromptPosition();
}
