/*
 * One Robolectric test of ProductsDetailActivity for menu "1", using CatalogueKit's text-based tap
 * and waitFor. It picks the family, waits until the sizes fragment is the only fragment, checks
 * the "from" price, picks 5R and presses Select. It then inspects the PhotoPickerActivity intent
 * and its serialized extra.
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
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A product menu from the home page: its family, the family's sizes with prices, a size chosen leads on to the photo picker. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailJobTest {

    @Test
    fun familyThenSizeOpensPhotoPicker() {
        CatalogueKit.signedInWithCatalogue()
        val screen = Robolectric.buildActivity(ProductsDetailActivity::class.java,
            ProductsDetailActivity.createIntent(app, "1")).setup().get()
        tap(screen, "Photo Prints")
        waitFor("the sizes") { screen.supportFragmentManager.fragments.singleOrNull() as? ProductSizeFragment }
        // The size list shows the family's starting price in RM.
        assertNotNull(textView(screen.window.decorView, "From RM0.50"))
        tap(screen, "5R")
        tap(screen, app.getString(R.string.general_select)) // on the bar, not hidden in the overflow
        val next = started(screen)
        assertEquals(PhotoPickerActivity::class.java.name, next.component!!.className)
        // The picker's data travels as one Serializable extra.
        val data = next.getSerializableExtra("extra_photo_picker_data") as PhotoPickerActivityExtraData
        // The family in the extra is narrowed to the single chosen size.
        assertEquals("5R", data.productFamily!!.productSizes!!.single().valueId)
    }
}
