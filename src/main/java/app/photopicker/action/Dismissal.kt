/*
 * Sealed type with one data-free case, Acknowledge.
 */
package app.photopicker.action

sealed class Dismissal {
    object Acknowledge : Dismissal()
}
