/*
 * Turns UI events from the main screen's view models into dialogs, permission requests, a service
 * start and activity starts on MainActivity. The mode given at construction picks one of two event
 * sets. Mode 0 covers the login prompt, the queue service, the project upsell dialog, editor
 * routing, progress and errors. Any other mode covers editor starts, project confirm and delete
 * dialogs, progress and errors. Dialog buttons get action objects that hold the activity and,
 * where needed, the event's project.
 */
package app.main.observers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.ixritra.android.BaseActivity;
import com.ixritra.android.R;
import com.ixritra.android.data.model.Project;
import com.ixritra.android.page.main.MainActivity;
import com.ixritra.android.page.projects.ProjectsViewModel;
import com.ixritra.android.service.QueueManagerService;
import com.ixritra.android.util.PermissionsUtil;

import androidx.core.content.ContextCompat;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public final class MainEventObserver implements Observer<Object> {
    /**
     * Picks the event set in onChanged: 0 runs the first switch case and any other value runs the
     * default case.
     */
    public final int mode;

    public final MainActivity activity;

    public MainEventObserver(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        MainActivity mainActivity = activity;
        // A value that is not a UiEvent throws ClassCastException here. A null value matches no
        // branch in either mode and does nothing.
        UiEvent it = (UiEvent) o;
        switch (mode) {
            case 0: {
                if (it instanceof UiEvent.HideProgressDialog) {
                    // The main screen's login prompt, for a user who has often come back signed
                    // out.
                    String title = mainActivity.getString(R.string.dialog_title_enjoy_ixritra);
                    String message = mainActivity.getString(R.string.dialog_message_login_now);
                    String loginText = mainActivity.getString(R.string.login_log_in);
                    String cancelText = mainActivity.getString(R.string.general_cancel);
                    // The positive button runs a LoginPromptAction bound to the activity. The
                    // cancel button is given no action (null).
                    mainActivity.showAppDialog(title, message, true, loginText,
                            new LoginPromptAction(mainActivity), true, cancelText, null, true, null);
                    // The view model learns of the dialog only after it is shown, and starts
                    // counting signed-out sessions again.
                    mainActivity.mainViewModel.handleActivityAction(MainEvent.ViewDestroyed.INSTANCE);
                } else if (it instanceof UiEvent.ShowInfoToast) {
                    // Starts the queue service once media location access is granted
                    boolean granted = true;
                    // Below Android 10 (API 29) no check runs and granted stays true, so the
                    // service starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        PermissionsUtil.PermissionType type = PermissionsUtil.PermissionType.ACCESS_MEDIA_LOCATION;
                        // Every manifest string of the type must be granted. The first denied one
                        // sets granted to false and stops the loop.
                        for (String permission : type.getManifestString()) {
                            if (ContextCompat.checkSelfPermission(mainActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            }
                        }
                    }
                    if (granted) {
                        Intent intent = QueueManagerService.IntentFactory.createIntent(mainActivity);
                        // ContextCompat calls startForegroundService on API 26 and above, and
                        // plain startService below it.
                        ContextCompat.startForegroundService(mainActivity, intent);
                    } else {
                        // When access is denied, the activity's required permissions are filtered
                        // down to those not yet granted. Media location is requested only if it is
                        // in that list; otherwise this event does nothing.
                        ArrayList<PermissionsUtil.PermissionType> list = PermissionsUtil.INSTANCE.filterUngrantedPermissions(mainActivity, mainActivity.getRequiredPermissions());
                        PermissionsUtil.PermissionType type = PermissionsUtil.PermissionType.ACCESS_MEDIA_LOCATION;
                        if (list.contains(type)) {
                            PermissionsUtil.INSTANCE.requestPermission(mainActivity, type);
                        }
                    }
                } else if (it instanceof UiEvent.ShowEditProjectDialogWithUpsell) {
                    UiEvent.ShowEditProjectDialogWithUpsell event = (UiEvent.ShowEditProjectDialogWithUpsell) it;
                    // The event's own title is paired with a fixed upgrade-offer message.
                    // Confirming runs RemoveProjectAction for the event's project, and the
                    // negative button has no action.
                    mainActivity.showAppDialog(event.getTitle(),
                            mainActivity.getString(R.string.projects_dialog_miss_exclusive_upgrade_offer), false,
                            mainActivity.getString(R.string.yes_im_sure),
                            new RemoveProjectAction(mainActivity, event.getProject()), true,
                            mainActivity.getString(R.string.general_no), null, true, null);
                } else if (it instanceof UiEvent.NavigateToEditorBasedOnViewResult) {
                    ProjectsViewModel projectsViewModel = mainActivity.projectsViewModel;
                    Project project = ((UiEvent.NavigateToEditorBasedOnViewResult) it).getProject();
                    androidx.lifecycle.MutableLiveData<UiEvent> events = projectsViewModel.getUiEvents();
                    // The view model chooses the next event from the project, and that event is
                    // fed back into the same view model's event stream. LiveData.setValue must run
                    // on the main thread. Posting also defers the call until this onChanged has
                    // returned.
                    UiEvent event = projectsViewModel.getEventForProject(project);
                    // Publishes the event on the main thread
                    new Handler(Looper.getMainLooper()).post(() -> events.setValue(event));
                } else if (it instanceof UiEvent.DismissAllDialogs) {
                    mainActivity.dismissAppDialog();
                } else if (it instanceof UiEvent.ShowProgressDialog) {
                    // No title is passed; only the event's message reaches the progress dialog.
                    mainActivity.showProgressDialog(null, ((UiEvent.ShowProgressDialog) it).getMessage());
                } else if (it instanceof UiEvent.ShowGenericErrorDialog) {
                    mainActivity.showGeneralError(((UiEvent.ShowGenericErrorDialog) it).getMessage(), false);
                }
                // ShowErrorToast (the queue was not checked) asks for nothing.
                return;
            }
            default: {
                if (it instanceof UiEvent.DismissAllDialogs) {
                    mainActivity.dismissAppDialog();
                } else if (it instanceof UiEvent.NavigateToEditor) {
                    // The event carries a ready Intent, which is started unchanged.
                    mainActivity.startActivity(((UiEvent.NavigateToEditor) it).getIntent());
                } else if (it instanceof UiEvent.ShowDialog) {
                    UiEvent.ShowDialog event = (UiEvent.ShowDialog) it;

                    // Confirming runs a ConfirmProjectAction that is given the same title, message
                    // and project as the dialog. The no-cancel button has no action.
                    mainActivity.showAppDialog(event.getTitle(), event.getMessage(), false,
                            mainActivity.getString(R.string.yes_remove_and_edit),
                            new ConfirmProjectAction(
                                    mainActivity, event.getTitle(), event.getMessage(), event.getProject()),
                            true, mainActivity.getString(R.string.no_cancel), null, true, null);
                } else if (it instanceof UiEvent.ShowProgressDialog) {
                    mainActivity.showProgressDialog(null, ((UiEvent.ShowProgressDialog) it).getMessage());
                } else if (it instanceof UiEvent.ShowDialogToDeleteProject) {

                    Project project = ((UiEvent.ShowDialogToDeleteProject) it).getProject();
                    // Both texts are fixed. The delete button runs a ProjectOptionsListener bound
                    // to the event's project. The negative label is null.
                    mainActivity.showAppDialog(mainActivity.getString(R.string.general_oops),
                            mainActivity.getString(R.string.error_message_project_is_not_able_to_open), true,
                            mainActivity.getString(R.string.projects_menu_delete),
                            new ProjectOptionsListener(mainActivity, project), true, null, null, true, null);

                } else if (it instanceof UiEvent.ShowGenericErrorDialog) {
                    mainActivity.showGeneralError(((UiEvent.ShowGenericErrorDialog) it).getMessage(), false);
                }
                return;
            }
        }
    }
}
