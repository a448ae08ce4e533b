package com.ixritra.android.module.editor

import app.support.AppPreferences
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.User
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.data.model.PhotoSource
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.repository.ProjectEditingRepository
import com.ixritra.android.data.repository.SelectedPhotosRepository
import com.ixritra.android.data.repository.UserRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
 * The repository calls of the book and slide editors, in the forms they make them.
 */

/** Stores the edited project and sends its save to the shop as the user's (the store it was made in); the theme colour is kept on the phone. */
fun ProjectEditingRepository.saveProject(project: Project, user: User, selectedColor: String): Project? =
    saveProject(project).also { CoroutineScope(Dispatchers.IO).launch { uploadProjectSave(project, user, project.printboxProject.json?.store ?: "") } }

fun UserRepository.getPreferences(): AppPreferences = preferences

/** The theme colour last picked in an editor, or null. */
fun AppPreferences.getSelectedColor(): String? = preferences.getString("key_selected_color", null)

/** Forgets the photos picked for the editor. */
fun SelectedPhotosRepository.clear() = selectedPhotos.clear()

/** Forgets the cached cart, so the next screen loads it again with the editor's item. */
fun CartRepository.clear() = clearCart()

/** The queued items of the project whose photos come from this source (e.g. Instagram downloads). */
fun QueueRepository.getQueueItemsForPhotoSource(projectId: String, source: PhotoSource): List<QueueItem> =
    getBatchedQueue(projectId)?.queueItems?.filter { it.photo?.photoSource == source }.orEmpty()

/** The project stored under this id, or null. */
fun ProjectEditingRepository.getProjectById(projectId: String): Project? = getProject(projectId)
