/*
 * Models one selectable size of a product as deserialized by Gson, mapping JSON keys such as
 * attributeValueId, pagesSettings and icon onto its fields. Derived getters read limits from the
 * page and photo setting maps and choose an editor type from the Android editor config. They also
 * read the mutable attributeValues map, which setCalendarStartingMonth and
 * updateSelectedUpgradeableComponent write into and parseToJson turns into JSON objects. equals,
 * hashCode and toString are written out by hand over the constructor fields. Top-level extensions
 * find a size by valueId, read its first upgradeable component key and its version, and decide
 * through isAvailable whether it can be offered.
 */
package com.ixritra.android.data.model

import com.ixritra.android.util.DeviceUtil
import com.google.gson.JsonObject
import java.io.Serializable
import java.math.BigDecimal
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, and the body's no-argument constructor applies them with valueId set
 * to an empty string; Gson uses a no-argument constructor when one exists, so keys absent from the
 * JSON keep these defaults.
 */
data class ProductSize(
    var productId: String? = null,
    @SerializedName("attributeValueId")
    var valueId: String? = null,
    var attributeId: String? = null,
    var displayName: String? = null,
    var description: String? = null,
    var groupAttributeId: String? = null,
    var groupAttributeValueId: String? = null,
    var groupName: String? = null,
    @SerializedName("icon")
    var iconUrl: String? = null,
    var currency: String? = null,
    var unitPrice: BigDecimal = BigDecimal(0.0),
    @SerializedName("pagesSettings")
    private var pageSetting: Map<String, Int> = emptyMap(),
    @SerializedName("photosSettings")
    private var photoSetting: Map<String, Int> = emptyMap(),
    var coverColors: List<String> = emptyList(),
    var frameColors: List<FrameColor> = emptyList(),
    var frameRebate: List<Float> = emptyList(),
    var frameThickness: List<Float> = emptyList(),
    var images: List<ProductImage> = emptyList(),
    var attributeValues: HashMap<String, String>? = null,
    @SerializedName("upgradableComponents")
    var upgradeableComponentKeys: List<String> = emptyList(),
    var isNew: Boolean = false,
    var showTemplate: Boolean = false,
    @SerializedName("additionalFields")
    var additionalFields: ProductSizeAdditionalFields? = null,
    var isConfigurableProduct: Boolean = false,
    var productConfig: ProductConfig? = null,
    var freeShippingTierEnabled: Boolean = false,
) : Serializable {

    // Parameterless constructor; valueId starts as an empty string
    constructor() : this(valueId = "")

    companion object {
        const val PARAMS_CREATE_PBX_PROJECT_ATTRIBUTE_VALUES = "attributeValues"
        const val PARAMS_FRAME_COLORS = "frame_colors"
    }

    /**
     * Selection flag kept outside the constructor, so equals, hashCode and toString ignore it and
     * a selected size still equals its unselected copy.
     */
    var isSelected = false

    /**
     * Pairs an id with an editor type; isAvailable collects these ids to accept a size outright by
     * its productId.
     */
    enum class Type (
        val id: String,
        val productSizeEditorType: EditorType
    ) {
        /**
         * The only constant, so the only id isAvailable matches here is "-1".
         */
        OTHER("-1", EditorType.NotSupported)
    }

    /**
     * Read-only views of the private setting maps, which the limit getters below also read.
     */
    val pageSettings: Map<String, Int>
        get() = pageSetting

    val photoSettings: Map<String, Int>
        get() = photoSetting

    /**
     * Reads what setCalendarStartingMonth writes under the same starting_month key; null when
     * attributeValues is null or lacks the key.
     */
    val calendarStartingMonthId: String?
        get() = attributeValues?.get("starting_month")

    /**
     * Comes from productConfig's own map under frameColors, not from this size's frameColors list.
     */
    val frameColorIds: String?
        get() = productConfig?.additionalFields?.get("frameColors")

    /**
     * Each limit falls back to 0 when its key is absent; for example photosSettings of
     * {"minPhotos": 20} gives minimumPhoto 20 and maximumPhoto 0.
     */
    val minimumPhoto: Int
        get() = photoSetting["minPhotos"] ?: 0

    val maximumPhoto: Int
        get() = photoSetting["maxPhotos"] ?: 0

    val minimumPage: Int
        get() = pageSetting["minPage"] ?: 0

    val maximumPage: Int
        get() = pageSetting["maxPage"] ?: 0

    val orientation: String?
        get() = attributeValues?.get("orientation")

    val theme: String?
        get() = attributeValues?.get("theme")

    val productSizeEditorType: EditorType
        get() {
            // Null whenever any link of the chain is null, which ends in the NotSupported branch.
            val editorType = additionalFields?.appEditorConfig?.android?.editorType
            // Branches are tried top to bottom and the first match wins: the ProductFamily editor
            // group values come first, then the literal basic editor names.
            return when (editorType) {
                ProductFamily.EditorGroup.ADVANCED_BOOK_EDITOR_GROUP.value -> EditorType.AdvanceEditor.Book
                ProductFamily.EditorGroup.ADVANCED_SIMPLEBOOK_EDITOR_GROUP.value -> EditorType.AdvanceEditor.SimpleBook
                ProductFamily.EditorGroup.ADVANCED_MULTISLIDES_EDITOR_GROUP.value -> {
                    // Only the multi-slides editor carries a flag; a missing feature block or flag
                    // gives false.
                    val preRotateLandscapeImage = additionalFields?.appEditorConfig?.android?.feature?.preRotateLandscapeImage?:false
                    EditorType.AdvanceEditor.MultiSlides(preRotateLandscapeImage)
                }
                ProductFamily.EditorGroup.ADVANCED_CALENDER_GROUP.value -> EditorType.AdvanceEditor.Calendar
                ProductFamily.EditorGroup.ADVANCED_SINGLESLIDE_EDITOR_GROUP.value -> EditorType.AdvanceEditor.SingleSlide
                ProductFamily.EditorGroup.ADVANCED_DESIGNSERVICE_EDITOR_GROUP.value -> EditorType.AdvanceEditor.DesignService
                // The basic editors' projects (module/editor), each reached by its editor's intent.
                "photo_print" -> EditorType.BasicEditor.PhotoPrint
                "single_canvas" -> EditorType.BasicEditor.SingleCanvas
                "wall_calendar" -> EditorType.BasicEditor.WallCalendar
                "desk_calendar" -> EditorType.BasicEditor.DeskCalendar
                "landscape_desk_calendar" -> EditorType.BasicEditor.LandscapeDeskCalendar
                else -> EditorType.NotSupported
            }
        }

    /**
     * Splits attributeValues into one single-property object per entry: {orientation=portrait,
     * theme=x} becomes [{"orientation":"portrait"}, {"theme":"x"}]. Order follows HashMap
     * iteration, which is unspecified, and a null map gives an empty list.
     */
    fun parseToJson(): List<JsonObject> {
        val result = arrayListOf<JsonObject>()
        attributeValues?.forEach { entry ->
            val attributeValue = JsonObject()
            attributeValue.addProperty(entry.key, entry.value)
            result.add(attributeValue)
        }
        return result
    }

    /**
     * Compares every constructor field in turn and must stay in step with hashCode so that equal
     * sizes hash alike; a field added to the constructor needs a line in both.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductSize) return false

        if (productId != other.productId) return false
        if (valueId != other.valueId) return false
        if (attributeId != other.attributeId) return false
        if (displayName != other.displayName) return false
        if (description != other.description) return false
        if (groupAttributeId != other.groupAttributeId) return false
        if (groupAttributeValueId != other.groupAttributeValueId) return false
        if (groupName != other.groupName) return false
        if (iconUrl != other.iconUrl) return false
        if (currency != other.currency) return false
        // BigDecimal equality also compares scale, so prices of 2.5 and 2.50 make two sizes
        // unequal.
        if (unitPrice != other.unitPrice) return false
        if (pageSetting != other.pageSetting) return false
        if (photoSetting != other.photoSetting) return false
        if (coverColors != other.coverColors) return false
        if (frameColors != other.frameColors) return false
        if (frameRebate != other.frameRebate) return false
        if (frameThickness != other.frameThickness) return false
        if (images != other.images) return false
        if (attributeValues != other.attributeValues) return false
        if (upgradeableComponentKeys != other.upgradeableComponentKeys) return false
        if (isNew != other.isNew) return false
        if (showTemplate != other.showTemplate) return false
        if (additionalFields != other.additionalFields) return false
        if (isConfigurableProduct != other.isConfigurableProduct) return false
        // ProductConfig does not override equals, so this comparison is by reference; two
        // separately parsed but identical configs make the sizes unequal.
        if (productConfig != other.productConfig) return false
        if (freeShippingTierEnabled != other.freeShippingTierEnabled) return false

        return true
    }

    /**
     * Folds the same fields as equals using the 31 multiplier, mapping null to 0 and booleans to 1
     * or 0.
     */
    override fun hashCode(): Int {
        var result = productId?.hashCode() ?: 0
        result = 31 * result + (valueId?.hashCode() ?: 0)
        result = 31 * result + (attributeId?.hashCode() ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (groupAttributeId?.hashCode() ?: 0)
        result = 31 * result + (groupAttributeValueId?.hashCode() ?: 0)
        result = 31 * result + (groupName?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + unitPrice.hashCode()
        result = 31 * result + pageSetting.hashCode()
        result = 31 * result + photoSetting.hashCode()
        result = 31 * result + coverColors.hashCode()
        result = 31 * result + frameColors.hashCode()
        result = 31 * result + frameRebate.hashCode()
        result = 31 * result + frameThickness.hashCode()
        result = 31 * result + images.hashCode()
        result = 31 * result + (attributeValues?.hashCode() ?: 0)
        result = 31 * result + upgradeableComponentKeys.hashCode()
        result = 31 * result + (if (isNew) 1 else 0)
        result = 31 * result + (if (showTemplate) 1 else 0)
        result = 31 * result + (additionalFields?.hashCode() ?: 0)
        result = 31 * result + (if (isConfigurableProduct) 1 else 0)
        result = 31 * result + (productConfig?.hashCode() ?: 0)
        result = 31 * result + (if (freeShippingTierEnabled) 1 else 0)
        return result
    }

    /**
     * Does nothing when attributeValues is null, so the month is stored only once that map exists.
     */
    fun setCalendarStartingMonth(monthId: String) {
        attributeValues?.set("starting_month", monthId)
    }

    /**
     * Only the first rebate or thickness value is used, and an empty list gives null.
     */
    fun getframeRebate() = frameRebate.firstOrNull()

    fun getframeThickness() = frameThickness.firstOrNull()

    override fun toString(): String {
        return "ProductSize(productId=$productId, valueId=$valueId, attributeId=$attributeId, displayName=$displayName, description=$description, " +
                "groupAttributeId=$groupAttributeId, groupAttributeValueId=$groupAttributeValueId, groupName=$groupName, iconUrl=$iconUrl, " +
                "currency=$currency, unitPrice=$unitPrice, pageSetting=$pageSetting, photoSetting=$photoSetting, coverColors=$coverColors, " +
                "frameColors=$frameColors, frameRebate=$frameRebate, frameThickness=$frameThickness, images=$images, attributeValues=$attributeValues, " +
                "upgradeableComponentKeys=$upgradeableComponentKeys, isNew=$isNew, showTemplate=$showTemplate, additionalFields=$additionalFields, " +
                "isConfigurableProduct=$isConfigurableProduct, productConfig=$productConfig, freeShippingTierEnabled=$freeShippingTierEnabled)"
    }

    class ProductConfig(
        var additionalFields: java.util.HashMap<String, String>?
    ) : Serializable {

        companion object {
            const val ATTRIBUTE_EDITOR_UPGRADABLE_COMPONENTS = "editorUpgradableComponents"
        }

        /**
         * Null when the map is null or has no editorUpgradableComponents key.
         */
        val editorUpgradableComponents: String?
            get() = additionalFields?.get(ATTRIBUTE_EDITOR_UPGRADABLE_COMPONENTS)
    }
}

/**
 * Scans in list order and returns the first size whose valueId (attributeValueId in JSON) equals
 * the argument; duplicates resolve to the earliest one, and no match gives null.
 */
fun List<ProductSize>.getProductSizeByProductConfig(productConfig: String): ProductSize? {
    for (productSize in this) {
        if (productSize.valueId == productConfig) {
            return productSize
        }
    }
    return null
}

/**
 * Only the first key is returned, and an empty list gives null.
 */
fun ProductSize.getUpgradeableComponentKey() = this.upgradeableComponentKeys.firstOrNull()

/**
 * Null when additionalFields or any nested config link is null.
 */
fun ProductSize.getVersion(): String? {
    return this.additionalFields?.appEditorConfig?.android?.version
}

fun ProductSize.isAvailable(): Boolean {
    // Runs for every size, even one the other conditions already accept, and receives the version
    // even when it is null.
    val apiVersionCompareResult = DeviceUtil.compareVersion(this.getVersion())

    val supportedProduct = ProductSize.Type.values().map{ type -> type.id}.contains(this.productId)
    // Any one condition is enough: a productId listed in Type, a compare result of 0 or 1, or a
    // configurable product. For example, a configurable size is available whatever its version.
    val productVersionSupportResult = supportedProduct || apiVersionCompareResult == 0 || apiVersionCompareResult == 1 || this.isConfigurableProduct


    return productVersionSupportResult

}

fun ProductSize.updateSelectedUpgradeableComponent(componentKey: String?, attributeValue: String?) {
    // No-op when attributeValues is null; otherwise it overwrites any value already under the key,
    // and a null key or value is stored as an empty string.
    this.attributeValues?.put(componentKey ?: "", attributeValue ?: "")
}
