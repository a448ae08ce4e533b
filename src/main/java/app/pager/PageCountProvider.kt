/*
 * Declares a contract for anything that can report its page count.
 */
package app.pager

import y.c_2

interface PageCountProvider: c_2 {
    fun getPageCount(): Int
}
