/*
 * Supplies the five main tab fragments to a ViewPager2 and translates between page positions and
 * tab ids in both directions.
 */
package app.main.observers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.bookoption.ProductSizeFragment
import com.ixritra.android.R
import com.ixritra.android.page.freeprints.FreePrintsHomePage
import com.ixritra.android.page.home.HomePageFragment
import com.ixritra.android.page.pblive.PBLiveFragment
import com.ixritra.android.page.profile.ProfileFragment

class MainPagerAdapter(val context: FragmentActivity): FragmentStateAdapter(context) {

    override fun getItemCount(): Int = 5

    override fun createFragment(position: Int): Fragment =
        when(position) {
            0 -> HomePageFragment()
            3 -> PBLiveFragment()
            2 -> ProductSizeFragment()
            1 -> FreePrintsHomePage()
            else -> ProfileFragment()
        }

    /**
     * This map and tabIdToPosition must stay exact inverses and agree with createFragment; for
     * example, position 1 is the free prints page and maps to free_prints.
     */
    val positionToTabId: Map<Int, Int> = mapOf(
        0 to R.id.main_home,
        3 to R.id.main_pbLive,
        2 to R.id.main_mmab,
        1 to R.id.free_prints,
        4 to R.id.main_profile
    )

    val tabIdToPosition: Map<Int, Int> = mapOf(
        R.id.main_home to 0,
        R.id.main_pbLive to 3,
        R.id.main_mmab to 2,
        R.id.free_prints to 1,
        R.id.main_profile to 4
    )
}
