/*
 * Holds one product size read from JSON, with the id taken from the "productId" key, plus a
 * mutable selection flag that callers set. Callers get a product code that prefers the attribute
 * value id over the id. Callers also map the Android editor config to an editor type, falling back
 * to NotSupported.
 */
package ci

import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.FrameColor
import com.ixritra.android.data.model.ProductFamily.EditorGroup
import com.ixritra.android.data.model.ProductImage
import com.ixritra.android.data.model.ProductSizeAdditionalFields

import java.math.BigDecimal
import java.util.HashMap

data class ProductSizeEntity(
    @field:com.google.gson.annotations.SerializedName("productId")
    val id: String,
    val productFamilyId: String,
    val productMenuId: String,
    val additionalFields: ProductSizeAdditionalFields?,
    val attributeValueId: String?,
    val attributeId: String?,
    val displayName: String?,
    val description: String?,
    val groupAttributeId: String?,
    val groupAttributeValueId: String?,
    val groupName: String?,
    val icon: String?,
    val currency: String?,
    val isNew: Boolean,
    val showTemplate: Boolean,
    val isConfigurableProduct: Boolean,
    val productConfig: ProductSizeConfig?,
    val unitPrice: BigDecimal,
    val pagesSettings: Map<String, Int>?,
    val photosSettings: Map<String, Int>?,
    val attributeValues: HashMap<String, String>?,
    val coverColors: List<String>?,
    val frameColors: List<FrameColor>?,
    val frameRebate: List<Float>?,
    val frameThickness: List<Float>?,
    val upgradableComponents: List<String>?,
    val productImages: List<ProductImage>?,
    val freeShippingTierEnabled: Boolean,
) {
    /**
     * Declared in the body, not the constructor, so equals, hashCode and copy ignore it, and every
     * copy starts unselected.
     */
    var isSelected: Boolean = false

    fun getProductId() = id

    /** The size's code among the menu's designs, e.g. "MOB_A4" or "DESIGN-A4". */
    val categoryCode: String? get() = attributeValueId

    /**
     * Falls back to id when attributeValueId is null, e.g. a null attribute value id with id "P1"
     * gives "P1".
     */
    fun productCode(): String = attributeValueId ?: id

    data class ProductSizeConfig(
        val additionalFields: HashMap<String, String>? = null
    )
    /**
     * Compares the config's editor type string with each editor group's value; a null at any step
     * of the chain, or an unmatched value, gives NotSupported.
     */
    fun getEditorType(): EditorType {
        return when (additionalFields?.appEditorConfig?.android?.editorType) {
            EditorGroup.ADVANCED_BOOK_EDITOR_GROUP.value -> EditorType.AdvanceEditor.Book
            EditorGroup.ADVANCED_SIMPLEBOOK_EDITOR_GROUP.value -> EditorType.AdvanceEditor.SimpleBook
            EditorGroup.ADVANCED_MULTISLIDES_EDITOR_GROUP.value -> {
                // Only the multi-slide editor takes a flag, and a missing feature block counts as
                // false.
                val preRotate =
                    additionalFields?.appEditorConfig?.android?.feature?.preRotateLandscapeImage
                        ?: false
                EditorType.AdvanceEditor.MultiSlides(preRotate)
            }
            EditorGroup.ADVANCED_CALENDER_GROUP.value -> EditorType.AdvanceEditor.Calendar
            EditorGroup.ADVANCED_SINGLESLIDE_EDITOR_GROUP.value -> EditorType.AdvanceEditor.SingleSlide
            EditorGroup.ADVANCED_DESIGNSERVICE_EDITOR_GROUP.value -> EditorType.AdvanceEditor.DesignService
            else -> EditorType.NotSupported
        }
    }
}
