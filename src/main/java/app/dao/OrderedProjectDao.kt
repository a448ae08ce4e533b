package app.dao

import com.ixritra.android.data.model.OrderedProject

/**
 * cacheName is the Paper book name; renaming it stops existing data from being read.
 */
class OrderedProjectDao : BaseDao<OrderedProject>(cacheName) {
    /** The ids of the stored ordered projects. */
    fun getOrderedProjectIds(): List<String> = readAll().mapNotNull { it.id }

    /** The ids of the projects stored here, which are their keys. */
    fun getProjectIds(): List<String> = keys

    companion object {
        const val cacheName = "orderedProject"
    }
}
