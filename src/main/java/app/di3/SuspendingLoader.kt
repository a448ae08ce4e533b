/*
 * Declares a single suspending load call whose result type is left open as Any?.
 */
package app.di3

interface SuspendingLoader {
    suspend fun load(): Any?
}
