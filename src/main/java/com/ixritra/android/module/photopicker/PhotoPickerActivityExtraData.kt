/*
 * Carries the picker's launch options from the intent to the view model. Being Serializable lets
 * it travel as a single intent extra, and every field has a default, so callers set only what they
 * need.
 */
package com.ixritra.android.module.photopicker

import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.PromotionVoucher
import java.io.Serializable

data class PhotoPickerActivityExtraData(
        val productFamily: ProductFamily? = null,
        val templateId: String? = null,
        val projectId: String? = null,
        val voucherCode: String? = null,
        val promotionVoucher: PromotionVoucher? = null,
        val selectedPhotosReferenceKey: String? = null,
        val ignorePhotoLimits: Boolean = false,
        val singlePhotoReplace: Boolean = false,
        val isPbLiveProject: Boolean? = false,
        val isDesignServiceProject: Boolean? = false
) : Serializable {
    /** The template chosen on the template list, which the new project is made with. */
    val projectOption: String? get() = templateId
}
