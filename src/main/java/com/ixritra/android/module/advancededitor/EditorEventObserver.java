/*
 * Dispatches LiveData emissions into an EditorViewModel, with the constructor's kind choosing the
 * stream: 0 for slide editor events, 1 for photo tray events, and any other value for queue error
 * events carrying a list of queue items. Slide events become SlideListAction values posted to the
 * view model's slide list LiveData, usually followed by refreshing upscale state, the corrupted
 * photo count and the unable-to-upload photos. Tray events map one-to-one onto TrayAction values.
 * Queue events pass each item to the queue repository, route uploads and downloads back into the
 * view model, then prune the completed-item cache of the current project's entries.
 */
package com.ixritra.android.module.advancededitor;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import cache.QueueItemCache;

import com.ixritra.android.data.model.DownloadQueueItem;
import com.ixritra.android.data.model.QueueItem;
import com.ixritra.android.data.model.UploadQueueItem;
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction;
import com.ixritra.android.module.advancededitor.processors.PicsartProcessor;
import com.ixritra.android.module.advancededitor.processors.RetryUploadProcessor;

import editor2.PhotoStretchChecker;
import editor2.UpscaleTracker;

import app.editor.state.EditorEffect;
import app.editor.state.SlideListAction;
import app.editor.state.TrayAction;

import app.di3.ErrorEvent;


import java.util.ArrayList;
import java.util.List;



import app.slides.PhotoTray;
import app.slides.SlideEditor;

/**
 * One instance serves one stream, and onChanged casts the value according to kind, so the kind
 * given here must match the LiveData the observer is attached to or the cast throws
 * ClassCastException.
 */
public final class EditorEventObserver implements Observer {
    public final int kind;
    public final EditorViewModel viewModel;

    public EditorEventObserver(EditorViewModel editorViewModel, int kind) {
        this.kind = kind;
        this.viewModel = editorViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                SlideEditor.SlideEvent event = (SlideEditor.SlideEvent) value;
                EditorViewModel viewModel = this.viewModel;
                boolean isInitSuccess = event instanceof SlideEditor.SlideEvent.SlidesInitSuccess;
                RetryUploadProcessor retryUploadProcessor = viewModel.retryUploadProcessor;
                UpscaleTracker upscaleTracker = viewModel.editorEventHandler;
                // Slide list actions go to the LiveData returned by getFontsEvents;
                // MutableLiveData.setValue must be called on the main thread, so this observer has
                // to be delivered there.
                MutableLiveData slideListEvents = viewModel.getFontsEvents();
                if (isInitSuccess) {
                    // Only new projects start the queue service here, and auto-crop starts only
                    // inside that case when face auto-crop is enabled.
                    if (viewModel.editorParams.isNewProject()) {
                        viewModel.startQueueServiceForNewProject();
                        if (viewModel.isFaceAutoCropEnabled()) {
                            viewModel.startAutoCrop();
                        }
                    }
                    SlideEditor.SlideEvent.SlidesInitSuccess initSuccess = (SlideEditor.SlideEvent.SlidesInitSuccess) event;
                    slideListEvents.setValue(new SlideListAction.InitSlidesList(initSuccess.getSlides()));
                    // Null is passed because a plain init success carries no leftover photos; the
                    // next branch passes its unplaced photos instead.
                    viewModel.setupPhotoTray(null);
                    upscaleTracker.refreshUpscaleState();
                    viewModel.updateCorruptedPhotoCount();
                    retryUploadProcessor.updateUnableToUploadPhotos();
                    viewModel.emitSlidePages();
                } else if (event instanceof SlideEditor.SlideEvent.SlidesInitSuccessWithLeftOverPhotos) {
                    if (viewModel.editorParams.isNewProject()) {
                        viewModel.startQueueServiceForNewProject();
                        if (viewModel.isFaceAutoCropEnabled()) {
                            viewModel.startAutoCrop();
                        }
                    }
                    SlideEditor.SlideEvent.SlidesInitSuccessWithLeftOverPhotos slidesInitSuccessWithLeftOverPhotos = (SlideEditor.SlideEvent.SlidesInitSuccessWithLeftOverPhotos) event;
                    slideListEvents.setValue(new SlideListAction.InitSlidesList(slidesInitSuccessWithLeftOverPhotos.getSlides()));
                    viewModel.setupPhotoTray(slidesInitSuccessWithLeftOverPhotos.getPhotos());
                    upscaleTracker.refreshUpscaleState();
                    viewModel.updateCorruptedPhotoCount();
                    retryUploadProcessor.updateUnableToUploadPhotos();
                    viewModel.emitSlidePages();
                } else if (event instanceof SlideEditor.SlideEvent.UpdateAllSlidesSuccessWithLeftOverPhotos) {
                    SlideEditor.SlideEvent.UpdateAllSlidesSuccessWithLeftOverPhotos updateWithLeftOvers = (SlideEditor.SlideEvent.UpdateAllSlidesSuccessWithLeftOverPhotos) event;
                    slideListEvents.setValue(new SlideListAction.InitSlidesList(updateWithLeftOvers.getSlides()));
                    // Leftovers are added to the existing tray rather than rebuilding it, and
                    // unlike the plain update branch this one neither checks stretched photos nor
                    // emits slide pages.
                    viewModel.photoTray.addPhotos(updateWithLeftOvers.getPhotos());
                    upscaleTracker.refreshUpscaleState();
                    retryUploadProcessor.updateUnableToUploadPhotos();
                    viewModel.updateCorruptedPhotoCount();
                } else if (event instanceof SlideEditor.SlideEvent.UpdateAllSlidesSuccess) {
                    slideListEvents.setValue(new SlideListAction.InitSlidesList(((SlideEditor.SlideEvent.UpdateAllSlidesSuccess) event).getSlides()));
                    upscaleTracker.refreshUpscaleState();
                    viewModel.updateCorruptedPhotoCount();
                    viewModel.pageActionHandler.checkStretchedPhotos();
                    retryUploadProcessor.updateUnableToUploadPhotos();
                    viewModel.emitSlidePages();
                } else if (event instanceof SlideEditor.SlideEvent.UpdateAllSlidesForUpsellSuccess) {
                    SlideEditor.SlideEvent.UpdateAllSlidesForUpsellSuccess upsellSuccess = (SlideEditor.SlideEvent.UpdateAllSlidesForUpsellSuccess) event;
                    slideListEvents.setValue(new SlideListAction.InitSlidesListFromUpSell(upsellSuccess.getSlides(), upsellSuccess.getProject(), upsellSuccess.isCrossProductFamily()));
                    upscaleTracker.refreshUpscaleState();
                    viewModel.updateCorruptedPhotoCount();
                    retryUploadProcessor.updateUnableToUploadPhotos();
                    // After an upsell the queue service starts whether or not the project is new.
                    viewModel.startQueueServiceForNewProject();
                    // A same-family upsell proceeds at once with Proceed(false, true, true,
                    // false); a cross-family upsell shows the discard-edits prompt instead.
                    if (!upsellSuccess.isCrossProductFamily()) {
                        viewModel.processEditorViewAction(new EditorAction.ProjectAction.Proceed(false, true, true, false));
                    } else {
                        EditorEffect.ShowDiscardEditsPrompt instance = EditorEffect.ShowDiscardEditsPrompt.INSTANCE;
                        // The prompt is posted to the main looper, so the dialog state changes on
                        // a later main-thread turn, after this observer call has returned.
                        new Handler(Looper.getMainLooper()).post(() -> viewModel.getDialogState().setValue(instance));
                    }
                } else if (event instanceof SlideEditor.SlideEvent.AddSlideWithoutPhotoSuccess) {
                    slideListEvents.setValue(new SlideListAction.UpdateListWithSingleEmptySlideAdded(((SlideEditor.SlideEvent.AddSlideWithoutPhotoSuccess) event).getPosition()));
                    upscaleTracker.refreshUpscaleState();
                    viewModel.updateCorruptedPhotoCount();
                    retryUploadProcessor.updateUnableToUploadPhotos();
                } else if (event instanceof SlideEditor.SlideEvent.AddPhotosToProjectSuccess) {
                    slideListEvents.setValue(new SlideListAction.UpdateListWithNewPhotosToProject(((SlideEditor.SlideEvent.AddPhotosToProjectSuccess) event).getSlides()));
                    upscaleTracker.refreshUpscaleState();
                    viewModel.updateCorruptedPhotoCount();
                    retryUploadProcessor.updateUnableToUploadPhotos();
                } else if (event instanceof SlideEditor.SlideEvent.DeleteSlideSuccess) {
                    slideListEvents.setValue(new SlideListAction.UpdateListWithDeletedSlide(((SlideEditor.SlideEvent.DeleteSlideSuccess) event).getPosition()));
                    upscaleTracker.refreshUpscaleState();
                    viewModel.updateCorruptedPhotoCount();
                    retryUploadProcessor.updateUnableToUploadPhotos();
                    viewModel.pageActionHandler.checkStretchedPhotos();
                } else {
                    // Events left over here are either single-slide position events or
                    // multi-position updates; any other event type falls through and is ignored.
                    boolean isSlidePositionEvent = event instanceof SlideEditor.SlideEvent.SlidePositionEvent;
                    ArrayList<Object> pendingItems = viewModel.getPendingItems();
                    if (isSlidePositionEvent) {
                        slideListEvents.setValue(new SlideListAction.UpdateSingleSlide(((SlideEditor.SlideEvent.SlidePositionEvent) event).getSlidePosition()));
                        // The upscale and corrupted-count refresh is skipped for an upscaled photo
                        // update, and for other single-slide events while the Picsart processor
                        // reports RUNNING.
                        if (!(event instanceof SlideEditor.SlideEvent.SlidePositionEvent.UpdateUpscaledPhoto)) {
                            if (viewModel.picsartProcessor.getStatus() != PicsartProcessor.UpscaledStatus.RUNNING) {
                                upscaleTracker.refreshUpscaleState();
                                viewModel.updateCorruptedPhotoCount();
                            }
                        }
                        PhotoStretchChecker stretchChecker = viewModel.pageActionHandler;
                        stretchChecker.checkStretchedPhotos();
                        retryUploadProcessor.updateUnableToUploadPhotos();
                        // Pending items survive only when the change was a layout asset update;
                        // every other single-slide event clears them.
                        if (!(event instanceof SlideEditor.SlideEvent.SlidePositionEvent.UpdateLayoutAsset)) {
                            pendingItems.clear();
                        }
                    } else if (event instanceof SlideEditor.SlideEvent.UpdateSlidesAtPositionsSuccess) {
                        // Duplicate positions are dropped through a LinkedHashSet, which keeps
                        // first-seen order; for example positions [3, 1, 3] become [3, 1].
                        slideListEvents.setValue(new SlideListAction.UpdateSlidesAtPositions(new java.util.ArrayList<>(new java.util.LinkedHashSet<>(((SlideEditor.SlideEvent.UpdateSlidesAtPositionsSuccess) event).getPositions()))));
                        upscaleTracker.refreshUpscaleState();
                        viewModel.updateCorruptedPhotoCount();
                        retryUploadProcessor.updateUnableToUploadPhotos();
                        viewModel.pageActionHandler.checkStretchedPhotos();
                        if (!(event instanceof SlideEditor.SlideEvent.SlidePositionEvent.UpdateLayoutAsset)) {
                            pendingItems.clear();
                        }
                    }
                }
                return;
            }
            case 1: {
                // Each recognised tray event posts the matching TrayAction to the
                // getAccessoryEvents LiveData; an unrecognised event posts nothing.
                PhotoTray.TrayEvent event = (PhotoTray.TrayEvent) value;
                EditorViewModel viewModel = this.viewModel;
                boolean isTraysInitSuccess = event instanceof PhotoTray.TrayEvent.TraysInitSuccess;
                MutableLiveData trayEvents = viewModel.getAccessoryEvents();
                if (isTraysInitSuccess) {
                    trayEvents.setValue(new TrayAction.InitTrayList(((PhotoTray.TrayEvent.TraysInitSuccess) event).getPhotos()));
                } else if (event instanceof PhotoTray.TrayEvent.UpdatePhotoInTraySuccess) {
                    trayEvents.setValue(new TrayAction.UpdateListWithSinglePhotoUpdate(((PhotoTray.TrayEvent.UpdatePhotoInTraySuccess) event).getPhoto()));
                } else if (event instanceof PhotoTray.TrayEvent.AddPhotosInTraySuccess) {
                    trayEvents.setValue(new TrayAction.UpdateListWithPhotosAdded(((PhotoTray.TrayEvent.AddPhotosInTraySuccess) event).getPhotos()));
                } else if (event instanceof PhotoTray.TrayEvent.ReplacePhotoInTraySuccess) {
                    PhotoTray.TrayEvent.ReplacePhotoInTraySuccess replaceSuccess = (PhotoTray.TrayEvent.ReplacePhotoInTraySuccess) event;
                    trayEvents.setValue(new TrayAction.ReplacePhotoInTray(replaceSuccess.getOldPhoto(), replaceSuccess.getNewPhoto()));
                } else if (event instanceof PhotoTray.TrayEvent.RemovedPhotoFromTraySuccess) {
                    trayEvents.setValue(new TrayAction.RemovePhoto(((PhotoTray.TrayEvent.RemovedPhotoFromTraySuccess) event).getPhoto()));
                } else if (event instanceof PhotoTray.TrayEvent.UpdatePhotosInTraySuccess) {
                    trayEvents.setValue(new TrayAction.UpdateList(((PhotoTray.TrayEvent.UpdatePhotosInTraySuccess) event).getPhotos()));
                }
                return;
            }
            default: {
                ErrorEvent event = (ErrorEvent) value;
                EditorViewModel viewModel = this.viewModel;
                // A null event is ignored; otherwise event.data is expected to be a List of
                // QueueItem, and a null list still leaves the event marked handled.
                if (event != null) {
                    // Mark the event as consumed
                    event.handled = true;
                    List items = (List) event.data;
                    if (items != null) {
                        // Every item is first passed to the queue repository; upload items then go
                        // to the Kotlin launcher, download items to onQueueItemDownloaded, and any
                        // other item type gets only the repository update.
                        for (QueueItem item : (List<QueueItem>) items) {
                            viewModel.queueRepository.updateQueueItem(item);
                            if (item instanceof UploadQueueItem) {
                                UploadQueueItem uploadItem = (UploadQueueItem) item;
                                UpdateItemWithUploadQueueItemLauncherKt.launchUpdateItemWithUploadQueueItem(viewModel, uploadItem);
                            } else if (item instanceof DownloadQueueItem) {
                                viewModel.onQueueItemDownloaded((DownloadQueueItem) item);
                            }
                        }
                        // Cache pruning runs only when the list was non-null and the project has a
                        // non-null id.
                        String projectId = viewModel.getProject().getId();
                        if (projectId != null) {
                            QueueItemCache cache = viewModel.getCachedCompletedQueueItemRepository().cache;
                            Iterable<QueueItem> cachedItems = (Iterable<QueueItem>) cache.getAll();
                            ArrayList<QueueItem> remainingItems = new ArrayList<>();
                            for (QueueItem cachedItem : cachedItems) {
                                String itemId = cachedItem.getId();
                                boolean keep = false;
                                // An item is kept only when its id is non-null and was not made
                                // for this project (the ids published above). Items with a null id
                                // are therefore always dropped.
                                if (itemId != null) {
                                    // With projectId "p1", an id "cachedCompletedQueueItem_p1_42"
                                    // is dropped, while "cachedCompletedQueueItem_p10_42" is kept
                                    // because the prefix includes the trailing underscore.
                                    if (!itemId.startsWith("cachedCompletedQueueItem_" + projectId + "_")) {
                                        keep = true;
                                    }
                                }
                                if (keep) {
                                    remainingItems.add(cachedItem);
                                }
                            }
                            // Replace the cache contents with the filtered items
                            cache.clear();
                            // Putting the kept list back after the clear leaves the cache holding
                            // only items whose ids lack this project's prefix.
                            cache.putAll(remainingItems);
                        }
                    }
                }
                return;
            }
        }
    }
}
