/*
 * Routes two LiveData streams into an EditorViewModel, with kind choosing which: 0 handles queue
 * error events that carry one queue item, and any other value handles accessory availability
 * states. A completed download or upload is handed back to the view model for its follow-up work,
 * and an AccessoriesAvailable state triggers enabling accessories.
 */
package com.ixritra.android.module.advancededitor;

import androidx.lifecycle.Observer;

import com.ixritra.android.data.model.DownloadQueueItem;
import com.ixritra.android.data.model.QueueItem;
import com.ixritra.android.data.model.UploadQueueItem;
import com.ixritra.android.data.repository.ProductAttributeRepository;

import app.di3.ErrorEvent;


import kotlinx.coroutines.Dispatchers;

/**
 * onChanged casts the value according to kind, so kind must match the LiveData this observer is
 * attached to.
 */
public final class EditorQueueObserver implements Observer {
    public final int kind;
    public final EditorViewModel viewModel;

    public EditorQueueObserver(EditorViewModel editorViewModel, int kind) {
        this.kind = kind;
        this.viewModel = editorViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                ErrorEvent event = (ErrorEvent) value;
                EditorViewModel viewModel = this.viewModel;
                // A null event is ignored; a non-null one is marked handled even when its data is
                // null.
                if (event != null) {
                    // Mark the event as consumed
                    event.handled = true;
                    QueueItem item = (QueueItem) event.data;
                    if (item != null) {
                        // A non-null item is always persisted. Further view model updates happen
                        // only for STATUS_COMPLETED, and for download items only when the file type is FILE_TYPE_IMAGE.
                        // Other item types are only persisted.
                        viewModel.getEditorDataRepository().onPhotoUploading(item);
                        // Completion is read from the event's code, not from a field of the item.
                        if (event.getCode() == QueueItem.STATUS_COMPLETED) {
                            if (item instanceof DownloadQueueItem) {
                                if (item.getFileType() == QueueItem.FILE_TYPE_IMAGE) {
                                    viewModel.onQueueItemDownloaded((DownloadQueueItem) item);
                                }
                            } else if (item instanceof UploadQueueItem) {
                                UploadQueueItem uploadItem = (UploadQueueItem) item;
                                // Upload follow-up work is started through the Kotlin launcher
                                // with the view model and the cast item.
                                UpdateItemWithUploadQueueItemLauncherKt.launchUpdateItemWithUploadQueueItem(viewModel, uploadItem);
                            }
                        }
                    }
                }
                return;
            }
            default: {
                ProductAttributeRepository.AccessoriesState state = (ProductAttributeRepository.AccessoriesState) value;
                EditorViewModel viewModel = this.viewModel;
                // Any other accessory state, including null, causes no action.
                if (state instanceof ProductAttributeRepository.AccessoriesState.AccessoriesAvailable) {
                    viewModel.processEnablingAccessories();
                }
                return;
            }
        }
    }
}
