package com.ixritra.android.module.editor.slideeditor

import android.graphics.Point
import android.view.View
import androidx.core.view.doOnLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixritra.android.BaseActivity
import com.ixritra.android.BaseFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.getSlidesForComponentCount
import com.ixritra.android.data.model.startEditing
import com.ixritra.android.data.model.setAspectRatio
import com.ixritra.android.shared.letIfAllNotNull
import com.ixritra.android.shared.letIfNotNull
import com.ixritra.android.util.setCustomKeySafely
import com.ixritra.android.ui.editor.phototray.PhotoTrayView
import com.ixritra.android.widgets.editor.base.BaseSlideLayout

@Suppress("TooManyFunctions")
abstract class BaseSlideEditorFragment<T : BaseSlideEditorViewModel> : BaseFragment(), PhotoTrayView.Listener,
    BaseSlideLayout.Listener {

    var slideIndex: Int = 0
    lateinit var layoutAsset: LayoutAsset
    var imageComponentCount: Int = 0

    abstract val viewModel: T

    override fun onLayoutChanged() {
    }

    override fun onComponentClick(
        view: View,
        component: Component,
        componentIndex: Int
    ) {
        if (component is ImageComponent) {
            // Clicks on a component with no photo file, or before a project id exists, do nothing.
            // This check is what keeps the projectId!! calls in openImageEditor from failing.
            if (component.photo?.fileUriString == null || viewModel.projectId == null) {
                return
            }
            val baseActivity = activity as? BaseActivity ?: return
            // Ignore clicks while the view blocker is active
            if (baseActivity.findViewById<View>(R.id.slideEditorViewBlocker).isClickable) {
                return
            }
            // The blocker becomes clickable before the editor opens, so a second tap that lands
            // before the editor shows is dropped by the check above.
            viewModel.isImageEditorOpening = true
            baseActivity.findViewById<View>(R.id.slideEditorViewBlocker).isClickable = true
            viewModel.componentIndex = componentIndex
            openImageEditor(component)
        }
    }

    override fun onComponentDelete(component: ImageComponent) {
        // The photo is cleared only when the component has both a photo and an id; otherwise the
        // delete is ignored.
        component.photo.letIfNotNull(component.id) { photo: Photo, componentId: String ->
            viewModel.removePhotoFromComponent(
                photo,
                componentId
            )
        }
    }

    /**
     * Called when two photos inside two different image components are swapped.
     * @param [sourceComponentId] The component ID of the source image component.
     * @param [targetComponentId] The component ID of the target image component.
     * @param [sourcePhoto] The photo of the source image component.
     * @param [targetPhoto] The photo of the target image component.
     */
    override fun onComponentPhotoSwap(
        sourceComponentId: String,
        targetComponentId: String,
        sourcePhoto: Photo,
        targetPhoto: Photo
    ) {
        viewModel.swapPhotos(sourceComponentId, targetComponentId, sourcePhoto, targetPhoto)
    }

    /**
     * Called when a photo inside one image component is moved into another image component.
     * @param [sourceComponentId] The component ID of the source image component.
     * @param [targetComponentId] The component ID of the target image component.
     * @param [sourcePhoto] The photo of the source image component.
     */
    override fun onComponentPhotoMove(
        sourceComponentId: String,
        targetComponentId: String,
        sourcePhoto: Photo
    ) {
        viewModel.movePhoto(sourceComponentId, targetComponentId, sourcePhoto)
    }

    /**
     * Called when a photo inside the photo tray was dropped into a component.
     * @param [componentId] The component ID into which was the photo dropped into.
     * @param [photo] The dropped photo data.
     */
    override fun onPhotoDropped(componentId: String, photo: Photo) {
        // The component takes the photo first, and then the photo leaves the tray.
        viewModel.replacePhotoInComponent(photo, componentId)
        viewModel.removeFromPhotoTray(photo)
    }

    /**
     * Does nothing by default.
     * @param [point] The new point.
     */
    @Suppress("EmptyFunctionBlock", "UnusedPrivateMember", "ForbiddenComment")
    override fun onPointChanged(point: Point) {
    }

    /**
     * Called when a photo inside the photo was replaced with a photo that's currently in the photo tray.
     * @param [componentId] The component ID into which was the photo dropped into.
     * @param [trayPhoto] The photo that's currently inside the photo tray.
     * @param [componentPhoto] The photo that's currently inside the component ,that will now reside inside the photo tray.
     */
    override fun onPhotoReplaced(componentId: String, trayPhoto: Photo, componentPhoto: Photo) {
        // The tray photo fills the component, and the component's former photo takes its slot in
        // the tray, so neither photo is dropped.
        viewModel.replacePhotoInComponent(trayPhoto, componentId)
        viewModel.replacePhotoInPhotoTray(trayPhoto, componentPhoto)
    }

    /**
     * Called when a photo is added into a image component, which was an add-photo component.
     * @param [photo] The photo that was added.
     */
    override fun onPhotoAdded(photo: Photo) {
        // A trial rebuild decides the outcome. If no layout fits one more photo, nothing changes
        // and the photo stays in the tray.
        if (viewModel.canAddPhotoToSlide(photo)) {
            viewModel.addPhotoToSlide(photo)
            viewModel.removeFromPhotoTray(photo)
        }
    }

    override fun onResume() {
        super.onResume()

        // This is re-checked on every resume, so the blocked or default look follows
        // isFragmentVisible after another screen closes.
        if (isViewBlocked()) {
            showBlockedState()
        } else {
            showDefaultState()
        }
    }

    fun openImageEditor(imageComponent: ImageComponent) {
        val activity = activity as? BaseActivity ?: return

        val aspectRatio = viewModel.getAspectRatio(imageComponent)

        // The editing session starts only when the ratio and both of its values are non-null;
        // otherwise editorResult stays null.
        val editorResult = aspectRatio.letIfAllNotNull(
            aspectRatio?.first,
            aspectRatio?.second
        ) { _, _, _ ->
            imageComponent.setAspectRatio(aspectRatio)

            viewModel.editingSession = imageComponent.startEditing(
                viewModel.projectId!!,
                viewModel.getProject().getEditorType(),
                viewModel.getProject().printboxProject.json!!,
                null,
                activity = activity
            )
        }

        // A null result means no usable ratio. Project and product details are attached to the
        // crash report before the error is shown.
        if (editorResult == null) {
            with(viewModel.getProject().printboxProject) {
                val productFamilyName = productFamily.displayName
                val productSize = productFamily.selectedProductSize?.displayName
                FirebaseCrashlytics.getInstance().setCustomKey("project_id", viewModel.projectId!!)
                FirebaseCrashlytics.getInstance().setCustomKeySafely("product_family_name", productFamilyName)
                FirebaseCrashlytics.getInstance().setCustomKeySafely("product_size", productSize)
                FirebaseCrashlytics.getInstance()
                    .recordException(Error("Error cannot go to editor, aspectRatio is null!"))
            }
            viewModel.isImageEditorOpening = false
            activity.findViewById<View>(R.id.slideEditorViewBlocker).isClickable = false
            showError(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Updates view bindings.
     */
    open fun <T : ViewDataBinding> updateBindings() {
        view?.let {
            // The binding can be absent for this view; each ?. call is then skipped.
            val binding = DataBindingUtil.getBinding<T>(it)
            binding?.setVariable(43, isViewBlocked())
            binding?.notifyPropertyChanged(43)
            binding?.setVariable(47, viewModel.getCurrentSlide())
            binding?.notifyPropertyChanged(47)
        }
    }

    abstract fun prepareSlides()
    abstract fun showBlockedState()
    abstract fun showDefaultState()

    fun updateImageComponentCount() {
        val currentSlide = viewModel.getCurrentSlide()
        imageComponentCount = currentSlide.imageTypeComponents.size
    }

    open fun refreshSlides() {
        // prepareSlides always runs, even when the activity is not a BaseSlideEditorActivity.
        prepareSlides()

        val activity = activity as? BaseSlideEditorActivity<*> ?: return

        val layoutAssetSlides: List<Slide> = layoutAsset.slides
        // With no image components or no layouts to choose from, the shuffle list is cleared and
        // nothing is selected.
        if (imageComponentCount <= 0 || layoutAssetSlides.isEmpty()) {
            activity.shuffleAdapter?.updateSlides(
                mutableListOf(),
                selectedId = null
            )
            return
        }

        // Only layouts for the current image count are offered, and the current slide's layout is
        // marked as selected.
        val temp =
            getSlidesForComponentCount(layoutAssetSlides, imageComponentCount)
        activity.shuffleAdapter?.updateSlides(temp, viewModel.getCurrentSlide().layoutAssetSlideId)
    }

    fun isSingleSlideLayout(): Boolean {
        // An unassigned layoutAsset counts as a single layout, so this never reads the lateinit
        // property before it is set.
        val singleLayout = if (::layoutAsset.isInitialized) layoutAsset.slides.size <= 1 else true
        return imageComponentCount == 0 || singleLayout
    }

    fun isViewBlocked(): Boolean {
        val activity = activity as? BaseSlideEditorActivity<*>
        // This is false when the fragment is not attached to a BaseSlideEditorActivity.
        return activity?.isFragmentVisible ?: false
    }

    /** Stops what the page was doing as another page is selected. */
    open fun disableView() = showDefaultState()

    fun showError(message: String?) {
        (activity as? BaseActivity)?.showGeneralError(message)
    }

    /**
     * Shows [components] in this page's view, a photo view each, side by side. A photo of the tray
     * dropped on one fills it (or swaps with its photo); one dragged onto the tray gives its photo back.
     */
    fun showComponents(components: List<ImageComponent>) {
        val slots = view as? android.widget.LinearLayout ?: return
        // The photo views take their sizes from the page's, so they are made once it is laid out
        // (and after that pass, so that they are laid out in turn).
        slots.doOnLayout { slots.post { showComponents(slots, components) } }
    }

    private fun showComponents(slots: android.widget.LinearLayout, components: List<ImageComponent>) {
        slots.removeAllViews()
        val width = slots.width / components.size.coerceAtLeast(1)
        components.forEachIndexed { index, component ->
            val slot = com.ixritra.android.widgets.editor.EditorImageView(slots.context, null, width, slots.height,
                slots.height, width, imageComponent = component)
            slot.setTag(R.id.componentId, component.id)
            slot.setTag(R.id.photo, component.photo)
            slot.setPhotoAndUri(component.photo)
            slot.setOnClickListener { onComponentClick(it, component, index) }
            slot.setOnLongClickListener(app.slide.drag.DragStartListener(slot, "clipLabelFromPrimarySlide"))
            slot.setOnDragListener { _, event ->
                val dropped = (event.localState as? View)?.getTag(R.id.photo) as? Photo
                val componentId = component.id
                if (event.action == android.view.DragEvent.ACTION_DROP && event.clipDescription?.label == "clipLabelFromTray" &&
                    dropped != null && componentId != null) {
                    val current = component.photo
                    if (current == null) onPhotoDropped(componentId, dropped) else onPhotoReplaced(componentId, dropped, current)
                }
                true
            }
            slots.addView(slot, android.widget.LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
    }
}
