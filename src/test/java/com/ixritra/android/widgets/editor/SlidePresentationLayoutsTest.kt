/*
 * Builds the slide editors' page layouts inside a plain Activity, fills them with model components
 * and idles the main looper so they are laid out, then inspects the child views they made. The
 * calendar test checks the photo slot and caption views, that a caption tap is forwarded through
 * EditorLayoutCallback, and that suspendEditing and resumeEditing switch the views' enabled state.
 * The photo tile test places a two-slot tile above a one-photo tray and sends drop events straight
 * to the tile's layout, recording which SlideLayoutCallback method each drop reaches.
 */
package com.ixritra.android.widgets.editor

import android.app.Activity
import android.content.ClipDescription
import android.graphics.Point
import android.view.DragEvent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PhotoTile
import com.ixritra.android.data.model.TextComponent
import com.ixritra.android.module.advancededitor.EditorJobTest
import com.ixritra.android.widgets.editor.base.BaseSlideLayout
import com.ixritra.android.widgets.editor.calendar.CalendarPresentationLayout
import com.ixritra.android.widgets.editor.phototile.PhotoTileSlidePresentationLayout
import editor.layout.SlideComponentsLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.DragEventBuilder

/** The pages the slide editors show: a page's components once it is laid out, and taps on them. */
@RunWith(RobolectricTestRunner::class)
class SlidePresentationLayoutsTest {

    @Test
    fun calendarPageShowsItsPhotoSlotAndCaptionAndHandsOnATapOnTheCaption() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Coordinates are fractions of the page: the caption spans x 0.1 to 0.9 and sits at y 0.8
        // with height 0.1, below the photo slot, which fills the full width and the top 0.7.
        val caption = TextComponent(text = "June", color = "#000000").apply { x = 0.1f; y = 0.8f; width = 0.8f; height = 0.1f }
        val photoSlot = ImageComponent().apply { width = 1f; height = 0.7f }
        val tapped = mutableListOf<Component>()
        val page = CalendarPresentationLayout(activity, null).apply {
            aspectRatio = 0.75f
            shouldClick = true
            editorLayoutCallback = object : SlideComponentsLayout.EditorLayoutCallback {
                override fun onComponentClicked(parentView: View, component: Component, position: Int) {
                    tapped += component
                }

                // Left empty, since only clicks are recorded.
                override fun onImageComponentUpdated(imageComponent: ImageComponent) {}
            }
        }
        CalendarPresentationLayout.populateCalendar(page, CalendarPrint(components = mutableListOf(photoSlot, caption)))
        activity.setContentView(page)
        // Runs the pending layout work so the page's child views exist before they are inspected.
        shadowOf(Looper.getMainLooper()).idle()

        val calendar = page.calendarLayout!!
        // One image view for the one ImageComponent.
        assertEquals(1, calendar.children.filterIsInstance<EditorImageView>().count())
        val captionView = calendar.children.filterIsInstance<TextView>().single()
        assertEquals("June", captionView.text.toString())
        captionView.performClick()
        // The list must hold the caption exactly once, so a tap reported twice, or reported as the
        // photo slot, fails.
        assertEquals(listOf<Component>(caption), tapped)

        // A paused page takes no touches until it resumes.
        page.suspendEditing()
        assertFalse(captionView.isEnabled)
        page.resumeEditing()
        assertEquals(true, captionView.isEnabled)
    }

    @Test
    fun photoTileSlideHandsPhotosDroppedOnItsSlotsToTheEditor() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val first = EditorJobTest.phonePhoto()
        val fromTray = EditorJobTest.phonePhoto()
        // filled takes the left half (x 0 to 0.5) and empty the right half (x 0.5 to 1).
        val filled = ImageComponent(photo = first).apply { width = 0.5f; height = 1f }
        val empty = ImageComponent().apply { x = 0.5f; width = 0.5f; height = 1f }
        val calls = mutableListOf<String>()
        val callback = object : BaseSlideLayout.SlideLayoutCallback {
            override fun moveComponent(fromComponentId: String, toComponentId: String, draggedPhoto: Photo) {
                // Records the component ids by their role and whether the dragged photo is the
                // very instance first.
                calls += "move ${ids(fromComponentId, toComponentId)} ${draggedPhoto === first}"
            }
            override fun swapComponents(fromComponentId: String, toComponentId: String, droppedPhoto: Photo, targetPhoto: Photo) {
                calls += "swap"
            }
            override fun removePhoto(photo: Photo) {
                calls += "remove ${photo === fromTray}"
            }
            override fun dropPhotoOnComponent(draggedComponentId: String, droppedPhoto: Photo, targetPhoto: Photo) {
                calls += "replace ${ids(draggedComponentId)} ${droppedPhoto === fromTray} ${targetPhoto === first}"
            }
            override fun addPhotoToComponent(droppedPhoto: Photo, draggedComponentId: String) {
                calls += "add ${ids(draggedComponentId)} ${droppedPhoto === fromTray}"
            }
            override fun onDragMoved(point: Point) {}
            override fun onDragEnded() {}
            // Maps generated component ids to "filled" or "empty" so the recorded strings are
            // fixed, and joins several with ">".
            fun ids(vararg id: String) = id.joinToString(">") { if (it == filled.id) "filled" else if (it == empty.id) "empty" else it }
        }
        // The limit and the callback are set before populatePhotoTileSlide builds the views.
        fun slide(components: MutableList<com.ixritra.android.data.model.Component>, limit: Int) =
            PhotoTileSlidePresentationLayout(activity, null).apply {
                aspectRatio = 0.5f
                shouldDrag = true
                maxImageLimit = limit
                slideLayoutCallback = callback
                PhotoTileSlidePresentationLayout.populatePhotoTileSlide(this, PhotoTile(components = components))
            }
        val tile = slide(mutableListOf(filled, empty), limit = 2)
        // A separate one-slot slide of the same class serves as the tray that photos are dragged
        // from.
        val tray = slide(mutableListOf(ImageComponent(photo = fromTray).apply { width = 1f; height = 1f }), limit = 1)
        activity.setContentView(android.widget.LinearLayout(activity).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            addView(tile, 400, 200)
            addView(tray, 200, 200)
        })
        shadowOf(Looper.getMainLooper()).idle()
        // The destructuring relies on child order following component order, with filled first.
        val (filledView, emptyView) = tile.photoTileSlideLayout!!.children.filterIsInstance<EditorImageView>().toList()
        val trayView = tray.photoTileSlideLayout!!.children.filterIsInstance<EditorImageView>().single()
        // Calls the tile layout's drag listener directly with the target view and a synthetic
        // ACTION_DROP whose local state is the dragged view and whose clip label names where the
        // drag began; no real drag is started.
        fun drop(from: View, label: String, on: View) = tile.photoTileSlideLayout!!.onDrag(
            on, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(from)
                .setClipDescription(ClipDescription(label, arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN))).build()
        )

        // A photo dragged within the slide onto an empty slot moves there.
        drop(filledView, "clipLabelFromPrimarySlide", emptyView)
        // From the tray: an empty slot takes the photo; a full slot, with the slide at its limit of
        // photos, has its photo replaced.
        drop(trayView, "clipLabelFromTray", emptyView)
        // The callback only records, so the model is unchanged between drops: emptyView still has
        // no photo for the tray drop, and filledView still holds first for this one.
        drop(trayView, "clipLabelFromTray", filledView)
        // Order matters, and each "true" confirms the callback received the expected photo
        // instances.
        assertEquals(listOf("move filled>empty true", "add empty true", "replace filled true true"), calls)
    }
}
