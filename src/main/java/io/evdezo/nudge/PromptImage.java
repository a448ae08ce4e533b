/*
 * Enumerates five fixed image keys with no fields or behavior.
 */
package io.evdezo.nudge;

public enum PromptImage {
    img1,
    img3,
    imgHcardLeft,
    imgHcardRight,
    bgImage
}
