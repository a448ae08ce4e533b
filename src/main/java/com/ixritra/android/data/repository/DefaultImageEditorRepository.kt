/*
 * Holds the one photo being edited, together with its sku, and reports edit events to analytics
 * tagged with that sku. Call setPhoto first, because the other methods read the stored photo and
 * sku; until then the photo is null and the sku is empty. Upscaling sends the stored photo to a
 * processor that is built once per repository.
 */
package com.ixritra.android.data.repository

import android.app.Application
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.convertToPhonePhoto
import com.ixritra.android.module.advancededitor.processors.PicsartProcessor
import com.ixritra.android.module.advancededitor.repository.DefaultPicsartRepository
import com.ixritra.android.util.AnalyticsManager
import app.di3.ImageEditorRepository
import kotlinx.coroutines.flow.callbackFlow

class DefaultImageEditorRepository(
    application: Application,
    private val analytics: AnalyticsManager
) :
    ImageEditorRepository {

    private var photo: PhonePhoto? = null
    private var sku: String = ""
    private val processor = PicsartProcessor(DefaultPicsartRepository(application))

    override fun getPhonePhoto() = photo

    override fun setPhoto(photo: Photo?, sku: String) {
        // A null photo clears the stored one, since the safe calls yield null; otherwise the
        // converted photo's deep copy is kept.
        this.photo = photo?.convertToPhonePhoto()?.deepCopy()
        this.sku = sku
    }

    override fun reset() {
    }

    override fun applyEffect(effectName: String) {
        analytics.reportUserApplyFilter(sku, effectName)
    }

    override fun applyPhotoEdit(editType: String) {
        analytics.reportEventWithSku(editType, sku)
    }

    /**
     * The flow emits exactly one value, the processor's upscale result, and then closes. It reads
     * photo only when it is collected, and it upscales again on each collection.
     */
    override fun processUpscalePhoto() = callbackFlow {
        send(processor.upscale(photo))
        close()
    }
}
