/*
 * Pager adapter that shows each entry of images in its own zoomable image view, loaded through
 * imageLoader when a holder is bound. Each new view is enabled only when dragEnabled is set and
 * gets a drag listener. The adapter keeps every holder it creates in viewHolders.
 */
package ui.imagepager

import android.content.Context
import android.view.ViewGroup
import pageradapter.ViewHolderPagerAdapter
import unnamed.MiscUtils
import zoomview.ZoomImageView

class ImagePagerAdapter<T>(
    private val context: Context,
    private val images: List<T>,
    private val imageLoader: MiscUtils,
    private val dragEnabled: Boolean
) : ViewHolderPagerAdapter<ImagePagerAdapter<T>.ImageViewHolder>() {

    private val viewHolders: ArrayList<ImageViewHolder> = arrayListOf()

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // setup view holder
        holder.position = position

        imageLoader.loadImage(holder.zoomView, images[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup): ImageViewHolder {

        val zoomView = ZoomImageView(context, 0)

        with(zoomView) {
            isEnabled = dragEnabled
            // The listener holds this same view, so on each drag the parent may take edge drags
            // only while this view's scale is exactly 1.
            setOnViewDragListener(ViewDragListenerImpl(this))
        }

        val imageViewHolder = ImageViewHolder(zoomView)
        viewHolders.add(imageViewHolder)
        return imageViewHolder
    }

    inner class ImageViewHolder(val zoomView: ZoomImageView) : ViewHolderPagerAdapter.ViewHolder(zoomView)
}
