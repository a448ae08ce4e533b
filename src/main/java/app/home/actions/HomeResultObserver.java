/*
 * Gives one HomePageFragment two callbacks. As an activity result callback, it sends a refresh
 * request to the home view model and then reloads projects and photobooks. As a LiveData observer,
 * it maps each DialogEvent to a banner, popup, loading dialog or hide call. The result callback
 * ignores the result code and data, so every returning activity triggers the same refresh.
 */
package app.home.actions;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import app.base.BaseFragment;
import app.main.observers.DialogEvent;
import app.main.observers.HomeInteraction;
import kotlin.jvm.internal.Intrinsics;

import com.ixritra.android.R;
import com.ixritra.android.page.home.HomePageFragment;
import com.ixritra.android.page.home.HomePageViewModel;

/**
 * Refreshes the home page after an activity result and shows the dialog events of the home page.
 */
public final class  HomeResultObserver implements Observer<Object>, ActivityResultCallback<ActivityResult> {
    public final HomePageFragment homeFragment;

    public HomeResultObserver(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onActivityResult(ActivityResult it) {
        HomePageFragment fragment = this.homeFragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        HomePageViewModel homePageViewModel = fragment.homePageViewModel;
        // homePageViewModel must be set before any result arrives. If it is still null, the Kotlin
        // helper throws an uninitialized property exception, and the throw null after it is never
        // reached.
        if (homePageViewModel != null) {
            homePageViewModel.handleAction(HomeInteraction.HomeRefreshRequest.INSTANCE);
            fragment.refreshProjectsAndPhotobooks();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("homePageViewModel");
        throw null;
    }

    @Override
    public final void onChanged(Object value) {
        DialogEvent it = (DialogEvent) value;
        HomePageFragment fragment = this.homeFragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Error and progress events are matched by type to read their payload. DialogDismiss and
        // DialogHide are singletons compared by equality. A null or unmatched value does nothing.
        if (it instanceof DialogEvent.DialogShowError) {
            fragment.showBanner(((DialogEvent.DialogShowError) it).getError());
        } else if (Intrinsics.areEqual(it, DialogEvent.DialogDismiss.INSTANCE)) {
            String title = fragment.getString(R.string.error_no_internet_title);
            String message = fragment.getString(R.string.error_no_internet_message);
            fragment.showPopup(title, message, true, null, null, false, null, null, true);
        } else if (it instanceof DialogEvent.DialogShowProgress) {
            fragment.showAlert(null, ((DialogEvent.DialogShowProgress) it).getMessage());
        } else if (Intrinsics.areEqual(it, DialogEvent.DialogHide.INSTANCE)) {
            fragment.hideLoading();
        }
    }
}
