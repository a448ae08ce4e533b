package views

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * Finds a child view of a root by its id, the look-up that the view bindings and screens do
 * before they use the views of an inflated layout. A missing view gives null.
 */
object ViewFinder {

    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)

    @JvmStatic
    fun findChildView(id: Int, root: View): View? = findChildViewById(id, root)

    @JvmStatic
    fun findChild(id: Int, root: View): View? = findChildViewById(id, root)

    @JvmStatic
    fun findOptionalView(id: Int, root: View): View? = findChildViewById(id, root)
}
