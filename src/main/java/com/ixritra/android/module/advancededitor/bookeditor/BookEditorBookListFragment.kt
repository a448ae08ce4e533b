/*
 * Shows the editor's slides as a scrolling list and turns the list adapter's callbacks into
 * actions on EditorViewModel. onViewCreated must run first: it fetches the view model, builds
 * BookEditorListAdapter with this fragment as its callback target, and picks the layout manager,
 * spacing and padding from editorConfig.layoutManager. Slide list events from the view model
 * replace or redraw the adapter's data. Pop-up menu effects for photos inside this fragment's view
 * open a ListPopupWindow. Touch points reported through onPointTouched drive a Timer that keeps
 * scrolling while the finger sits near the top or bottom of the list.
 */
package com.ixritra.android.module.advancededitor.bookeditor

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuAdapter
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.bookeditor.BaseBookEditorListFragment
import app.bookeditor.fragments.BookListScrollTask
import app.bookeditor.fragments.ComponentMenuItemClickListener
import app.editor.state.EditorEffect
import app.slides.SlideEditor
import app.ui2.CardSpacing
import app.ui2.ColumnSpacing
import app.ui2.ReorderItemTouchCallback
import app.ui2.ZigZagSpacing
import unnamed.MiscUtils
import com.ixritra.android.R
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.TextComponent
import com.ixritra.android.module.advancededitor.EditorViewModel
import app.editor.state.BookEditorFeature
import app.editor.state.SlideListAction
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.widgets.GridLayoutManagerWrapper
import java.util.Timer

class BookEditorBookListFragment :
    BaseBookEditorListFragment<Slide, SlideEditor, EditorViewModel, BookEditorListAdapter>(),
    BookEditorListAdapter.BookEditorCallbacks {

    /**
     * Set in onViewCreated from the host activity; every callback below sends its action through
     * it.
     */
    lateinit var editorViewModel: EditorViewModel
    lateinit var editorDataListAdapter: BookEditorListAdapter
    /**
     * Non-null only while edge auto-scrolling runs; onPointTouched creates it, and onPointTouched
     * or onRefreshRequested cancel it and set it back to null.
     */
    var scrollTimer: Timer? = null
    /**
     * Set by onPointTouched: negative when the touch is in the top 40% of the list, positive in
     * the bottom 20%, and larger the nearer the edge.
     */
    var scrollSpeed = 0
    /**
     * The list's screen rectangle is taken on first use and then reused, so later moves or resizes
     * of the list do not change the edge-scroll zones.
     */
    val bookEditorRecyclerViewRect by lazy {
        val rect = Rect()
        binding.recyclerView.getGlobalVisibleRect(rect)
        rect
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            editorViewModel = MiscUtils.getViewModel(it, EditorViewModel::class.java)
            // Attribute changes rebuild the options menu only when the editor config lets pages be
            // selected.
            editorViewModel.attributesLiveData.observe(viewLifecycleOwner) { event ->
                if (editorViewModel.editorConfig?.shouldSelectPages == true) {
                    activity?.invalidateOptionsMenu()
                }
            }

            editorViewModel.fontsLiveData.observe(viewLifecycleOwner) { editorDataListAdapter.notifyDataSetChanged() }
            // The overview lists the slides that the repository loads, as the slide editor does.
            editorViewModel.fontsEvents.observe(viewLifecycleOwner) { action ->
                if (action is SlideListAction.InitSlidesList) editorDataListAdapter.slides = action.slideList
                // InitSlidesList swaps in a new list above, while ResetSlidesAction keeps the
                // current list; both need a full rebind.
                if (action is SlideListAction.InitSlidesList || action is SlideListAction.ResetSlidesAction) {
                    editorDataListAdapter.notifyDataSetChanged()
                }
                if (action is SlideListAction.UpdateSingleSlide) {
                    // Slide positions do not count the adapter's leading items, so the offset is
                    // added: slide 2 with one leading item is adapter item 3.
                    editorDataListAdapter.notifyItemChanged(action.position + editorDataListAdapter.leadingItemCount)
                }
            }
            // A photo tapped on the overview's pages: its pop-up menu, the items its feature set allows, each routed by its
            // position (the slide editor shows the menu of a photo tapped in it)
            editorViewModel.dialogState.observe(viewLifecycleOwner) { action ->
                if (action !is EditorEffect.SetupAndShowPopUpMenu || generateSequence(action.view.parent) { it.parent }.none { it === view }) return@observe
                val feature = action.popUpMenuFeature
                val menu = MenuBuilder(requireContext()).also { MenuInflater(requireContext()).inflate(R.menu.menu_slide_editor_image_component, it) }
                // Each visible menu item follows its own feature flag; any item id not listed here
                // is hidden.
                for (item in menu.visibleItems) item.isVisible = when (item.itemId) {
                    R.id.action_edit -> feature.edit.isEnabled
                    R.id.action_swap -> feature.swap.isEnabled
                    R.id.action_remove -> feature.remove.isEnabled
                    R.id.action_reupload -> feature.retryUpload.isEnabled
                    else -> false
                }
                ListPopupWindow(requireContext()).apply {
                    anchorView = action.view
                    // Icons are forced to show beside each item's title, and each row is laid out
                    // from cell_editor_image_compent.
                    setAdapter(MenuAdapter(menu, layoutInflater, true, R.layout.cell_editor_image_compent).apply { setForceShowIcon(true) })
                    // The listener gets the feature, the tapped component, its position and this
                    // popup window itself.
                    setOnItemClickListener(ComponentMenuItemClickListener(feature, this@BookEditorBookListFragment, action.imageComponent, action.componentPosition, this))
                    // The width is 120 density-independent pixels converted to pixels, e.g. 240 px
                    // at density 2.0.
                    setContentWidth((120 * resources.displayMetrics.density).toInt())
                    show()
                }
            }
        }
        // isEditable and isReadOnly both come from isBookMode, so exactly one of them is true; the
        // quantity bounds come from the overview and page counts.
        editorDataListAdapter = BookEditorListAdapter(
            lifecycleOwner = viewLifecycleOwner,
            slides = ArrayList(),
            project = editorViewModel.project,
            isEditable = editorViewModel.isBookMode(),
            componentTapMode = editorViewModel.editorOptions.componentTapMode,
            isReadOnly = !editorViewModel.isBookMode(),
            showQuantity = editorViewModel.editorConfig.slideQuantityAdjustment,
            maxQuantity = editorViewModel.getOverviewCount(),
            minQuantity = editorViewModel.getPageCount(),
            bookEditorCallbacks = this,
            isThemeEnabled = editorViewModel.editorConfig.changeTemplate,
            leadingItemCount = editorViewModel.editorConfig.overviewSlideOffset
        ).also {
            // Stable ids let RecyclerView match items across the notifyDataSetChanged calls above
            // instead of treating every row as new.
            it.setHasStableIds(true)
        }

        context?.let { context ->
            binding.recyclerView.apply {
                // Each LayoutManager variant in the config gets its own manager; the grid variants
                // use the configured span as their column count.
                layoutManager =
                    when (val layoutManager = editorViewModel.editorConfig.layoutManager) {
                        is BookEditorFeature.LayoutManager.Default -> {
                            LinearLayoutManager(context, LinearLayout.VERTICAL, false)
                        }
                        is BookEditorFeature.LayoutManager.GridLayoutManager -> {
                            GridLayoutManagerWrapper(layoutManager.span)
                        }
                        is BookEditorFeature.LayoutManager.StaggeredGridLayoutManager -> {
                            StaggeredGridLayoutManager(layoutManager.span, StaggeredGridLayoutManager.VERTICAL)
                        }
                    }
                // Spacing follows the same layout choice, and the grid spacing takes the same span
                // so its gaps line up with the manager's columns.
                addItemDecoration(
                    when (val layoutManager = editorViewModel.editorConfig.layoutManager) {
                        is BookEditorFeature.LayoutManager.Default -> {
                            CardSpacing(
                                spacing = context.resources.getDimensionPixelSize(
                                    R.dimen.bookeditor_hard_cover_margin
                                )
                            )
                        }
                        is BookEditorFeature.LayoutManager.GridLayoutManager -> {
                            ColumnSpacing(
                                spacing = context.resources.getDimensionPixelSize(
                                    R.dimen.bookeditor_multi_slide_margin
                                ),
                                spanCount = layoutManager.span
                            )
                        }
                        is BookEditorFeature.LayoutManager.StaggeredGridLayoutManager -> {
                            ZigZagSpacing(
                                spacing = context.resources.getDimensionPixelSize(
                                    R.dimen.bookeditor_design_service_margin
                                )
                            )
                        }
                    }
                )
                val padding = if (editorViewModel.editorConfig.layoutManager is BookEditorFeature.LayoutManager.StaggeredGridLayoutManager) {
                    Rect(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.bookeditor_design_service_recyclerview_bottom_padding))
                } else null

                padding?.let { pad ->
                    setPadding(pad.left, pad.top, pad.right, pad.bottom)
                    // Only the staggered layout gets bottom padding; letting items draw into it
                    // means the last item can scroll above the gap instead of being cut off at it.
                    clipToPadding = false
                }
            }
        }

        binding.recyclerView.adapter = editorDataListAdapter
        binding.recyclerView.isFocusable = false
        // Keeps up to 30 off-screen rows bound, so scrolling back to them does not rebind them.
        binding.recyclerView.setItemViewCacheSize(30)
        binding.recyclerView.setHasFixedSize(false)

        // Drag reordering is set up only when the config allows rearranging pages and the editor
        // is in book mode; the callback is also stored in the inherited adapter property.
        if (editorViewModel.editorConfig?.rearrangePages == true && editorViewModel.isBookMode()) {
            ReorderItemTouchCallback(editorDataListAdapter)
                .also { adapter = it }
                .let { ItemTouchHelper(it) }
                .also {
                    it.attachToRecyclerView(binding.recyclerView)
                }
        }
    }

    /**
     * Sends a DeletePage action for the given index.
     */
    override fun onSlideSelected(selectedSlideIndex: Int) {
        editorViewModel.handleSlideAction(EditorAction.SlideAction.DeletePage(selectedSlideIndex))
    }

    companion object {
        const val DEFAULT_SLIDE_INDEX = 0

    }

    /**
     * Marks the given slide with the STAR design-service attribute.
     */
    override fun removeSlide(slideNumber: Int) {
        editorViewModel.handleSlideAction(
            EditorAction.SlideAction.UpdateDesignServiceSlideAttribute(
                slideNumber,
                DesignServicePageAttributes.STAR
            )
        )
    }

    /**
     * Marks the given slide with the COVER design-service attribute.
     */
    override fun onSlideActionSelected(slideNumber: Int) {
        editorViewModel.handleSlideAction(
            EditorAction.SlideAction.UpdateDesignServiceSlideAttribute(
                slideNumber,
                DesignServicePageAttributes.COVER
            )
        )
    }

    /**
     * Opens the slide editor at the tapped index.
     */
    override fun onCalendarSlideTapped(index: Int) {
        editorViewModel.processNavigation(EditorAction.NavigationAction.NavigateToSlideEditor(index))
    }

    /**
     * Sends the new quantity for the slide at slideIndex.
     */
    override fun onSlideMoved(slideIndex: Int, quantity: Int) {
        editorViewModel.handleSlideAction(
            EditorAction.SlideAction.UpdateQuantity(
                slideIndex, quantity
            )
        )
    }

    /**
     * Both component ids and both photos go to the view model unchanged, with toPhoto passed
     * before fromPhoto.
     */
    override fun onPhotosSwapped(
        fromComponentId: String,
        toComponentId: String,
        toPhoto: Photo,
        fromPhoto: Photo
    ) {
        editorViewModel.handleSlideAction(
            EditorAction.SlideAction.SwapPhotos(
                fromComponentId,
                toComponentId,
                toPhoto,
                fromPhoto
            )
        )
    }

    override fun onPhotoDropped(fromComponentId: String, toComponentId: String, toPhoto: Photo) {
        editorViewModel.handleSlideAction(
            EditorAction.SlideAction.SwapPhotoToEmptyImageComponent(
                fromComponentId,
                toComponentId,
                toPhoto
            )
        )
    }

    /**
     * Inserts an empty page at the index through an AddEmptyPage action.
     */
    override fun onSlideMenuRequested(index: Int) {
        editorViewModel.handleSlideAction(
            EditorAction.SlideAction.AddEmptyPage(index)
        )
    }

    /**
     * Opens the text input for a quantity update, passing both slide indices.
     */
    override fun onSlidesSwapped(srcSlideIndex: Int, targetSlideIndex: Int) {
        editorViewModel.processNavigation(
            EditorAction.NavigationAction.NavigateToTextInputForQuantityUpdate(
                srcSlideIndex,
                targetSlideIndex
            )
        )
    }

    /**
     * The timer is dropped as well as cancelled, because a cancelled java.util.Timer cannot
     * schedule tasks again and the next edge touch must create a fresh one.
     */
    override fun onRefreshRequested() {
        scrollTimer?.cancel()
        scrollTimer = null
    }

    override fun onImageComponentTapped(
        tappedView: View,
        imageComponent: ImageComponent,
        slideIndex: Int
    ) {
        editorViewModel.handleSlideAction(
            EditorAction.SlideAction.ImageComponentClick(
                tappedView,
                imageComponent,
                slideIndex
            )
        )
    }

    /**
     * The touch's distance from the list top is taken as a fraction of the list height. With top
     * 100 and height 1000, y 250 gives 0.15, so scrollSpeed becomes (0.15 - 0.4) * 1000 = -250; y
     * 1050 gives 0.95 and a speed of 150. Between 0.4 and 0.8 the timer stops. Touches above the
     * list give fractions below zero and even larger upward speeds.
     */
    override fun onPointTouched(point: Point) {
        val deadZoneHeight = point.y - bookEditorRecyclerViewRect.top
        val deadZonePercentage =
            deadZoneHeight.toFloat() / bookEditorRecyclerViewRect.height().toFloat()

        if (deadZonePercentage < 0.4f) {
            //scroll up
            scrollSpeed = ((deadZonePercentage - 0.4f) * 1000).toInt()
            // Only one timer runs during an edge hold: later touches only change scrollSpeed, and
            // the task runs at once and then every 120 ms.
            if (scrollTimer == null) {
                scrollTimer =
                    Timer().apply { scheduleAtFixedRate(BookListScrollTask(this@BookEditorBookListFragment), 0, 120) }
            }
        } else if (deadZonePercentage > 0.8f) {
            //scroll down
            scrollSpeed = ((deadZonePercentage - 0.8f) * 1000).toInt()
            if (scrollTimer == null) {
                scrollTimer =
                    Timer().apply { scheduleAtFixedRate(BookListScrollTask(this@BookEditorBookListFragment), 0, 120) }
            }
        } else {
            scrollTimer?.cancel()
            scrollTimer = null
        }
    }

    override fun onTextComponentTapped(
        tappedView: TextView,
        textComponent: TextComponent,
        slideIndex: Int
    ) {
        editorViewModel.handleSlideAction(
            EditorAction.SlideAction.TextComponentClick(
                tappedView,
                textComponent,
                slideIndex
            )
        )
    }

}
