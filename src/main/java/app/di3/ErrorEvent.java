package app.di3;

/**
 * One result handed through LiveData: a status code, its data and an optional message. An observer
 * that acts on it marks it handled so that it is not acted on twice. Some callers read the status as
 * {@code code} and the handled flag as {@code consumed}.
 */
public class ErrorEvent<T> {
    public final int status;
    public final T data;
    public final String message;
    public boolean handled;

    public ErrorEvent(int status, T data) {
        this(status, data, null);
    }

    public ErrorEvent(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    /** The form the compiled callers use: the last argument is the mask of defaulted arguments. */
    public ErrorEvent(int status, T data, String message, int defaultsMask) {
        this(status, data, message);
    }

    public int getCode() {
        return status;
    }

    public boolean getConsumed() {
        return handled;
    }

    public void setConsumed(boolean consumed) {
        handled = consumed;
    }
}
