/*
 * Pager adapter for photo source tabs. The device album tab always comes first, followed by
 * Facebook, Google Photos and Instagram when their flags are set. Titles and fragments share one
 * insertion-ordered map, so position, title and fragment stay aligned.
 */
package app.photopicker.action

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.events.InstagramPhotosFragment
import app.photopicker.facebook.FacebookPickerFragment
import app.socialauth.GooglePhotosSourceFragment
import com.ixritra.android.R
import photopicker.AlbumPickerFragment

class PhotoSourcePagerAdapter(
    fragmentManager: FragmentManager,
    context: Context,
    isGooglePhotosEnabled: Boolean,
    isFacebookEnabled: Boolean,
    isInstagramEnabled: Boolean
) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Each fragment is created once here, and getItem returns these same instances.
     */
    val fragmentsByTitle: LinkedHashMap<String, Fragment> = linkedMapOf<String, Fragment>(
        context.getString(R.string.photo_picker_device) to AlbumPickerFragment()
    ).apply {
        // Insertion order sets tab order; for example, with only Instagram enabled, Instagram sits
        // at position 1.
        if (isFacebookEnabled) this["Facebook"] = FacebookPickerFragment()
        if (isGooglePhotosEnabled) this["Google Photos"] =
            GooglePhotosSourceFragment()
        if (isInstagramEnabled) this["Instagram"] =
            InstagramPhotosFragment()
    }

    /**
     * Positions outside 0 until size return null instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? =
        when (position) {
            in 0 until fragmentsByTitle.size -> fragmentsByTitle.keys.elementAt(position)
            else -> null
        }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return super.isViewFromObject(view, `object`)
    }

    /**
     * The key comes from the map itself, so the lookup is non-null; elementAt still throws for an
     * out-of-range position.
     */
    override fun getItem(position: Int): Fragment =
        fragmentsByTitle.run { this[keys.elementAt(position)]!! }

    override fun getCount(): Int = fragmentsByTitle.size
}
