package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixritra.android.R

/**
 * View binding of activity_photo_picker: the tabs of the photo sources and their pages, the
 * container that an album opens in, the square and full view switches, and the button to go on.
 */
class PhotoPickerBinding private constructor(
    private val rootView: LinearLayout,
    val photoPickerTabLayout: TabLayout,
    val photoPickerViewPager: ViewPager,
    val container: FrameLayout,
    val squarePhotoView: ImageView,
    val fullPhotoView: ImageView,
    val continueWithPhotoCountButton: Button
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PhotoPickerBinding {
            val root = inflater.inflate(R.layout.activity_photo_picker, null, false) as LinearLayout
            return PhotoPickerBinding(
                root,
                root.findViewById(R.id.photoPickerTabLayout),
                root.findViewById(R.id.photoPickerViewPager),
                root.findViewById(R.id.container),
                root.findViewById(R.id.squarePhotoView),
                root.findViewById(R.id.fullPhotoView),
                root.findViewById(R.id.continueWithPhotoCountButton)
            )
        }
    }
}
