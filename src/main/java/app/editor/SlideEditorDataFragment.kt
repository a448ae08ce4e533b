/*
 * Shows the project's slides in a horizontal ViewPager2 and, when slides can be reordered, a
 * horizontal photo tray. Taps on slide components and drags between slides and the tray arrive
 * through the SlideCallbacks and PhotoTrayCallback methods. Those methods only wrap their
 * arguments in SlideAction objects for EditorViewModel.handleSlideAction. Results come back
 * through LiveData streams observed with the view lifecycle: observer classes take editor state,
 * fonts, dialog and attribute events, and accessory events go straight to the tray adapter. Every
 * callback relies on onViewCreated having set editorViewModel.
 */
package app.editor

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.editor.base.BaseSlideEditorDataFragment
import app.slides.SlideEditor
import app.support.setVisible
import app.ui2.CardSpacing
import com.ixritra.android.R
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.TextComponent
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction.NavigationAction
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction.SlideAction
import com.ixritra.android.module.advancededitor.slideeditor.SlideEditorViewPagerAdapter
import unnamed.MiscUtils

class SlideEditorDataFragment : BaseSlideEditorDataFragment<Slide, SlideEditor, EditorViewModel, SlideEditorViewPagerAdapter>(),
    View.OnClickListener,
    SlideEditorViewPagerAdapter.SlideCallbacks,
    PhotoTrayAdapter.PhotoTrayCallback {

    lateinit var editorViewModel: EditorViewModel

    /**
     * Component clicks carry the clicked view, the component and the slide index, so the view
     * model knows which slide the tap came from.
     */
    override fun onImageComponentClicked(
        editorImageView: View,
        imageComponent: ImageComponent,
        slideIndex: Int
    ) {
        editorViewModel.handleSlideAction(
            SlideAction.ImageComponentClick(
                editorImageView, imageComponent, slideIndex
            )
        )
    }

    override fun onTextComponentClicked(
        editorTextView: TextView,
        textComponent: TextComponent,
        slideIndex: Int
    ) {
        editorViewModel.handleSlideAction(
            SlideAction.TextComponentClick(
                editorTextView, textComponent, slideIndex
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            editorViewModel =
                MiscUtils.getViewModel(it, EditorViewModel::class.java) as EditorViewModel
            // Each stream gets its own observer instance, and every one of them is bound to
            // viewLifecycleOwner, so none of them outlives this fragment's view.
            editorViewModel.fontsEvents.observe(
                viewLifecycleOwner,
                SlideEditorEventObserver(this, 1)
            )
            editorViewModel.editorStateLiveData.observe(
                viewLifecycleOwner,
                SlideEditorEventObserver(this, 0)
            )
            // Accessory events are observed only when reordering is allowed, the same condition
            // under which the tray adapter is built. Each action is applied to the adapter, and
            // then tray visibility is checked again.
            if (editorViewModel.canReorderSlides()) {
                editorViewModel.accessoryEvents.observe(viewLifecycleOwner) { action ->
                    photoTrayListAdapter?.apply(action)
                    updateTrayVisibility()
                }
            }

            editorViewModel.dialogState.observe(
                viewLifecycleOwner,
                SlideEditorStateObserver(this, 1)
            )
        }
        editorViewModel.attributesEvents.observe(
            viewLifecycleOwner,
            SlideEditorStateObserver(this, 0)
        )
        // The last argument is true whenever the editor is not in book mode.
        viewPagerAdapter = SlideEditorViewPagerAdapter(
            requireContext(),
            editorViewModel.project,
            this,
            editorViewModel.isBookMode().not()
        )
        with(binding!!) {
            viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            viewPager.adapter = viewPagerAdapter
            // Pager items are spaced by the hard-cover margin dimension.
            val cardSpacing = CardSpacing(
                resources.getDimensionPixelSize(R.dimen.bookeditor_hard_cover_margin
                )
            )
            viewPager.addItemDecoration(cardSpacing)
            // The page-change listener keeps the view model's slideIndex in step with the page the
            // user swipes to.
            viewPager.registerOnPageChangeCallback(
                SlideEditorPageChangeListener(
                    this@SlideEditorDataFragment
                )
            )
        }
        // This runs before the tray adapter is created below. With no adapter it only hides the
        // placeholder.
        updateTrayVisibility()
        with(binding!!) {
            setVisible(
                slideEditorPhotoTrayRecyclerView,
                editorViewModel.canReorderSlides()
            )
            // The tray is configured only when reordering is allowed. Its drag listener sends
            // slide photos dropped on it back to this fragment's onComponentSelected.
            if (editorViewModel.canReorderSlides()) {
                photoTrayListAdapter =
                    PhotoTrayAdapter(
                        requireContext()
                    )
                photoTrayListAdapter!!.photoTrayCallback = this@SlideEditorDataFragment
                slideEditorPhotoTrayRecyclerView.setHasFixedSize(true)
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                slideEditorPhotoTrayRecyclerView.layoutManager = layoutManager
                slideEditorPhotoTrayRecyclerView.adapter = photoTrayListAdapter
                slideEditorPhotoTrayRecyclerView.setOnDragListener(
                    PhotoTrayDragListener(
                        slideEditorPhotoTrayRecyclerView,
                        this@SlideEditorDataFragment
                    )
                )
            }
        }
        // The add-photo button is shown, and listens for taps, only when photo editing is allowed.
        with(binding!!.addPhotoLayoutSlideEditor) {
            setVisible(this, editorViewModel.canEditPhotos())
            if (editorViewModel.canEditPhotos())
                setOnClickListener(this@SlideEditorDataFragment)
        }
        // The divider separates the tray from the add-photo button, so it needs both features. The
        // shadows follow the tray alone.
        with(editorViewModel) {
            setVisible(
                binding!!.verticalDivider, canReorderSlides() && canEditPhotos()
            )
            setVisible(binding!!.bottomShadow, canReorderSlides())
            setVisible(binding!!.topShadow, canReorderSlides())
        }
        // This runs again after the adapter may have been created, so the tray and its placeholder
        // match the adapter's item count.
        updateTrayVisibility()
    }

    /**
     * Replaces the pager's slides and redraws every page, because the whole list is swapped at
     * once. A null project keeps the adapter's current one. The pager then jumps without animation
     * to the view model's slideIndex; for example, slideIndex 2 shows page 2 even if the list was
     * rebuilt.
     */
    fun updateEditorData(project: Project?, updatedEditorData: List<Slide>) {
        with(viewPagerAdapter) {
            slides = updatedEditorData
            if(project != null)this.project = project
            notifyDataSetChanged()
        }
        binding!!.viewPager.setCurrentItem(
            editorViewModel.slideIndex,
            false
        )
    }

    /**
     * Only the add-photo button is wired to this fragment, and it opens the photo picker through
     * the IgnorePhotoCountLimits navigation variant.
     */
    override fun onClick(v: View?) {
        if (v == binding!!.addPhotoLayoutSlideEditor) {
            editorViewModel.processNavigation(
                NavigationAction.NavigateToPhotoPicker.IgnorePhotoCountLimits
            )
        }
    }

    /**
     * Used when a photo moves from one component to another component on a slide; both component
     * ids and the photo go to the view model.
     */
    override fun onPhotoSwappedInSlide(fromComponentId: String, toComponentId: String, photo: Photo) {
        editorViewModel.handleSlideAction(
            SlideAction.SwapPhotoToEmptyImageComponent(
                fromComponentId, toComponentId, photo
            )
        )
    }

    /**
     * Both photos are passed, so the view model can place each one in the other's component.
     */
    override fun onPhotosSwapped(
        fromComponentId: String,
        toComponentId: String,
        draggedPhoto: Photo,
        targetPhoto: Photo
    ) {
        editorViewModel.handleSlideAction(SlideAction.SwapPhotos(fromComponentId, toComponentId, draggedPhoto, targetPhoto))
    }

    /**
     * Only the target component id and the photo are passed, because the photo comes from the tray
     * and has no source component.
     */
    override fun onPhotoDropped(photo: Photo, toComponentId: String) {
        editorViewModel.handleSlideAction(
            SlideAction.SwapEmptyComponentWithPhotoInTray(toComponentId, photo)
        )
    }

    /**
     * Called by PhotoTrayDragListener when a photo from a slide is dropped on the tray.
     */
    override fun onComponentSelected(imageComponent: ImageComponent) {
        editorViewModel.handleSlideAction(
            SlideAction.MovePhotoFromSlideImageComponentToTray(imageComponent)
        )
    }

    /**
     * Passes the component together with the photo leaving it and the photo entering it.
     */
    override fun onPhotoReplaced(componentId: String, fromPhoto: Photo, toPhoto: Photo) {
        editorViewModel.handleSlideAction(
            SlideAction.SwapPhotosWithSlideImageComponentAndTray(
                componentId,
                fromPhoto,
                toPhoto
            )
        )
    }

    /**
     * The count is read in a runnable posted to the tray view, so it runs after the adapter work
     * that is already queued. For example, 0 items hides the tray and shows the placeholder, and 3
     * items shows the tray and hides the placeholder. With no adapter, only the placeholder is
     * hidden.
     */
    private fun updateTrayVisibility() {
        photoTrayListAdapter?.let {
            binding!!.slideEditorPhotoTrayRecyclerView.post {
                val hasPhotosInTray: Boolean =
                    it.itemCount > 0
                setTrayVisible(hasPhotosInTray)
                binding!!.photoTrayPlaceholder.visibility =
                    if (hasPhotosInTray) View.GONE else View.VISIBLE
            }
        } ?: run {
            binding!!.photoTrayPlaceholder.visibility = View.GONE
        }
    }

    /**
     * Does nothing when reordering is not allowed, so the tray keeps the hidden state set in
     * onViewCreated.
     */
    fun setTrayVisible(visible: Boolean) {
        if (!editorViewModel.canReorderSlides()) return
        with(binding!!) {
            setVisible(slideEditorPhotoTrayRecyclerView, visible)
            setVisible(addPhotoLayoutSlideEditor, editorViewModel.canEditPhotos())
            setVisible(verticalDivider, editorViewModel.canEditPhotos())
        }
    }

    companion object {
        const val initialIndex = 0
    }
}
