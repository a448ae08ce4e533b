/*
 * Packs four unrelated callbacks behind one constructor: apply runs a bound statement string on a
 * connection, execute passes a bound factory to an event observer, then inspects a Task result and
 * may chain follow-up work, and onChanged observes LiveData values. Only onChanged reads kind,
 * choosing between book-editor banner updates, the project-name title, cart error handoff and
 * one-shot forwarding through a SingleLiveEvent. Every method casts the two bound values on entry,
 * so a wrapper must be built with the types its entry point expects. All three fields are final
 * and nothing is changed after construction.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.ixritra.android.R;
import com.ixritra.android.data.model.CalendarMonth;
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction;
import com.ixritra.android.page.cart.CartViewModel;

import app.base.BaseFragment;
import binding.ViewBinding;
import app.bookeditor.fragments.BookEditorOverlayFragment;
import app.bookeditor.fragments.EmptyClickListener;
import database.DatabaseConnection;
import app.databinding.EditorPanelBinding;
import databinding.ProjectNameBinding;
import editorstate.DialogEvent;
import app.editor.state.EditorEffect;
import events.EventRecordFactory;
import app.support.TextViewExtensionsKt;
import functions.ValueFunction;
import kotlin.jvm.internal.Intrinsics;
import lambdas.IndexedFunction;
import app.ui2.SingleLiveEvent;
import app.di3.ErrorEvent;
import scheduling.BackoffPolicy;
import sync.ActionHandler;
import app.ui.TextInputFragment;
import upload.EventObserver;

// Callback bound to a target and an argument; kind selects the behaviour.
public final class CallbackWrapper implements
        ValueFunction,
        ActionHandler.Action,
        Continuation,
        Observer {

    /**
     * Chooses the onChanged branch: 3 updates the overlay's banners, 4 toggles the project-name
     * title, 5 hands cart errors to CartViewModel, and every other value forwards through a
     * SingleLiveEvent. apply, execute and then ignore it.
     */
    public final int kind;

    /**
     * The bound target, whose expected type depends on the entry point: the statement string for
     * apply, an EventObserver for execute, a Context for then, and for onChanged the overlay
     * fragment, TextInputFragment, CartViewModel or SingleLiveEvent according to kind.
     */
    public final Object _targetField;

    /**
     * The bound argument paired with the target: the statement's values as an Object array for
     * apply, an EventRecordFactory for execute, an Intent for then, and for onChanged a
     * FragmentActivity, a MediatorLiveData or the downstream Observer.
     */
    public final Object _argField;

    /**
     * Stores the values without checking them; a mismatch between kind and the bound types shows
     * up only later, as a ClassCastException or as an exception from the null checks in onChanged.
     */
    public CallbackWrapper(Object target, int kind, Object arg) {
        this.kind = kind;
        this._targetField = target;
        this._argField = arg;
    }

    /**
     * Runs the bound statement on the connection passed in as the transaction, with the bound
     * array as its arguments, and returns null, so callers get no result value.
     */
    @Override
    public final Object apply(Object transaction) {
        ((DatabaseConnection) transaction).execute((String) _targetField, (Object[]) _argField);
        return null;
    }

    /**
     * Forwards the bound factory to the observer's delegate and returns whatever observe produces,
     * unchanged.
     */
    @Override
    public final Object execute() {
        EventObserver eventObserver = (EventObserver) _targetField;
        EventRecordFactory eventRecordFactory = (EventRecordFactory) _argField;
        return eventObserver.delegate.observe(eventRecordFactory);
    }

    /**
     * Expects a Task with an Integer result: getResult throws if the task failed, and a null
     * result fails on unboxing. When the result equals 402, the task returned by k_2.a(context,
     * intent) is continued with a BackoffPolicy and IndexedFunction(12) and that continuation is
     * returned; any other result returns the original task as is.
     */
    @Override
    public final Object then(Task task) {
        Context context = (Context) _targetField;
        Intent intent = (Intent) _argField;
        Object messagingKey = com.google.firebase.messaging.k_2.c;
        return ((Integer) task.getResult()).intValue() == 402 ? com.google.firebase.messaging.k_2.a(context, intent).continueWith(new BackoffPolicy(1), new IndexedFunction(12)) : task;

    }

    /**
     * Casts both bound values locally and dispatches on kind; each branch returns right after its
     * work, so no branch falls through into another.
     */
    @Override
    public final void onChanged(Object obj) {

        Object targetField = _targetField;

        Object argField = _argField;

        switch (kind) {

            // Maps each EditorEffect subtype to banner view changes. A type matched by none of
            // the branches, or a null value, changes nothing.
            case 3: {

                BookEditorOverlayFragment bookEditorOverlayFragment = (BookEditorOverlayFragment) targetField;

                FragmentActivity requireActivity = (FragmentActivity) argField;

                EditorEffect condition = (EditorEffect) obj;

                int tabPosition = BookEditorOverlayFragment.INITIAL_STATE;

                // Both checks throw if the fragment or activity was bound as null, before any view
                // is touched.
                Intrinsics.checkNotNullParameter(bookEditorOverlayFragment, "this$0");

                Intrinsics.checkNotNullParameter(requireActivity, "$this_apply");

                ViewBinding editorBinding;

                if (condition instanceof EditorEffect.ShowStretchedPhotosWarning) {

                    // Every branch re-reads fragment.binding and asserts it non-null, so this
                    // observer may only receive effects while the overlay's binding exists; an
                    // effect arriving after the binding is cleared throws.
                    editorBinding = bookEditorOverlayFragment.binding;

                    Intrinsics.checkNotNull(editorBinding);

                    ((EditorPanelBinding) editorBinding).footnoteTextView.setVisibility(View.VISIBLE);

                } else if (condition instanceof EditorEffect.ShowRetryPrompt) {

                    editorBinding = bookEditorOverlayFragment.binding;

                    Intrinsics.checkNotNull(editorBinding);

                    ((EditorPanelBinding) editorBinding).footnoteTextView.setVisibility(View.GONE);

                } else if (condition instanceof EditorEffect.ShowLowResWarning) {

                    editorBinding = bookEditorOverlayFragment.binding;

                    Intrinsics.checkNotNull(editorBinding);

                    // The show event is sent only when the container was hidden, that is on the
                    // change to visible; a second low-res warning while the banner is already
                    // showing updates the text without reporting again.
                    if (((EditorPanelBinding) editorBinding).linearContainer.getVisibility() == View.GONE) {

                        bookEditorOverlayFragment.getEditorViewModel().handleAction(EditorAction.ProjectAction.LowResBannerShowEvent.INSTANCE);

                    }

                    editorBinding = bookEditorOverlayFragment.binding;

                    Intrinsics.checkNotNull(editorBinding);

                    ((EditorPanelBinding) editorBinding).linearContainer.setVisibility(View.VISIBLE);

                    // The title is formatted with the effect's low-res photo count, e.g. a count
                    // of 4 is filled into the editor_low_res string.
                    editorBinding = bookEditorOverlayFragment.binding;

                    Intrinsics.checkNotNull(editorBinding);

                    ((EditorPanelBinding) editorBinding).titleTextView.setText(
                            requireActivity.getString(R.string.editor_low_res,
                                    ((EditorEffect.ShowLowResWarning) condition).lowresPhotosCount));

                    // The header button follows the same first-show rule as the container: its
                    // show event fires only if the button was gone, and a warning without the
                    // upscale flag hides the button again.
                    if (((EditorEffect.ShowLowResWarning) condition).shouldShowPicsartUpscale) {

                        editorBinding = bookEditorOverlayFragment.binding;

                        Intrinsics.checkNotNull(editorBinding);

                        if (((EditorPanelBinding) editorBinding).headerView.picsArtButton.getVisibility() == View.GONE) {
                            bookEditorOverlayFragment.getEditorViewModel().handleAction(EditorAction.ProjectAction.PicsartFixButtonShowEvent.INSTANCE);
                        }

                        editorBinding = bookEditorOverlayFragment.binding;
                        Intrinsics.checkNotNull(editorBinding);
                        ((EditorPanelBinding) editorBinding).headerView.picsArtButton.setVisibility(View.VISIBLE);
                    } else {
                        editorBinding = bookEditorOverlayFragment.binding;
                        Intrinsics.checkNotNull(editorBinding);
                        ((EditorPanelBinding) editorBinding).headerView.picsArtButton.setVisibility(View.GONE);
                    }
                } else if (condition instanceof EditorEffect.ShowCorruptedImageWarning) {
                    // The corrupted-image count both selects the plural form and fills the format
                    // argument, so a count of 1 gives the singular text and 3 the plural text with
                    // 3; the view then gets the warning background and a leading icon before
                    // broken_image is reported.
                    editorBinding = bookEditorOverlayFragment.binding;
                    Intrinsics.checkNotNull(editorBinding);
                    ((EditorPanelBinding) editorBinding).priceTextView.setVisibility(View.VISIBLE);
                    editorBinding = bookEditorOverlayFragment.binding;
                    Intrinsics.checkNotNull(editorBinding);
                    ((EditorPanelBinding) editorBinding).priceTextView.setText(((EditorPanelBinding) editorBinding).priceTextView.getResources().getQuantityString(R.plurals.editor_corrupted_image_count, ((EditorEffect.ShowCorruptedImageWarning) condition).corruptedImageCount, Integer.valueOf(((EditorEffect.ShowCorruptedImageWarning) condition).corruptedImageCount)));
                    editorBinding = bookEditorOverlayFragment.binding;
                    Intrinsics.checkNotNull(editorBinding);
                    ((EditorPanelBinding) editorBinding).priceTextView.setBackgroundResource(R.color.warning);
                    editorBinding = bookEditorOverlayFragment.binding;
                    Intrinsics.checkNotNull(editorBinding);
                    ((EditorPanelBinding) editorBinding).priceTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_corrupted, 0, 0, 0);
                    bookEditorOverlayFragment.showErrorMessage("broken_image");
                } else if (condition instanceof EditorEffect.ShowPhotoUploadInProgress) {
                    // Upload in progress only hides the low-res container; ShowAutoCropPrompt
                    // below likewise only hides the price view.
                    editorBinding = bookEditorOverlayFragment.binding;
                    Intrinsics.checkNotNull(editorBinding);
                    ((EditorPanelBinding) editorBinding).linearContainer.setVisibility(View.GONE);
                } else if (condition instanceof EditorEffect.ShowAutoCropPrompt) {
                    editorBinding = bookEditorOverlayFragment.binding;

                    Intrinsics.checkNotNull(editorBinding);

                    ((EditorPanelBinding) editorBinding).priceTextView.setVisibility(View.GONE);
                } else if (condition instanceof EditorEffect.ShowPhotoUploadFailBanner) {

                    // Same plural pattern as the corrupted-image branch, here on the description
                    // view, and it reports the same broken_image message.
                    int photoCount = ((EditorEffect.ShowPhotoUploadFailBanner) condition).photoCount;

                    editorBinding = bookEditorOverlayFragment.binding;

                    Intrinsics.checkNotNull(editorBinding);

                    TextView descriptionTextView = ((EditorPanelBinding) editorBinding).descriptionTextView;

                    descriptionTextView.setVisibility(View.VISIBLE);

                    Resources resources = descriptionTextView.getResources();

                    descriptionTextView.setText(resources.getQuantityString(R.plurals.photos_failed_to_upload, photoCount, Integer.valueOf(photoCount)));

                    bookEditorOverlayFragment.showErrorMessage("broken_image");

                } else if (condition instanceof EditorEffect.HideBanner) {

                    // This branch shows the description view as a success banner: green
                    // background, tick icon, the all-good text and a click listener that replaces
                    // any earlier one, then reports all_img_fixed.
                    editorBinding = bookEditorOverlayFragment.binding;

                    Intrinsics.checkNotNull(editorBinding);

                    TextView textView = ((EditorPanelBinding) editorBinding).descriptionTextView;
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(bookEditorOverlayFragment.getString(R.string.everything_looks_good_save_to_proceed));
                    textView.setBackgroundResource(R.color.green_banner);
                    textView.setOnClickListener(new EmptyClickListener());
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tick, 0, 0, 0);
                    bookEditorOverlayFragment.showErrorMessage("all_img_fixed");
                } else if (condition instanceof EditorEffect.Banner.ShowBannerWithProgress) {
                    // The banner is set up before its progress, so updateAutoCropProgress acts on
                    // a banner already shown; the upscale option comes from the effect.
                    bookEditorOverlayFragment.showProgressBanner(((EditorEffect.Banner.ShowBannerWithProgress) condition).shouldShowUpscale, ((EditorEffect.Banner.ShowBannerWithProgress) condition).bannerType);
                    bookEditorOverlayFragment.updateAutoCropProgress(((EditorEffect.Banner.ShowBannerWithProgress) condition).progressValue, ((EditorEffect.Banner.ShowBannerWithProgress) condition).photoCount);
                } else if (condition instanceof EditorEffect.Banner.ShowDefaultBanner) {
                    editorBinding = bookEditorOverlayFragment.binding;
                    Intrinsics.checkNotNull(editorBinding);

                    ((EditorPanelBinding) editorBinding).actionsView.layoutPanelContainer.setVisibility(View.GONE);

                } else if (condition instanceof EditorEffect.Banner.ShowBannerWithPhotoCount) {
                    // Count variant: the upscale option is always off, and the progress call
                    // receives the photo count against maxCount, e.g. 3 of 10, in place of a
                    // progress value.
                    bookEditorOverlayFragment.showProgressBanner(false, ((EditorEffect.Banner.ShowBannerWithPhotoCount) condition).bannerType);

                    bookEditorOverlayFragment.updateAutoCropProgress(((EditorEffect.Banner.ShowBannerWithPhotoCount) condition).photoCount, ((EditorEffect.Banner.ShowBannerWithPhotoCount) condition).maxCount);

                } else if (condition instanceof EditorEffect.SetCalendarMonthBanner) {

                    editorBinding = bookEditorOverlayFragment.binding;

                    Intrinsics.checkNotNull(editorBinding);

                    ((EditorPanelBinding) editorBinding).monthSelectorLayout.getRoot().setVisibility(View.VISIBLE);

                    editorBinding = bookEditorOverlayFragment.binding;

                    Intrinsics.checkNotNull(editorBinding);

                    // isLoading switches between spinner and picker icon: true shows the progress
                    // bar and hides the icon, false does the reverse, so exactly one of the two is
                    // visible.
                    ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) ((EditorPanelBinding) editorBinding).monthSelectorLayout.pickerProgressBar;
                    Intrinsics.checkNotNullExpressionValue(progressBar, "binding.monthSelectorLayout.pickerProgressBar");
                    TextViewExtensionsKt.setVisible(progressBar, ((EditorEffect.SetCalendarMonthBanner) condition).isLoading);

                    editorBinding = bookEditorOverlayFragment.binding;

                    Intrinsics.checkNotNull(editorBinding);

                    ImageView imageView2 = (ImageView) ((EditorPanelBinding) editorBinding).monthSelectorLayout.pickerIconImageView;
                    Intrinsics.checkNotNullExpressionValue(imageView2, "binding.monthSelectorLayout.pickerIconImageView");

                    TextViewExtensionsKt.setVisible(imageView2, !((EditorEffect.SetCalendarMonthBanner) condition).isLoading);

                    editorBinding = bookEditorOverlayFragment.binding;

                    Intrinsics.checkNotNull(editorBinding);

                    TextView textView2 = (TextView) ((EditorPanelBinding) editorBinding).monthSelectorLayout.monthNameTextView;

                    CalendarMonth calendarMonth = ((EditorEffect.SetCalendarMonthBanner) condition).selectedMonth;

                    String monthName;
                    // A null month or a null name leaves the label blank instead of keeping the
                    // text of a previous month.
                    if (calendarMonth == null || (monthName = calendarMonth.getName()) == null) {
                        monthName = "";
                    }
                    textView2.setText(monthName);
                }

                return;
            }

            case 4: {

                BaseFragment fragment = (TextInputFragment) targetField;

                Context context = (FragmentActivity) argField;

                DialogEvent dialogEvent = (DialogEvent) obj;

                int defaultIndex = TextInputFragment.DEFAULT_INDEX;

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                Intrinsics.checkNotNullParameter(context, "$this_apply");

                // Only the Accept choice shows the title with the project-name string; any other
                // DialogEvent, null included, hides it, since areEqual accepts null.
                if (Intrinsics.areEqual(dialogEvent, DialogEvent.DialogChoice.Accept.INSTANCE)) {

                    ViewBinding binding = fragment.binding;

                    Intrinsics.checkNotNull(binding);

                    ProjectNameBinding projectNameBinding = (ProjectNameBinding) binding;

                    String title = context.getString(R.string.editor_project_name_title);

                    projectNameBinding.titleTextView.setText(title);

                    binding = fragment.binding;

                    Intrinsics.checkNotNull(binding);

                    ((ProjectNameBinding) binding).titleTextView.setVisibility(View.VISIBLE);

                } else {

                    ViewBinding binding = fragment.binding;

                    Intrinsics.checkNotNull(binding);

                    ((ProjectNameBinding) binding).titleTextView.setVisibility(View.GONE);
                }

                return;
            }

            case 5: {

                // All cart work happens in CartViewModel.onCartResult; this branch only supplies
                // the bound live data, the emitted ErrorEvent and the bound model.
                CartViewModel model = (CartViewModel) targetField;

                CartViewModel.onCartResult((androidx.lifecycle.MediatorLiveData) argField, (ErrorEvent) obj, model);

                return;
            }

            default: {

                // Any kind other than 3, 4 or 5 lands here, with the SingleLiveEvent as target and
                // the observer to forward to as argument.
                SingleLiveEvent singleLiveEvent = (SingleLiveEvent) targetField;

                Observer observer = (Observer) argField;

                int startVersion = SingleLiveEvent.START_VERSION;

                Intrinsics.checkNotNullParameter(singleLiveEvent, "this$0");

                Intrinsics.checkNotNullParameter(observer, "$observer");

                // forward only the first change after the event was set
                if (singleLiveEvent.pending.compareAndSet(true, false)) {

                    // compareAndSet clears the pending flag atomically, so if several wrappers
                    // observe the same event only the first to run forwards the value, and the
                    // rest drop it until pending is set true again.
                    observer.onChanged(obj);
                }

                return;
            }
        }
    }
}
