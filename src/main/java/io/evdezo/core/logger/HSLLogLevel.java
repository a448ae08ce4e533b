package io.evdezo.core.logger;

/**
 * How much the module logs; a level is enabled when it is at or above the current one.
 */
public enum HSLLogLevel {
    all, debug, error, none;

    public static HSLLogLevel current = error;

    public boolean isEnabled() {
        return current.ordinal() <= ordinal() && this != none;
    }
}
