/*
 * Keeps the current page and layout size in two holders, starting with no page and a size of 0;
 * the getters read their current values.
 */
package app.pager

import k0.k0_2

class PageLayoutInfo() {
    val pageState: k0_2<Int?> = tb.h8_2.f0(null)
    val layoutSizeState: k0_2<Int> = tb.h8_2.f0(0)

    val layoutSize: Int
        get() = layoutSizeState.value

    val page: Int?
        get() = pageState.value

    override fun toString(): String {
        return "PageLayoutInfo(page = $page, layoutSize=$layoutSize)"
    }
}
