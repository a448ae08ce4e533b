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
import com.ixritra.android.page.main.MainViewModel;
import com.ixritra.android.page.projects.ProjectsViewModel;
import com.ixritra.android.service.QueueManagerService;
import com.ixritra.android.util.PermissionsUtil;

import extensions.ViewModelExtensionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * One class serves two UiEvent streams. Mode 0 covers login, the queue service, the upgrade offer
 * and project selection. Any other mode covers editor navigation and project dialogs. Both modes
 * dismiss dialogs and show progress.
 */
public final class MainEventObserver implements Observer<Object> {
    public final int mode;

    public final MainActivity activity;

    public MainEventObserver(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        MainActivity mainActivity = activity;
        switch (mode) {
            case 0: {
                UiEvent it = (UiEvent) o;
                int i = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");

                if (it instanceof UiEvent.ShowLoginDialog) {
                    String title = mainActivity.getString(R.string.dialog_title_enjoy_ixritra);
                    String message = mainActivity.getString(R.string.dialog_message_login_now);
                    String loginText = mainActivity.getString(R.string.login_log_in);
                    String cancelText = mainActivity.getString(R.string.general_cancel);
                    BaseActivity.showAppDialog(mainActivity, title, message, false, loginText,
                            new LoginDialogListener(mainActivity), false, cancelText, null, false, null, 932);
                    // The view model learns of the dialog only after it is shown. If mainViewModel
                    // is unset, the dialog is already up when this throws.
                    MainViewModel mainViewModel = mainActivity.mainViewModel;
                    if (mainViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mainViewModel");
                        throw null;
                    }
                    mainViewModel.onEvent(MainEvent.LoginDialogShown.INSTANCE);
                } else if (!(it instanceof UiEvent.NoAction)) {
                    if (it instanceof UiEvent.StartQueueService) {
                        // An unset mainViewModel throws before any permission check runs.
                        if (mainActivity.mainViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mainViewModel");
                            throw null;
                        }

                        // Starts the queue service once media location access is granted
                        boolean granted = true;
                        // ACCESS_MEDIA_LOCATION exists from API 29. Below that level the service
                        // starts without a check.
                        if (Build.VERSION.SDK_INT >= 29) {
                            PermissionsUtil.PermissionType type = PermissionsUtil.PermissionType.ACCESS_MEDIA_LOCATION;
                            for (String permission : type.getManifestString()) {
                                if ((Object) mainActivity instanceof Fragment) {
                                    Context context = ((Fragment) (Object) mainActivity).getContext();
                                    // A fragment with no context counts as granted.
                                    if (context == null || ViewModelExtensionsKt.checkPermission(context, permission) == 0) {
                                        continue;
                                    }
                                } else if (ViewModelExtensionsKt.checkPermission(mainActivity, permission) == 0) {
                                    continue;
                                }
                                // The first permission that fails the check stops the loop and
                                // blocks the start.
                                granted = false;
                                break;
                            }
                        }
                        if (granted) {
                            int serviceId = QueueManagerService.SERVICE_ID;
                            Intent intent = QueueManagerService.IntentFactory.createIntent(mainActivity);
                            Object lock = u2.a_2.a;
                            u2.a_2.f_2.b(mainActivity, intent);
                        } else {
                            ArrayList list = PermissionsUtil.INSTANCE.filterUngrantedPermissions(mainActivity, mainActivity.getRequiredPermissions());
                            PermissionsUtil.PermissionType type = PermissionsUtil.PermissionType.ACCESS_MEDIA_LOCATION;
                            // The permission is requested only if it is among the missing
                            // requested ones. Otherwise the service is simply not started.
                            if (list.contains(type)) {
                                PermissionsUtil.INSTANCE.requestPermission(mainActivity, type);
                            }
                        }
                    } else if (it instanceof UiEvent.ShowUpgradeOfferDialog) {
                        UiEvent.ShowUpgradeOfferDialog event = (UiEvent.ShowUpgradeOfferDialog) it;
                        BaseActivity.showAppDialog(mainActivity, event.title,
                                mainActivity.getString(R.string.projects_dialog_miss_exclusive_upgrade_offer), false,
                                mainActivity.getString(R.string.yes_im_sure),
                                new UpgradeOfferListener(mainActivity, event.item), true,
                                mainActivity.getString(R.string.general_no), null, false, null, 896);
                    } else if (it instanceof UiEvent.ProjectSelected) {
                        ProjectsViewModel projectsViewModel = mainActivity.projectsViewModel;
                        if (projectsViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("projectsViewModel");
                            throw null;
                        }
                        Project project = ((UiEvent.ProjectSelected) it).project;
                        androidx.lifecycle.MutableLiveData<UiEvent> events = projectsViewModel.uiEvents;
                        UiEvent event = projectsViewModel.getEventForProject(project);
                        // Publishes the event on the main thread
                        new Handler(Looper.getMainLooper()).post(() -> events.setValue(event));
                    } else if (it instanceof UiEvent.DismissAllDialogs) {
                        mainActivity.dismissAppDialog();
                    } else if (it instanceof UiEvent.ShowProgressDialog) {
                        // The progress dialog gets no title, only the event's message.
                        mainActivity.showProgressDialog(null, ((UiEvent.ShowProgressDialog) it).message);
                    }
                }
                return;
            }
            default: {
                UiEvent it = (UiEvent) o;
                int i = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");

                if (it instanceof UiEvent.DismissAllDialogs) {
                    mainActivity.dismissAppDialog();
                } else if (it instanceof UiEvent.NavigateToEditor) {
                    // The event carries a ready-made intent, which is started unchanged.
                    mainActivity.startActivity(((UiEvent.NavigateToEditor) it).intent);
                } else if (it instanceof UiEvent.ShowDialog) {
                    UiEvent.ShowDialog event = (UiEvent.ShowDialog) it;

                    // The listener receives the event's title, message and project.
                    BaseActivity.showAppDialog(mainActivity, event.title, event.message, false,
                            mainActivity.getString(R.string.yes_remove_and_edit),
                            new ConfirmProjectAction(
                                    mainActivity, event.title, event.message, event.project)
                            , true,
                            mainActivity.getString(R.string.no_cancel), null, false, null, 896);
                } else if (it instanceof UiEvent.ShowProgressDialog) {
                    mainActivity.showProgressDialog(null, ((UiEvent.ShowProgressDialog) it).message);
                } else if (it instanceof UiEvent.ShowDialogToDeleteProject) {

                    Project project = ((UiEvent.ShowDialogToDeleteProject) it).project;
                    // The positive button is labelled with the delete text, and its listener
                    // receives the project that could not be opened.
                    BaseActivity.showAppDialog(mainActivity, mainActivity.getString(R.string.general_oops),
                            mainActivity.getString(R.string.error_message_project_is_not_able_to_open), false,
                            mainActivity.getString(R.string.projects_menu_delete),
                            new ProjectOptionsListener(mainActivity, project), false, null, null, false, null, 996);

                } else if (it instanceof UiEvent.ShowGenericErrorDialog) {
                    BaseActivity.showErrorMessage(mainActivity, ((UiEvent.ShowGenericErrorDialog) it).message, 2);
                }
                return;
            }
        }
    }
}
