package app.dao

import com.ixritra.android.data.model.Project

/**
 * cacheName is the Paper book name; renaming it stops existing data from being read.
 */
class ProjectDao : BaseDao<Project>(cacheName) {

    /** Every stored project; one that fails to read is left out. */
    fun getAllProjects(): List<Project> = readAll()

    companion object {
        const val cacheName = "projects"
    }
}
