/*
 * Handles clicks for the photo picker screen, with the type given at construction deciding the
 * request. Type 0 asks the activity's view model to load photos, and any other type asks it to
 * switch to the full photo view.
 */
package app.photopicker.action;

import android.view.View;

import com.ixritra.android.module.photopicker.PhotoPickerActivity;
import com.ixritra.android.module.photopicker.PhotoPickerViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoPickerClickListener implements View.OnClickListener {
    // Selects which of the two click handlers this listener runs
    public final int type;
    public final PhotoPickerActivity activity;

    public PhotoPickerClickListener(PhotoPickerActivity photoPickerActivity, int type) {
        this.type = type;
        this.activity = photoPickerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Both branches read viewModel on each click, so the listener works only after the
        // activity has assigned it. A null field raises Kotlin's
        // UninitializedPropertyAccessException, so the throw null after that call is never
        // reached.
        PhotoPickerActivity photoPickerActivity = this.activity;
        switch (this.type) {
            case 0: {
                Intrinsics.checkNotNullParameter(photoPickerActivity, "");
                PhotoPickerViewModel photoPickerViewModel = photoPickerActivity.viewModel;
                if (photoPickerViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                photoPickerViewModel.processPhotoPickerViewAction(PhotoPickerAction.LoadPhotos.INSTANCE);
                return;
            }
            // Every type other than 0 lands here, not only 1.
            default: {
                Intrinsics.checkNotNullParameter(photoPickerActivity, "");
                PhotoPickerViewModel photoPickerViewModel = photoPickerActivity.viewModel;
                if (photoPickerViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                photoPickerViewModel.processPhotoPickerViewAction(new PhotoPickerAction.UpdatePhotoViewMode("full_photo_view"));
                return;
            }
        }
    }
}
