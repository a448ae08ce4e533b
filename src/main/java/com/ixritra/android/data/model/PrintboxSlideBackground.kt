/*
 * Models a slide background of two optional image components and a full-page flag, and builds
 * copies through the components' own deepCopy.
 */
package com.ixritra.android.data.model

class PrintboxSlideBackground(var __type: String? = null,
                              var primary: EditableImageDataComponent? = null,
                              var secondary: EditableImageDataComponent? = null,
                              var applyPrimaryBackgroundToFullPage: Boolean = false)
    : DeepCopy<PrintboxSlideBackground> {
  override fun deepCopy(): PrintboxSlideBackground {
    val copyBackground = PrintboxSlideBackground()
    copyBackground.__type = __type
    // Null components stay null; others are copied through their own deepCopy rather than shared
    // by reference.
    copyBackground.primary = primary?.deepCopy()
    copyBackground.secondary = secondary?.deepCopy()
    copyBackground.applyPrimaryBackgroundToFullPage = applyPrimaryBackgroundToFullPage
    return copyBackground
  }
}
