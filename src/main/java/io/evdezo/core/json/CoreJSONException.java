package io.evdezo.core.json;

/**
 * Thrown when JSON text or a JSON value can't be read or written.
 */
public class CoreJSONException extends RuntimeException {

    public CoreJSONException(String message) {
        super(message);
    }

    public CoreJSONException(Throwable cause) {
        super(cause);
    }
}
