package app.di3

import app.dao.ProjectDao
import com.ixritra.android.data.model.Project

/**
 * The local project store that the project repositories share: projects are kept in the Paper book
 * of ProjectDao under their ids.
 */
abstract class BaseRepository {

    val projectDao = ProjectDao()

    /** Every stored project; one that fails to read is left out. */
    fun getAllProjects(): List<Project> = projectDao.getAllProjects()

    /** The stored project of this id; null when there is none or it fails to read. */
    fun getProject(id: String): Project? = projectDao.readModel(id)

    /** Stores the project under its id (a new id when it has none); null when the write fails. */
    fun saveProject(project: Project): Project? = projectDao.writeModel(project)

    /** Stores the changed project, as saveProject does. */
    fun updateProject(project: Project): Project? = saveProject(project)
}
