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

    /** The views of [ids] under [root], in order; a missing one throws, as a generated binding's bind does. */
    @JvmStatic
    fun requireViews(root: View, vararg ids: Int): Array<View> = Array(ids.size) {
        root.findViewById(ids[it]) ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(ids[it]))
    }
}
