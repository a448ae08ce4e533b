package com.ixritra.android.module.advancededitor

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.ixritra.android.page.cart.CommerceTestKit
import android.graphics.Bitmap
import app.bookeditor.fragments.BookEditorOverlayFragment
import app.dao.ProjectDao
import app.di.ServiceLocator
import assetreader.readAssetJson
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ixritra.android.R
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.User
import com.ixritra.android.data.model.addThemeAdditionalFieldsToProjectSave
import com.ixritra.android.data.model.parseWorkspaceData
import com.ixritra.android.data.model.setThemeJsonFromProjectSaveTemplate
import com.ixritra.android.data.repository.ProjectEditingRepository
import com.ixritra.android.module.advancededitor.editorconfig.EditorParams
import com.ixritra.android.module.advancededitor.template.TemplateSelectionFragment
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.products.ProductsDetailActivity
import com.ixritra.android.page.products.TemplateListActivity
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.shared.CustomDialogFragment
import android.database.MatrixCursor
import android.provider.MediaStore
import app.databinding.AbstractPhotoCellBinding
import photopicker.AlbumPhotosFragment
import photopicker.AlbumPickerFragment
import org.robolectric.shadows.ShadowStatFs
import com.ixritra.android.service.QueueManagerService
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import com.ixritra.android.widgets.editor.EditorImageView
import org.junit.Assert.assertEquals
import ui.FrameColorDialogFragment
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The editor opened as the photo picker's "continue" opens it, on a project that the stand-in server holds. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditorJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun photoPrintsPickedOnTheProductPageFillTheEditorsPagesAndGoToTheCart() {
        val photos = listOf(phonePhoto(1600, 1200), phonePhoto(1200, 1600)) // sharp enough for 5R
        val editor = editorWithPhotos(openPicker("1", "Photo Prints", "5R"), photos)
        val pages = editor.editorViewModel.editorDataRepository.slides
        assertEquals(photos.map { it.originalAbsolutePath }, pages.map { (it.imageTypeComponents.first().photo as? PhonePhoto)?.originalAbsolutePath })
        // The overview's pages draw them
        until("the pages drawn") { photoViews(editor).map { (it.getTag(R.id.photo) as PhonePhoto).originalAbsolutePath } == photos.map { it.originalAbsolutePath } }
        assertEquals(null, editor.supportActionBar) // its own Compose bar only, titled for prints
        until("the title drawn") { AccountTestKit.nodes(editor).any { it.label() == app.getString(R.string.editor_edit_prints) } }
        AccountTestKit.draw(editor, "prints-editor") // drawn once, the image loader then shows the photos in them
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000))
        AccountTestKit.draw(editor, "prints-editor")
        addToCart(editor, photos = 2, pages = 2)
    }

    @Test
    fun aLowResolutionPhotoStopsAddToCartWithAWarning() {
        val editor = editorWithPhotos(openPicker("1", "Photo Prints", "5R"), listOf(phonePhoto(40, 30))) // far too small for 5R
        AccountTestKit.tap(editor, app.getString(R.string.editor_add_to_cart))
        var shown: android.app.Dialog? = null
        until("the warning shown") {
            shown = editor.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>()
                .firstNotNullOfOrNull { it.dialog?.takeIf { d -> d.isShowing && d.findViewById<android.view.View>(R.id.centerDialogTitleTextView) != null } }
            shown != null
        }
        val text = { id: Int -> shown!!.findViewById<android.widget.TextView>(id).text.toString() }
        assertEquals("Did you miss something?", text(R.id.centerDialogTitleTextView))
        assertEquals("1 photo has a low resolution.\nAre you sure you want to proceed?", text(R.id.centerDialogMessageTextView))
        assertEquals("All good", text(R.id.verticalDialogCancelButton))
        assertEquals(emptyList<Any>(), ShopServer.state.carts.values.flatten()) // nothing put in the cart
    }

    @Test
    fun bookOfATemplatePickedOnTheTemplateListFillsTheBooksPagesAndGoesToTheCart() {
        val photos = List(5) { phonePhoto(1600 + it, 1200) } // one for each photo slot of the Travel template; each its own (the app keeps one copy of equal files)
        val editor = editorWithPhotos(openPicker("2", "Photo Book", "11x8.5", "Travel"), photos)
        val pages = editor.editorViewModel.editorDataRepository.slides
        // the cover, then the template's spreads: the inside front cover's, one of two photos, the inside back cover's
        assertEquals(listOf(1, 1, 2, 1), pages.map { it.imageTypeComponents.size })
        // The overview's pages draw them, in the book's order, as far as the screen shows
        val inBook = pages.flatMap { it.imageTypeComponents }.map { (it.photo as PhonePhoto).originalAbsolutePath }
        until("the pages drawn") { photoViews(editor).map { (it.getTag(R.id.photo) as PhonePhoto).originalAbsolutePath }.let { it.size >= 3 && it == inBook.take(it.size) } }
        AccountTestKit.draw(editor, "book-editor")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000))
        AccountTestKit.draw(editor, "book-editor")
        // The inside front cover's label and page number are drawn apart from each other and from its pages
        val list = editor.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        val cover = (0 until list.childCount).mapNotNull { androidx.databinding.DataBindingUtil.getBinding<androidx.databinding.ViewDataBinding>(list.getChildAt(it)) as? app.databinding.AdvancedSlideBinding }.first { it.showBorder == true }
        val (title, number, page) = listOf(cover.titleText, cover.subtitle, cover.presentationLayout).map { v -> android.graphics.Rect().also { org.junit.Assert.assertTrue(v.getGlobalVisibleRect(it)) } }
        org.junit.Assert.assertFalse(android.graphics.Rect.intersects(title, number) || android.graphics.Rect.intersects(title, page) || android.graphics.Rect.intersects(number, page))
        // The inside front cover, tapped, opens in the slide editor, where its photo, tapped, opens the photo's tools
        cover.presentationLayout.performClick()
        var photo: EditorImageView? = null
        until("the page's photo in the slide editor") { val shown = editor.supportFragmentManager.findFragmentByTag("tag_slide_editor_fragment")?.view
            photo = photoViews(editor).firstOrNull { v -> v.isShown && v.width > 0 && generateSequence(v.parent) { it.parent }.any { it === shown } }; photo != null }
        photo!!.performClick()
        var tools: List<String> = emptyList()
        until("the photo's tools drawn") { tools = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.let { listIn(it) }
            ?.let { m -> (0 until m.childCount).map { m.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() } }.orEmpty(); tools.isNotEmpty() }
        AccountTestKit.draw(editor, "book-slide-editor-photo-tools")
        assertEquals(listOf(R.string.javafix_action_edit, R.string.javafix_action_swap, R.string.javafix_action_remove).map { app.getString(it) }, tools)
        AccountTestKit.tap(editor, app.getString(R.string.slide_editor_done)) // back on the book's overview
        runUploadQueue()
        until("the photos uploaded") { ShopServer.state.photos.values.count { it["uploaded"] == true } == 5 }
        AccountTestKit.tap(editor, app.getString(R.string.editor_add_to_cart))
        // the book's template is an upgrade the shop offers: its screen shows, and goes on to the cart
        CatalogueKit.tap(editor, app.getString(R.string.upgradablecomponent_cart_item_detail_update_cart))
        until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        val saved = ShopServer.state.projects.values.single()
        assertEquals(6, saved["page_count"]) // the three spreads' pages
        assertNotNull(ShopServer.state.carts.values.flatten().single { it["project_uuid"] == saved["id"] })
    }

    @Test
    fun designServiceOpensOnTheBookOverview() {
        val editor = openEditor("advanced_designservice")
        until("the book overview") { editor.supportFragmentManager.findFragmentByTag("tag_book_editor_fragment") is BookEditorOverlayFragment }
        assertEquals(app.getString(R.string.editor_edit_book), editor.editorViewModel.titleLiveData.value)
    }

    @Test
    fun aPhotoTappedOnItsPageAndSwappedInItsMenuGivesWayToThePhotoPicked() {
        val editor = editorWithPhotos(openPicker("1", "Photo Prints", "5R"), listOf(phonePhoto(1600, 1200)))
        tapInPhotoMenu(editor, app.getString(R.string.javafix_action_swap)) // the user touches the photo, and taps "Swap" in its menu
        // The photo picker opens for the page; the user picks another photo, which it hands back to the editor
        val other = phonePhoto(1200, 1600)
        pickBack(editor, started(editor), other)
        until("the page shows the picked photo") { photoViews(editor).map { (it.getTag(R.id.photo) as PhonePhoto).originalAbsolutePath } == listOf(other.originalAbsolutePath) }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000))
        AccountTestKit.draw(editor, "prints-editor-swapped")
    }

    @Test
    fun backOnTheOverviewAndYesStoresTheProjectOnTheServerAndCloses() {
        val editor = editorWithPhotos(openPicker("1", "Photo Prints", "5R"), listOf(phonePhoto(1600, 1200)))
        // The toolbar's back arrow (its one button), then "yes" to leaving
        var back: androidx.compose.ui.semantics.SemanticsNode? = null
        until("the back arrow drawn") { back = AccountTestKit.nodes(editor).firstOrNull { it.config.getOrNull(SemanticsProperties.Role) == Role.Button }; back != null }
        back!!.config[SemanticsActions.OnClick].action!!.invoke()
        CommerceTestKit.tapOkay(editor)
        until("the editor closed") { editor.isFinishing }
        val saved = ShopServer.state.projects.values.single()
        assertEquals(1, saved["page_count"])
    }

    @Test
    fun templateAndFrameColourPickersOpenOverTheEditor() {
        val editor = openEditor("advanced_designservice")
        fun tapBar(id: Int) { var v: View? = null; until("the bar's button drawn") { v = editor.findViewById<View>(id)?.takeIf { it.isShown }; v != null }; v!!.performClick() }
        tapBar(R.id.templatesLayout)
        var templates: TemplateSelectionFragment? = null
        until("the template picker") { templates = editor.supportFragmentManager.findFragmentByTag("tag_template_fragment") as? TemplateSelectionFragment; templates?.dialog?.isShowing == true }
        // A tap outside the sheet closes it
        templates!!.dialog!!.findViewById<View>(com.google.android.material.R.id.touch_outside).performClick()
        until("the template picker closed") { editor.supportFragmentManager.findFragmentByTag("tag_template_fragment") == null }
        tapBar(R.id.frameColorLayout)
        until("the frame colour picker") { editor.supportFragmentManager.findFragmentByTag("tag_frame_color_fragment") is FrameColorDialogFragment }
    }

    /** What the editor's tests share: Ann signed in, and her new project on the server and in the app's store. */
    companion object {
        private val app get() = RuntimeEnvironment.getApplication()

        /** The phone has room for the photos picked (Robolectric reports none free). */
        fun freeStorage() = ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)

        /** Ann (Malaysia) is on the server and signed in, with an editor session. */
        fun signInAnn(): User {
            ShopServer.start(); ShopServer.reset(); freeStorage()
            val state = ShopServer.state
            state.users["ann@example.com"] = json("id" to "7", "email" to "ann@example.com", "first_name" to "Ann", "store" to "PBMY")
            val repo = ServiceLocator.provideAppRepository(app).userRepositoryProvider.get()
            repo.sharedPreferenceManager.countryCode = "MY"
            repo.sharedPreferenceManager.store = "PBMY"
            repo.sharedPreferenceManager.currency = "MYR"
            return User(id = "7", email = "ann@example.com", token = state.newToken("ann@example.com"), printBoxSessionId = "session-7")
                .also { repo.saveUser(it) }
        }

        /** A phone photo of [width] x [height] pixels, written as a JPEG in the app's files. */
        fun phonePhoto(width: Int = 40, height: Int = 30): PhonePhoto {
            val file = File(app.filesDir, "photo-${System.nanoTime()}.jpg")
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.rgb(70, 130, 180)) }
            // Native graphics look up their buffer classes on first use; done here, not on an image loader's thread (where the lookup aborts the run)
            bitmap.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(bitmap.byteCount))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return PhonePhoto(fileUriString = "file://${file.absolutePath}", originalAbsolutePath = file.absolutePath, mimeType = "image/jpeg")
                .apply { absolutePath = file.absolutePath }
        }

        /** The server holds Ann's new project of [editorType], which the picker stored in the app (as [change] leaves it); its slot shows [photo]; [presets]: its pages' layouts may be changed. */
        fun storeProject(editorType: String, photo: PhonePhoto? = null, presets: Boolean = false, change: Project.() -> Unit = {}): String {
            val state = ShopServer.state
            val uuid = state.newProject(state.users["ann@example.com"], "PBMY", "Wall art", 3, 31, null)["id"] as String
            val size = Gson().fromJson("""{"productId":"31","attributeValueId":"12x12","attributeValues":{"product_config":"12x12"},"photosSettings":{"maxPhotos":100},
                "additionalFields":{"appEditorConfig":{"android":{"ar":false,"editorType":"$editorType","version":"1.0.0",
                "feature":{"changePreset":$presets,"changeTemplate":false},"title":{"overview":"","detail":""}}}}}""", ProductSize::class.java)
            val printbox = PrintboxProject(uuid, ProductFamily(id = "3", displayName = "Canvas", productSizes = listOf(size)), "Wall art").apply {
                json = PrintboxProject.Data().apply {
                    parseWorkspaceData(JsonParser.parseString("""{"params":[{"blockWorkspace":null,"coverWorkspace":null,
                        "workspace":{"photoDpiWarning":150,"endPaper":false,"name":"12x12","allowMoreSlidesThanPages":true,"splitType":"none",
                        "pages":[{"width":305,"height":305,"spineWidthOffset":0,"spineType":"none","thickness":0,
                        "edgeWidthTop":3,"edgeWidthBottom":3,"edgeWidthLeft":3,"edgeWidthRight":3,"edgeWidthInner":0,"edgeWidthOuter":0}]}}]}"""))
                }
                projectSave = ProjectEditingRepository.parseProjectSave(readAssetJson(app, "photo_print_project_save.json"))
                setThemeJsonFromProjectSaveTemplate(app)
                addThemeAdditionalFieldsToProjectSave()
                if (photo != null) projectSave!!.slides = mutableListOf(Slide().apply {
                    id = "slide-1"; components = mutableListOf(ImageComponent(photoId = photo.id, photo = photo).apply { type = "contentImage"; width = 1f; height = 1f })
                })
            }
            ProjectDao().writeModel(Project(uuid, printbox).apply(change))
            return uuid
        }

        /** The prints editor on [photo], picked in the picker, and its page's slot, once the upload queue has put the photo on the server (when [uploaded]). */
        fun printOf(photo: PhonePhoto, uploaded: Boolean = true): Pair<EditorActivity, ImageComponent> {
            val editor = editorWithPhotos(openPicker("1", "Photo Prints", "5R"), listOf(photo))
            val slot = editor.editorViewModel.editorDataRepository.slides.single().imageTypeComponents.single()
            if (uploaded) { runUploadQueue(); until("the photo uploaded") { slot.photo?.printboxPhotoUrl != null } }
            return editor to slot
        }

        /** Ann signed in with the shop's catalogue, and the photo picker as the product page of menu [menu] opens it for [family] in [size] (by way of the template list's [template]). */
        fun openPicker(menu: String, family: String, size: String, template: String? = null): PhotoPickerActivity {
            CatalogueKit.signedInWithCatalogue()
            freeStorage()
            val product = Robolectric.buildActivity(ProductsDetailActivity::class.java, ProductsDetailActivity.createIntent(app, menu)).setup().get()
            CatalogueKit.tap(product, family)
            CatalogueKit.tap(product, size)
            shadowOf(product).clickMenuItem(R.id.action_product_next)
            val before = template?.let { Robolectric.buildActivity(TemplateListActivity::class.java, started(product)).setup().get().also { CatalogueKit.tap(it, template) } } ?: product
            return Robolectric.buildActivity(PhotoPickerActivity::class.java, started(before)).setup().get()
                .also { while (shadowOf(it).nextStartedActivity != null) Unit } // the Device tab's prompt for the phone's photos
        }

        /** The phone holds [photos] in its Camera album. */
        fun phoneHolds(photos: List<PhonePhoto>) {
            AccountTestKit.PhoneMedia.rows = MatrixCursor(arrayOf("_id", "bucket_display_name", "bucket_id", "_data", "mime_type", "datetaken", "date_added"))
                .apply { photos.forEachIndexed { i, it -> addRow(arrayOf<Any?>(i + 1L, "Camera", 10L, it.originalAbsolutePath, "image/jpeg", 2000L, 0L)) } }
            Robolectric.setupContentProvider(AccountTestKit.PhoneMedia::class.java, MediaStore.AUTHORITY)
        }

        /**
         * Picks [photos] (the phone holds them in its Camera album) as a user does: allows the prompt for the phone's photos (once asked),
         * opens the album, taps their cells, taps the bar's continue button and answers "no thanks" to the crop question.
         * Gives the photos that the tapped cells held.
         */
        fun pickAndContinue(picker: PhotoPickerActivity, photos: List<PhonePhoto>): List<PhonePhoto> {
            phoneHolds(photos)
            if (shadowOf(picker).lastRequestedPermission != null) AccountTestKit.answerPhotosPrompt(picker, allow = true)
            val albums = picker.supportFragmentManager.fragments.filterIsInstance<AlbumPickerFragment>().single().viewBinding.recyclerView
            until("the phone's album drawn") { albums.childCount == 1 }
            albums.getChildAt(0).performClick()
            var cells: List<AbstractPhotoCellBinding> = emptyList()
            until("the album's photos drawn") {
                val grid = picker.supportFragmentManager.fragments.filterIsInstance<AlbumPhotosFragment>().firstOrNull()?.takeIf { it.view != null }?.viewBinding?.recyclerView
                cells = grid?.let { g -> (0 until g.childCount).mapNotNull { g.getChildAt(it).getTag(R.id.dataBinding) as? AbstractPhotoCellBinding } }.orEmpty()
                cells.size == photos.size && cells.all { (it.photo as PhonePhoto).isImageSupported == true }
            }
            val picked = photos.map { photo -> cells.single { (it.photo as PhonePhoto).originalAbsolutePath == photo.originalAbsolutePath } }
                .onEach { it.photoContainer.performClick() }.map { it.photo as PhonePhoto }
            picker.binding.continueWithPhotoCountButton.performClick()
            var ask: CustomDialogFragment? = null
            until("how to crop is asked") { ask = picker.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().firstOrNull(); ask != null }
            ask!!.cancelListener!!.onCancelClicked(ask!!)
            return picked
        }

        /** The editor that the picker opens on the product's new project once [photos] are picked, when its pages show them. */
        fun editorWithPhotos(picker: PhotoPickerActivity, photos: List<PhonePhoto>): EditorActivity {
            pickAndContinue(picker, photos)
            val editor = Robolectric.buildActivity(EditorActivity::class.java, started(picker)).setup().get()
            until("the photos on the editor's pages") {
                editor.editorViewModel.editorDataRepository.slides.flatMap { it.imageTypeComponents }.mapNotNull { (it.photo as? PhonePhoto)?.originalAbsolutePath }.containsAll(photos.map { it.originalAbsolutePath })
            }
            return editor
        }

        /** The prints page's one photo, touched, opens its menu, whose row [label] the user taps. */
        fun tapInPhotoMenu(editor: EditorActivity, label: String) {
            var view: EditorImageView? = null
            until("the page drawn") { view = photoViews(editor).singleOrNull()?.takeIf { it.isLaidOut }; view != null }
            val at = android.os.SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                view!!.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, action, view!!.width / 2f, view!!.height / 2f, 0))
            var rows: List<View> = emptyList()
            var menu: ListView? = null
            until("the photo's menu drawn") {
                menu = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.let { listIn(it) }
                rows = menu?.let { m -> (0 until m.childCount).map { m.getChildAt(it) } }.orEmpty()
                rows.isNotEmpty()
            }
            val row = rows.single { it.findViewById<TextView>(R.id.title)?.text == label }
            val pos = menu!!.getPositionForView(row)
            menu!!.performItemClick(row, pos, menu!!.adapter.getItemId(pos))
        }

        /** The photo picker that [editor] opened with [toPicker] hands back [other], picked in it. */
        fun pickBack(editor: EditorActivity, toPicker: Intent, other: PhonePhoto) {
            phoneHolds(listOf(other))
            val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, toPicker).setup().get()
            pickAndContinue(picker, listOf(other))
            until("the picker closed") { picker.isFinishing }
            shadowOf(editor).receiveResult(toPicker, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        }

        /** The photo views that the editor's pages draw, in order. */
        fun photoViews(editor: EditorActivity): List<EditorImageView> {
            fun walk(v: android.view.View): List<EditorImageView> = if (v is EditorImageView) listOf(v)
                else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } }.orEmpty()
            return walk(editor.window.decorView).filter { it.getTag(R.id.photo) != null }
        }

        /** The list that [root] draws, if any. */
        fun listIn(root: View): ListView? = root as? ListView
            ?: (root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }

        /**
         * The upload queue that the editor started puts its [photos] on the server; then the editor's Add to cart, tapped,
         * opens the cart, which holds the server's project of [pages] pages.
         */
        fun addToCart(editor: EditorActivity, photos: Int, pages: Int = editor.editorViewModel.editorDataRepository.slides.size) {
            runUploadQueue()
            until("the photos uploaded") { ShopServer.state.photos.values.count { it["uploaded"] == true } == photos }
            AccountTestKit.tap(editor, app.getString(R.string.editor_add_to_cart))
            until("the cart opened") { shadowOf(editor).nextStartedActivity?.component?.className == MainActivity::class.java.name }
            val saved = ShopServer.state.projects.values.single()
            assertEquals(pages, saved["page_count"])
            assertNotNull(ShopServer.state.carts.values.flatten().single { it["project_uuid"] == saved["id"] })
        }

        /** The upload queue that the editor started, run as Android runs the service. */
        fun runUploadQueue(): QueueManagerService {
            var intent: Intent? = null
            until("the upload queue started") { intent = shadowOf(app).nextStartedService; intent != null }
            return Robolectric.buildService(QueueManagerService::class.java, intent).create().startCommand(0, 1).get()
        }

        /** The editor as the photo picker's "continue" opens it, on Ann's new project of [editorType]. */
        fun openEditor(editorType: String, photo: PhonePhoto? = null): EditorActivity {
            signInAnn()
            val intent = Intent(app, EditorActivity::class.java).putExtra("extra_editor_params", EditorParams(storeProject(editorType, photo), null, true))
            return Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        }
    }
}
