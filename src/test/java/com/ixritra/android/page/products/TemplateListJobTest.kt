/*
 * One Robolectric test covers menu "2": a book family and size lead to TemplateListActivity, and a
 * template tapped there leads to PhotoPickerActivity. Each next screen is built from the intent
 * that started() returns for the previous one. The picker's serialized extra must carry both the
 * template id and the single chosen size.
 */
package com.ixritra.android.page.products

import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.R
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.module.photopicker.PhotoPickerActivityExtraData
import com.ixritra.android.page.products.CatalogueKit.app
import com.ixritra.android.page.products.CatalogueKit.tap
import com.ixritra.android.page.products.CatalogueKit.textView
import com.ixritra.android.page.products.CatalogueKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A book size with templates opens the template list; a template tapped opens the photo picker with it. */
@RunWith(RobolectricTestRunner::class)
class TemplateListJobTest {

    @Test
    fun bookSizeListsTemplatesAndTemplateOpensPhotoPicker() {
        CatalogueKit.signedInWithCatalogue()
        val detail = Robolectric.buildActivity(ProductsDetailActivity::class.java,
            ProductsDetailActivity.createIntent(app, "2")).setup().get()
        tap(detail, "Photo Book")
        tap(detail, "11x8.5")
        // Invokes the options item through the shadow rather than tapping a drawn view.
        shadowOf(detail).clickMenuItem(R.id.action_product_next)
        val toTemplates = started(detail)
        assertEquals(TemplateListActivity::class.java.name, toTemplates.component!!.className)

        val list = Robolectric.buildActivity(TemplateListActivity::class.java, toTemplates).setup().get()
        // "Classic" shown means the template list has loaded, so the tap on "Travel" lands on a
        // populated list.
        waitFor("the templates") { textView(list.window.decorView, "Classic") }
        tap(list, "Travel")
        val toPicker = started(list)
        assertEquals(PhotoPickerActivity::class.java.name, toPicker.component!!.className)
        val data = toPicker.getSerializableExtra("extra_photo_picker_data") as PhotoPickerActivityExtraData
        // The shown name "Travel" maps to the template id "travel".
        assertEquals("travel", data.templateId)
        assertEquals("11x8.5", data.productFamily!!.productSizes!!.single().valueId)
    }
}
