package com.ixritra.android.data.api

import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Skin

/**
 *
 * This class holds data related to theme change callbacks, such as : block theme, cover theme etc.
 *
 */
data class ThemeChangeCallbackData(
    var themeJsonUrl: String? = null,
    var blockThemeJsonUrl: String? = null,
    var coverThemeJsonUrl: String? = null,
    var themeJson: LayoutAsset? = null,
    var coverThemeJson: LayoutAsset? = null,
    var blockThemeJson: LayoutAsset? = null,
    var skin: Skin? = null
)
