package io.evdezo.nudge;

/**
 * Anything that names the prompt it shows.
 */
public interface PromptIdSource {
    String getPromptId();
}
