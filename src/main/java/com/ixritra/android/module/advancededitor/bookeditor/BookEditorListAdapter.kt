/*
 * Feeds a scrolling list of slides for the book, calendar, multi-slide and design-service editors,
 * choosing a cell layout for each position from the project's editor type. getItemViewType maps a
 * position to a numeric type, onCreateViewHolder inflates the matching data-binding layout and
 * wraps it in one of the inner holders, and onBindViewHolder pushes slide and project values into
 * that binding before the holder's bindSlide sets the shared variables. Each bound holder also
 * serves as its layout's click and component callback and forwards taps, drags and photo drops to
 * the BookEditorCallbacks given to the constructor. The slides list and the leadingItemCount
 * positions placed ahead of it are used together by the id, count and move methods, and
 * onItemMoved reorders slides in place while renumbering their live positions.
 */
package com.ixritra.android.module.advancededitor.bookeditor

import app.bookeditor.BaseSlideListAdapter
import app.bookeditor.BaseSlideListAdapter.SlideViewHolder
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.BR
import com.ixritra.android.R
import com.ixritra.android.data.model.CalendarLabelComponent
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.TextComponent
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.frame
import com.ixritra.android.data.model.insideCoverCount
import com.ixritra.android.data.model.getCaptionText
import com.ixritra.android.data.model.getSlideDimensions
import com.ixritra.android.data.model.getSpine
import com.ixritra.android.data.model.hasPages
import com.ixritra.android.data.model.isThemePhoto
import com.ixritra.android.data.model.isVerticalSplit
import com.ixritra.android.data.model.shouldShowNotEditableText
import com.ixritra.android.data.model.skin
import com.ixritra.android.module.advancededitor.editorconfig.ComponentTapMode
import com.ixritra.android.widgets.editor.base.BaseSlideLayout
import app.databinding.AbstractSlideBinding
import app.databinding.BlockSlideBinding
import app.databinding.CoverSlideBinding
import app.databinding.FramePresentationBinding
import app.databinding.SlideEditorBinding
import app.databinding.SlideLayoutBinding
import app.ui2.SelectableViewHolder
import app.support.setVisible
import logging.Logger
import editor.layout.SlideComponentsLayout
import java.util.Collections

/**
 * Adapter over a project's slides; leadingItemCount is the number of list positions ahead of the
 * first slide, and isEditable, componentTapMode, isReadOnly and the quantity limits are fixed for
 * the adapter's lifetime and applied to every bound cell.
 */
class BookEditorListAdapter(
    val lifecycleOwner: LifecycleOwner,
    slides: ArrayList<Slide>,
    val project: Project,
    val isEditable: Boolean,
    val componentTapMode: ComponentTapMode,
    val isReadOnly: Boolean,
    val showQuantity: Boolean,
    val maxQuantity: Int,
    val minQuantity: Int,
    val bookEditorCallbacks: BookEditorCallbacks,
    val isThemeEnabled: Boolean,
    val leadingItemCount: Int
) : BaseSlideListAdapter<Slide>() {

    /**
     * Replaceable list of slides; onItemMoved swaps its entries through Collections.swap, which
     * writes with set, so the object held here must be mutable at run time (the constructor's
     * ArrayList is).
     */
    var slides: List<Slide> = slides

    /**
     * Read from the project once, on first use; a later change to the project's editor type does
     * not change the view types already being returned.
     */
    val editorType by lazy { project.editorType }

    /**
     * Also evaluated only once; true when the project has at least one inside cover, and it both
     * selects the inside-cover view types for SimpleBook and shifts page numbers down by one.
     */
    val shouldShowInsideCovers by lazy { project.insideCoverCount > 0 }

    interface BookEditorCallbacks {
        fun onSlideSelected(position: Int)
        /** The data bindings' click on a slide opens it in the slide editor, as a calendar slide's tap does. */
        fun onSlideClicked(position: Int) = onCalendarSlideTapped(position)
        /**
         * Defaults through onSlideClicked, so an implementer that overrides neither method ends up
         * in onCalendarSlideTapped.
         */
        fun onSlideClick(position: Int) = onSlideClicked(position)
        /** The delete icon of a multi-slide cell (the others call onSlideSelected). */
        fun onSlideLongClick(position: Int) = onSlideSelected(position)
        /** The add button beside an inside cover, as a page's add button calls onSlideMenuRequested. */
        fun onBackgroundClicked(position: Int) = onSlideMenuRequested(position)
        /** The design-service cell's star toggle. */
        fun onSlideRemoved(position: Int) = removeSlide(position)
        fun onSlideMoved(fromPosition: Int, toPosition: Int)
        /**
         * Called by a holder's moveComponent with the source and target component ids and the
         * photo that was dragged.
         */
        fun onPhotoDropped(sourceId: String, targetId: String, photo: Photo)

        /**
         * Reached from onComponentClicked for an image component that is not a theme photo, unless
         * the tap mode is CALENDAR.
         */
        fun onImageComponentTapped(view: View, component: ImageComponent, position: Int)
        fun onTextComponentTapped(view: TextView, component: TextComponent, position: Int)

        fun onCalendarSlideTapped(position: Int)

        /**
         * onRefreshRequested fires when a drag ends and onPointTouched on every drag move, both
         * from the base holder's drag callbacks.
         */
        fun onRefreshRequested()
        fun onPointTouched(point: Point)

        fun onSlideMenuRequested(position: Int)
        fun onSlidesSwapped(fromPosition: Int, toPosition: Int)
        fun removeSlide(position: Int)
        /**
         * Receives slide.position, not an adapter position, from the quantity view's click and
         * minimum-change listeners on multi-slide cells.
         */
        fun onSlideActionSelected(position: Int)
        /**
         * Forwarded unchanged from swapComponents when one component's photo is exchanged with
         * another's.
         */
        fun onPhotosSwapped(id: String, targetId: String, sourcePhoto: Photo, targetPhoto: Photo)

    }

    override fun onItemSwiped() {
        TODO("not implemented")
    }

    /**
     * Leading positions all report id 0; a slide position is shifted back by leadingItemCount, so
     * with 2 leading items position 5 returns slides[3].adapterId.
     */
    override fun getItemId(position: Int): Long {
        val index = position - leadingItemCount
        return if (index < 0) 0L else slides[index].adapterId
    }

    /**
     * Rules are tried top to bottom and the first match wins. For a Book with 10 slides, position
     * 0 is the front cover (0), position 1 the inside front (2), position 9 the inside back (3)
     * and positions 2 to 8 spreads (1). Because the position 1 rule comes first, a two-slide Book
     * gives position 1 type 2, not 3. A SimpleBook without inside covers gives every position
     * after 0 type 1. Multi and single slide projects without pages, design service projects and
     * calendars ignore the position-specific book rules, and anything else falls to the
     * cover-label type 7.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            editorType is EditorType.AdvanceEditor.MultiSlides && !project.hasPages -> 4
            editorType is EditorType.AdvanceEditor.SingleSlide && !project.hasPages -> 5
            editorType is EditorType.AdvanceEditor.DesignService -> 6
            editorType is EditorType.AdvanceEditor.Book && position == 0 || editorType is EditorType.AdvanceEditor.SimpleBook && position == 0 -> 0

            editorType is EditorType.AdvanceEditor.Book && position == 1 || editorType is EditorType.AdvanceEditor.SimpleBook && shouldShowInsideCovers && position == 1 -> 2

            editorType is EditorType.AdvanceEditor.Book && position == slides.size - 1 || editorType is EditorType.AdvanceEditor.SimpleBook && shouldShowInsideCovers && position == slides.size - 1 -> 3

            editorType is EditorType.AdvanceEditor.Book || editorType is EditorType.AdvanceEditor.SimpleBook -> 1

            editorType is EditorType.AdvanceEditor.Calendar && position >= leadingItemCount -> 8
            editorType is EditorType.AdvanceEditor.Calendar && position < leadingItemCount -> 9
            else -> 7
        }
    }

    /**
     * Counts the leading positions as items even though they carry no slide.
     */
    override fun getItemCount(): Int = slides.size + leadingItemCount

    /**
     * Types 2 and 3 share the inside-cover layout, 4 and 5 share the multi-slide layout, and type
     * 7 or any unlisted number reuses the plain slide layout under a cover-label holder; type 9
     * gets a bare View with no binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideViewHolder<Slide> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val binding: CoverSlideBinding = DataBindingUtil.inflate<CoverSlideBinding>(
                    inflater,
                    R.layout.cell_book_editor_slide_front_cover,
                    parent,
                    false
                )
                BookEditorFrontCoverViewHolder(binding)
            }

            1 -> {
                val binding: SlideLayoutBinding = DataBindingUtil.inflate<SlideLayoutBinding>(
                    inflater,
                    R.layout.cell_book_editor_slide,
                    parent,
                    false
                )
                BookEditorSlideViewHolder(binding)
            }

            2, 3 -> {
                val binding: BlockSlideBinding = DataBindingUtil.inflate<BlockSlideBinding>(
                    inflater,
                    R.layout.cell_book_editor_slide_inside_cover,
                    parent,
                    false
                )
                BookEditorInsideCoverViewHolder(binding)
            }

            8 -> {
                val binding: FramePresentationBinding = DataBindingUtil.inflate<FramePresentationBinding>(
                    inflater,
                    R.layout.cell_book_editor_calendar_slide,
                    parent,
                    false
                )
                BookEditorCalendarViewHolder(binding)
            }

            4, 5 -> {
                val binding: AbstractSlideBinding = DataBindingUtil.inflate<AbstractSlideBinding>(
                    inflater,
                    R.layout.cell_book_editor_multi_slide,
                    parent,
                    false
                )
                BookEditorMultiSlideViewHolder(binding)
            }

            6 -> {
                val binding: SlideEditorBinding = DataBindingUtil.inflate<SlideEditorBinding>(
                    inflater,
                    R.layout.cell_slide_design_service_advanced_book_editor,
                    parent,
                    false
                )
                BookEditorDesignServiceViewHolder(binding)
            }

            9 -> {
                val view = View(parent.context)
                return BookEditorEmptyViewHolder(view)
            }

            else -> {
                val binding: SlideLayoutBinding = DataBindingUtil.inflate<SlideLayoutBinding>(
                    inflater,
                    R.layout.cell_book_editor_slide,
                    parent,
                    false
                )
                BookEditorCoverLabelViewHolder(binding)
            }
        }
    }

    /**
     * Apart from the calendar type 8, every branch indexes slides with the adapter position as it
     * stands, without subtracting leadingItemCount.
     */
    override fun onBindViewHolder(holder: SlideViewHolder<Slide>, position: Int) {
        when (holder.itemViewType) {
            1 -> {
                val slideViewHolder = holder as BookEditorSlideViewHolder
                val slide = slides[position]
                // The project's printbox json must be non-null here, or the !! throws; the slide
                // dimensions are passed through NumberHelpers.widthToHeightRatio before being
                // bound.
                val dimensions = getSlideDimensions(editorType, project.printboxProject.json!!)
                    .let { NumberHelpers.widthToHeightRatio(it) }
                slideViewHolder.binding.setVariable(BR.slideDimensions, dimensions)
                slideViewHolder.binding.setVariable(
                    BR.workspaceBlock,
                    project.printboxProject.json?.let { it.printboxBlockWorkspace })
                slideViewHolder.binding.setVariable(BR.foregroundPlaceholder, slideViewHolder.getSlideBackground())
                // Each spread shows two page numbers worked out from the slide's live position:
                // position 3 gives 3*2-1 = 5 on the left and 6 on the right, or 4 and 5 when
                // inside covers take the first page. A null live position is treated as 0, giving
                // -1 and 0.
                var pageNumber = ((slide.liveDataPosition.value ?: 0) * 2) - 1
                if (shouldShowInsideCovers) {
                    pageNumber -= 1
                }
                slideViewHolder.binding2.textviewPageNumberLeft.setText("" + pageNumber)
                slideViewHolder.binding2.textviewPageNumberRight.setText("" + (pageNumber + 1))
                slideViewHolder.bindSlide(slide)
                slideViewHolder.executePendingBindings()
            }

            0 -> {
                val slideViewHolder = holder as BookEditorFrontCoverViewHolder
                val slide = slides[position]
                val size = slides.size
                // The spine variable is bound only when getSpine returns a value for the current
                // slide count, so a recycled cover cell keeps its earlier spine when it returns
                // null.
                slideViewHolder.project.getSpine(size)?.let {
                    slideViewHolder.binding.setVariable(BR.spine, it)
                }
                slideViewHolder.binding.setVariable(
                    BR.workspaceBlock,
                    slideViewHolder.project.printboxProject.json?.printboxCoverWorkspace
                )
                slideViewHolder.bindSlide(slide)
                slideViewHolder.executePendingBindings()
            }

            2 -> {
                val slideViewHolder = holder as BookEditorInsideCoverViewHolder
                val slide = slides[position]
                // Type 2 (position 1) binds as the inside front, and type 3 (the last slide) binds
                // as the inside back.
                slideViewHolder.bindInsideCover(slide, true)
                slideViewHolder.executePendingBindings()
            }

            3 -> {
                val slideViewHolder = holder as BookEditorInsideCoverViewHolder
                val slide = slides[position]

                slideViewHolder.bindInsideCover(slide, false)
                slideViewHolder.executePendingBindings()
            }

            4, 5 -> {
                val slideViewHolder = holder as BookEditorMultiSlideViewHolder
                val slide = slides[position]
                val dimensions = getSlideDimensions(editorType, project.printboxProject.json!!)
                    .let { NumberHelpers.widthToHeightRatio(it) }
                val skin = project.skin
                val frame = project.frame
                slideViewHolder.binding.setVariable(BR.slideDimensions, dimensions)
                slideViewHolder.binding.setVariable(BR.skin, skin)
                slideViewHolder.binding.setVariable(BR.frame, frame)
                slideViewHolder.binding.setVariable(
                    BR.workspaceBlock,
                    project.printboxProject.json?.printboxThemeWorkspace
                )
                // Passes isThemeEnabled under the raw binding id 25, the same id the calendar cell
                // uses.
                slideViewHolder.binding.setVariable(25, isThemeEnabled)
                slideViewHolder.binding4.frameLayout.setVisible(
                    frame != null
                )
                // showQuantity is the same for every cell, so either all multi-slide cells show
                // the quantity control or none do.
                if (showQuantity) {
                    // The quantity field is made unfocusable and given TYPE_NULL input so tapping
                    // it opens no keyboard; it stays enabled and clickable so the tap reaches
                    // editTextClickListener.
                    slideViewHolder.binding4.quantityView.binding.secondView.setFocusable(false)
                    slideViewHolder.binding4.quantityView.binding.secondView.isEnabled = true
                    (slideViewHolder.binding4.quantityView.binding.secondView as android.widget.EditText).inputType =
                        InputType.TYPE_NULL
                    slideViewHolder.binding4.quantityView.binding.secondView.isClickable = true
                    slideViewHolder.binding4.quantityView.maxQuantity = maxQuantity
                    slideViewHolder.binding4.quantityView.minQuantity = minQuantity
                    slideViewHolder.binding4.quantityView.setQuantity(
                        slide.quantity,
                        false
                    )
                    // The listeners capture the slide bound at this moment; rebinding the holder
                    // to another slide replaces them.
                    slideViewHolder.binding4.quantityView.editTextClickListener = { _, _, _ ->
                        bookEditorCallbacks.onSlideActionSelected(slide.position)
                    }
                    slideViewHolder.binding4.quantityView.minChangeListener = { _, _, _ ->
                        bookEditorCallbacks.onSlideActionSelected(slide.position)
                    }
                } else {
                    slideViewHolder.binding4.quantityView.visibility = View.GONE
                }
                slideViewHolder.bindSlide(slide)
                slideViewHolder.executePendingBindings()
            }

            6 -> {
                val slideViewHolder = holder as BookEditorDesignServiceViewHolder
                val slide = slides[position]
                val productAttribute = slide.productAspectRatioAttribute
                // The binding variables are set only when the slide has a product aspect ratio
                // attribute; this branch never calls bindSlide, and id 26 is fixed to false here
                // instead of being computed from the tap mode.
                if (productAttribute != null) {
                    slideViewHolder.binding.setVariable(26, false)
                    slideViewHolder.binding.setVariable(13, bookEditorCallbacks)
                    slideViewHolder.binding.setVariable(BR.slideEditorData, slide)
                }
                slideViewHolder.binding.setLifecycleOwner(lifecycleOwner)
                slideViewHolder.binding.executePendingBindings()
                slideViewHolder.executePendingBindings()
            }

            7 -> {
                val slideViewHolder = holder as BookEditorCoverLabelViewHolder
                val slide = slides[position]
                val dimensions = getSlideDimensions(editorType, project.printboxProject.json!!)
                    .let { NumberHelpers.widthToHeightRatio(it) }
                slideViewHolder.binding.setVariable(BR.slideDimensions, dimensions)
                slideViewHolder.binding.setVariable(
                    BR.workspaceBlock,
                    project.printboxProject.json?.printboxBlockWorkspace
                )
                // The cover-label cell reuses the spread layout but puts the front and back labels
                // in place of page numbers.
                slideViewHolder.binding5.textviewPageNumberLeft.text =
                    slideViewHolder.binding.root.context.getString(R.string.editor_front)
                slideViewHolder.binding5.textviewPageNumberRight.text =
                    slideViewHolder.binding.root.context.getString(R.string.editor_back)
                slideViewHolder.bindSlide(slide)
                slideViewHolder.executePendingBindings()
            }

            8 -> {
                val slideViewHolder = holder as BookEditorCalendarViewHolder
                // Type 8 is returned only for positions at or past leadingItemCount, so the
                // subtraction always applies: with 1 leading item, position 3 binds slides[2].
                var pos = position
                if (position >= leadingItemCount) {
                    pos -= leadingItemCount
                }
                val slide = slides[pos]
                val dimensions = getSlideDimensions(editorType, project.printboxProject.json!!)
                    .let { NumberHelpers.widthToHeightRatio(it) }
                val skin = project.skin
                val frame = project.frame
                slideViewHolder.binding3.setVariable(BR.slideDimensions, dimensions)
                slideViewHolder.binding3.setVariable(BR.skin, skin)
                slideViewHolder.binding3.setVariable(BR.frame, frame)
                slideViewHolder.binding3.setVariable(
                    BR.workspaceBlock,
                    project.printboxProject.json?.printboxThemeWorkspace
                )
                slideViewHolder.binding3.setVariable(25, isThemeEnabled)
                // The json's vertical-split flag goes to raw id 17, with the same non-null
                // requirement as the dimensions above.
                slideViewHolder.binding3.setVariable(
                    17,
                    project.printboxProject.json!!.isVerticalSplit
                )
                slideViewHolder.binding3.framePresentationLayout.setVisible(
                    frame != null
                )

                // Cover status comes from the slide's own position field, not from the list index,
                // and the last index of slides counts as the back cover.
                val isFrontCover = slide.position == 0
                val isBackCover = slide.position == slides.size - 1

                val isCalendarLabel = slide.components.any { it is CalendarLabelComponent }

                // A slide holding a calendar label component always shows the label's two caption
                // parts joined by a space, even on a cover. Without such a component, the first
                // slide shows the front-cover text, the last slide shows the back-cover text, and
                // every other slide shows an empty caption.
                val caption = if (isFrontCover && !isCalendarLabel) {
                    slideViewHolder.binding.root.context.getString(R.string.editor_front_cover)
                } else if (isBackCover && !isCalendarLabel) {
                    slideViewHolder.binding.root.context.getString(R.string.editor_back_cover)
                } else if (!isCalendarLabel) {
                    ""
                } else {
                    slide.components.getCaptionText().let {
                        "${it.first} ${it.second}"
                    }
                }

                slideViewHolder.binding3.captionView.text = caption

                slideViewHolder.bindSlide(slide)
                slideViewHolder.executePendingBindings()
            }

            9 -> {
                //Do nothing
            }
        }
    }

    inner class BookEditorDesignServiceViewHolder(binding: SlideEditorBinding) :
        BookEditorBaseViewHolder(binding, project, lifecycleOwner)

    /**
     * Created without a lifecycle owner, so bindSlide leaves the cover binding's lifecycle owner
     * unset.
     */
    inner class BookEditorFrontCoverViewHolder(binding: CoverSlideBinding) :
        BookEditorBaseViewHolder(binding, project, null)

    inner class BookEditorInsideCoverViewHolder(binding: BlockSlideBinding) :
        BookEditorBaseViewHolder(binding, project, lifecycleOwner) {
        /**
         * isLeft is bound as isInsideFront; the foreground placeholder comes from
         * getSlideBackground, and bindSlide adds the shared variables afterwards.
         */
        fun bindInsideCover(slide: Slide, isLeft: Boolean) {
            val dimensions = getSlideDimensions(editorType, project.printboxProject.json!!)
                .let { NumberHelpers.widthToHeightRatio(it) }
            binding.setVariable(BR.slideDimensions, dimensions)
            binding.setVariable(
                BR.workspaceBlock,
                project.printboxProject.json?.printboxBlockWorkspace
            )
            binding.setVariable(BR.isInsideFront, isLeft)
            binding.setVariable(BR.showNotEditableText, project.shouldShowNotEditableText)
            binding.setVariable(BR.foregroundPlaceholder, getSlideBackground())
            bindSlide(slide)
        }
    }

    /**
     * Supports drag reordering by turning the cell light grey while it is dragged and transparent
     * again when the drag finishes.
     */
    inner class BookEditorSlideViewHolder(val binding2: SlideLayoutBinding) :
        BookEditorBaseViewHolder(binding2, project, lifecycleOwner),
        SelectableViewHolder {
        override fun onDragStarted() {
            binding.root.setBackgroundColor(Color.LTGRAY)
        }

        override fun onDragFinished() {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
        }

    }

    inner class BookEditorMultiSlideViewHolder(val binding4: AbstractSlideBinding) :
        BookEditorBaseViewHolder(binding4, project, lifecycleOwner)

    /**
     * Base for every bound cell type. It takes its own project and nullable lifecycle owner, but
     * reads the callbacks, tap mode and editability from the enclosing adapter.
     */
    abstract inner class BookEditorBaseViewHolder(
        val binding: ViewDataBinding,
        val project: Project,
        val lifecycleOwner: LifecycleOwner?
    ) : SlideViewHolder<Slide>(binding.root), SlideComponentsLayout.EditorLayoutCallback,
        BaseSlideLayout.SlideLayoutCallback {

        override fun removePhoto(photo: Photo) {
        }

        /**
         * Variable 18 is the inverse of isEditable, and variable 26 is true unless tap mode is
         * FULL and the adapter is editable. This holder implements both layout callback interfaces
         * and is passed as cellClickCallback and componentContainer.
         */
        fun bindSlide(slide: Slide) {
            // Each call rewrites all shared variables, so a recycled holder never keeps values
            // from the slide it showed before.
            binding.setVariable(BR.pagePerSlide, project.printboxProject.productFamily.pagePerSlide)
            binding.setVariable(BR.slideEditorData, slide)
            binding.setVariable(13, bookEditorCallbacks)
            binding.setVariable(BR.placeholderDrawableResId, R.drawable.bg_component_grey_with_slight_apha)
            binding.setVariable(18, !isEditable)
            binding.setVariable(BR.cellClickCallback, this)
            binding.setVariable(
                26,
                componentTapMode != ComponentTapMode.FULL || !isEditable
            )
            binding.setVariable(BR.isReadOnly, isReadOnly)
            binding.setVariable(BR.componentContainer, this)
            // Skipped when the holder was built without an owner, as the front-cover holder is.
            lifecycleOwner?.let { binding.setLifecycleOwner(it) }
        }

        fun executePendingBindings() {
            binding.executePendingBindings()
        }

        override fun onDragMoved(point: Point) {
            bookEditorCallbacks.onPointTouched(point)
        }

        override fun onDragEnded() {
            bookEditorCallbacks.onRefreshRequested()
        }

        override fun dropPhotoOnComponent(componentId: String, sourcePhoto: Photo, targetPhoto: Photo) {
        }

        override fun moveComponent(sourceComponentId: String, targetComponentId: String, photo: Photo) {
            bookEditorCallbacks.onPhotoDropped(sourceComponentId, targetComponentId, photo)
        }

        override fun swapComponents(
            sourceComponentId: String,
            targetComponentId: String,
            sourcePhoto: Photo,
            targetPhoto: Photo
        ) {
            bookEditorCallbacks.onPhotosSwapped(sourceComponentId, targetComponentId, sourcePhoto, targetPhoto)
        }

        /**
         * Theme photos are ignored. Other image components open the image editor, or in CALENDAR
         * tap mode report the tapped calendar slide by its absolute adapter position minus the
         * leading items. Text components are handled only when the view is a TextView, and any
         * other component type does nothing.
         */
        override fun onComponentClicked(view: View, component: Component, position: Int) {
            if (component is ImageComponent && !(component).isThemePhoto()) {
                if (componentTapMode != ComponentTapMode.CALENDAR) {
                    bookEditorCallbacks.onImageComponentTapped(
                        view,
                        component,
                        position
                    )

                } else {
                    bookEditorCallbacks.onCalendarSlideTapped(getAbsoluteAdapterPosition() - leadingItemCount)
                }
            } else if (component is TextComponent && view is TextView) {
                bookEditorCallbacks.onTextComponentTapped(view, component, position)
            }
        }

        override fun onImageComponentUpdated(component: ImageComponent) {}

        override fun addPhotoToComponent(photo: Photo, componentId: String) {
        }

        /**
         * Tries the gradient-border drawable first; the plain border drawable loaded in the catch
         * is the fallback, and the failure is logged.
         */
        fun getSlideBackground(): Drawable? {
            return try {
                AppCompatResources.getDrawable(
                    itemView.context,
                    R.drawable.bg_transparent_slide_with_grey_border_gradient
                )
            } catch (e: Exception) {
                // Fall back to the plain border drawable if the gradient one cannot be loaded
                Logger.log("Foreground Vector Drawable crash")
                ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.bg_transparent_slide_with_grey_border,
                )
            }
        }
    }

    /**
     * Calendar cells get the same grey drag highlight as spreads.
     */
    inner class BookEditorCalendarViewHolder(val binding3: FramePresentationBinding) :
        BookEditorBaseViewHolder(binding3, project, lifecycleOwner),
        SelectableViewHolder {
        override fun onDragStarted() {
            binding.root.setBackgroundColor(Color.LTGRAY)
        }

        override fun onDragFinished() {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
        }

    }

    /**
     * Holds the blank view created for leading calendar positions; onBindViewHolder leaves it
     * untouched.
     */
    inner class BookEditorEmptyViewHolder(view: View) : SlideViewHolder<Slide>(view)

    /**
     * Cover-label cells also take part in drag reordering with the same highlight colours.
     */
    inner class BookEditorCoverLabelViewHolder(val binding5: SlideLayoutBinding) :
        BookEditorBaseViewHolder(binding5, project, lifecycleOwner),
        SelectableViewHolder {
        override fun onDragStarted() {
            binding.root.setBackgroundColor(Color.LTGRAY)
        }

        override fun onDragFinished() {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
        }

    }

    /**
     * Moves one slide by a chain of adjacent swaps. With indexes from 1 to 3, the first step swaps
     * slides 1 and 2 and the second swaps 2 and 3, so the moved slide ends at index 3, its
     * neighbours shift up to 1 and 2, and each live position matches its new index.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        // Adapter positions are converted to slide indexes. An index outside the slides makes the
        // move a no-op.
        val from = fromPosition - leadingItemCount
        val to = toPosition - leadingItemCount
        if (from < 0 || to < 0 || from >= slides.size || to >= slides.size) {
            return
        }
        if (from < to) {
            for (i in from until to) {
                // Each step sets the live positions of the two slides being swapped to their new
                // indexes.
                slides[i].setLiveDataPosition(i + 1)
                slides[i + 1].setLiveDataPosition(i)
                Collections.swap(slides, i, i + 1)
            }
        } else {
            // Moving toward the front runs the same swaps in reverse: from 3 to 1 swaps indexes 3
            // and 2, then 2 and 1.
            for (i in from downTo to + 1) {
                slides[i].setLiveDataPosition(i - 1)
                slides[i - 1].setLiveDataPosition(i)
                Collections.swap(slides, i, i - 1)
            }

        }
        // Notifies with the original adapter positions, not the slide indexes, so the list
        // animates the row that was actually dragged.
        notifyItemMoved(fromPosition, toPosition)
    }


}
