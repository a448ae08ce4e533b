/*
 * Shows one photo slot of the editor: an image view sized to fixed pixel dimensions, with overlays
 * for progress, warnings, a corrupted marker, a plus icon and a delete button. The constructor
 * sets the size and works out bleed offsets from the ImageComponent, so the overlays are inset
 * from every side where the image overflows its container. setPhotoAndUri is the main entry point
 * and picks how to load the photo: through a mask target, through a crop-and-rotate transform, or
 * as a plain URL. The indicator methods read the stored photo and the highRes flag, so
 * setPhotoAndUri or setIsHighRes must set those first before the indicators reflect a new state.
 */
package com.ixritra.android.widgets.editor

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.getHasBottomBleed
import com.ixritra.android.data.model.getHasLeftBleed
import com.ixritra.android.data.model.getHasRightBleed
import com.ixritra.android.data.model.getHasTopBleed

import common.MaskTarget
import common.MaskedPhotoTarget
import common.show

import databinding.ComponentEditorImageviewBinding

import extensions.loadPhotoUrl

import kotlin.math.abs

import app.bitmap.transform.ColorMatrixTransform
import app.bitmap.transform.ImageRectRotateTransform

class EditorImageView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val imageViewWidth: Int = DEFAULT_ZERO,
    val imageViewHeight: Int = DEFAULT_ZERO,
    val containerHeight: Int = DEFAULT_ZERO,
    val containerWidth: Int = DEFAULT_ZERO,
    val imageComponent: ImageComponent? = null,
    showDeleteButton: Boolean = false,
    var highRes: Boolean = true,
    uploadFailOverlayVisible: Boolean = false,
    var imageViewPlaceholder: Int? = null,
    var showPlusIcon: Boolean = false,
    val preRotateLandscapeImage: Boolean = false,
) : ConstraintLayout(context, attrs, 0) {

    private val binding: ComponentEditorImageviewBinding =
        ComponentEditorImageviewBinding.inflate(LayoutInflater.from(context), this)
    // Written by setPhotoAndUri; null means an empty slot, and both the indicator methods and the
    // delete tap read it.
    @JvmField internal var photo: Photo? = null
    // Pixel margins, one per side, that init applies to the overlays; each measures how far the
    // image overflows the container on that side.
    private var topBleedOffset = 0
    private var bottomBleedOffset = 0
    private var rightBleedOffset = 0
    private var leftBleedOffset = 0
    // Only the plain-URL load path passes this to loadPhotoUrl, and it must be set before
    // setPhotoAndUri to take effect.
    var shouldFitCenter = false

    // Receives the current photo when the delete button is tapped; without a callback the tap does
    // nothing.
    @JvmField var editorImageViewCallback: EditorImageViewCallback? = null

    // Fills the slot when there is no photo file to show. With a mask URL and a non-null
    // placeholder, it loads the mask through Glide into a MaskTarget sized to the view; with only
    // a usable placeholder, it draws that placeholder stretched. With neither, the view is left
    // unchanged.
    private fun loadMaskOrPlaceholder() {
        with(binding) {
            // A placeholder of -1 still takes the mask branch; there it only becomes null for the
            // target.
            if (imageComponent?.maskUrl != null && imageViewPlaceholder != null) {
                val id = imageComponent.id
                // A placeholder of -1 means no placeholder
                val placeholderRes = imageViewPlaceholder?.takeIf { it != -1 }
                val maskUrl = imageComponent.maskUrl!!

                // The mask is cached on disk and run through ColorMatrixTransform, built from the
                // mask URL and the component id.
                Glide.with(editorImageView)
                    .asBitmap()
                    .load(maskUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(ColorMatrixTransform(maskUrl, id.orEmpty(), ""))
                        )
                    )
                    .into(
                        MaskTarget(
                            imageViewWidth,
                            imageViewHeight,
                            editorImageView,
                            placeholderRes,
                            maskUrl,
                            id,
                        )
                    )
            } else if (imageViewPlaceholder != null && imageViewPlaceholder != -1) {
                // FIT_XY stretches the placeholder over the whole slot, whatever its aspect ratio.
                editorImageView.scaleType = ImageView.ScaleType.FIT_XY
                editorImageView.setImageDrawable(
                    ContextCompat.getDrawable(context, imageViewPlaceholder!!)
                )
            }
        }
    }

    init {
        // The size comes from the constructor and is set only here; no other method in this class
        // changes it.
        binding.editorImageView.layoutParams.height = imageViewHeight
        binding.editorImageView.layoutParams.width = imageViewWidth
        binding.editorImageView.requestLayout()

        // Keep the overlays inside the visible container when the image bleeds past its edges
        imageComponent?.let {
            // When the image bleeds at both top and bottom, the overflow is split evenly: a 1200px
            // view in a 1000px container gives 100px at the top and 100px at the bottom.
            if (it.getHasTopBleed() && it.getHasBottomBleed()) {
                topBleedOffset = (imageViewHeight - containerHeight) / 2
                bottomBleedOffset = topBleedOffset
            } else if (it.getHasTopBleed()) {
                // Top-only bleed scales the distance abs(y) from component units to view pixels: y
                // = -50, component height 500 and view height 1000 give a 100px top offset.
                topBleedOffset = (abs(it.y) * imageViewHeight / it.height).toInt()
                bottomBleedOffset = 0
            } else if (it.getHasBottomBleed()) {
                topBleedOffset = 0
                // Bottom-only bleed takes the total overflow minus the scaled y: container 1000,
                // view 1200, y = 10 and height 600 give 200 - 20 = 180px.
                bottomBleedOffset = abs(containerHeight - imageViewHeight) - (it.y * imageViewHeight / it.height).toInt()
            } else {
                topBleedOffset = 0
                bottomBleedOffset = 0
            }
        }

        imageComponent?.let {
            // Horizontal offsets follow the same three cases as the vertical ones, using x, width
            // and containerWidth.
            if (it.getHasLeftBleed() && it.getHasRightBleed()) {
                rightBleedOffset = (imageViewWidth - containerWidth) / 2
                leftBleedOffset = rightBleedOffset
            } else if (it.getHasLeftBleed()) {
                leftBleedOffset = (abs(it.x) * imageViewWidth / it.width).toInt()
                rightBleedOffset = 0
            } else if (it.getHasRightBleed()) {
                leftBleedOffset = 0
                rightBleedOffset = abs(containerWidth - imageViewWidth) - (it.x * imageViewWidth / it.width).toInt()
            } else {
                leftBleedOffset = 0
                rightBleedOffset = 0
            }
        }

        // Margins apply only when the layout params support them; the progress bar and the plus
        // icon are inset by the bleed on all four sides.
        if (binding.progressBar.layoutParams is ViewGroup.MarginLayoutParams) {
            (binding.progressBar.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                leftBleedOffset,
                topBleedOffset,
                rightBleedOffset,
                bottomBleedOffset
            )
            binding.progressBar.requestLayout()
        }

        // The warning icon takes only the left and top offsets; its right and bottom margins are
        // set to zero.
        if (binding.warningImageView.layoutParams is ViewGroup.MarginLayoutParams) {
            (binding.warningImageView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                leftBleedOffset,
                topBleedOffset,
                DEFAULT_ZERO,
                DEFAULT_ZERO
            )
            binding.warningImageView.requestLayout()
        }

        if (binding.plusIconImageView.layoutParams is ViewGroup.MarginLayoutParams) {
            (binding.plusIconImageView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                leftBleedOffset,
                topBleedOffset,
                rightBleedOffset,
                bottomBleedOffset
            )
            binding.plusIconImageView.requestLayout()
        }

        if (uploadFailOverlayVisible) {
            binding.imageUploadFailOverlay.visibility = View.VISIBLE
        } else {
            binding.imageUploadFailOverlay.visibility = View.GONE
        }

        if (showDeleteButton) {
            if (photo != null) {
                binding.deleteImageview.visibility = View.VISIBLE
            }
        } else {
            // Without showDeleteButton the button is INVISIBLE, so it still takes up its space in
            // the layout.
            binding.deleteImageview.visibility = View.INVISIBLE
        }

        // The photo is read when the tap happens, so the button follows later setPhotoAndUri
        // calls.
        binding.deleteImageview.setOnClickListener {
            photo?.let {
                editorImageViewCallback?.onPhotoClicked(it)
            }
        }
    }

    // The spinner and the dim layer show together while the photo is face detecting; with no photo
    // or no image component, both are hidden.
    fun updateFaceDetectingIndicator() {
        val shouldBeVisible = photo?.isFaceDetecting == true && imageComponent != null
        val visibility = if (shouldBeVisible) View.VISIBLE else View.INVISIBLE
        binding.progressBar.visibility = visibility
        binding.dimmedBlackImageView.visibility = visibility
    }

    fun updateUpscalingProgress() {
        // Both show only for upscaleStatus 2 on a view that is not in high resolution. The
        // progress bar is shared with the face and upload indicators, so the last call to set it
        // wins.
        val shouldBeVisible = photo?.upscaleStatus == 2 && !highRes
        binding.progressBar.show(shouldBeVisible)
        binding.dimmedBlackImageView.show(shouldBeVisible)
    }

    fun setPlusIconVisible(visible: Boolean) {
        // While showPlusIcon is false, the icon stays hidden whatever is requested.
        if (visible && showPlusIcon) {
            binding.plusIconImageView.visibility = View.VISIBLE
        } else {
            binding.plusIconImageView.visibility = View.INVISIBLE
        }
    }

    // In high resolution the warning shows only for a stretched photo; otherwise it always shows.
    fun setIsHighRes(value: Boolean) {
        highRes = value

        if (highRes) {
            setUploadFailOverlayVisible(imageComponent?.isPhotoStretched == true)
        } else {
            setUploadFailOverlayVisible(true)
        }
    }

    // Stores the photo and refreshes every overlay, in one of three cases. With no photo, the slot
    // is empty: the mask or placeholder is drawn and the plus icon shows. A photo with a file URI
    // is loaded and drawn. A photo with no file yet gets the mask or placeholder, with the
    // progress bar on.
    fun setPhotoAndUri(photo: Photo?) {
        this.photo = photo
        val photoUri = photo?.fileUriString

        if (photo == null) {
            setProgressBarVisible(false)
            setUploadFailOverlayVisible(false)

            loadMaskOrPlaceholder()
            setPlusIconVisible(true)
            updateFaceDetectingIndicator()
            updateUpscalingProgress()
        } else {
            if (photoUri != null) {
                // The warning shows for a photo that is low-resolution or stretched.
                setUploadFailOverlayVisible(
                    !highRes || imageComponent?.isPhotoStretched == true
                )

                val isPhotoCorrupted = photo.isCorrupted

                with(binding) {
                    if (isPhotoCorrupted) {
                        corruptedImageView.visibility = View.VISIBLE
                    } else {
                        corruptedImageView.visibility = View.INVISIBLE
                    }

                    // The progress bar stays up until the upload queue marks the photo
                    // STATUS_COMPLETED.
                    setProgressBarVisible(photo.uploadingStatus != QueueItem.STATUS_COMPLETED)

                    // Masked slots crop and rotate the original file, preferring the original URI
                    // and falling back to the working file. They skip the disk cache and hand the
                    // bitmap to MaskedPhotoTarget along with the mask URL and ids.
                    if (imageComponent?.maskUrl != null) {
                        val originalPhotoUriString = photo.originalFileUriString ?: photo.fileUriString!!
                        val maskUrl = imageComponent.maskUrl!!

                        Glide.with(editorImageView)
                            .asBitmap()
                            .load(originalPhotoUriString)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .transform(
                                ImageRectRotateTransform(
                                    imageComponent.imageRect,
                                    imageComponent.imageRotated,
                                    false,
                                    false
                                )
                            )
                            .into(
                                MaskedPhotoTarget(
                                    imageViewWidth,
                                    imageViewHeight,
                                    editorImageView,
                                    maskUrl,
                                    imageComponent.id,
                                    photo.id,
                                    originalPhotoUriString,
                                )
                            )
                    } else if (imageComponent?.imageRect != null) {
                        // True only for a virtual rotation that has no crop yet; the transform
                        // receives it as its last flag.
                        val isNewRotation = imageComponent.isPhotoVirtuallyRotated && photo.photoCrop == null
                        val originalPhotoUriString = photo.originalFileUriString ?: photo.fileUriString!!

                        // Cropped slots load the original with a 0.4 thumbnail first, cache only
                        // the source data on disk and skip the memory cache.
                        Glide.with(editorImageView.context)
                            .load(Uri.parse(originalPhotoUriString))
                            .thumbnail(0.4f)
                            .apply(
                                RequestOptions.bitmapTransform(
                                    ImageRectRotateTransform(
                                        imageComponent.imageRect,
                                        imageComponent.imageRotated,
                                        preRotateLandscapeImage,
                                        isNewRotation
                                    )
                                )
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .skipMemoryCache(true)
                            )
                            .into(editorImageView)
                    } else {
                        // Without a mask or an image rect, the working file is loaded directly,
                        // with shouldFitCenter passed through.
                        editorImageView.loadPhotoUrl(
                            url = photo.fileUriString!!,
                            thumbnailMultiplier = 0.4f,
                            shouldFitCenter
                        )
                    }
                }

                // These run after the load because both indicator updates can hide the progress
                // bar set above; the check below shows it again for an unfinished upload.
                setPlusIconVisible(false)
                updateFaceDetectingIndicator()
                updateUpscalingProgress()
                if (photo.uploadingStatus != QueueItem.STATUS_COMPLETED) {
                    setProgressBarVisible(true)
                }
            } else if (photo.fileUriString == null) {
                // For a photo without a file yet, the indicators update first, then the progress
                // bar is forced on, and the mask or placeholder fills the slot.
                updateFaceDetectingIndicator()
                updateUpscalingProgress()
                setUploadFailOverlayVisible(!highRes || imageComponent?.isPhotoStretched == true)
                setProgressBarVisible(true)
                loadMaskOrPlaceholder()
                setPlusIconVisible(false)
            }
        }
    }

    /** Shows the progress bar when [isVisible], else hides it; theme photos never upload, so they hide it. */
    fun hideProgressBar(isVisible: Boolean) {
        setProgressBarVisible(isVisible)
    }

    private fun setProgressBarVisible(isVisible: Boolean) {
        binding.progressBar.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    // This drives the warning icon, not imageUploadFailOverlay, which only the constructor sets.
    private fun setUploadFailOverlayVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.warningImageView.visibility = View.VISIBLE
        } else {
            binding.warningImageView.visibility = View.INVISIBLE
        }
    }

    // Implemented by the owner of this view to handle taps on the delete button.
    interface EditorImageViewCallback {

        fun onPhotoClicked(photo: Photo)
    }

    companion object {
        /**
         * Default for the size parameters, so a view built from XML with only context and attrs
         * starts at 0x0.
         */
        const val DEFAULT_ZERO = 0
    }

    /** What the slide editors' photo tray hands its photos' views (nothing asked of it yet). */
    interface Callback
}
