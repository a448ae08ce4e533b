/*
 * Provides the slide editors' adapters. The pager adapter makes one fragment per slide position
 * and rebuilds every page after a data change. The shuffle adapter lists layout choices and tracks
 * the selected position, the previous one and a history of picks that updateSlides resets. The
 * photo tray lists the photos and reports taps to its Callback. The drag listener reports
 * components dropped on the tray to that same Callback.
 */
package app.shared.main.module.editor.slideeditor

import android.content.Context
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.editor.showTrayPhoto
import app.editor.trayPhotoView
import com.ixritra.android.R
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorFragment
import com.ixritra.android.widgets.editor.EditorImageView

/** The slide editors' pages: one fragment a slide, made anew when the slides change. */
abstract class SlidePagerAdapter<T : BaseSlideEditorFragment<*>>(fragmentManager: FragmentManager, private val count: Int) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    abstract fun createFragment(position: Int): T

    override fun getItem(position: Int): T = createFragment(position)

    override fun getCount(): Int = count

    /**
     * POSITION_NONE tells the pager that no page keeps its place, so each notifyDataSetChanged
     * destroys all pages and asks getItem for new ones.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE

    /** The page shown at [position], or null before the pager has made it. */
    fun getFragment(position: Int, viewPager: ViewPager): BaseSlideEditorFragment<*>? =
        if (position in 0 until count && viewPager.adapter === this) instantiateItem(viewPager, position) as? BaseSlideEditorFragment<*> else null
}

/** The layouts of the current slide's photo count; picking one lays the slide out again. */
open class SlideShuffleAdapter : RecyclerView.Adapter<SlideShuffleAdapter.LayoutViewHolder>() {

    interface LayoutClickListener {
        fun onSlideChanged(slide: Slide, numberOfSlidesChanged: Int)
    }

    var adapterListener: LayoutClickListener? = null
    val dataSet = mutableListOf<Slide>()
    /** The positions picked since the shuffle last started over. */
    val viewHistory = mutableListOf<Int>()
    var currentSelectedPosition = 0
    var lastSelectedPosition = 0

    fun updateSlides(slides: List<Slide>, selectedId: String?) {
        dataSet.clear()
        dataSet.addAll(slides)
        // With layout ids [a, b, c], a selectedId of "b" gives 1. An id with no match gives -1,
        // which becomes 0, the first layout.
        currentSelectedPosition = slides.indexOfFirst { it.layoutAssetSlideId == selectedId }.coerceAtLeast(0)
        lastSelectedPosition = currentSelectedPosition
        viewHistory.clear()
        // The history starts with the selection as its only entry.
        viewHistory.add(currentSelectedPosition)
        notifyDataSetChanged()
    }

    /**
     * The old selection is kept in lastSelectedPosition so the tap handler can redraw the cell
     * that loses its highlight. The listener is told that one slide changed.
     */
    fun onItemClick(position: Int, slide: Slide) {
        lastSelectedPosition = currentSelectedPosition
        currentSelectedPosition = position
        viewHistory.add(position)
        adapterListener?.onSlideChanged(slide, 1)
    }

    override fun getItemCount(): Int = dataSet.size

    /** What the layout's cell reads: its number. */
    open fun labelOf(slide: Slide, position: Int): String = (position + 1).toString()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayoutViewHolder {
        // Each cell is a square the size of a tray item.
        val size = parent.resources.getDimensionPixelSize(R.dimen.editor_photo_tray_item_size)
        return LayoutViewHolder(TextView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(size, size) })
    }

    override fun onBindViewHolder(holder: LayoutViewHolder, position: Int) {
        val slide = dataSet[position]
        holder.view.text = labelOf(slide, position)
        holder.view.isSelected = position == currentSelectedPosition
        holder.view.setOnClickListener {
            // A tap on the layout already selected does nothing, so a tap never adds the current
            // position to viewHistory twice in a row.
            if (holder.bindingAdapterPosition == currentSelectedPosition) return@setOnClickListener
            onItemClick(holder.bindingAdapterPosition, slide)
            // Going from 2 to 5 rebinds cell 2 as unselected and cell 5 as selected.
            notifyItemChanged(lastSelectedPosition)
            notifyItemChanged(currentSelectedPosition)
        }
    }

    class LayoutViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)
}

/** The slide editors' photo tray: photos out of the slides, each dragged onto a slide from here. */
class PhotoTrayAdapter(private val context: Context, val dataList: MutableList<Photo>, var canSelect: Boolean) :
    RecyclerView.Adapter<PhotoTrayAdapter.PhotoViewHolder>() {

    interface Callback {
        fun onPhotoChosen(photo: Photo?)
        fun onDragPhotoToTray(imageComponent: ImageComponent)
    }

    var adapterListener: Callback? = null
    var uploadCallback: EditorImageView.Callback? = null

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PhotoViewHolder(trayPhotoView(context))

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val photo = dataList[position]
        holder.imageView.showTrayPhoto(photo)
        // canSelect is read at tap time, so changing it takes effect without a rebind.
        holder.imageView.setOnClickListener { if (canSelect) adapterListener?.onPhotoChosen(photo) }
    }

    class PhotoViewHolder(val imageView: EditorImageView) : RecyclerView.ViewHolder(imageView)
}

/** Takes the photo of a slide's component dropped on the tray back into the tray. */
class PhotoDragListener(private val target: View, private val callback: PhotoTrayAdapter.Callback) : View.OnDragListener {
    override fun onDrag(v: View?, event: DragEvent?): Boolean {
        // Only drops labelled as coming from the primary slide are handled. The dragged view
        // arrives as localState, and a view without an image component is ignored.
        if (event?.action == DragEvent.ACTION_DROP && event.clipDescription?.label == "clipLabelFromPrimarySlide") {
            (event.localState as? EditorImageView)?.imageComponent?.let { callback.onDragPhotoToTray(it) }
        }
        // Returning true for every event, ACTION_DRAG_STARTED included, keeps this view receiving
        // the rest of the drag.
        return true
    }
}
