package app.editor.project.helper

import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.projectColorSpace

/** What the simple book's pages read of the project they are built for. */
object IntentHelper {

    /** The project's printbox workspace, which a page sizes its photos by. */
    fun getPrintboxProjectId(project: Project) = project.projectColorSpace
}
