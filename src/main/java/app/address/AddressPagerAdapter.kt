/*
 * Supplies a two-tab pager: position 0 is titled as delivery addresses and any other position as
 * billing. Each tab is a new AddressFragment whose arguments hold its position under
 * arg_address_type.
 */
package app.address

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixritra.android.R
import com.ixritra.android.module.address.AddressFragment

class AddressPagerAdapter(
    val context: Context,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Fixed at two, so getPageTitle and getItem only see positions 0 and 1, and each else branch
     * serves position 1.
     */
    override fun getCount(): Int = 2

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.address_book_delivery_address)
            else -> context.getString(R.string.address_book_billing_address)
        }
    }

    /**
     * Both branches build the same fragment, so the stored position alone tells the tabs apart.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> {
            AddressFragment().apply {
                arguments = Bundle().apply {
                    putInt("arg_address_type", position)
                }
            }
        }
        else -> {
            AddressFragment().apply {
                arguments = Bundle().apply {
                    putInt("arg_address_type", position)
                }
            }
        }
    }
}
