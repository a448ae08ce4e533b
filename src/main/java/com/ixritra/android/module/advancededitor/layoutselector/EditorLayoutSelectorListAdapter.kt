/*
 * Adapts the layout slides shown in the selector to RecyclerView cells, choosing the cell type
 * from the project's editor type. getItemViewType maps the editor type, or the coverEnabled flag,
 * to a view type. onCreateViewHolder maps that type to one of three holders, each with its own
 * data-binding layout. onBindViewHolder marks the row whose slide id equals label as selected
 * before calling the holder's bind. Each holder sets its binding variables from project and then
 * calls the base bind. project must be set before the first row is bound.
 */
package com.ixritra.android.module.advancededitor.layoutselector

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.BR
import com.ixritra.android.data.model.editorType
import com.ixritra.android.R
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.getSlideDimensions
import com.ixritra.android.data.model.getSpine
import app.databinding.CoverSlideImageBinding
import app.databinding.MultiSlidePrintBinding
import app.databinding.SlideBlockBinding
import app.slide.editor.SlideListAdapter
import java.util.ArrayList

class EditorLayoutSelectorListAdapter(slides: ArrayList<Slide>, slideClickListener: SlideListAdapter.OnSlideClickListener<Slide>) :
    SlideListAdapter<Slide>(slides, slideClickListener) {

    lateinit var project: Project

    var spineIndex: Int = 0
    var coverEnabled: Boolean = false



    /**
     * Computed from project on first access and never updated afterwards, so replacing project
     * later does not change the cell type.
     */
    private val editorType: EditorType by lazy { project.editorType }

    /**
     * MultiSlides editors map to 4 and SingleSlide to 5; other editors map to 0 when coverEnabled
     * is set and to 1 otherwise. For example, a non-advanced editor with coverEnabled false gets
     * type 1, which is a hardcover cell.
     */
    override fun getItemViewType(position: Int): Int { return if (editorType is EditorType.AdvanceEditor.MultiSlides) 4 else
    if (editorType == EditorType.AdvanceEditor.SingleSlide) 5 else if (coverEnabled) 0 else 1 }

    override fun onBindViewHolder(holder: SlideListAdapter<Slide>.SlideViewHolder<Slide>, position: Int) {
        holder.apply {
            val slide = slides[position]
            // selected is assigned before bind so the bound cell shows the highlight; a null label
            // leaves every row unselected.
            selected = label != null && label == slide.layoutAssetSlideId
            bind(position, slides[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideViewHolder<Slide> {
        return when (viewType) {
            0 -> CoverSlideViewHolder(
                DataBindingUtil.inflate<CoverSlideImageBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.cell_editor_preset_selector_hardcover_cover_slide,
                    parent, false
                )
            )
            // Types 4 and 5 both create the same multi-slide holder with the same layout, so
            // single and multi-slide editors differ only in the values their cells bind.
            4 -> MultiSlideViewHolder(
                DataBindingUtil.inflate<MultiSlidePrintBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.cell_editor_preset_selector_multi_slide,
                    parent, false
                )
            )
            5 -> MultiSlideViewHolder(
                DataBindingUtil.inflate<MultiSlidePrintBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.cell_editor_preset_selector_multi_slide,
                    parent, false
                )
            )
            else -> HardcoverSlideViewHolder(
                DataBindingUtil.inflate<SlideBlockBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.cell_editor_preset_selector_hardcover_slide,
                    parent, false
                )
            )
        }
    }


    inner class MultiSlideViewHolder(binding: MultiSlidePrintBinding) :  SlideViewHolder<Slide>(binding) {

        /**
         * The aspect ratio comes from the slide dimensions for this editor type and the project's
         * json, which must be non-null here. All variables are set before super.bind so the base
         * binding sees them.
         */
        override fun bind(position: Int, slide: Slide) {

            val aspectRatio = NumberHelpers.widthToHeightRatio(getSlideDimensions(editorType, project.printboxProject.json!!))
            binding.run {
                setVariable(BR.slideDimensions, aspectRatio)
                setVariable(BR.pagePerSlide, project.printboxProject.productFamily.pagePerSlide)

               // workspaceBlock gets the theme workspace here, the block workspace in hardcover cells
               // and the cover workspace in cover cells.
               setVariable(BR.workspaceBlock, project.printboxProject.json?.printboxThemeWorkspace)
            }
            super.bind(position, slide)
        }
    }

    inner class HardcoverSlideViewHolder(binding: SlideBlockBinding) : SlideViewHolder<Slide>(binding) {

        /**
         * Same inputs as the multi-slide cell, except that workspaceBlock receives the block
         * workspace.
         */
        override fun bind(position: Int, slide: Slide) {

            val aspectRatio = NumberHelpers.widthToHeightRatio(getSlideDimensions(editorType, project.printboxProject.json!!))
            binding.run {
                setVariable(BR.slideDimensions, aspectRatio)
                setVariable(BR.pagePerSlide, project.printboxProject.productFamily.pagePerSlide)

                setVariable(BR.workspaceBlock, project.printboxProject.json?.printboxBlockWorkspace)
            }
            super.bind(position, slide)
        }
    }

    inner class CoverSlideViewHolder(binding: CoverSlideImageBinding) : SlideViewHolder<Slide>(binding) {
        /**
         * Unlike the other cells, no slideDimensions variable is set here. The spine comes from
         * project using spineIndex, and workspaceBlock receives the cover workspace.
         */
        override fun bind(position: Int, slide: Slide) {
            val slideCapacity = project.printboxProject.productFamily.pagePerSlide
            binding.run {
                setVariable(BR.pagePerSlide, slideCapacity)
                setVariable(BR.spine, project.getSpine(spineIndex))
                setVariable(BR.workspaceBlock, project.printboxProject.json?.printboxCoverWorkspace)
            }
            super.bind(position, slide)
        }
    }
}
