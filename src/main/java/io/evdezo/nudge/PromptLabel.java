/*
 * Enumerates eight fixed label keys; declaration order sets each ordinal.
 */
package io.evdezo.nudge;

public enum PromptLabel {
    label0,
    label1,
    label2,
    label3,
    npsInputLabel,
    label4,
    label5,
    label6
}
