/*
 * Holds one page index; its override ignores the incoming parent data and returns this object.
 */
package app.pager

import o1.a0_2
import o1.s_2

data class PageData(val page: Int) : a0_2 {

    override fun s_2.y(parentData: Any?): Any? {
        return this@PageData
    }
}
