package app.photopicker.action;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.ixritra.android.BaseActivity;
import com.ixritra.android.R;
import com.ixritra.android.module.photopicker.PhotoPickerActivity;
import com.ixritra.android.shared.CustomDialogFragment;

import app.databinding.PhotoPickerBinding;
import kotlin.jvm.internal.Intrinsics;

import photopicker.AlbumPhotosFragment;
import photopicker.AlbumPickerFragment;

public final class PhotoPickerObserver implements Observer {
    // Selects whether effects (0) or navigation events (other) are handled
    public final int type;
    public final PhotoPickerActivity activity;

    public PhotoPickerObserver(PhotoPickerActivity photoPickerActivity, int type) {
        this.type = type;
        this.activity = photoPickerActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object o) {
        PhotoPickerActivity photoPickerActivity = this.activity;
        switch (this.type) {
            case 0: {
                PhotoPickerEffect photoPickerEffect = (PhotoPickerEffect) o;
                Intrinsics.checkNotNullParameter(photoPickerActivity, "");
                if (photoPickerEffect instanceof PhotoPickerEffect.ShowProgressDialog) {
                    photoPickerActivity.showProgressDialog(null, ((PhotoPickerEffect.ShowProgressDialog) photoPickerEffect).message);
                } else if (Intrinsics.areEqual(photoPickerEffect, PhotoPickerEffect.HideLoading.INSTANCE)) {
                    String string = photoPickerActivity.getString(R.string.photo_picker_dialog_title_auto_adjust);
                    String string2 = photoPickerActivity.getString(R.string.photo_picker_dialog_message_auto_adjust);
                    String string3 = photoPickerActivity.getString(R.string.photo_picker_dialog_button_always_use);
                    AutoCropListener autoCropListener = new AutoCropListener(photoPickerActivity);
                    String string4 = photoPickerActivity.getString(R.string.photo_picker_dialog_button_use_this_time);
                    AutoCropDialogListener autoCropDialogListener = new AutoCropDialogListener(photoPickerActivity);
                    String string5 = photoPickerActivity.getString(R.string.photo_picker_dialog_button_no_thanks);
                    AutoCropListener autoCropListener2 = new AutoCropListener(photoPickerActivity);
                    if (photoPickerActivity.appDialog != null) {
                        photoPickerActivity.dismissAppDialog();
                    }
                    CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                    photoPickerActivity.appDialog = customDialogFragment;
                    customDialogFragment.showThreeButtons = true;
                    customDialogFragment.title = string;
                    customDialogFragment.message = string2;
                    customDialogFragment.cancelable = true;
                    customDialogFragment.okayButtonText = string3;
                    customDialogFragment.okayListener = autoCropListener;
                    customDialogFragment.cancelButtonVisible = true;
                    customDialogFragment.cancelButtonText = string5;
                    customDialogFragment.selectionListener = autoCropListener2;
                    customDialogFragment.showMiddleButton = true;
                    customDialogFragment.middleButtonText = string4;
                    customDialogFragment.cancelListener = autoCropDialogListener;
                    customDialogFragment.imageResourceId = null;
                    FragmentManager supportFragmentManager = photoPickerActivity.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                    customDialogFragment.show(supportFragmentManager, "PBAppDialogFragment");
                } else if (Intrinsics.areEqual(photoPickerEffect, PhotoPickerEffect.Reload.INSTANCE)) {
                    String string6 = photoPickerActivity.getString(R.string.dialog_title_quit);
                    String string7 = photoPickerActivity.getString(R.string.photo_picker_dialog_message_quit_confirmation);
                    String string8 = photoPickerActivity.getString(R.string.general_yes);
                    String string9 = photoPickerActivity.getString(R.string.general_no);
                    BaseActivity.showAppDialog$default(photoPickerActivity, string6, string7, false, string8, new AutoCropDialogListener(photoPickerActivity), false, string9, null, false, null, 932);
                } else if (Intrinsics.areEqual(photoPickerEffect, PhotoPickerEffect.ClearSelection.INSTANCE)) {
                    BaseActivity.showAppDialog$default(photoPickerActivity, photoPickerActivity.getString(R.string.photo_picker_need_more_space), photoPickerActivity.getString(R.string.dialog_need_more_space_description), false, null, null, false, null, null, false, null, 988);
                } else if (Intrinsics.areEqual(photoPickerEffect, PhotoPickerEffect.ShowLoading.INSTANCE)) {
                    photoPickerActivity.dismissDialogIfShowing();
                } else if (photoPickerEffect instanceof PhotoPickerEffect.ShowMaxSelectionReachedDialog) {
                    int selectedPhotoCount = ((PhotoPickerEffect.ShowMaxSelectionReachedDialog) photoPickerEffect).selectedPhotoCount;
                    BaseActivity.showAppDialog$default(photoPickerActivity, photoPickerActivity.getString(R.string.photo_picker_dialog_title_limit_reached), photoPickerActivity.getString(R.string.photo_picker_dialog_message_photo_selection_limit_reached, new Object[]{Integer.valueOf(selectedPhotoCount)}), false, null, null, false, null, null, false, null, 988);
                } else if (Intrinsics.areEqual(photoPickerEffect, PhotoPickerEffect.Finish.INSTANCE)) {
                    photoPickerActivity.setResult(0, photoPickerActivity.getIntent());
                    photoPickerActivity.finish();
                } else if (photoPickerEffect instanceof PhotoPickerEffect.CloseActivityWithOkResult) {
                    int photoSize = ((PhotoPickerEffect.CloseActivityWithOkResult) photoPickerEffect).photoSize;
                    Intent intent = new Intent();
                    intent.putExtra("selectedPhotoListSize", photoSize);
                    photoPickerActivity.setResult(-1, intent);
                    photoPickerActivity.finish();
                } else if (Intrinsics.areEqual(photoPickerEffect, PhotoPickerEffect.Refresh.INSTANCE)) {
                    photoPickerActivity.getSupportFragmentManager().R();
                } else if (photoPickerEffect instanceof PhotoPickerEffect.ShowErrorDialog) {
                    BaseActivity.showErrorMessage$default(photoPickerActivity, ((PhotoPickerEffect.ShowErrorDialog) photoPickerEffect).errorMessage, 2);
                }
                return;
            }
            default: {
                PhotoPickerNavigation navigation = (PhotoPickerNavigation) o;
                Intrinsics.checkNotNullParameter(photoPickerActivity, "");
                if (navigation instanceof PhotoPickerNavigation.OpenAlbum) {
                    PhotoPickerBinding photoPickerBinding = photoPickerActivity.binding;
                    if (photoPickerBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    int id = photoPickerBinding.container.getId();
                    AlbumPickerFragment albumPickerFragment = new AlbumPickerFragment();
                    String albumName = ((PhotoPickerNavigation.OpenAlbum) navigation).albumName;
                    Intrinsics.checkNotNullParameter(albumName, "albumName");
                    Fragment fragment = new AlbumPhotosFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("args_album_name", albumName);
                    fragment.setArguments(bundle);
                    BaseActivity.showFragment$default(photoPickerActivity, id, albumPickerFragment, fragment, "PhonePhotoPickerFragment", 0, 48);
                } else if (navigation instanceof PhotoPickerNavigation.OpenActivity) {
                    photoPickerActivity.startActivity(((PhotoPickerNavigation.OpenActivity) navigation).intent);
                    photoPickerActivity.finish();
                }
                return;
            }
        }
    }
}
