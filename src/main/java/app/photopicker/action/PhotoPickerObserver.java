/*
 * Reacts to values from an androidx Observer on behalf of a PhotoPickerActivity, with the type
 * chosen at construction deciding how each value is read. Type 0 casts it to PhotoPickerEffect and
 * maps it to a dialog, an activity result or a back-stack pop. Other types cast it to
 * NavigationEvent and swap fragments or start the editor. Effects carrying data are matched by
 * instanceof and the rest by equality with their INSTANCE singletons; a value that matches no
 * branch is ignored.
 */
package app.photopicker.action;

import android.app.Activity;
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
                // The cast expects the observer to be registered on a source of PhotoPickerEffect;
                // any other value type throws ClassCastException here.
                PhotoPickerEffect photoPickerEffect = (PhotoPickerEffect) o;
                Intrinsics.checkNotNullParameter(photoPickerActivity, "");
                if (photoPickerEffect instanceof PhotoPickerEffect.ShowProgressDialog) {
                    photoPickerActivity.showProgressDialog(null, ((PhotoPickerEffect.ShowProgressDialog) photoPickerEffect).getMessage());
                } else if (Intrinsics.areEqual(photoPickerEffect, PhotoPickerEffect.HideLoading.INSTANCE)) {
                    String title = photoPickerActivity.getString(R.string.photo_picker_dialog_title_auto_adjust);
                    String message = photoPickerActivity.getString(R.string.photo_picker_dialog_message_auto_adjust);
                    String alwaysUseText = photoPickerActivity.getString(R.string.photo_picker_dialog_button_always_use);
                    AutoCropListener autoCropListener = new AutoCropListener(photoPickerActivity);
                    String useThisTimeText = photoPickerActivity.getString(R.string.photo_picker_dialog_button_use_this_time);
                    AutoCropDialogListener autoCropDialogListener = new AutoCropDialogListener(photoPickerActivity);
                    String noThanksText = photoPickerActivity.getString(R.string.photo_picker_dialog_button_no_thanks);
                    AutoCropListener autoCropSelectionListener = new AutoCropListener(photoPickerActivity);
                    // The dialog already held in appDialog is dismissed before the field is
                    // replaced, so the activity keeps a reference only to the newest dialog.
                    if (photoPickerActivity.appDialog != null) {
                        photoPickerActivity.dismissAppDialog();
                    }
                    CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                    photoPickerActivity.appDialog = customDialogFragment;
                    customDialogFragment.setShowThreeButtons(true);
                    customDialogFragment.setTitle(title);
                    customDialogFragment.setMessage(message);
                    customDialogFragment.setCancelableOption(true);
                    // The okay ("always use") button and the selection listener each get their own
                    // AutoCropListener, and the cancel listener gets an AutoCropDialogListener.
                    // The middle ("use this time") button gets only text here.
                    customDialogFragment.setOkayButtonText(alwaysUseText);
                    customDialogFragment.setOkayListener(autoCropListener);
                    customDialogFragment.setCancelButtonVisible(true);
                    customDialogFragment.setCancelButtonText(noThanksText);
                    customDialogFragment.setSelectionListener(autoCropSelectionListener);
                    customDialogFragment.setShowMiddleButton(true);
                    customDialogFragment.setMiddleButtonText(useThisTimeText);
                    customDialogFragment.setCancelListener(autoCropDialogListener);
                    customDialogFragment.setImageResourceId(null);
                    FragmentManager supportFragmentManager = photoPickerActivity.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                    // The tag lets the fragment manager find this dialog later under that name.
                    customDialogFragment.show(supportFragmentManager, "PBAppDialogFragment");
                } else if (Intrinsics.areEqual(photoPickerEffect, PhotoPickerEffect.Reload.INSTANCE)) {
                    // Reload shows a quit confirmation whose yes action uses an
                    // AutoCropDialogListener.
                    String title = photoPickerActivity.getString(R.string.dialog_title_quit);
                    String message = photoPickerActivity.getString(R.string.photo_picker_dialog_message_quit_confirmation);
                    String yesText = photoPickerActivity.getString(R.string.general_yes);
                    String noText = photoPickerActivity.getString(R.string.general_no);
                    photoPickerActivity.showAppDialog(title, message, true, yesText, new AutoCropDialogListener(photoPickerActivity), true, noText, null, true, null);
                } else if (Intrinsics.areEqual(photoPickerEffect, PhotoPickerEffect.ClearSelection.INSTANCE)) {
                    // ClearSelection shows the need-more-space message and supplies no button text
                    // or listeners.
                    photoPickerActivity.showAppDialog(photoPickerActivity.getString(R.string.photo_picker_need_more_space), photoPickerActivity.getString(R.string.dialog_need_more_space_description), true, null, null, false, null, null, true, null);
                } else if (Intrinsics.areEqual(photoPickerEffect, PhotoPickerEffect.ShowLoading.INSTANCE)) {
                    // ShowLoading only dismisses whatever dialog is currently showing.
                    photoPickerActivity.dismissDialogIfShowing();
                } else if (photoPickerEffect instanceof PhotoPickerEffect.ShowMaxSelectionReachedDialog) {
                    // The selected count is passed as the format argument of the limit-reached
                    // message.
                    int selectedPhotoCount = ((PhotoPickerEffect.ShowMaxSelectionReachedDialog) photoPickerEffect).getSelectedPhotoCount();
                    photoPickerActivity.showAppDialog(photoPickerActivity.getString(R.string.photo_picker_dialog_title_limit_reached), photoPickerActivity.getString(R.string.photo_picker_dialog_message_photo_selection_limit_reached, new Object[]{Integer.valueOf(selectedPhotoCount)}), true, null, null, false, null, null, true, null);
                } else if (Intrinsics.areEqual(photoPickerEffect, PhotoPickerEffect.Finish.INSTANCE)) {
                    // Finish returns RESULT_CANCELED and hands back the intent the activity was
                    // started with.
                    photoPickerActivity.setResult(Activity.RESULT_CANCELED, photoPickerActivity.getIntent());
                    photoPickerActivity.finish();
                } else if (photoPickerEffect instanceof PhotoPickerEffect.CloseActivityWithOkResult) {
                    // The OK result intent carries only the photo count and a reference key taken
                    // from the view model, not the photos themselves.
                    int photoSize = ((PhotoPickerEffect.CloseActivityWithOkResult) photoPickerEffect).getPhotoSize();
                    Intent intent = new Intent();
                    intent.putExtra("selectedPhotoListSize", photoSize);
                    intent.putExtra("selectedPhotosReferenceKey", photoPickerActivity.getViewModel().getSelectedPhotosKey());
                    photoPickerActivity.setResult(Activity.RESULT_OK, intent);
                    photoPickerActivity.finish();
                } else if (Intrinsics.areEqual(photoPickerEffect, PhotoPickerEffect.Refresh.INSTANCE)) {
                    // Refresh pops the top entry of the fragment back stack.
                    photoPickerActivity.getSupportFragmentManager().popBackStack();
                } else if (photoPickerEffect instanceof PhotoPickerEffect.ShowErrorDialog) {
                    photoPickerActivity.showGeneralError(((PhotoPickerEffect.ShowErrorDialog) photoPickerEffect).getErrorMessage(), false);
                }
                return;
            }
            default: {
                // Values here must be NavigationEvent; any other type throws ClassCastException.
                NavigationEvent navigation = (NavigationEvent) o;
                Intrinsics.checkNotNullParameter(photoPickerActivity, "");
                if (navigation instanceof NavigationEvent.NavigateToPhonePhotoPickerFragment) {
                    // binding is read when the event arrives and must already be set. If it is
                    // null, UninitializedPropertyAccessException is thrown before any fragment is
                    // created.
                    PhotoPickerBinding photoPickerBinding = photoPickerActivity.binding;
                    if (photoPickerBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    int id = photoPickerBinding.getContainer().getId();
                    AlbumPickerFragment albumPickerFragment = new AlbumPickerFragment();
                    String albumName = ((NavigationEvent.NavigateToPhonePhotoPickerFragment) navigation).getPhotoAlbumName();
                    Intrinsics.checkNotNullParameter(albumName, "albumName");
                    // The album name reaches AlbumPhotosFragment as "args_album_name" in a new
                    // Bundle. AlbumPickerFragment gets no arguments, and both fragments go to
                    // replaceFragment with the container id and the tag
                    // "PhonePhotoPickerFragment".
                    Fragment fragment = new AlbumPhotosFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("args_album_name", albumName);
                    fragment.setArguments(bundle);
                    photoPickerActivity.replaceFragment(id, albumPickerFragment, fragment, "PhonePhotoPickerFragment", 0);
                } else if (navigation instanceof NavigationEvent.NavigateToEditor) {
                    // The editor intent is started before this activity finishes, so the picker
                    // closes once the editor has been launched.
                    photoPickerActivity.startActivity(((NavigationEvent.NavigateToEditor) navigation).getEditorIntent());
                    photoPickerActivity.finish();
                }
                return;
            }
        }
    }
}
