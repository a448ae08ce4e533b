/*
 * Groups six nullable asset lists, each starting empty, and copies them through the DeepCopy
 * contract.
 */
package com.ixritra.android.data.model

class AdditionalFields : DeepCopy<AdditionalFields> {
    var assetsThemePhotoData: List<AssetsThemePhotoData>? = listOf()
    var assetsClipartData: List<AssetsClipartData>? = listOf()
    var fontAssetData: List<FontAssetData>? = listOf()
    var assetsBackgroundData: List<AssetBackgroundData>? = listOf()
    var assetsMaskData: List<AssetMaskData>? = listOf()
    var assetsFrameData: List<AssetFrameData>? = listOf()
    /**
     * Builds a fresh instance and gives each field a new list via toList(), so reassigning lists
     * in either object leaves the other alone. The element objects are shared, and null lists stay
     * null.
     */
    override fun deepCopy(): AdditionalFields {
        val fields = AdditionalFields()
        fields.assetsThemePhotoData = assetsThemePhotoData?.toList()
        fields.assetsClipartData = assetsClipartData?.toList()
        fields.fontAssetData = fontAssetData?.toList()
        fields.assetsBackgroundData = assetsBackgroundData?.toList()
        fields.assetsMaskData = assetsMaskData?.toList()
        fields.assetsFrameData = assetsFrameData?.toList()

        return fields
    }
}
