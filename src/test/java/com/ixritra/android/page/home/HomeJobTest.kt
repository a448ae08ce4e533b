package com.ixritra.android.page.home

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.partner.PartnerProductsActivity
import com.ixritra.android.page.productcarousel.ProductCarouselActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.products.ProductsDetailActivity
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The clickable composable whose text holds [text], once laid out (a lazy row composes its items when measured). */
internal fun clickable(activity: Activity, text: String): SemanticsNode = CatalogueKit.waitFor("'$text' shown") {
    activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) // a drawn compose view lays out first
    AccountTestKit.nodes(activity).firstOrNull { it.label().contains(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
}

internal fun tapText(activity: Activity, text: String) {
    clickable(activity, text).config.getOrNull(SemanticsActions.OnClick)!!.action!!.invoke()
    CatalogueKit.idle()
}

/** MainActivity's home page draws the server's sections, and each opens its screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class HomeJobTest {

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        MainActivity.createIntent(CatalogueKit.app, selectTab = 0)).setup().get()

    @Test
    fun sectionsDrawAndOpenTheirScreens() {
        CatalogueKit.signedInWithCatalogue()
        val main = home()
        for (text in listOf("Welcome 10% off", "Wall Decor", "Paper Lane", "Flash Sale", "Your projects are waiting")) clickable(main, text)
        while (shadowOf(main).nextStartedActivity != null) Unit // the permission prompts of MainActivity's start

        tapText(main, "Photo Prints") // the flash sale's product
        val product = CatalogueKit.nextStarted(main)
        assertEquals(ProductsDetailActivity::class.java.name, product.component!!.className)
        tapText(main, "Paper Lane")
        val partner = CatalogueKit.nextStarted(main)
        assertEquals(PartnerProductsActivity::class.java.name, partner.component!!.className)
        assertEquals(1, partner.getSerializableExtra("partnerId"))
        tapText(main, "Flash Sale")
        val carousel = CatalogueKit.nextStarted(main)
        assertEquals(ProductCarouselActivity::class.java.name, carousel.component!!.className)
        assertEquals(3, carousel.getIntExtra("extra_component_data_id", -1))
    }
}
