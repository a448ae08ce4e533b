package app.di3

/**
 * One result handed through LiveData: a status code, its data and an optional message. An observer
 * that acts on it marks it handled so that it is not acted on twice. Some callers read the status as
 * `code` and the handled flag as `consumed`.
 */
class ErrorEvent<T> @JvmOverloads constructor(
    @JvmField val status: Int,
    @JvmField val data: T? = null,
    @JvmField val message: String? = null
) {
    @JvmField
    var handled: Boolean = false

    /** The form the compiled callers use: the last argument is the mask of defaulted arguments. */
    constructor(status: Int, data: T?, message: String?, defaultsMask: Int) : this(status, data, message)

    val code: Int
        get() = status

    val hasBeenHandled: Boolean
        get() = handled

    var consumed: Boolean
        get() = handled
        set(value) {
            handled = value
        }

    /** The slide editors read the status, the data once and the message under these names. */
    fun getResultCode(): Int = status

    fun getContentIfNotHandledOrReturnNull(): T? = if (handled) null else data.also { handled = true }

    val errorMessage: String?
        get() = message
}
