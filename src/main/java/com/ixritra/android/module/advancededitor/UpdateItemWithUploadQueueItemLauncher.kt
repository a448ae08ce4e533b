package com.ixritra.android.module.advancededitor

import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.model.UploadQueueItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs [updateItemWithUploadQueueItem] on the IO dispatcher in the model's scope; the queue observers (Java) call it. */
fun launchUpdateItemWithUploadQueueItem(model: EditorViewModel, uploadQueueItem: UploadQueueItem): Job =
    model.viewModelScope.launch(Dispatchers.IO) { updateItemWithUploadQueueItem(model, uploadQueueItem) }
