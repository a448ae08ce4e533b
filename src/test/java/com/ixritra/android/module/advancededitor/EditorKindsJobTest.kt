package com.ixritra.android.module.advancededitor

import android.content.Intent
import app.dao.ProjectDao
import app.databinding.AdvancedSlideBinding
import app.editor.SlideEditorContainerFragment
import app.databinding.CoverSlideBindingImpl
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.PrintboxWorkspace
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.advancededitor.editorconfig.EditorParams
import org.robolectric.Robolectric
import java.util.UUID
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.children
import androidx.core.view.allViews
import app.databinding.FramePresentationBindingImpl
import app.databinding.SlideEditorBindingImpl
import app.databinding.SlideItemBinding
import com.ixritra.android.R
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.page.cart.CommerceTestKit.until
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.products.CatalogueKit
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 1, the other kinds: the editor opens on the overview, whose cells draw the project's pages. */
@RunWith(RobolectricTestRunner::class)
class EditorKindsJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The editor that the product page of menu [menu] leads to for [family] in [size], with a photo picked for it on its first page. */
    private fun openWithPage(menu: String, family: String, size: String): EditorActivity =
        EditorJobTest.editorWithPhotos(EditorJobTest.openPicker(menu, family, size), listOf(phonePhoto(2400, 2400))) // sharp enough for 12x12

    /** The binding of the overview's first cell that is bound as [type] and [shows] what is asked. */
    private fun <T : ViewDataBinding> overviewCell(editor: EditorActivity, type: Class<T>, shows: (T) -> Boolean = { true }): T {
        var cell: T? = null
        until("the overview's ${type.simpleName} cell") {
            val list = editor.findViewById<RecyclerView>(R.id.recyclerView)
            cell = list?.let { (0 until it.childCount).map { i -> DataBindingUtil.getBinding<ViewDataBinding>(it.getChildAt(i)) } }
                ?.filterIsInstance(type)?.firstOrNull(shows)
            cell != null
        }
        return cell!!
    }

    /** The book editor of [kind] on Ann's new project, whose themes give a cover layout (two with [presets], which may then be picked) and three page layouts; [sized]: its spreads are sized by a served book's block workspace. */
    private fun openBook(kind: String, presets: Boolean = false, sized: Boolean = false, endPaper: Boolean = false, frame: com.ixritra.android.data.model.AssetFrameData? = null): EditorActivity {
        EditorJobTest.signInAnn()
        val uuid = EditorJobTest.storeProject(kind, presets = presets)
        fun layout(slots: Int) = Slide().apply {
            id = UUID.randomUUID().toString()
            components = MutableList(slots) { i -> ImageComponent().apply { type = "contentImage"; personalizeId = ""; x = i / slots.toFloat(); width = 1f / slots; height = 1f; frameAssetData = frame } }
        }
        val dao = ProjectDao()
        val project: Project = dao.readModel(uuid)!!
        project.printboxProject.apply {
            json!!.blockJsonUrl = "block.json"
            if (endPaper) json!!.blockThemeShowEndPaper = true
            if (sized) json!!.printboxBlockWorkspace = PrintboxWorkspace.BlockWorkspace(trimBox = PrintboxWorkspace.Workspace.WorkspaceTrimBox(0, 0, 305f, 305f)) // 12x12 pages
            blockThemeJson = LayoutAsset("block", slides = mutableListOf(layout(1), layout(2), layout(3)))
            coverThemeJson = LayoutAsset("cover", slides = MutableList(if (presets) 2 else 1) { layout(it + 1) })
        }
        dao.writeModel(project)
        val intent = Intent(app, EditorActivity::class.java).putExtra("extra_editor_params", EditorParams(uuid, null, true))
        return Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
    }

    /** A book whose page layouts frame their photo slots: each frame reaches out of its slot as far on the right as on the left. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun framedPhotoSlotIsDrawnWithItsFrameEvenOnBothSides() {
        val editor = openBook("advanced_book", sized = true, frame = com.ixritra.android.data.model.AssetFrameData(url = "frame.png", originalImageSize = com.ixritra.android.data.model.Size(1000f, 1000f),
            x = 100f, y = 100f, width = 800f, height = 800f, frameToSlideDiagonalRatio = 1f)) // its border is 100 of 1000 on each side
        var frame: app.slide.drag.FrameCropView? = null
        until("a framed slot drawn") { frame = editor.window.decorView.allViews.filterIsInstance<app.slide.drag.FrameCropView>().firstOrNull { it.width > 0 && (it.parent as android.view.View).height in 1..2000 }; frame != null }
        val page = frame!!.parent as android.view.ViewGroup
        val slot = page.getChildAt(page.indexOfChild(frame) - 1) // each frame is drawn over its slot, which comes just before it
        // within a few px: the frame is sized by the page's last exact measure, which may differ a little from its laid-out width
        assertEquals((slot.left - frame!!.left).toFloat(), (frame!!.right - slot.right).toFloat(), 5f)
    }

    @Test
    fun bookOpensOnItsOverviewOfCoverAndInsideCovers() = assertCoverAndInsideCovers(openBook("advanced_book"))

    /** The overview of [editor] draws the cover, then the inside front and back covers, each page with its layout. */
    private fun assertCoverAndInsideCovers(editor: EditorActivity) {
        overviewCell(editor, CoverSlideBindingImpl::class.java)
        val front = overviewCell(editor, AdvancedSlideBinding::class.java) { it.showBorder == true }
        assertEquals(app.getString(R.string.editor_inside_front_cover), front.titleText.text.toString())
        val back = overviewCell(editor, AdvancedSlideBinding::class.java) { it.showBorder == false }
        assertEquals(app.getString(R.string.editor_inside_back_cover), back.subtitle.text.toString())
        // Each page is drawn: its presentation holds the page's layout
        assertEquals(1, back.presentationLayout.childCount)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun tappingABookPageOpensItInTheSlideEditor() {
        val editor = openBook("advanced_book", sized = true)
        val front = overviewCell(editor, AdvancedSlideBinding::class.java) { it.showBorder == true }
        val behind = android.graphics.Rect().also { overviewCell(editor, AdvancedSlideBinding::class.java) { it.showBorder == false }.presentationLayout.getGlobalVisibleRect(it) }
        front.presentationLayout.performClick()
        until("the slide editor") { editor.supportFragmentManager.findFragmentByTag("tag_slide_editor_fragment") is SlideEditorContainerFragment }
        assertEquals(1, editor.editorViewModel.slideIndex)
        // The page is kept: the tap opens it, it does not delete it
        assertEquals(3, editor.editorViewModel.editorDataRepository.slides.size)
        // The slide editor draws the page with its two labels apart under it
        fun page() = (editor.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)?.getChildAt(0) as? RecyclerView)
            ?.let { list -> (0 until list.childCount).firstNotNullOfOrNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? app.databinding.BlockSlideBindingBase } }
        until("the page laid out") { (page()?.blockSlideLayout?.height ?: 0) > 0 }
        // The page is drawn with its photo slot, and the slide editor covers the overview's cells
        until("the page drawn") { page()!!.blockSlideLayout.isShown && page()!!.blockSlideLayout.slideLayout!!.children.filterIsInstance<com.ixritra.android.widgets.editor.EditorImageView>().single().height > 0 }
        val screen = android.graphics.BitmapFactory.decodeFile(AccountTestKit.draw(editor, "slide-editor-inside-cover").path)
        assertEquals(android.graphics.Color.WHITE, screen.getPixel(behind.right - 10, behind.top + 10))
        val (left, right, spread) = listOf(page()!!.titleView, page()!!.subtitleView, page()!!.blockSlideLayout).map { v -> android.graphics.Rect().also { v.getGlobalVisibleRect(it) } }
        assertFalse(android.graphics.Rect.intersects(left, right) || android.graphics.Rect.intersects(left, spread) || android.graphics.Rect.intersects(right, spread))
    }

    @Test
    fun slideEditorOffersAddingPhotosWhileItsTrayIsEmpty() {
        val editor = openBook("advanced_book")
        overviewCell(editor, AdvancedSlideBinding::class.java) { it.showBorder == true }.presentationLayout.performClick()
        until("the slide editor") { editor.supportFragmentManager.findFragmentByTag("tag_slide_editor_fragment") is SlideEditorContainerFragment }
        val slideEditor = editor.supportFragmentManager.findFragmentByTag("tag_slide_editor_fragment")!!
        until("the empty tray's note") { slideEditor.view?.findViewById<android.view.View>(R.id.photoTrayPlaceholder)?.isShown == true }
        assertTrue(slideEditor.requireView().findViewById<android.view.View>(R.id.addPhotoLayoutSlideEditor).isShown)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun layoutsButtonOfTheSlideEditorOpensThePickerWithThePageSpreadWide() {
        val editor = openBook("advanced_simplebook", presets = true, sized = true)
        overviewCell(editor, CoverSlideBindingImpl::class.java).layout.performClick()
        until("the slide editor") { editor.supportFragmentManager.findFragmentByTag("tag_slide_editor_fragment") is SlideEditorContainerFragment }
        val slideEditor = editor.supportFragmentManager.findFragmentByTag("tag_slide_editor_fragment")!!
        fun page() = slideEditor.view?.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)?.let { pager -> (pager.getChildAt(0) as RecyclerView)
            .let { list -> (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? app.databinding.BlockSlideBinding2 } } }?.firstOrNull()
        until("the page drawn") { page() != null }
        // The spread is drawn within the pager, its photo slot with it, its Front and Back labels apart
        until("the spread laid out") { page()!!.blockLayout.height in 1..page()!!.root.height && page()!!.blockLayout.slideLayout!!.children.filterIsInstance<com.ixritra.android.widgets.editor.EditorImageView>().single().height > 0 }
        AccountTestKit.draw(editor, "slide-editor-simplebook")
        val (front, back) = listOf(page()!!.titleText, page()!!.subtitleText).map { v -> android.graphics.Rect().also { v.getGlobalVisibleRect(it) } }
        assertFalse(android.graphics.Rect.intersects(front, back))
        assertEquals(0, page()!!.leftContainer.layoutParams.width)
        until("the Layouts button") { slideEditor.requireView().findViewById<android.view.View>(R.id.layoutSelectorLayout)?.isShown == true }
        slideEditor.requireView().findViewById<android.view.View>(R.id.layoutSelectorLayout).performClick()
        until("the layout picker") { editor.supportFragmentManager.findFragmentByTag("EditorLayoutSelector") is com.ixritra.android.module.advancededitor.layoutselector.EditorLayoutSelectorFragment }
        // While the picker is open the page spreads over the pager's width
        until("the page spread wide") { page()?.leftContainer?.layoutParams?.width == android.view.ViewGroup.LayoutParams.MATCH_PARENT }
        AccountTestKit.draw(editor, "slide-editor-layouts")
    }

    @Test
    fun simpleBookOpensOnItsOverviewWithItsCover() {
        val editor = openBook("advanced_simplebook")
        val cover = overviewCell(editor, CoverSlideBindingImpl::class.java)
        assertEquals(editor.editorViewModel.editorDataRepository.slides[0], cover.mSlide)
    }

    /** A simple book whose block theme shows end paper: its inside covers are cut from the block's layouts, which its pages still use. */
    @Test
    fun simpleBookWithEndPaperOpensOnItsCoverAndInsideCovers() =
        assertCoverAndInsideCovers(openBook("advanced_simplebook", endPaper = true))

    @Test
    fun multiSlidePrintsShowTheirPagesOnTheOverview() {
        val editor = openWithPage("1", "Photo Prints", "5R")
        val cell = overviewCell(editor, SlideEditorBindingImpl::class.java)
        assertEquals(editor.editorViewModel.editorDataRepository.slides[0], cell.slide)
        // The page is drawn: its presentation holds the slide's layout
        assertEquals(1, cell.slidePresentation.childCount)
    }

    @Test
    fun calendarShowsItsCoverCaptionedOnTheOverviewAndGoesToTheCart() {
        val editor = openWithPage("4", "Wall Calendar", "12x12")
        val cell = overviewCell(editor, FramePresentationBindingImpl::class.java)
        assertEquals(app.getString(R.string.editor_front_cover), cell.captionView.text.toString())
        assertEquals(1, cell.slidePresentationLayout.childCount)
        EditorJobTest.runUploadQueue()
        until("the photo uploaded") { com.ixritra.android.stubs.ShopServer.state.photos.values.any { it["uploaded"] == true } }
        AccountTestKit.tap(editor, app.getString(R.string.editor_add_to_cart))
        var allGood: android.view.View? = null // its months have no photos yet: the warning's "All good" goes on all the same
        until("the warning shown") { allGood = editor.supportFragmentManager.fragments.filterIsInstance<com.ixritra.android.shared.CustomDialogFragment>()
            .firstNotNullOfOrNull { it.dialog?.takeIf { d -> d.isShowing }?.findViewById<android.widget.TextView>(R.id.verticalDialogCancelButton) }; allGood != null }
        assertEquals(app.getString(R.string.editor_all_good), (allGood as android.widget.TextView).text.toString())
        allGood!!.performClick()
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == com.ixritra.android.page.main.MainActivity::class.java.name }
        assertEquals(13, com.ixritra.android.stubs.ShopServer.state.projects.values.single()["page_count"]) // its front cover and months
    }

    /** The Classic book's first and last spreads open and close on the insides of its covers, end paper, drawn beside those spreads' photos. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun bookWithEndPaperDrawsItsInsideCoversWithTheirPhotos() {
        val editor = EditorJobTest.editorWithPhotos(EditorJobTest.openPicker("2", "Photo Book", "8x8", "Classic"), List(4) { phonePhoto(1600 + it, 1200) })
        val pages = editor.editorViewModel.editorDataRepository.slides
        fun drawn(slide: Slide) = until("the inside cover drawn with its photo") { CatalogueKit.textView(editor.window.decorView, app.getString(R.string.editor_not_editable)) != null &&
            EditorJobTest.photoViews(editor).filter { v -> generateSequence(v.parent) { it.parent }.any { it is slides.InsideCoverSlideLayout } }.map { it.getTag(R.id.photo) }.contains(slide.imageTypeComponents.single().photo) }
        drawn(pages[1])
        AccountTestKit.draw(editor, "book-end-paper")
        editor.findViewById<RecyclerView>(R.id.recyclerView).scrollBy(0, 5000) // the user scrolls to the book's end
        drawn(pages.last())
        AccountTestKit.draw(editor, "book-end-paper-back")
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun canvasIsMadeFromItsPhotoInTheSingleSlideEditorAndGoesToTheCart() {
        val photo = phonePhoto(2000, 2000) // sharp enough for 12x12
        val editor = EditorJobTest.editorWithPhotos(EditorJobTest.openPicker("3", "Canvas", "12x12"), listOf(photo))
        until("the slide editor") { editor.supportFragmentManager.findFragmentByTag("tag_slide_editor_fragment") is SlideEditorContainerFragment }
        until("the page drawn with the photo") { EditorJobTest.photoViews(editor).map { (it.getTag(R.id.photo) as PhonePhoto).originalAbsolutePath } == listOf(photo.originalAbsolutePath) }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000)) // the image loader shows the photo
        AccountTestKit.draw(editor, "canvas-editor")
        EditorJobTest.addToCart(editor, photos = 1, pages = 1)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun tappingThePhotoInTheSlideEditorOpensItsTools() {
        val editor = EditorJobTest.editorWithPhotos(EditorJobTest.openPicker("3", "Canvas", "12x12"), listOf(phonePhoto(2000, 2000)))
        until("the slide editor") { editor.supportFragmentManager.findFragmentByTag("tag_slide_editor_fragment") is SlideEditorContainerFragment }
        until("the page drawn with the photo") { EditorJobTest.photoViews(editor).size == 1 }
        EditorJobTest.photoViews(editor).single().performClick()
        // The photo's pop-up, drawn in its own window over the editor, lists its tools
        fun <T : android.view.View> all(v: android.view.View, type: Class<T>): List<T> = (if (type.isInstance(v)) listOf(type.cast(v)) else emptyList()) +
            (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), type) } }.orEmpty()
        lateinit var rows: android.widget.ListView
        until("the photo's pop-up") {
            val windows = android.view.WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }
            windows.flatMap { all(it, android.widget.ListView::class.java) }.firstOrNull { it.childCount > 0 }?.also { rows = it } != null
        }
        AccountTestKit.draw(editor, "slide-editor-photo-tools")
        assertEquals(listOf(R.string.javafix_action_edit, R.string.javafix_action_swap, R.string.javafix_action_remove).map { app.getString(it) },
            all(rows, android.widget.TextView::class.java).filter { it.isShown }.map { it.text.toString() })
        rows.performItemClick(rows.getChildAt(1), 1, 1) // Swap: the photo picker opens to pick the photo that takes its place
        var toPicker: Intent? = null
        until("the photo picker") { toPicker = shadowOf(editor).nextStartedActivityForResult?.intent; toPicker?.component?.className == com.ixritra.android.module.photopicker.PhotoPickerActivity::class.java.name }
        val other = phonePhoto(2000, 1999)
        EditorJobTest.pickBack(editor, toPicker!!, other)
        until("the page shows the picked photo") { EditorJobTest.photoViews(editor).filter { v -> generateSequence(v.parent) { it.parent }.any { it is androidx.viewpager2.widget.ViewPager2 } } // the tray below takes the one swapped out
            .map { (it.getTag(R.id.photo) as PhonePhoto).originalAbsolutePath } == listOf(other.originalAbsolutePath) }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun designServicePageTogglesCoverAndStarFromItsCellAndGoesToTheCart() {
        val editor = openWithPage("5", "Designed Photo Book", "12x12")
        val cell = overviewCell(editor, SlideItemBinding::class.java)
        // The cell draws the page with its photo, and its two toggles apart
        until("the page drawn with its photo") { EditorJobTest.photoViews(editor).isNotEmpty() }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000)) // the image loader shows the photo
        AccountTestKit.draw(editor, "design-service-overview")
        val (cover, star) = listOf(cell.checkableLeft, cell.checkableRight).map { v -> android.graphics.Rect().also { v.getGlobalVisibleRect(it) } }
        assertFalse(android.graphics.Rect.intersects(cover, star))
        val page = editor.editorViewModel.editorDataRepository.slides[0]
        cell.checkableLeft.performClick()
        assertEquals(DesignServicePageAttributes.COVER, page.designServicePageAttribute)
        cell.checkableRight.performClick()
        assertEquals(DesignServicePageAttributes.STAR, page.designServicePageAttribute)
        val shown = overviewCell(editor, SlideItemBinding::class.java) { it.checkableRight.isActivated && !it.checkableLeft.isActivated }
        assertEquals(page, shown.slide)
        EditorJobTest.addToCart(editor, photos = 1)
    }

}
