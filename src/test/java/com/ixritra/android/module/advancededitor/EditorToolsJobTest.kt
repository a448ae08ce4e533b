package com.ixritra.android.module.advancededitor

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.editor.upgrade.UpgradeableComponentDialog
import app.ui.TextInputFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.AttributeAdditionalField
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.openEditor
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.layoutselector.EditorLayoutSelectorFragment
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.module.advancededitor.template.AttributeInfoActivity
import com.ixritra.android.module.advancededitor.template.TemplateSelectionFragment
import com.ixritra.android.data.model.theme
import com.ixritra.android.module.advancededitor.upgradablecomponent.ProductUpgradesFragment
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.cart.CommerceTestKit.until
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.stubs.ShopServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 3: the editor's tools over a project: text, upgrades and attribute info. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditorToolsJobTest {
    private val app = org.robolectric.RuntimeEnvironment.getApplication()

    @Test
    fun upgradesAndAttributeInfoOpenOverTheEditor() {
        val editor = openEditor("advanced_designservice")
        val model = editor.editorViewModel
        // Neither is drawn for the stand-in's catalogue: no size lists "accessories" (the bar's upgrade button)
        // and no attribute has an info field (the frame colour picker's info link)
        model.processNavigation(EditorAction.NavigationAction.NavigateToEditorUpgradableComponents)
        until("the upgrades picker") { editor.supportFragmentManager.findFragmentByTag("tag_editor_upgradable_components") is UpgradeableComponentDialog }

        model.processNavigation(EditorAction.NavigationAction.NavigateToAttributeInfo(
            AttributeAdditionalField(name = "paper", title = "Lustre paper", description = "<p>Soft sheen</p>")))
        val intent = started(editor)
        assertEquals(AttributeInfoActivity::class.java.name, intent.component!!.className)
        val info = Robolectric.buildActivity(AttributeInfoActivity::class.java, intent).setup().get()
        val page = info.findViewById<WebView>(R.id.attributeInfoWebView)
        assertEquals("<p>Soft sheen</p>", shadowOf(page).lastLoadDataWithBaseURL.data)
        assertEquals("Lustre paper", info.supportActionBar!!.title)
    }

    @Test
    fun tappingTheCaptionOpensTheTextInput() {
        // The 12x12 canvas's page holds a caption over its photo: tapped, it opens the text input
        val editor = EditorJobTest.editorWithPhotos(EditorJobTest.openPicker("3", "Canvas", "12x12"), listOf(phonePhoto(2000, 2000)))
        CatalogueKit.tap(editor, "Your caption")
        lateinit var field: TextView
        until("the text input drawn") { (editor.supportFragmentManager.findFragmentByTag("tag_slide_editor_text_input_fragment") as? TextInputFragment)
            ?.view?.findViewById<TextView>(R.id.editorEnterTextEditText)?.also { field = it }?.isShown == true }
        // Its field holds the caption's text as drawn, the cursor at its end
        assertEquals("Your caption", field.text.toString())
        assertEquals("Your caption".length, field.selectionStart)
    }

    @Test
    fun productUpgradesListTheProductsOptions() {
        // A book of the Travel template, its five slots filled: the shop offers its template as an upgrade, shown on Add to cart
        val editor = EditorJobTest.editorWithPhotos(EditorJobTest.openPicker("2", "Photo Book", "11x8.5", "Travel"), List(5) { phonePhoto(1600 + it, 1200) })
        EditorJobTest.runUploadQueue()
        until("the photos uploaded") { ShopServer.state.photos.values.count { it["uploaded"] == true } == 5 }
        AccountTestKit.tap(editor, app.getString(R.string.editor_add_to_cart))
        var shown: List<String> = emptyList()
        until("the product upgrades drawn") {
            val upgrades = (editor.supportFragmentManager.findFragmentByTag("tag_product_upgrades_fragment") as? ProductUpgradesFragment)?.view
            shown = upgrades?.let { texts(it) }.orEmpty(); (upgrades?.findViewById<RecyclerView>(R.id.expandableUpgradeableComponentRecyclerView)?.childCount ?: 0) > 0
        }
        AccountTestKit.draw(editor, "product-upgrades")
        assertTrue("$shown", shown.containsAll(listOf("Classic", "Travel"))) // the template's values
        assertTrue(AccountTestKit.nodes(editor).any { it.label() == app.getString(R.string.cart_product_upgrades) }) // the bar's title
    }

    @Test
    fun aTemplatePickedOnTheTemplateSheetLaysTheBookOutAgain() {
        // A book of the Travel template (a spread of two photos); the bar's Templates button lists the size's templates
        val editor = EditorJobTest.editorWithPhotos(EditorJobTest.openPicker("2", "Photo Book", "11x8.5", "Travel"), List(5) { phonePhoto(1600 + it, 1200) })
        EditorPagesJobTest.tapDrawn(editor, R.id.templatesLayout)
        var cells: RecyclerView? = null
        until("the templates drawn") { cells = (editor.supportFragmentManager.findFragmentByTag("tag_template_fragment") as? TemplateSelectionFragment)?.view
            ?.findViewById<RecyclerView>(R.id.templateRecyclerView)?.takeIf { it.childCount == 2 && it.isShown }; cells != null }
        assertEquals(listOf("Classic", "Travel"), texts(cells!!))
        (0 until cells!!.childCount).map { cells!!.getChildAt(it) }.single { texts(it) == listOf("Classic") }.performClick()
        // Asked first; OK applies it
        var prompt: android.app.Dialog? = null
        until("the prompt drawn") { prompt = editor.supportFragmentManager.fragments.filterIsInstance<com.ixritra.android.shared.CustomDialogFragment>().lastOrNull()?.dialog?.takeIf { it.isShowing }; prompt != null }
        assertEquals(app.getString(R.string.editor_dialog_title_change_template), prompt!!.findViewById<TextView>(R.id.centerDialogTitleTextView).text.toString())
        assertEquals(app.getString(R.string.editor_dialog_message_change_template), prompt!!.findViewById<TextView>(R.id.centerDialogMessageTextView).text.toString())
        com.ixritra.android.page.cart.CommerceTestKit.tapOkay(editor)
        // The book is laid out again in Classic's pages, one photo each (its spreads' one photo across): its five photos take five
        val slots = { editor.editorViewModel.editorDataRepository.slides.map { it.imageTypeComponents.size } }
        until("the book laid out again") { slots() != listOf(1, 1, 2, 1) }
        assertEquals(List(5) { 1 }, slots())
        assertEquals("classic", editor.editorViewModel.project.theme)
        assertEquals("classic", (ShopServer.state.projects.values.single()["attribute_values"] as Map<*, *>)["theme"]) // the server's project holds it
    }

    /** The texts that [v] draws. */
    private fun texts(v: View): List<String> = if (v is TextView) listOfNotNull(v.text?.toString()?.takeIf { v.isShown })
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun layoutSelectorGivesThePageTheLayoutPicked() {
        // The 12x12 canvas is laid out in one photo or two side by side: the slide editor's Layouts button offers them
        val photo = phonePhoto(2000, 2000)
        val editor = EditorJobTest.editorWithPhotos(EditorJobTest.openPicker("3", "Canvas", "12x12"), listOf(photo))
        val model = editor.editorViewModel
        val picked = model.editorDataRepository.slides[0].imageTypeComponents.single().photoId
        EditorPagesJobTest.tapDrawn(editor, R.id.layoutSelectorLayout)
        lateinit var cells: RecyclerView
        until("the layout cells") {
            val sheet = editor.supportFragmentManager.findFragmentByTag("EditorLayoutSelector") as? EditorLayoutSelectorFragment
            sheet?.view?.findViewById<RecyclerView>(R.id.presetsSelectorRecyclerView)?.also { cells = it }?.findViewHolderForAdapterPosition(1) != null
        }
        val cell = cells.findViewHolderForAdapterPosition(1)!!.itemView as android.view.ViewGroup
        // The cell draws the layout: its presentation holds the layout's slide
        assertEquals(1, (cell.getChildAt(0) as com.ixritra.android.widgets.editor.base.BasePresentationLayout).childCount)
        cell.performClick()
        until("the page takes the layout") { model.editorDataRepository.slides[0].imageTypeComponents.size == 2 }
        AccountTestKit.draw(editor, "layout-picked")
        assertEquals(picked, model.editorDataRepository.slides[0].imageTypeComponents.sortedBy { it.x }.first().photoId)
    }
}
