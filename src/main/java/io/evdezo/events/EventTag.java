package io.evdezo.events;

/**
 * Milestones that the logger times.
 */
public enum EventTag {
    PROMPT_SHOWN
}
