package app.di3;

import kotlin.jvm.internal.Intrinsics;

import com.ixritra.android.data.api.ApiResult;
import com.ixritra.android.data.model.CreatePrintBoxPhotoResponse;
import com.ixritra.android.data.model.PrintBoxPhotoResponse;
import com.ixritra.android.data.model.QueueItem;
import com.ixritra.android.data.model.UploadQueueItem;
import com.ixritra.android.data.repository.QueueRepository;

/**
 * Stores the Printbox file id and photo url of a finished upload on its queue item,
 * saves the item and publishes the status change.
 */
public final class UploadResultRunnable implements Runnable {
    public final ApiResult createResult;
    public final ApiResult printboxResult;
    public final UploadQueueItem uploadQueueItem;
    public final QueueRepository queueRepository;

    /**
     * createResult must be a Success holding a CreatePrintBoxPhotoResponse and printboxResult
     * must be a Success. Any other ApiResult fails with ClassCastException in run(), after the
     * status is already set.
     */
    public UploadResultRunnable(UploadQueueItem uploadQueueItem, ApiResult createResult,
            ApiResult printboxResult, QueueRepository queueRepository) {
        this.uploadQueueItem = uploadQueueItem;
        this.createResult = createResult;
        this.printboxResult = printboxResult;
        this.queueRepository = queueRepository;
    }

    @Override
    public final void run() {
        UploadQueueItem uploadQueueItem = this.uploadQueueItem;
        ApiResult createResult = this.createResult;
        ApiResult printboxResult = this.printboxResult;
        QueueRepository repository = this.queueRepository;

        // These checks throw before the item is touched, so a null argument leaves the item
        // unchanged.
        Intrinsics.checkNotNullParameter(uploadQueueItem, "$uploadQueueItem");
        Intrinsics.checkNotNullParameter(createResult, "$result");
        Intrinsics.checkNotNullParameter(printboxResult, "$result3");
        Intrinsics.checkNotNullParameter(repository, "this$0");
        uploadQueueItem.setStatus(QueueItem.STATUS_COMPLETED);
        uploadQueueItem.setPrintboxFileId(((CreatePrintBoxPhotoResponse) ((ApiResult.Success) createResult).getData()).getFilemapId());
        PrintBoxPhotoResponse printBoxPhotoResponse = (PrintBoxPhotoResponse) ((ApiResult.Success) printboxResult).getData();
        // printboxResult may succeed with null data. The photo url is then set to null rather than
        // kept.
        uploadQueueItem.setPrintboxPhotoUrl(printBoxPhotoResponse != null ? printBoxPhotoResponse.getUrl() : null);
        // The item is saved before the change is published, and the event carries the same status
        // 23.
        repository.updateQueueItem(uploadQueueItem);
        repository.getQueueItemLiveData().postValue(new ErrorEvent<>(23, uploadQueueItem, null, 12));
    }
}
