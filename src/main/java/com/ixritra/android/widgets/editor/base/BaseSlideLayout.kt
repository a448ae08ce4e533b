/*
 * Adds drag-and-drop handling for image components and a fixed single-line style for text
 * components to the slide component layout. A long press on a component starts a drag labelled
 * "clipLabelFromPrimarySlide". Every component view sends its drag events to this layout's onDrag,
 * which uses the clip label to tell a drag between slots of this slide apart from one labelled
 * "clipLabelFromTray". onDrag changes no component data itself. It only picks which
 * SlideLayoutCallback method to call, and with which ids and photos. During a drag the layout
 * switches its own background to a highlight and may dim the hovered image view, then restores
 * both on exit or end.
 */
package com.ixritra.android.widgets.editor.base

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.DragEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.R
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PrintboxSlideBackground
import com.ixritra.android.data.model.PrintboxWorkspace
import com.ixritra.android.data.model.Skin
import com.ixritra.android.data.model.TextComponent
import com.ixritra.android.widgets.editor.EditorImageView
import app.slide.drag.DragStartListener
import editor.layout.SlideComponentsLayout
import extensions.orDefault
import kotlin.math.roundToInt
import app.support.getComponentId
import app.support.getPhoto
import app.support.setRotationAroundOrigin
import com.ixritra.android.util.safeLet

/**
 * Most constructor arguments go straight to SlideComponentsLayout. maxImageLimit,
 * slideLayoutCallback and foregroundDrawable are kept here because the drag handling reads them.
 */
abstract class BaseSlideLayout(
    context: Context,
    components: MutableList<Component> = mutableListOf(),
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    templateMode: Boolean,
    editorLayoutCallback: SlideComponentsLayout.EditorLayoutCallback?,
    pagePerSlide: Int,
    aspectFitBorder: Boolean,
    shouldDrag: Boolean = false,
    showPlusIcon: Boolean = false,
    showBorder: Boolean = false,
    spanCount: Int = 1,
    val maxImageLimit: Int,
    val slideLayoutCallback: SlideLayoutCallback?,
    slideBackground: PrintboxSlideBackground? = null,
    workspace: PrintboxWorkspace.Workspace? = null,
    val foregroundDrawable: Drawable? = null,
    isSelected: Boolean = false,
    skin: Skin? = null,
    isLocked: Boolean = false,
    isHighlighted: Boolean = false
) : SlideComponentsLayout(
    context,
    attrs,
    defStyleAttr,
    templateMode,
    editorLayoutCallback,
    pagePerSlide,
    aspectFitBorder,
    shouldDrag,
    showPlusIcon,
    showBorder,
    components,
    null,
    slideBackground,
    isSelected,
    skin,
    workspace,
    spanCount,
    isLocked,
    isHighlighted
),
    View.OnDragListener {
    override fun setComponentOnLongClickListener(componentView: View) {
        // The label string passed here is the one onDrag and setDraggedItemProperties compare
        // against the clip description label, so changing it in one place alone stops slot-to-slot
        // drops from being recognised.
        componentView.setOnLongClickListener(DragStartListener(componentView, "clipLabelFromPrimarySlide"))
    }

    override fun setComponentOnDragListener(componentView: View) {
        // All component views share this layout as their drag listener, so onDrag receives the
        // component view as its view argument and must type-check it.
        componentView.setOnDragListener(this)
    }

    override fun createTextView(textComponent: TextComponent,params:ConstraintLayout.LayoutParams): TextView {
        val additional= NumberHelpers.dpToPx(4, context)
        // Add 4dp to the height of the text component
        params.height+=additional
        // ConstraintLayout.LayoutParams.validate recomputes the params' derived fields so the
        // enlarged height takes effect.
        params.validate()
        // The text is single-line and unpadded, with font padding off, and capped to the component
        // box so the glyphs fit inside the given height.
        val textView = TextView(context).apply {

            layoutParams = params
            maxHeight = params.height
            maxWidth = params.width
            setPadding(0, 0, 0, 0)
            includeFontPadding = false
            maxLines = 1
            isSingleLine = true
            setRotationAroundOrigin(textComponent.rotation.toFloat())
        }

        // In layout-selection mode an empty text gets only the dashed selector background and none
        // of the font settings, which is why it returns early.
        if (aspectFitBorder && textComponent.text.isNullOrEmpty()) {
            // add dashed border to empty text components in the case of layout selection mode.
            setLayoutSelectorEmptyTextComponentBackground(textView)
            return textView
        }

        if (textComponent.text.isNullOrEmpty()) {
            // Empty text: centred, with the empty-text background.
            setEmptyTextComponentBackground(textView)
            setCenterTextAlignment(textView)
            applyFont(textComponent, textView)
            applyFontSize(textComponent.fontSize, textView)
        } else {

            applyTextAlignment(textComponent, textView)
            // A missing colour falls back to "#000000"; Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            textView.setTextColor(
                Color.parseColor(
                    (textComponent.color
                        .orDefault("#000000"))
                )
            )

            applyFont(textComponent, textView)
            applyFontSize(textComponent.fontSize, textView)
            setTextIfPresent(textComponent, textView)
        }

        return textView
    }

    private fun setLayoutSelectorEmptyTextComponentBackground(textView: TextView) {
        textView.background =
            ContextCompat.getDrawable(context, R.drawable.bg_dashed_text_layout_selector)
        // Clearing the hint leaves the dashed box without placeholder text.
        textView.hint = ""
    }


    /**
     * This fallback background is restored after a drag when no foregroundDrawable was supplied;
     * it is lazy, so the resource loads only on the first drag exit or end.
     */
    private val defaultForegroundDrawable by lazy {
        AppCompatResources.getDrawable(context, R.drawable.bg_background_simplebook)
    }

    /**
     * Returns true for every event, including a null one, so the system keeps delivering the rest
     * of the drag sequence to this view.
     */
    override fun onDrag(view: View?, event: DragEvent?): Boolean {
        if (event == null) return true

        val callback = slideLayoutCallback

        when (event.action) {
            DragEvent.ACTION_DROP -> {
                val targetLabel = event.clipDescription.label
                // A slide-to-slide drop counts only when it lands on an image view other than the
                // one being dragged; dropping a view onto itself does nothing.
                if (targetLabel == "clipLabelFromPrimarySlide" && view is EditorImageView && event.localState != view) {
                    val draggedImageView = event.localState as EditorImageView
                    val draggedComponentId = draggedImageView.getComponentId()
                    val targetComponentId = view?.getComponentId()
                    val draggedPhoto = draggedImageView.getPhoto()
                    val targetPhoto = view?.getPhoto()
                    // The block gets both ids as non-null Strings. An empty target slot gets a
                    // move of the dragged photo, and an occupied one gets a swap of the two
                    // photos.
                    safeLet(
                        draggedComponentId,
                        targetComponentId
                    ) { sourceComponentId, targetComponentId ->
                        if (targetPhoto == null) {
                            slideLayoutCallback?.moveComponent(
                                sourceComponentId,
                                targetComponentId,
                                draggedPhoto!!
                            )
                        } else {
                            slideLayoutCallback?.swapComponents(
                                sourceComponentId,
                                targetComponentId,
                                draggedPhoto!!,
                                targetPhoto
                            )
                        }
                    }

                } else if (targetLabel == "clipLabelFromTray") {
                    val isValidTarget = view is EditorImageView
                    // This counts the image components already on this slide. For example, with
                    // maxImageLimit 4, four images set the first flag true and the second false,
                    // while three images give the reverse.
                    val imageCount = components.filterIsInstance<ImageComponent>().size
                    val isImageLimitReached = imageCount >= maxImageLimit
                    val isImageLimitExceeded = imageCount < maxImageLimit

                    val draggedImageView = event.localState as EditorImageView
                    // For tray drops the component id is read from the drop target, not from the
                    // dragged view.
                    val draggedComponentId = view?.getComponentId()
                    val draggedPhoto = draggedImageView.getPhoto()
                    val targetPhoto = view?.getPhoto()

                    // The drop missed an image view or hit an occupied one. At the limit, only an
                    // occupied image view gets dropPhotoOnComponent. Below the limit, removePhoto
                    // is called in either case. For example, at 4 of 4 images, a drop outside any
                    // image view makes no call.
                    if (!isValidTarget || targetPhoto != null) {
                        if (isValidTarget && isImageLimitReached) {
                            if (draggedComponentId != null) callback?.dropPhotoOnComponent(
                                    draggedComponentId,
                                    draggedPhoto!!,
                                    targetPhoto!!
                                )
                        } else if (isImageLimitExceeded) {
                            draggedImageView.getPhoto()?.let { callback?.removePhoto(it) }
                        }
                    } else if (draggedComponentId != null) {
                        // An empty image view receives the dragged photo whatever the current
                        // image count.
                        callback?.addPhotoToComponent(draggedPhoto!!, draggedComponentId)
                    }
                }
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                // Report the drag position in screen coordinates.
                if (view != null && callback != null) {
                    // The view's global visible rect is added to the view-relative event
                    // coordinates. For example, a rect starting at (100, 300) and an event at
                    // (12.6, 40.2) give Point(113, 340).
                    val rect = Rect()
                    view.getGlobalVisibleRect(rect)

                    val xPosition = rect.left + event.x.roundToInt()
                    val yPosition = rect.top + event.y.roundToInt()
                    callback.onDragMoved(Point(xPosition, yPosition))
                }
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                // Highlight the slide while a drag is over it.
                setBackgroundResource(R.drawable.bg_no_fill_with_thick_dark_blue_border)
                setDraggedItemProperties(view, event.clipDescription.label)
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                // Restores the supplied foreground drawable, or the lazy default, and undoes any
                // dimming from DRAG_ENTERED.
                background = foregroundDrawable ?: defaultForegroundDrawable
                view?.alpha = 1.0f

            }
            DragEvent.ACTION_DRAG_ENDED -> {
                // DRAG_ENDED reaches each listening view, and all component views share this
                // listener, so onDragEnded can run more than once per drag.
                slideLayoutCallback?.onDragEnded()
                background = foregroundDrawable ?: defaultForegroundDrawable
                view?.alpha = 1.0f
            }
        }
        return true
    }

    /**
     * Applies alpha to the view based on the draggedAction label.
     * */
    private fun setDraggedItemProperties(view: View?, draggedAction: CharSequence?) {
        // Only image views are dimmed. Slide-to-slide drags always dim them, and tray drags dim
        // them only once the slide holds maxImageLimit or more images, for example 4 of 4.
        if (view is EditorImageView) {
            when (draggedAction) {
                "clipLabelFromPrimarySlide" -> view.setAlpha(0.5f)
                "clipLabelFromTray" -> {
                    val imageCount = components.filterIsInstance<ImageComponent>().size
                    if (imageCount >= maxImageLimit) view.setAlpha(0.5f)
                }
            }
        }
    }

    /**
     * Receives the outcomes chosen in onDrag. A drop whose ids or target view cannot be resolved
     * produces no call.
     */
    interface SlideLayoutCallback {
        fun moveComponent(
            fromComponentId: String,
            toComponentId: String,
            draggedPhoto: Photo
        )

        fun swapComponents(
            fromComponentId: String,
            toComponentId: String,
            droppedPhoto: Photo,
            targetPhoto: Photo
        )

        /**
         * Called for a tray drop made while the slide is below its image limit and the drop does
         * not land on an empty image view.
         */
        fun removePhoto(photo: Photo)
        /**
         * Called for a tray drop on an occupied image view once the slide is at its image limit;
         * draggedComponentId is the target view's id.
         */
        fun dropPhotoOnComponent(
            draggedComponentId: String,
            droppedPhoto: Photo,
            targetPhoto: Photo
        )

        fun addPhotoToComponent(
            droppedPhoto: Photo,
            draggedComponentId: String
        )

        /**
         * Called on every ACTION_DRAG_LOCATION with coordinates offset by the view's global
         * visible rect.
         */
        fun onDragMoved(point: Point)
        fun onDragEnded()
    }

    /** The slide editors' page: what the user does to the components of the slide shown. */
    interface Listener {
        fun onLayoutChanged()
        fun onComponentClick(view: View, component: Component, componentIndex: Int)
        fun onComponentDelete(component: ImageComponent)
        fun onComponentPhotoSwap(sourceComponentId: String, targetComponentId: String, sourcePhoto: Photo, targetPhoto: Photo)
        fun onComponentPhotoMove(sourceComponentId: String, targetComponentId: String, sourcePhoto: Photo)
        fun onPointChanged(point: Point)
    }
}
