package app.startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import androidx.profileinstaller.ProfileInstallerInitializer;

import app.databinding.MainNavigationBinding;
import app.main.observers.BadgeEvent;
import app.main.observers.MainPagerAdapter;

/* Only the branches kept out of the build below use these:
import com.google.firebase.messaging.o_2;
import com.pritanor.android.notification.SMTBootPNReceiver;
*/
import com.ixritra.android.BuildConfig;
import com.ixritra.android.data.model.BatchedQueue;
import com.ixritra.android.data.model.Photo;
import com.ixritra.android.data.model.PhotoKt;
import com.ixritra.android.data.model.Project;
import com.ixritra.android.data.model.ProjectKt;
import com.ixritra.android.data.model.QueueItem;
import com.ixritra.android.data.repository.QueueRepository;
import com.ixritra.android.page.main.MainActivity;
import com.ixritra.android.service.QueueManagerService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/* Only the branches kept out of the build below use these:
import kotlin.collections.CollectionsKt___CollectionsKt;
*/

import org.json.JSONArray;

import slides.ComponentSlideLayout;

/**
 * Runs one of several unrelated actions, chosen by kind, on the two objects held in primary and
 * secondary.
 */
public final class ActionRunnable implements Runnable {

    // Selects which action run() performs.
    public final int kind;

    /**
     * Its type depends on kind; run() casts it without checking, so a mismatched kind throws
     * ClassCastException.
     */
    public final Object primary;

    /**
     * Its type depends on kind as well, and is cast the same unchecked way.
     */
    public final Object secondary;

    /**
     * The argument order is secondary, kind, primary, unlike the field order; swapping them
     * changes which cast each object meets.
     */
    public ActionRunnable(Object secondary, int kind, Object primary) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Always uses kind 6, so the receiver action runs with this context and receiver.
     */
    /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
    public ActionRunnable(Context primary, SMTBootPNReceiver secondary) {
        this.kind = 6;
        this.primary = primary;
        this.secondary = secondary;
    }
    */

    /**
     * A kind with no case of its own, 1 included, falls to the default branch.
     */
    @Override
    public final void run() {
        Object secondary = this.secondary;
        Object primary = this.primary;
        switch (kind) {
            /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
            case 0:
                final ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) secondary;
                final Context appContext = (Context) primary;
                initializer.getClass();
                final Handler delayHandler = ProfileInstallerInitializer.b_2.a(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so the delay is 5000 to 5999 ms, for example 5000 +
                // 437 = 5437 ms.
                final int delay = 5000 + new Random().nextInt(Math.max(1000, 1));
                delayHandler.postDelayed(new h.e_2(1, appContext), delay);
                break;
            case 2:
                final o_2 task = (o_2) secondary;
                final tasks.TaskCallback callback = (tasks.TaskCallback) primary;
                task.getClass();
                // A failure in the task is handed to the callback rather than thrown out of run().
                try {
                    callback.setResult(task.a());
                } catch (Exception cause) {
                    callback.setException(cause);
                }
                break;
            case 3:
                final com.google.firebase.perf.util.e_2 authority = (com.google.firebase.perf.util.e_2) primary;
                final lf.e_2 collector = (lf.e_2) secondary;
                final gf.a_2 logger = lf.e_2.f;
                final com.google.firebase.perf.v1.b_2 traceMetric = collector.b(authority);
                // A null metric is skipped, so the collector's list never holds null.
                if (traceMetric != null) {
                    collector.b.add(traceMetric);
                }
                break;
            case 4:
                com.pritanor.android.e.d_2.c((com.pritanor.android.e.d_2) secondary, (JSONArray) primary);
                break;
            case 5:
                com.pritanor.android.j.j_2.b((Activity) secondary, (String) primary);
                break;
            case 6:
                SMTBootPNReceiver.a((Context) primary, (SMTBootPNReceiver) secondary);
                break;
            case 7:
                final MainActivity mainActivity = (MainActivity) secondary;
                final BadgeEvent event = (BadgeEvent) primary;
                final int defaultIndex = MainActivity.DEFAULT_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // A null counter skips the keep check, so the badge is always removed.
                Number badgeCounter = ((BadgeEvent.UpdateFreshChatMessageBadge) event).badgeCounter;
                if (badgeCounter != null) {
                    badgeCounter.intValue();
                    MainPagerAdapter mainPagerAdapter = mainActivity.pagerAdapter;
                    if (mainPagerAdapter == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
                        throw null;
                    }
                    // Position 4 of the pager is the tab whose badge is handled; with no tab id
                    // there, nothing is kept or removed.
                    Integer num = mainPagerAdapter.positionToTabId.get(4);
                    jc.a_2 badgeDrawable;
                    if (num != null) {
                        int intValue = num.intValue();
                        MainNavigationBinding mainNavigationBinding = mainActivity.binding;
                        if (mainNavigationBinding == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        badgeDrawable = mainNavigationBinding.bottomNav.a(intValue);
                    } else {
                        badgeDrawable = null;
                    }
                    // The badge exists, so it is kept.
                    if (badgeDrawable != null) {
                        break;
                    }
                }
                MainPagerAdapter mainPagerAdapter2 = mainActivity.pagerAdapter;
                if (mainPagerAdapter2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
                    throw null;
                }
                // With no tab id at position 4, nothing is removed.
                Integer chatTabId = mainPagerAdapter2.positionToTabId.get(4);
                if (chatTabId != null) {
                    int intValue2 = chatTabId.intValue();
                    MainNavigationBinding mainNavigationBinding2 = mainActivity.binding;
                    if (mainNavigationBinding2 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ad.d_2 bottomNavigationMenuView = mainNavigationBinding2.bottomNav.b;
                    bottomNavigationMenuView.getClass();
                    ad.d_2.f(intValue2);
                    jc.a_2 badgeDrawable2 = bottomNavigationMenuView.q.get(intValue2);
                    ad.d_2.f(intValue2);
                    ad.a_2[] bottomNavigationItemViewArr = bottomNavigationMenuView.f;
                    ad.a_2 bottomNavigationItemView = null;
                    if (bottomNavigationItemViewArr != null) {
                        int length = bottomNavigationItemViewArr.length;
                        int i2 = 0;
                        // Linear search for the item view whose id equals the tab id; it stays
                        // null if the array is null or nothing matches.
                        while (true) {
                            if (i2 >= length) {
                                break;
                            } else if (bottomNavigationItemViewArr[i2].getId() != intValue2) {
                                i2++;
                            } else {
                                bottomNavigationItemView = bottomNavigationItemViewArr[i2];
                                break;
                            }
                        }
                    }
                    // The badge is detached from the item view before the reference is cleared, so
                    // the drawable is not left drawn on it.
                    if (!(bottomNavigationItemView == null || bottomNavigationItemView.B == null)) {
                        View view2 = bottomNavigationItemView.k;
                        if (view2 != null) {
                            bottomNavigationItemView.setClipChildren(true);
                            bottomNavigationItemView.setClipToPadding(true);
                            jc.a_2 badgeDrawable3 = bottomNavigationItemView.B;
                            if (badgeDrawable3 != null) {
                                // The badge is drawn either as the foreground of the view from d()
                                // or in the view's overlay, so it is removed from whichever one
                                // holds it.
                                if (badgeDrawable3.d() != null) {
                                    badgeDrawable3.d().setForeground(null);
                                } else {
                                    view2.getOverlay().remove(badgeDrawable3);
                                }
                            }
                        }
                        bottomNavigationItemView.B = null;
                    }
                    // The map entry is removed only if one existed for this tab id.
                    if (badgeDrawable2 != null) {
                        bottomNavigationMenuView.q.remove(intValue2);
                    }
                    nm.e_2 unit = nm.e_2.a;
                    break;
                }
                break;
            */
            case 8:
                int counterValue = QueueManagerService.unusedCounter;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((QueueManagerService) secondary, "this$0");
                final QueueManagerService service = (QueueManagerService) secondary;
                // Absent extra means fix mode is off.
                service.isFixMode = ((Intent) primary).getBooleanExtra("is_fix_mode", false);
                final String projectId = ((Intent) primary).getStringExtra("project_id");
                // The presence of this extra, not its contents, selects the merge path below.
                final ArrayList<QueueItem> passedQueueItems = ((Intent) primary).hasExtra(
                        "queue_items") ? ((Intent) primary).getParcelableArrayListExtra("queue_items") : null;
                boolean finished = false;
                // With a project id, items are queued for that project; without one, pending or
                // current queues are resumed.
                if (projectId != null) {
                    final Project project = service.getProjectEditingRepository().findProject(
                            projectId);
                    // No items were passed, so a new queue is built from every photo of the
                    // project.
                    if (passedQueueItems == null) {
                        if (project != null) {
                            final QueueRepository queueRepository = service
                                    .getQueueRepository();
                            service.getQueueRepository();
                            final BatchedQueue batchedQueue = new BatchedQueue();
                            batchedQueue.setCreatedOnAppVersion(
                                    BuildConfig.VERSION_CODE);
                            batchedQueue.setProjectId(project.getId());
                            batchedQueue.setStatus(BatchedQueue.STATUS_INIT);
                            final List<Photo> photos = ProjectKt.getAllPhotos(
                                    project, false);
                            final Iterator<Photo> photoIterator = photos.iterator();
                            while (photoIterator.hasNext()) {
                                final Photo photo = photoIterator.next();
                                QueueItem queueItem = PhotoKt.toQueueItem(photo,
                                        project.getId());
                                if (queueItem != null) {
                                    queueItem.setItemId(photo.getId());
                                    queueItem.setFileType(QueueItem.FILE_TYPE_IMAGE);
                                    // Duplicates are skipped by equality, so a photo yields at
                                    // most one item.
                                    if (!batchedQueue.getQueueItems().contains(queueItem)) {
                                        batchedQueue.getQueueItems().add(queueItem);
                                    }
                                }
                            }
                            final BatchedQueue saveBatchedQueue = queueRepository.saveBatchedQueue(
                                    batchedQueue);
                            // The queue is only run when the save returned a queue.
                            if (saveBatchedQueue != null) {
                                service.getQueueRepository().addToRunningQueue(saveBatchedQueue);
                                service.setupQueue(project.getId());
                            }
                        }
                    } else if (project != null) {
                        final QueueRepository queueRepository = service.getQueueRepository();
                        final String id = project.getId();
                        if (id != null) {
                            kotlin.Unit queueUpdated = null;
                            BatchedQueue findOrCreateBatchedQueue = queueRepository
                                    .findOrCreateBatchedQueue(id);
                            if (findOrCreateBatchedQueue != null) {
                                findOrCreateBatchedQueue.resetRecoveryAttempt();
                                final LinkedList<BatchedQueue> batchedQueues = queueRepository
                                        .batchedQueues;
                                final int indexOf = kotlin.collections.CollectionsKt.indexOf(
                                        batchedQueues, findOrCreateBatchedQueue);
                                // -1 from f0 merges into the queue from findOrCreateBatchedQueue
                                // itself, which is then added to the running queue and saved.
                                if (indexOf == -1) {
                                    for (final QueueItem queueItem : passedQueueItems) {
                                        final int index = findOrCreateBatchedQueue.getQueueItems().indexOf(
                                                queueItem);
                                        // New items get STATUS_READY_FOR_QUEUE, while items replacing an
                                        // existing entry keep the status they arrived with.
                                        if (index == -1) {
                                            final List<QueueItem> queueItems = findOrCreateBatchedQueue.getQueueItems();
                                            queueItem.setStatus(QueueItem.STATUS_READY_FOR_QUEUE);
                                            queueItems.add(queueItem);
                                        } else {
                                            findOrCreateBatchedQueue.getQueueItems().set(
                                                    index, queueItem);
                                        }
                                        // Every passed item is marked running, whether it was
                                        // added or replaced.
                                        findOrCreateBatchedQueue.getRunningQueueItems().add(queueItem);
                                    }
                                    queueRepository.addToRunningQueue(findOrCreateBatchedQueue);
                                    queueRepository.saveBatchedQueue(findOrCreateBatchedQueue);
                                } else {
                                    for (final QueueItem queueItem : passedQueueItems) {
                                        // Items go into the element of batchedQueues at indexOf;
                                        // this branch saves nothing.
                                        final BatchedQueue batchedQueue = kotlin.collections.CollectionsKt.getOrNull(
                                                batchedQueues, indexOf);
                                        final int index = findOrCreateBatchedQueue.getQueueItems().indexOf(
                                                queueItem);
                                        if (index == -1) {
                                            final List<QueueItem> queueItems = batchedQueue.getQueueItems();
                                            queueItem.setStatus(QueueItem.STATUS_READY_FOR_QUEUE);
                                            queueItems.add(queueItem);
                                        } else {
                                            batchedQueue.getQueueItems().set(index, queueItem);
                                        }
                                        batchedQueue.getRunningQueueItems().add(queueItem);
                                    }
                                }
                                // Totals are recomputed after the merge so counts include the
                                // added items.
                                findOrCreateBatchedQueue.reCalculateTotalUploadQueueItem();
                                queueUpdated = kotlin.Unit.INSTANCE;
                            }
                            // No existing queue was updated, so a new one is created.
                            if (queueUpdated == null) {
                                final BatchedQueue newBatchedQueue = new BatchedQueue(project.getId());
                                newBatchedQueue.setCreatedOnAppVersion(BuildConfig.VERSION_CODE);
                                newBatchedQueue.setStatus(BatchedQueue.STATUS_INIT);
                                newBatchedQueue.getQueueItems().addAll(passedQueueItems);
                                queueRepository.saveBatchedQueue(newBatchedQueue);
                                queueRepository.addToRunningQueue(newBatchedQueue);
                            }
                            // Reached only when the project has an id; a missing id is logged,
                            // reported and ends with the service stopping.
                            finished = true;
                        } else {
                            final Error error = new Error(
                                    "Unexpected error: Failed to find ID for project with name '" + ProjectKt.getName(
                                            project)
                                            + "', items won't be added into the batched queue.");
                            final String message = error.getMessage();
                            logging.Logger.error(error,
                                    message != null ? message : "");
                            crash.CrashReporter.getInstance().recordException(error);
                        }
                        if (!finished) {
                            service.stopSelf();
                        } else {
                            service.setupQueue(project.getId());
                        }
                    }
                } else if (service.getQueueRepository()
                        .getCurrentBatchedQueue() == null) {
                    final QueueRepository queueRepository3 = service.getQueueRepository();
                    final ArrayList<BatchedQueue> batchedQueuesPending = queueRepository3
                            .getBatchedQueuesPending();
                    for (final BatchedQueue batchedQueue3 : batchedQueuesPending) {
                        queueRepository3.addToRunningQueue(batchedQueue3);
                    }
                    logging.Logger.info(
                            batchedQueuesPending.size() + " batched queue(s) added to the running queue");
                    // Nothing pending, so the reminder is cancelled and the service stops instead
                    // of idling.
                    if (batchedQueuesPending.isEmpty()) {
                        service.cancelUploadReminder();
                        service.stopSelf();
                    } else {
                        service.setupQueue(null);
                    }
                } else if (!service.serviceActive.get()) {
                    service.startUploadOrDownloadForQueueItem();
                } else {
                    logging.Logger.warn("Queue is already running");
                }
                break;
            case 9:
                final ComponentSlideLayout componentSlideLayout = (ComponentSlideLayout) secondary;
                final View spineView = (View) primary;
                final int defaultPosition = ComponentSlideLayout.DEFAULT_POSITION;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(componentSlideLayout, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(spineView, "$spineView");
                // spineView is attached to this layout here, from this runnable, not where it is
                // created.
                componentSlideLayout.addView(spineView);
                break;
            /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
            case 10:
                ((consumers.StringConsumer) secondary).accept((String) primary);
                break;
            */
            default:
                /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
                io.evdezo.d0.b_2.a((Pair) secondary, (io.evdezo.y.c_2) primary);
                */
        }
    }
}
