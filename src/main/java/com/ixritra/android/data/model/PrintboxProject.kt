/*
 * Models a Printbox project and fills it from server JSON: it parses workspaces, theme URLs and
 * end-paper flags, the skin, attribute values and product additional fields, and it builds
 * design-service params from slides. The parse functions on Data all read the first element of the
 * same "params" array, and two of them write the same end-paper flags, so whichever runs later
 * wins. addThemeAdditionalFieldsToProjectSave gathers asset lists from the three theme
 * LayoutAssets into projectSave, so those assets and projectSave must be set before it runs. The
 * remaining extensions clean up projectSave slides, load a bundled template into themeJson, or
 * copy identity fields from a server copy.
 */
package com.ixritra.android.data.model

import android.content.Context
import assetreader.readAssetJson
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.Expose
import com.google.gson.internal.bind.JsonTreeReader
import com.google.gson.reflect.TypeToken
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform
import crash.CrashReporter
import java.util.UUID
import logging.Logger

/**
 * Only id, productFamily and name are constructor properties, so Kotlin's generated equals,
 * hashCode, copy and toString cover just these three; every property declared in the body is
 * ignored by them and is not carried over by copy.
 */
data class PrintboxProject(
    override var id: String? = null,

    var productFamily: ProductFamily,

    var name: String? = null
) : PaperModel {

    /**
     * The Kotlin annotation makes the JVM field transient, and Gson skips transient fields by
     * default, so this raw JSON is not written or read when the project goes through Gson.
     */
    @Transient
    var jsonData: JsonElement? = null

    var json: Data? = null

    var platform: ProjectPlatform? = null

    /**
     * Expose only has an effect when a Gson instance is built to exclude fields without it; with
     * such a parser, this is the only field of the class that would be kept.
     */
    @field:Expose
    var mobileProjectStatus: MobileProjectStatus? = null

    /**
     * Receives the merged theme additional fields, and supplies the slides that parseProductParams
     * groups, the cleanup functions edit and slidesAreEmpty checks.
     */
    var projectSave: ProjectSave? = null

    var actionUrl: String? = null

    var blockThemeJsonUrl: String? = null

    /**
     * This asset and coverThemeJson and themeJson are the three sources whose additionalFields
     * lists are concatenated into projectSave.
     */
    var blockThemeJson: LayoutAsset? = null

    var coverThemeJson: LayoutAsset? = null

    var coverThemeJsonUrl: String? = null

    var coverThemeName: String? = null

    /**
     * setThemeJsonFromProjectSaveTemplate fills this and themeJsonUrl from a bundled asset.
     */
    var themeJson: LayoutAsset? = null

    var themeJsonUrl: String? = null
    /**
     * Written by parseProductParams only when the editor is the design service; for other editors
     * any earlier value is left unchanged.
     */
    var params: List<ParamAttribute>? = null

    companion object {
        const val DEFAULT_PBX_SLIDE_COUNT = 12
    }

    /**
     * The workspace overrides and splitType are filled by parseWorkspaceData. The jsonUrl fields
     * are filled by parseCoverSlideAndContentSlide. Both of those functions write the three
     * ShowEndPaper flags.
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
         * Each value is the key that parseWorkspaceData looks up in params[0]; THEME reads the
         * plain "workspace" key.
         */
        enum class WorkspaceType(val value: String) {
            COVER("coverWorkspace"),
            BLOCK("blockWorkspace"),
            THEME("workspace")
        }
    }
}

/**
 * Lists from themeJson, then blockThemeJson, then coverThemeJson are appended in that order, with
 * duplicates kept and null assets or null lists skipped. For example, two cliparts on the theme
 * and one on the cover give three entries in projectSave, with the theme's entries first. If
 * projectSave is null, the gathered lists are dropped.
 */
fun PrintboxProject.addThemeAdditionalFieldsToProjectSave() {
    val assetsClipartData = ArrayList<AssetsClipartData>()
    val assetsThemePhotoData = ArrayList<AssetsThemePhotoData>()
    val fontAssetData = ArrayList<FontAssetData>()
    val assetsBackgroundData = ArrayList<AssetBackgroundData>()
    val assetsMaskData = ArrayList<AssetMaskData>()
    val assetsFrameData = ArrayList<AssetFrameData>()
    themeJson?.also { asset ->
        asset.additionalFields?.also { fields ->
            fields.assetsClipartData?.also { assetsClipartData.addAll(it) }
            fields.assetsThemePhotoData?.also { assetsThemePhotoData.addAll(it) }
            fields.fontAssetData?.also { fontAssetData.addAll(it) }
            fields.assetsBackgroundData?.also { assetsBackgroundData.addAll(it) }
            fields.assetsMaskData?.also { assetsMaskData.addAll(it) }
            fields.assetsFrameData?.also { assetsFrameData.addAll(it) }
        }
    }
    blockThemeJson?.also { asset ->
        asset.additionalFields?.also { fields ->
            fields.assetsClipartData?.also { assetsClipartData.addAll(it) }
            fields.assetsThemePhotoData?.also { assetsThemePhotoData.addAll(it) }
            fields.fontAssetData?.also { fontAssetData.addAll(it) }
            fields.assetsBackgroundData?.also { assetsBackgroundData.addAll(it) }
            fields.assetsMaskData?.also { assetsMaskData.addAll(it) }
            fields.assetsFrameData?.also { assetsFrameData.addAll(it) }
        }
    }
    coverThemeJson?.also { asset ->
        asset.additionalFields?.also { fields ->
            fields.assetsClipartData?.also { assetsClipartData.addAll(it) }
            fields.assetsThemePhotoData?.also { assetsThemePhotoData.addAll(it) }
            fields.fontAssetData?.also { fontAssetData.addAll(it) }
            fields.assetsBackgroundData?.also { assetsBackgroundData.addAll(it) }
            fields.assetsMaskData?.also { assetsMaskData.addAll(it) }
            fields.assetsFrameData?.also { assetsFrameData.addAll(it) }
        }
    }
    projectSave?.also { saveAsset ->
        saveAsset.additionalFields = AdditionalFields().apply {
            this.assetsThemePhotoData = assetsThemePhotoData
            this.assetsClipartData = assetsClipartData
            this.fontAssetData = fontAssetData
            this.assetsBackgroundData = assetsBackgroundData
            this.assetsMaskData = assetsMaskData
            this.assetsFrameData = assetsFrameData
        }
    }
}

/**
 * Returns null unless an "app_editor_config" entry parses, even if upsell entries were found. A
 * missing product, a missing additionalFields array or an entry without "id" throws inside the
 * outer try, and that also yields null.
 */
fun JsonElement.getAdditionalFields(): ProductSizeAdditionalFields? {
    return try {
        val additionalFieldList = this.asJsonObject
            .get("product").asJsonObject
            .getAsJsonArray("additionalFields")
        val appUpsellList = mutableListOf<ProductUpsellConfig>()
        var appEditorConfig: AppEditorConfig? = null
        additionalFieldList.forEach {
            // Each entry's value is parsed in its own try, so one bad value does not stop the
            // loop. If several editor-config entries parse, the last one is kept.
            if (it.asJsonObject.get("id").asString == "app_editor_config") {
                try {
                    // The value is turned back into a JSON string and then parsed, so Gson maps it
                    // onto AppEditorConfig by field names.
                    appEditorConfig = Gson().fromJson(it.asJsonObject.get("value").toString(), AppEditorConfig::class.java)
                } catch (e: Exception) {
                    // Ignore exception and continue
                }
            } else if (it.asJsonObject.get("id").asString == "app_upsell_config") {
                // If one upsell element fails, the elements before it stay in the list and the
                // rest of that array is skipped.
                try {
                    val valueArray = it.asJsonObject.get("value").asJsonArray
                    valueArray.forEach { element ->
                        val upsellConfig: ProductUpsellConfig = Gson().fromJson(element.asJsonObject.toString(), ProductUpsellConfig::class.java)
                        appUpsellList.add(upsellConfig)
                    }
                } catch (e: Exception) {
                    // Ignore exception and continue
                }
            }
        }
        appEditorConfig?.let {
            ProductSizeAdditionalFields(
                appEditorConfig = it,
                appUpsellConfig = appUpsellList
            )
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Only id, name and platform come from the server copy; a null server platform becomes MOBILE, and
 * every other local field is kept.
 */
fun PrintboxProject.mergeServerCopyWithLocalCopy(serverCopy: PrintboxProject) {
    id = serverCopy.id
    name = serverCopy.name
    platform = serverCopy.platform ?: ProjectPlatform.MOBILE
}

/**
 * Returns an empty map when "params" is absent or JSON null, or when the first params element has
 * no attributeValues or has it as JSON null. The receiver must be an object, and "params", when
 * present, must be a non-empty array, or the call throws.
 */
fun JsonElement.parseAttributeValues(): java.util.HashMap<String, String> {
    val attributeValues = java.util.HashMap<String, String>()
    if (this.asJsonObject.has("params")) {
        val paramAttributeJson = this.asJsonObject.get("params")
        if (paramAttributeJson !is JsonNull) {
            // Only the first element of the params array is read; any later elements are ignored.
            val paramsJson = this.asJsonObject
                .get("params").asJsonArray[0]
                .asJsonObject
            if (paramsJson.has("attributeValues")) {
                val attributeValuesJson = paramsJson.get("attributeValues")
                if (attributeValuesJson !is JsonNull) {
                    val attributeValuesJsonObject = paramsJson
                        .get("attributeValues").asJsonObject
                    // Values go through Gson's String adapter, so numbers and booleans come back
                    // as their text; a nested object or array value makes Gson throw, and nothing
                    // here catches it.
                    val attributeValueMap = Gson().fromJson<HashMap<String, String>>(
                        JsonTreeReader(attributeValuesJsonObject),
                        object : TypeToken<HashMap<String, String>>() {}.type
                    )
                    attributeValues.putAll(attributeValueMap)
                }
            }
        }
    }
    return attributeValues
}

/**
 * Each of coverTheme, blockTheme and theme must be present in params[0]: an explicit JSON null
 * skips that theme, but a missing key returns Kotlin null, which passes the JsonNull check and
 * then throws. A skipped theme leaves its earlier URL and flag unchanged.
 */
fun PrintboxProject.Data.parseCoverSlideAndContentSlide(jsonElement: JsonElement) {
    jsonElement.asJsonObject
        .getAsJsonArray("params")[0].asJsonObject.let { paramsJson ->
            val coverThemeJson = paramsJson["coverTheme"]
            if (coverThemeJson !is JsonNull) {
                val coverTheme = paramsJson["coverTheme"].asJsonObject
                coverJsonUrl = coverTheme["jsonUrl"].asString
                // The end-paper flag read here is written by parseWorkspaceData too, so the later
                // of the two calls decides the value.
                coverThemeShowEndPaper =
                    coverTheme["designWorkspace"].asJsonObject["endPaper"].asBoolean
            }
            val blockThemeJson = paramsJson["blockTheme"]
            if (blockThemeJson !is JsonNull) {
                val blockTheme = paramsJson["blockTheme"].asJsonObject
                blockJsonUrl = blockTheme["jsonUrl"].asString
                blockThemeShowEndPaper =
                    blockTheme["designWorkspace"].asJsonObject["endPaper"].asBoolean
            }
            val themeJson = paramsJson["theme"]
            if (themeJson !is JsonNull) {
                val theme = paramsJson["theme"].asJsonObject
                themeJsonUrl = theme["jsonUrl"].asString
                themeShowEndPaper = theme["designWorkspace"].asJsonObject["endPaper"].asBoolean
            }
        }
}


// Deserializes a skin JSON object into a Skin
fun JsonObject.parseSkinData(): Skin {
    // A JSON null "pages" gives a skin with no pages. Null page and layer elements are skipped,
    // and a JSON null "layers" gives a page with an empty layer list. Every scalar key read below
    // must be present and non-null, or the call throws.
    val skinPageList: MutableList<SkinPage> = mutableListOf()
    this["pages"].let {
        if (it !is JsonNull) {
            this["pages"].asJsonArray.forEach { element ->
                if (element !is JsonNull) {
                    val pageJson = element.asJsonObject
                    val layerList = mutableListOf<SkinLayer>()
                    pageJson["layers"].let { layersJson ->
                        if (layersJson !is JsonNull) {
                            pageJson["layers"].asJsonArray.forEach { layerElement ->
                                if (layerElement !is JsonNull) {
                                    val layerJson = layerElement.asJsonObject
                                    // Layer fields are copied one by one, so a layer key not
                                    // listed here is dropped.
                                    val layer = SkinLayer()
                                    layer.__type = layerJson["__type"].asString
                                    layer.type = layerJson["type"].asString
                                    layer.name = layerJson["name"].asString
                                    layer.colorHex = layerJson["colorHex"].asString
                                    layer.id = layerJson["id"].asInt
                                    layer.url = layerJson["url"].asString
                                    layer.depth = layerJson["depth"].asString
                                    layer.position = layerJson["position"].asInt
                                    layerList.add(layer)
                                }
                            }
                        }
                    }
                    val skinPage = SkinPage()
                    skinPage.__type = pageJson["__type"].asString
                    skinPage.backgroundColor = pageJson["backgroundColor"].asString
                    skinPage.shapeWidth = pageJson["shapeWidth"].asFloat
                    skinPage.shapeHeight = pageJson["shapeHeight"].asFloat
                    skinPage.layers = layerList
                    skinPage.imagesWidth = pageJson["imagesWidth"].asFloat
                    skinPage.imagesHeight = pageJson["imagesHeight"].asFloat
                    skinPage.offsetX = pageJson["offsetX"].asFloat
                    skinPage.offsetY = pageJson["offsetY"].asFloat
                    skinPageList.add(skinPage)
                }
            }
        }
    }

    // Top-level skin fields are read only after all pages parse, so a bad page throws before any
    // of them are checked.
    val skin = Skin()
    skin.__type = this["__type"].asString
    skin.id = this["id"].asInt
    skin.name = this["name"].asString
    skin.pages = skinPageList
    skin.defaultBgColor = this["defaultBgColor"].asString
    skin.hideDefaultSkin = this["hideDefaultSkin"].asBoolean
    return skin
}

/**
 * Runs only for the DesignService editor. In that case params is always replaced, and it becomes
 * an empty list when projectSave or its slides are null.
 */
fun PrintboxProject.parseProductParams(editorType: EditorType) {
    if(editorType == EditorType.AdvanceEditor.DesignService) {
        // If editor is DesignService
        val productSizeParams = mutableListOf<ParamAttribute>()

        // Prepare Union Part
        val unionPart = JsonObject()
        // Uses the first product size only; an empty non-null productSizes list throws here. The
        // page and aspect_ratio keys are dropped because each group below sets its own.
        productFamily.productSizes?.get(0)?.attributeValues?.let { attrMap ->
            val filteredMap = attrMap.filterKeys {
                !arrayOf("page", "aspect_ratio").contains(it) // Removing attributes of mock templates
            }
            filteredMap.forEach {
                unionPart.addProperty(it.key, it.value)
            }
        }

        // Group slides by their design service page
        projectSave?.slides?.groupBy {
            // Slides whose page attribute or page id is null form one group, and its params get
            // "page" as JSON null.
            it.designServicePageAttribute?.id
        }?.forEach { (page, slides) ->
            // Change mock templates dimension - Start
            slides.forEach { slide ->
                if (slide.productAspectRatioAttribute?.isMock == true) {
                    // For mock aspect ratios, the first image component is turned a quarter: x and
                    // y swap, width and height swap, and the rotation steps 0→1→2→3→0. Any value
                    // above 2 also resets to 0. This edits projectSave in place, so each call
                    // rotates again; two calls swap the sizes back but move the rotation on by
                    // two.
                    slide.imageTypeComponents.firstOrNull()?.let { component ->
                        val tempX = component.imageRect.x
                        component.imageRect.x = component.imageRect.y
                        component.imageRect.y = tempX

                        val tempWidth = component.imageRect.width
                        component.imageRect.width = component.imageRect.height
                        component.imageRect.height = tempWidth

                        component.orientation = 1

                        component.imageRotated = if(component.imageRotated < 3) component.imageRotated + 1 else 0
                    }
                }
            }
            // Change mock templates dimension - End

            slides.groupBy {
                // Within a page, slides are split by aspect ratio. For example, page A with s1 and
                // s2 at ratio r1 and s3 at ratio r2 gives two params: union plus {page:A,
                // aspect_ratio:r1} with {s1:1, s2:1}, and union plus {page:A, aspect_ratio:r2}
                // with {s3:1}.
                it.productAspectRatioAttribute?.originalId
            }.forEach { (originalId, subSlides) ->
                val unionClone = unionPart.deepCopy()
                unionClone.addProperty("page", page)
                unionClone.addProperty("aspect_ratio", originalId)

                val paramList = JsonObject()
                subSlides.forEach { slide ->
                    paramList.add(slide.id, JsonPrimitive(1))
                }

                val productSizeParam = ParamAttribute(unionClone, paramList)
                productSizeParams.add(productSizeParam)
            }
        }

        params = productSizeParams
    }
}

/**
 * A JSON null skin leaves any earlier skinJson in place, while a missing "skin" key throws, as in
 * the other params readers.
 */
fun PrintboxProject.Data.parseSkinData(jsonElement: JsonElement) {
    jsonElement.asJsonObject
        .getAsJsonArray("params")[0].asJsonObject.let { paramsJson ->
            val skin = paramsJson["skin"]
            if (skin !is JsonNull) {
                skinJson = paramsJson["skin"].asJsonObject.parseSkinData()
            }
        }
}

/**
 * Reads the block, cover and theme workspaces in that order. A workspace given as JSON null is
 * skipped, but an absent key throws. Every key read below must exist, and only the first page of
 * each workspace is used for sizes and bleed.
 */
fun PrintboxProject.Data.parseWorkspaceData(jsonElement: JsonElement) {
    jsonElement.asJsonObject
        .getAsJsonArray("params")[0].asJsonObject.let { paramsJson ->
            val workspaceTypes = arrayListOf(
                PrintboxProject.Data.WorkspaceType.BLOCK,
                PrintboxProject.Data.WorkspaceType.COVER,
                PrintboxProject.Data.WorkspaceType.THEME,
            )
            workspaceTypes.forEach workspaceForEach@{ workspaceType ->
                val workspaceJson = paramsJson[workspaceType.value]
                if (workspaceJson !is JsonNull) {
                    val workspace = paramsJson[workspaceType.value].asJsonObject
                    val workspaceWarning = workspace["photoDpiWarning"].asInt
                    val workspaceEndPaper = workspace["endPaper"].asBoolean
                    val workspaceName = workspace["name"].asString
                    val workspaceMoreSlidesThanPages =
                        workspace["allowMoreSlidesThanPages"].asBoolean
                    val workspaceSplitType = workspace["splitType"].asString
                    workspace["pages"].asJsonArray.get(0).asJsonObject.let { page ->
                        val workspaceWidth = page["width"].asFloat
                        val workspaceHeight = page["height"].asFloat
                        val workspaceSpineWidthOffset = page["spineWidthOffset"].asFloat
                        val workspaceSpineType = page["spineType"].asString
                        val workspacePageThickness = page["thickness"].asFloat
                        when (workspaceType) {
                            PrintboxProject.Data.WorkspaceType.COVER -> {
                                printboxCoverWorkspace = PrintboxWorkspace.CoverWorkspace().apply {
                                    workspaceTrimBox =
                                        PrintboxWorkspace.Workspace.WorkspaceTrimBox(0, 0, workspaceWidth, workspaceHeight)
                                    workspaceBleedBox =
                                        PrintboxWorkspace.Workspace.WorkspaceBleedBox(0, 0, workspaceWidth, workspaceHeight)
                                    // The cover and theme boxes both equal the page size at the
                                    // origin; only the block workspace adds bleed.
                                    bleedData = BleedData.WorkspaceBleedData(page)
                                    spineWidthOffset = workspaceSpineWidthOffset
                                    spineType = workspaceSpineType
                                    pageThickness = workspacePageThickness
                                    coverWorkspaceWarningThresholdInDpi = workspaceWarning
                                    name = workspaceName
                                }
                            }
                            PrintboxProject.Data.WorkspaceType.BLOCK -> {
                                printboxBlockWorkspace = PrintboxWorkspace.BlockWorkspace().apply {
                                    // bleedData is assigned first because both block boxes below
                                    // are computed from it.
                                    bleedData = BleedData.WorkspaceBleedData(page)

                                    // For example, width 200, height 300, inner edge 5, left bleed
                                    // 3 and top bleed 3 give a trim box of 205×300 and a bleed box
                                    // of 208×306. Bleed is added on one side of the width but on
                                    // both sides of the height.
                                    val sheetWidthWithSpine =
                                        workspaceWidth + (bleedData?.edgeWidthInnerMM?.toFloat()
                                            ?: 0f)

                                    workspaceTrimBox =
                                        PrintboxWorkspace.Workspace.WorkspaceTrimBox(
                                            0,
                                            0,
                                            sheetWidthWithSpine,
                                            workspaceHeight
                                        )

                                    workspaceBleedBox =
                                        PrintboxWorkspace.Workspace.WorkspaceBleedBox(
                                            0,
                                            0,
                                            workspaceTrimBox?.let {
                                                it.width + (bleedData?.leftBleedInMM?.toFloat()
                                                    ?: 0f)
                                            } ?: 0f,
                                            workspaceTrimBox?.let {
                                                it.height + 2 * (bleedData?.topBleedInMM?.toFloat()
                                                    ?: 0f)
                                            } ?: 0f
                                        )

                                    spineWidthOffset = workspaceSpineWidthOffset
                                    spineType = workspaceSpineType
                                    pageThickness = workspacePageThickness
                                    blockWorkspaceWarningThresholdInDpi = workspaceWarning
                                    name = workspaceName
                                }
                            }
                            PrintboxProject.Data.WorkspaceType.THEME -> {
                                printboxThemeWorkspace = PrintboxWorkspace.ThemeWorkspace().apply {
                                    workspaceTrimBox =
                                        PrintboxWorkspace.Workspace.WorkspaceTrimBox(0, 0, workspaceWidth, workspaceHeight)
                                    workspaceBleedBox =
                                        PrintboxWorkspace.Workspace.WorkspaceBleedBox(0, 0, workspaceWidth, workspaceHeight)
                                    bleedData = BleedData.WorkspaceBleedData(page)
                                    spineWidthOffset = workspaceSpineWidthOffset
                                    spineType = workspaceSpineType
                                    pageThickness = workspacePageThickness
                                    themeWorkspaceWarningThresholdInDpi = workspaceWarning
                                    name = workspaceName
                                }
                            }
                        }

                        // Overwrites the end-paper flags that parseCoverSlideAndContentSlide may
                        // have set. The theme workspace also decides allowChangePhotos and
                        // splitType.
                        when (workspaceType) {
                            PrintboxProject.Data.WorkspaceType.COVER -> {
                                coverThemeShowEndPaper = workspaceEndPaper
                            }
                            PrintboxProject.Data.WorkspaceType.BLOCK -> {
                                blockThemeShowEndPaper = workspaceEndPaper
                            }
                            PrintboxProject.Data.WorkspaceType.THEME -> {
                                themeShowEndPaper = workspaceEndPaper
                                allowChangePhotos = workspaceMoreSlidesThanPages
                                splitType = workspaceSplitType
                            }
                        }
                    }
                }
            }
        }
}

/**
 * Only the first slide is searched, and a null projectSave, null slides or an empty list do
 * nothing. An exception from removing is wrapped, sent to the crash reporter with the project id
 * as a custom key, and logged; it is not rethrown.
 */
fun PrintboxProject.removeQrCodeImageComponents() {
    try {
        projectSave?.slides?.firstOrNull()?.components?.removeAll {
            it.componentType == Component.ComponentTypes.COMPONENT_TYPE_IMAGE &&
                it.personalizeId == "qrcode"
        }
    } catch (e: Exception) {
        val emptyProjectError =
            Error(
                "Upload project Error: Slides array is empty! Project Save ID: " + projectSave?.id,
                Throwable(e)
            )
        CrashReporter.getInstance().setCustomKey("project_id", id.toString())
        CrashReporter.getInstance().recordException(emptyProjectError)
        Logger.logError(emptyProjectError, emptyProjectError.message ?: "Upload Error")
    }
}

/**
 * Removes unknown-type components from every slide, and handles exceptions the same way as
 * removeQrCodeImageComponents: reported, logged and swallowed.
 */
fun PrintboxProject.removeUnknownComponents() {
    try {
        projectSave?.slides?.forEach {
            it.components.removeAll {
                it.componentType == Component.ComponentTypes.COMPONENT_TYPE_UNKNOWN
            }
        }
    } catch (e: Exception) {
        val emptyProjectError =
            Error(
                "Upload project Error: Slides array is empty! Project Save ID: " + projectSave?.id,
                Throwable(e)
            )
        CrashReporter.getInstance().setCustomKey("project_id", id.toString())
        CrashReporter.getInstance().recordException(emptyProjectError)
        Logger.logError(emptyProjectError, emptyProjectError.message ?: "Upload Error")
    }
}

fun PrintboxProject.setThemeJsonFromProjectSaveTemplate(context: Context) {
    // Errors from reading or parsing the bundled asset are not caught here and reach the caller.
    val layoutTemplateJson = readAssetJson(context, "photo_print_project_save.json")
    val gson = layoutTemplateJson.createCustomGsonParserForSlideComponentTypes()
    val photoPrintProjectSave = gson.fromJson(layoutTemplateJson, LayoutAsset::class.java)
    // Fresh random UUIDs are given to the asset, each slide and each component, so every call
    // produces an asset whose ids differ from those of earlier calls.
    photoPrintProjectSave.id = UUID.randomUUID().toString()
    photoPrintProjectSave.slides.forEach {
        it.id = UUID.randomUUID().toString()
        it.components.forEach {
            it.id = UUID.randomUUID().toString()
        }
    }

    photoPrintProjectSave.assignNewIds()

    photoPrintProjectSave.type = LayoutAsset.SLIDE

    themeJson = photoPrintProjectSave
    // The URL field holds the asset file name instead of a remote address.
    themeJsonUrl = "photo_print_project_save.json"
}

/**
 * Counts a null projectSave or a null slides list as empty, so it returns true in those cases as
 * well.
 */
fun PrintboxProject.slidesAreEmpty(): Boolean = projectSave?.slides?.isEmpty() ?: true
