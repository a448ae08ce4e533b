/*
 * Creates the Printbox project for the picked photos and, when that works, routes the user to the
 * editor. Two requests start together as async children of the caller's scope: the project
 * request, and a product-family attributes request that runs only for design-service projects with
 * a store, currency and session id all set. The project result is awaited first. On success,
 * viewModel.project is replaced and given its attributes and stored id, then an editor navigation
 * or an error dialog is posted to the main looper. A failure posts its error text.
 */
package com.ixritra.android.module.photopicker

import app.photopicker.action.NavigationEvent
import app.photopicker.action.PhotoPickerEffect
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.editorType
import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.editorconfig.EditorParams
import extensions.context
import extensions.getString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.createPrintboxProject(viewModel: PhotoPickerViewModel) {
    // Without a user nothing is requested and no dialog is shown.
    val user = viewModel.userRepository().getUser() ?: return

    val fetchProject = async {
        viewModel.fetchProjectForPrintbox(user)
    }

    val fetchProductFamilyAttributes = viewModel.project.editorType
        .takeIf { it is EditorType.AdvanceEditor.DesignService }
        ?.let {
            // The three values go to fetchProductFamilyAttributes in this order. If any is null,
            // for example when no currency is saved, no request starts and the attribute step
            // below falls to its else branch.
            arrayOf(
                viewModel.userRepository().preferences.store,
                viewModel.userRepository().preferences.currency,
                user.printBoxSessionId,
            )
                .takeIf { ids -> ids.all { id -> id != null } }
                ?.filterNotNull()
                ?.let { ids ->
                    async {
                        viewModel.fetchProductFamilyAttributes(ids[0], ids[1], ids[2])
                    }
                }
        }

    val apiCreateProject = fetchProject.await()

    when (apiCreateProject) {
        is ApiResult.Success -> {
            // The flag is set for every successful response, even one whose data is null.
            viewModel.userRepository().preferences.setPrintboxProjectCreated(true)

            val project = apiCreateProject.data

            if (project != null) {
                viewModel.project = project

                // A null deferred (no attribute request) or a failed result leaves the attributes
                // as they were.
                when (val apiResult = fetchProductFamilyAttributes?.await()) {
                    is ApiResult.Success -> viewModel.project.printboxProject.productFamily
                        .productFamilyAttributes = apiResult.data
                    else -> Unit
                }

                // The id comes from the stored matching project when one exists.
                val existingProject = viewModel.projectEditingRepository.findExistingProject(viewModel.project)
                // When no stored match is found, the project keeps its own id.
                viewModel.project.id = existingProject?.id ?: viewModel.project.id

                val project = viewModel.project
                val voucherCode = viewModel.extraData?.voucherCode
                val context = viewModel.context

                val openEditor = {
                    val editorType = project.editorType
                    val isBook = when {
                        // == matches these single types, while is covers every MultiSlides and
                        // Calendar subtype.
                        editorType == EditorType.AdvanceEditor.Book
                                || editorType == EditorType.AdvanceEditor.SimpleBook
                                || editorType == EditorType.AdvanceEditor.DesignService
                                || editorType is EditorType.AdvanceEditor.MultiSlides
                                || editorType is EditorType.AdvanceEditor.Calendar -> true
                        else -> false
                    }
                    val singleSlide = editorType == EditorType.AdvanceEditor.SingleSlide

                    if (isBook || singleSlide) {
                        val position = EditorActivity.defaultIndex
                        val editorParams = EditorParams(project.id!!, voucherCode, true)

                        val intent = Intent(context, EditorActivity::class.java).apply {
                            putExtra("extra_editor_params", editorParams)
                        }
                        // The navigation is posted to the main looper so the value is set on the
                        // main thread, whatever thread this coroutine runs on.
                        Handler(Looper.getMainLooper()).post {
                            viewModel.instagramEvents.value = NavigationEvent.NavigateToEditor(intent)
                        }
                        true
                    } else false
                }

                // Editor types outside the book group and the single slide get a contact-support error instead.
                if (!openEditor()) {
                    Handler(Looper.getMainLooper()).post {
                        viewModel.progressEvents.value = PhotoPickerEffect.ShowErrorDialog(
                            viewModel.getString(R.string.dialog_error_contact_support)
                        )
                    }
                }
            } else {
                // A success without data shows the error dialog with no message.
                Handler(Looper.getMainLooper()).post {
                    viewModel.progressEvents.value = PhotoPickerEffect.ShowErrorDialog(null)
                }
            }
        }

        is ApiResult.Failure -> {
            // Server errors are used before the exception message; if both are null, the dialog
            // gets null.
            val error = apiCreateProject.errors ?: apiCreateProject.rawException?.localizedMessage
            Handler(Looper.getMainLooper()).post {
                viewModel.progressEvents.value = PhotoPickerEffect.ShowErrorDialog(error)
            }
        }

        else -> Unit
    }
}
