/*
 * Names each tab after the key at the same position in tabSizes, following the map's iteration
 * order.
 */
package com.ixritra.android.page.products

import com.google.android.material.tabs.TabLayout
import ci.ProductSizeEntity

class ProductSizeTabTitleSetter(val tabSizes: Map<String, List<ProductSizeEntity>>) : (TabLayout.Tab, Int) -> Unit {
    override fun invoke(tab: TabLayout.Tab, position: Int) {
        tab.text = tabSizes.keys.toList()[position]
    }

}
