package com.ixritra.android.data.model

import com.google.gson.JsonElement
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform
import com.google.gson.annotations.Expose as PartnerProductSizeViewModel

/**
 * Only id, productFamily and name feed the generated equals, hashCode, toString and copy. Two
 * projects that differ only in body properties such as json or params compare equal, and copy
 * resets those properties to null.
 */
data class PrintboxProject(
    override var id: String? = null,

    var productFamily: ProductFamily,

    var name: String? = null
) : PaperModel {

    /**
     * Marked transient, so Gson with default settings skips this field when writing and leaves it
     * null when reading.
     */
    @Transient
    var jsonData: JsonElement? = null

    var json: Data? = null

    var platform: ProjectPlatform? = null

    @field:PartnerProductSizeViewModel
    var mobileProjectStatus: MobileProjectStatus? = null

    var projectSave: ProjectSave? = null

    var actionUrl: String? = null

    var blockThemeJsonUrl: String? = null

    var blockThemeJson: LayoutAsset? = null

    var coverThemeJson: LayoutAsset? = null

    var coverThemeJsonUrl: String? = null

    var coverThemeName: String? = null

    var themeJson: LayoutAsset? = null

    var themeJsonUrl: String? = null
    var params: List<ParamAttribute>? = null

    companion object {
        const val DEFAULT_PBX_SLIDE_COUNT = 12
    }

    /**
     * The two DPI values are non-null Ints and fall back to 0 when not passed.
     */
    data class Data(
        override var printboxBlockWorkspace: PrintboxWorkspace.BlockWorkspace? = null,
        override var printboxCoverWorkspace: PrintboxWorkspace.CoverWorkspace? = null,
        override var printboxThemeWorkspace: PrintboxWorkspace.ThemeWorkspace? = null,
        override var minimumEditorDpiThreshold: Int = 0,
        override var editorDpi: Int = 0,

        var productFamilyId: String? = null,

        var productId: String? = null,

        var projectLogoUrl: String? = null,

        var store: String? = null,

        var orderStatus: String? = null,

        var isOrderable: Boolean? = null,

        var isEditable: Boolean? = null,

        var orderQuantity: Long? = null,

        var pageCount: Long? = null,

        var photoCount: Long? = null,

        var createTime: String? = null,

        var updateTime: String? = null,

        var quantity: Int? = null,

        var thumbnailUrl: String? = null,

        var editorType: String = "mobile",

        var coverJsonUrl: String? = null,

        var blockJsonUrl: String? = null,

        var themeJsonUrl: String? = null,

        var coverThemeShowEndPaper: Boolean? = null,

        var blockThemeShowEndPaper: Boolean? = null,

        var themeShowEndPaper: Boolean? = null,

        var allowChangePhotos: Boolean? = null,

        override var splitType: String? = null,

        var skinJson: Skin? = null
    ) : PrintboxWorkspace {

        /**
         * The string values do not follow the constant names (THEME is "workspace"), so convert by
         * value, not by name.
         */
        enum class WorkspaceType(val value: String) {
            COVER("coverWorkspace"),
            BLOCK("blockWorkspace"),
            THEME("workspace")
        }
    }
}
