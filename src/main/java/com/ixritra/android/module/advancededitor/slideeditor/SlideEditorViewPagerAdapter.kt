/*
 * Shows each slide of a project as one page in a pager and turns drag, drop and click events on
 * its components into SlideCallbacks calls. getItemViewType picks an integer code from the
 * project's editor type and, for books, the page position. onCreateViewHolder inflates the layout
 * and holder for that code, and onBindViewHolder casts the holder back by the same code before
 * binding. Every holder's bindSlide sets its own layout variables and then calls the shared base
 * bindSlide. updateBindings runs after bindSlide so that the values are applied at once.
 */
package com.ixritra.android.module.advancededitor.slideeditor

import app.editor.base.BaseSlideEditorViewPagerAdapter
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.BlockSlideBinding2 as BlockSlideBinding
import app.databinding.BlockSlideBindingBase
import app.databinding.CoverSlideBinding2 as CoverSlideBinding
import app.databinding.SlideEditorBinding2 as SlideEditorBinding
import app.databinding.SlideLayoutBinding2 as SlideLayoutBinding
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.BR
import com.ixritra.android.R
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.TextComponent
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.frame
import com.ixritra.android.data.model.hasPages
import com.ixritra.android.data.model.shouldShowNotEditableText
import com.ixritra.android.data.model.skin
import com.ixritra.android.data.model.getSlideDimensions
import com.ixritra.android.data.model.getSpine
import com.ixritra.android.data.model.isVerticalSplit
import com.ixritra.android.widgets.editor.base.BaseSlideLayout
import androidx.core.content.ContextCompat
import app.support.setVisible
import editor.layout.SlideComponentsLayout
import logging.Logger
import androidx.appcompat.content.res.AppCompatResources

/**
 * The context supplies the label strings. The editable flag controls read-only mode, component
 * resizing and whether the holder is set as the cell click callback.
 */
class SlideEditorViewPagerAdapter internal constructor(
    private val context: Context,
    project: Project,
    private val slideCallbacks: SlideCallbacks,
    private val editable: Boolean
) : BaseSlideEditorViewPagerAdapter<Slide>(project) {

    // region Variables

    val editorType by lazy { project.editorType }
    /**
     * Shared by every holder; FrontCoverViewHolder also reads its size to size the spine.
     * Assigning a new list does not refresh any views by itself, so the caller must notify the
     * adapter.
     */
    var slides: List<Slide> = ArrayList()

    // endregion

    // region Lifecycle

    override fun getItemCount(): Int {
        return slides.count()
    }

    /**
     * Branches are tested top to bottom, so DesignService wins over every other rule. MultiSlides,
     * Calendar and SingleSlide get their own codes only when the project has no pages; otherwise
     * they fall through to 7. For a Book with 10 slides: position 0 gives 0, position 1 gives 2,
     * position 9 gives 3 and position 5 gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            editorType is EditorType.AdvanceEditor.DesignService -> {
                6
            }
            (editorType is EditorType.AdvanceEditor.MultiSlides ||
                editorType is EditorType.AdvanceEditor.Calendar) &&
                !project.hasPages -> {
                4
            }
            editorType == EditorType.AdvanceEditor.SingleSlide &&
                !project.hasPages -> {
                5
            }
            editorType is EditorType.AdvanceEditor.Book -> {
                // The branches of this when are matched in order. With exactly 2 slides, position
                // 1 matches the "1" branch first and yields 2, never 3.
                when (position) {
                    0 -> 0 // cover slide
                    1 -> 2 // inside front cover slide
                    slides.size - 1 -> 3 // inside back cover slide
                    else -> 1 // normal slide
                }
            }
            else -> {
                7
            }
        }
    }

    /**
     * The codes handled here must stay the same as those returned by getItemViewType, because
     * onBindViewHolder casts the holder according to this choice.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseSlideEditorViewPagerAdapter.ViewPagerSlideViewHolder<Slide> {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> { // cover slide
                val bindingCover: CoverSlideBinding =
                    DataBindingUtil.inflate(layoutInflater, R.layout.cell_slide_editor_slide_front_cover, parent, false)
                FrontCoverViewHolder(bindingCover)
            }
            // Both inside covers share one layout. The Boolean (true only for code 2) tells the
            // holder which labels to show.
            2, 3 -> { //inside front cover slide & inside back cover slide
                val bindingBase: BlockSlideBindingBase =
                    DataBindingUtil.inflate(layoutInflater, R.layout.cell_slide_editor_slide_inside_cover, parent, false)
                InsideCoverViewHolder(bindingBase, viewType == 2)
            }
            1 -> { // normal slide
                val bindingSlide: BlockSlideBinding =
                    DataBindingUtil.inflate(layoutInflater, R.layout.cell_slide_editor_slide, parent, false)
                SlideViewHolder(bindingSlide)
            }
            4, 5 -> { // MultiSlide and SingleSlide
                val bindingMulti: SlideLayoutBinding =
                    DataBindingUtil.inflate(layoutInflater, R.layout.cell_slide_editor_multi_slide, parent, false)
                MultiSlideViewHolder(bindingMulti)
            }
            6 -> {
                val bindingDesign: SlideEditorBinding =
                    DataBindingUtil.inflate(layoutInflater, R.layout.cell_slide_design_service_advanced_editor, parent, false)
                DesignServiceViewHolder(bindingDesign)
            }
            else -> {
                // Covers code 7 and any other unmatched code. It reuses the normal slide layout
                // but labels the two halves front and back.
                val bindingCover: BlockSlideBinding =
                    DataBindingUtil.inflate(layoutInflater, R.layout.cell_slide_editor_slide, parent, false)
                FrontBackCoverViewHolder(bindingCover)
            }
        }
    }

    /**
     * Each cast assumes the holder was created by onCreateViewHolder for the same itemViewType. If
     * the two when blocks drift apart, the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: BaseSlideEditorViewPagerAdapter.ViewPagerSlideViewHolder<Slide>, position: Int) {
        when (holder.itemViewType) {
            0 -> { // cover slide
                val frontCoverViewHolder = holder as FrontCoverViewHolder
                frontCoverViewHolder.bindSlide(slides[position])
                frontCoverViewHolder.updateBindings()
            }
            2, 3 -> { //inside front cover slide & inside back cover slide
                val insideCoverViewHolder = holder as InsideCoverViewHolder
                insideCoverViewHolder.bindSlide(slides[position])
                insideCoverViewHolder.updateBindings()
            }
            1 -> { // normal slide
                val slideViewHolder = holder as SlideViewHolder
                slideViewHolder.bindSlide(slides[position])
                slideViewHolder.updateBindings()

                // The width is set again on every bind because a recycled holder keeps the layout
                // params from its last use. MATCH_PARENT fills the parent, while MATCH_CONSTRAINT
                // (0dp) lets the constraints size the container.
                if (hasPendingChanges) {
                    slideViewHolder.viewBinding.leftContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                } else {
                    slideViewHolder.viewBinding.leftContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    }
                }
            }
            4, 5 -> { // MultiSlide and SingleSlide
                val multiSlideViewHolder = holder as MultiSlideViewHolder
                multiSlideViewHolder.bindSlide(slides[position])
                multiSlideViewHolder.updateBindings()
            }
            6 -> {
                val designViewHolder = holder as DesignServiceViewHolder
                designViewHolder.bindSlide(slides[position])
                designViewHolder.updateBindings()
            }
            else -> { // front and back slide
                val frontBackCoverViewHolder = holder as FrontBackCoverViewHolder
                frontBackCoverViewHolder.bindSlide(slides[position])
                frontBackCoverViewHolder.updateBindings()

                // Same width switch as for normal slides, applied to the front/back layout.
                if (hasPendingChanges) {
                    frontBackCoverViewHolder.viewBinding.leftContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                } else {
                    frontBackCoverViewHolder.viewBinding.leftContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    }
                }
            }
        }
    }

    // endregion

    // region - ViewHolders

    private abstract inner class BaseSlideViewHolder constructor(val binding: ViewDataBinding) :
        BaseSlideEditorViewPagerAdapter.ViewPagerSlideViewHolder<Slide>(binding.root), SlideComponentsLayout.EditorLayoutCallback,
        BaseSlideLayout.SlideLayoutCallback {

        /**
         * Each drag-and-drop override passes its arguments straight through to the matching
         * SlideCallbacks method. The overrides marked as not needed do nothing.
         */
        override fun dropPhotoOnComponent(componentId: String, photo: Photo, replacedPhoto: Photo) {
            slideCallbacks.onPhotoReplaced(componentId, photo, replacedPhoto)
        }

        override fun onImageComponentUpdated(component: ImageComponent) {
            // Not needed
        }

        override fun addPhotoToComponent(photo: Photo, componentId: String) {
            slideCallbacks.onPhotoDropped(photo, componentId)
        }

        override fun moveComponent(sourceComponentId: String, targetComponentId: String, photo: Photo) {
            slideCallbacks.onPhotoSwappedInSlide(sourceComponentId, targetComponentId, photo)
        }

        override fun swapComponents(
            sourceComponentId: String,
            targetComponentId: String,
            newTargetPhoto: Photo,
            replacedPhoto: Photo
        ) {
            slideCallbacks.onPhotosSwapped(sourceComponentId, targetComponentId, newTargetPhoto, replacedPhoto)
        }

        override fun onDragMoved(position: Point) {
            // Not needed.
        }

        override fun onDragEnded() {
            // Not needed.
        }

        override fun removePhoto(photo: Photo) {
            // Not needed.
        }

        /**
         * A text component is reported only when the clicked view is a TextView. Components that
         * are neither text nor image are ignored.
         */
        override fun onComponentClicked(view: View, component: Component, position: Int) {
            if (component is TextComponent) {
                if (view is TextView) {
                    slideCallbacks.onTextComponentClicked(view, component, position)
                }
            } else if (component is ImageComponent) {
                slideCallbacks.onImageComponentClicked(view, component, position)
            }
        }

        /**
         * Subclasses set their own variables and then call this last.
         * checkIfImageComponentsAreHighResolution runs before the slide is bound as
         * slideEditorData. project.printboxProject.json is force-unwrapped, so a null json throws
         * here.
         */
        @CallSuper
        open fun bindSlide(data: Slide) {
            data.checkIfImageComponentsAreHighResolution(project)
            val slideDimensions = getSlideDimensions(editorType, project.printboxProject.json!!)
            // The layout receives only the width-to-height ratio of the slide dimensions, not the
            // dimensions themselves.
            binding.setVariable(BR.slideDimensions, NumberHelpers.widthToHeightRatio(slideDimensions))
            binding.setVariable(BR.pagePerSlide, project.printboxProject.productFamily.pagePerSlide)
            binding.setVariable(BR.slideEditorData, data)
            binding.setVariable(BR.placeholderDrawableResId, R.drawable.bg_component_grey_with_slight_apha)
            // The holder is registered as cellClickCallback only in read-only mode. When the
            // adapter is editable, this variable is not set here.
            if (!editable) {
                binding.setVariable(BR.cellClickCallback, this)
            }
            binding.setVariable(BR.isReadOnly, !editable)
            // The holder itself is the component container, so layout events come back to the
            // overrides above.
            binding.setVariable(BR.componentContainer, this)
            binding.setVariable(BR.shouldResizeComponent, editable)
        }

        /**
         * Data binding normally applies changes on the next frame. executePendingBindings flushes
         * them now, so the page is laid out with the new slide right away.
         */
        fun updateBindings() {
            binding.executePendingBindings()
        }

        /**
         * If loading the gradient border drawable throws, the failure is logged and the plain grey
         * border drawable is returned instead.
         */
        fun loadBackgroundDrawable(): Drawable? {
            return try {
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_transparent_slide_with_grey_border_gradient)
            } catch (e: Exception) {
                Logger.log("Foreground Vector Drawable crash")
                AppCompatResources.getDrawable(itemView.context, R.drawable.bg_transparent_slide_with_grey_border)
            }
        }

    }

    /**
     * Normal book spread: uses the block workspace, a foreground border, and left and right page
     * numbers taken from the slide.
     */
    private inner class SlideViewHolder(val viewBinding: BlockSlideBinding) : BaseSlideViewHolder(viewBinding) {
        override fun bindSlide(data: Slide) {
            val backgroundDrawable = loadBackgroundDrawable()

            binding.setVariable(BR.foregroundPlaceholder, backgroundDrawable)
            binding.setVariable(BR.workspaceBlock, project.printboxProject.json?.printboxBlockWorkspace)
            viewBinding.titleText.text = NumberHelpers.leftPageNumber(data)
            viewBinding.subtitleText.text = NumberHelpers.rightPageNumber(data)

            super.bindSlide(data)
        }
    }

    /**
     * Multi- and single-slide pages use the theme workspace. The frame container is hidden when
     * the project has no frame. json is force-unwrapped to read the split direction.
     */
    private inner class MultiSlideViewHolder(val viewBinding: SlideLayoutBinding) : BaseSlideViewHolder(viewBinding) {
        override fun bindSlide(data: Slide) {
            val frame = project.frame
            val skin = project.skin

            binding.setVariable(BR.workspaceBlock, project.printboxProject.json?.printboxThemeWorkspace)
            binding.setVariable(BR.skin, skin)
            binding.setVariable(BR.verticalSplit, project.printboxProject.json!!.isVerticalSplit)
            binding.setVariable(BR.frame, frame)
            viewBinding.frameLayout.setVisible(frame != null)

            super.bindSlide(data)
        }
    }

    /**
     * Reuses the normal slide layout, but shows fixed front and back labels instead of page
     * numbers.
     */
    private inner class FrontBackCoverViewHolder(val viewBinding: BlockSlideBinding) : BaseSlideViewHolder(viewBinding) {
        override fun bindSlide(data: Slide) {
            binding.setVariable(BR.workspaceBlock, project.printboxProject.json?.printboxBlockWorkspace)
            viewBinding.titleText.text = context.getString(R.string.editor_front)
            viewBinding.subtitleText.text = context.getString(R.string.editor_back)

            super.bindSlide(data)
        }
    }

    /**
     * Cover spread: back cover on the left and front cover on the right. The spine is derived from
     * the current slide count, so it changes when the slides list changes size.
     */
    private inner class FrontCoverViewHolder(val viewBinding: CoverSlideBinding) : BaseSlideViewHolder(viewBinding) {
        override fun bindSlide(data: Slide) {
            viewBinding.leftPageNumberTextView.text = context.getString(R.string.editor_back_cover)
            viewBinding.rightPageNumberTextView.text = context.getString(R.string.editor_front_cover)
            // Reads slides.size at bind time. A cover already bound keeps its old spine until it
            // is bound again.
            val spine = project.getSpine(slides.size)
            binding.setVariable(BR.spine, spine)
            binding.setVariable(BR.workspaceBlock, project.printboxProject.json?.printboxCoverWorkspace)
            super.bindSlide(data)
        }
    }

    /**
     * isInsideFront is true for view type 2 (position 1) and false for type 3 (last position).
     */
    private inner class InsideCoverViewHolder(val viewBinding: BlockSlideBindingBase, val isInsideFront: Boolean) :
        BaseSlideViewHolder(viewBinding) {
        override fun bindSlide(data: Slide) {
            // The inside front cover puts its fixed label on the left and a page number on the
            // right. The inside back cover does the reverse.
            if (isInsideFront) {
                viewBinding.titleView.text = context.getString(R.string.editor_inside_front_cover)
                viewBinding.subtitleView.text = NumberHelpers.rightPageNumber(data)
            } else {
                viewBinding.titleView.text = NumberHelpers.leftPageNumber(data)
                viewBinding.subtitleView.text = context.getString(R.string.editor_inside_back_cover)
            }
            binding.setVariable(BR.isInsideFront, isInsideFront)
            binding.setVariable(BR.showNotEditableText, project.shouldShowNotEditableText)
            binding.setVariable(BR.foregroundPlaceholder, loadBackgroundDrawable())
            binding.setVariable(BR.workspaceBlock, project.printboxProject.json?.printboxBlockWorkspace)

            super.bindSlide(data)
        }
    }

    /**
     * Design service pages set only the theme workspace on top of the shared base variables.
     */
    private inner class DesignServiceViewHolder(binding: SlideEditorBinding) : BaseSlideViewHolder(binding) {
        override fun bindSlide(data: Slide) {
            binding.setVariable(BR.workspaceBlock, project.printboxProject.json?.printboxThemeWorkspace)
            super.bindSlide(data)
        }
    }

    // endregion

    // region Callbacks

    interface SlideCallbacks {
        fun onPhotosSwapped(sourceId: String, targetId: String, newTargetPhoto: Photo, replacedPhoto: Photo)
        fun onPhotoReplaced(componentId: String, newTargetPhoto: Photo, replacedPhoto: Photo)
        fun onPhotoSwappedInSlide(photoToDrop: String, droppedComponent: String, photo: Photo)
        fun onPhotoDropped(photo: Photo, droppedComponent: String)
        fun onImageComponentClicked(view: View, imageComponent: ImageComponent, position: Int)
        fun onTextComponentClicked(view: TextView, textComponent: TextComponent, position: Int)
    }

    // endregion
}
