/*
 * Holds the shared default spacing, 30, as a Float.
 */
package app.pager

object PageDefaults {
    val DefaultSpacing: Float = 30f
}
