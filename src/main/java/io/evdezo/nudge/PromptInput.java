/*
 * Enumerates two fixed input keys with no fields or behavior.
 */
package io.evdezo.nudge;

public enum PromptInput {
    input1,
    input2
}
