package app.shared.core.ui.projectname

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.data.repository.ProjectEditingRepository
import com.ixritra.android.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * View model of the project name screen: [status] is the code of the last check of the typed name
 * (0 when it passed), [result] carries that check to the screen, and [saveProjectName] stores the
 * name on the server and locally, then posts the project on the repository's projectLiveData.
 */
class ProjectNameViewModel(application: Application) : AndroidViewModel(application) {

    private val appComponent = ServiceLocator.provideAppRepository(application)

    val projectRepository: ProjectEditingRepository = appComponent.createProjectEditingRepository()

    val userRepository: UserRepository = appComponent.userRepositoryProvider.get()

    lateinit var project: Project

    var status = 0

    val result = MutableLiveData<ResultDataWrapper<Project>>()

    /** A project the server does not hold yet (no uuid) keeps the name locally only. */
    fun saveProjectName(name: String) {
        val previous = project.printboxProject.name
        project.printboxProject.name = name
        viewModelScope.launch(Dispatchers.IO) {
            val user = userRepository.getUser()
            val reply = if (user != null && project.printboxProject.id != null) {
                projectRepository.updateProjectName(project, user, userRepository.sharedPreferenceManager.store.orEmpty())
            } else {
                ApiResult.Success(name)
            }
            if (reply is ApiResult.Success) {
                projectRepository.updateProject(project)
                projectRepository.projectLiveData.postValue(project)
            } else {
                project.printboxProject.name = previous
                result.postValue(ResultDataWrapper(1, errorMessage = (reply as? ApiResult.Failure)?.errors?.toString()))
            }
        }
    }
}
