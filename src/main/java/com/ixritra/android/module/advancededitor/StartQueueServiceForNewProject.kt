/*
 * Starts the queue manager as a foreground service for the editor's project, passing its id as the
 * "project_id" extra; throws if the project id is null.
 */
package com.ixritra.android.module.advancededitor

import android.content.Intent
import androidx.core.content.ContextCompat
import com.ixritra.android.service.QueueManagerService
import extensions.context

fun startQueueServiceForNewProject(model: EditorViewModel) {
    val appContext = model.context
    val id = model.project.id!!
    val intent = Intent(appContext, QueueManagerService::class.java)
    intent.putExtra("project_id", id)
    ContextCompat.startForegroundService(appContext, intent)
}
