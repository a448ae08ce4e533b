/*
 * Two phases; the bridge passes UPDATE once assets have loaded.
 */
package io.evdezo.nudge;

public enum PromptPhase {
    INIT, UPDATE
}
