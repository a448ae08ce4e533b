/*
 * Lists the four modes the editor can set for component taps.
 */
package com.ixritra.android.module.advancededitor.editorconfig

enum class ComponentTapMode {
    BASIC,
    FULL,
    NONE,
    CALENDAR
}
