package com.ixritra.android.data.model

/** The settings of a text component from its layout; teaser is the label shown above its input. */
class TextComponentSettings(var teaser: String? = null)
