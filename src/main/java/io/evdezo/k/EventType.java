package io.evdezo.k;

/**
 * What an event passed through the module's message broker is about. Segment nodes re-query
 * stored events only for GET_DATA_JOURNS, USER_ID_CHANGED and INSERT_IPA.
 */
public enum EventType {
    GET_DATA_JOURNS,
    USER_ID_CHANGED,
    INSERT_IPA,
    DISPLAY_PROMPTS,
    EVALUATE_EVENT,
    LOG_EVENT_INTERNAL,
    ZIP_DOWNLOADED
}
