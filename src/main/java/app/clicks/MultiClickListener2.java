package app.clicks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.pritanor.android.smartechappinbox.views.SMTInboxGifMessageView;
import com.pritanor.android.smartechappinbox.views.fragment.SMTInboxFragment;
import com.ixritra.android.R;
import com.ixritra.android.data.model.Photo;
import com.ixritra.android.data.model.ResultDataWrapper;
import com.ixritra.android.data.model.User;
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction;
import com.ixritra.android.module.login.ExistingAccountFragment;
import com.ixritra.android.module.login.SignUpFragment;
import com.ixritra.android.module.photopicker.BasePhotoPickerFragment;
import com.ixritra.android.module.photopicker.PhotoPickerActivity;
import com.ixritra.android.module.photopicker.PhotoPickerViewModel;
/* Only the branches kept out of the build below use these:
import com.ixritra.android.module.ztestingground.DummyImageEditActivity;
*/
import com.ixritra.android.page.mobileverification.PhoneCodeSelectionFragment;
import com.ixritra.android.page.projects.ProjectsFragment;
import com.ixritra.android.util.FileUtil;
import com.ixritra.android.widgets.CellVoucher;
import com.ixritra.android.widgets.editor.EditorImageView;
import com.yellowmessenger.ymchat.YellowBotWebViewActivity;

import app.base.BaseFragment;
import app.bookeditor.BaseBookEditorFragment;
import app.databinding.AuthFormBindingBase;
import app.databinding.EditorPanelBinding;
import app.databinding.SlideEditorTopBarBinding;
import app.databinding.VoucherProductBinding;
import app.editor.EditorFragment;
import app.editor.base.BaseSlideEditorTopBarFragment;
import app.events.InstagramPhotoPickerFragment;
import app.login.listeners.ProfileFormViewModel;
import app.photopicker.action.PhotoPickerAction;
import app.socialauth.GooglePhotosPickerFragment;
import app.support.DeepLinkRouter;
import app.support.ImageCropHelper;
import kotlin.jvm.internal.Intrinsics;
import chatbot.BotCloseRunnable;
import chatbot.ChatBotFragment;
import chatbot.ChatBotManager;
/* Only the branches kept out of the build below use these:
import strings.StringBlankKt;
import logging.Logger;
import formatting.AuthHeaders;
*/
/* Unused here, and kept out of the build (nothing creates it):
import ixritra.discover.CastingConsumer;
*/
import photopicker.AlbumPhotosFragment;
import androidx.viewbinding.ViewBinding;
import extensions.ViewModelExtensionsKt;

import java.io.File;
import java.util.Date;

import kotlin.Pair;

/**
 * Click listener that runs one of several handlers, chosen by {@code type},
 * on a single target object.
 */
public final class MultiClickListener2 implements View.OnClickListener {
    /**
     * Selects the handler in onClick: 0 to 16 each run their own case, and any other value opens
     * this app's system settings page.
     */
    public final int type;
    public final Object target;

    public MultiClickListener2(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Stands in for true in the int-encoded conditions below.
        int one = 1;
        String nullString = null;
        Object targetValue = target;
        switch (type) {
            /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
            case 0:
                SMTInboxGifMessageView.onGifClick((SMTInboxGifMessageView) targetValue, view);
                return;
            case 1:
                SMTInboxFragment.handlePaginationClick((SMTInboxFragment) targetValue, view);
                return;
            */
            case 2:
                {
                    BaseFragment fragment = (BaseBookEditorFragment) targetValue;
                    int defaultValue = BaseBookEditorFragment.DEFAULT_VALUE;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    ViewBinding binding = fragment.get_binding();
                    // The binding must be non-null, so the view must exist. GONE hides the
                    // subtitle and gives up its layout space.
                    Intrinsics.checkNotNull(binding);
                    ((EditorPanelBinding) binding).subtitleTextView.setVisibility(View.GONE);
                    return;
                }
            case 3:
                {
                    EditorFragment fragment = (EditorFragment) targetValue;
                    int defaultPosition = EditorFragment.DEFAULT_POSITION;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    fragment.getEditorViewModel().processEditorViewAction(EditorAction.ProjectAction.PicsArtUpscaleBannerClick.INSTANCE);
                    return;
                }
            case 4:
                {
                    BaseFragment fragment = (BaseSlideEditorTopBarFragment) targetValue;
                    int defaultIndex = BaseSlideEditorTopBarFragment.DEFAULT_INDEX;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    ViewBinding binding = fragment.get_binding();
                    // The binding must be non-null, so the view must exist. GONE hides the
                    // action button and gives up its space.
                    Intrinsics.checkNotNull(binding);
                    ((SlideEditorTopBarBinding) binding).actionButton.setVisibility(View.GONE);
                    return;
                }
            /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
            case 5:
                {
                    ExistingAccountFragment fragment = (ExistingAccountFragment) targetValue;
                    int defaultFlags = ExistingAccountFragment.defaultFlags;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    // Errors are cleared before the submit is tracked, so a retry starts from a
                    // clean form.
                    fragment.getSharedAuthenticationViewModel().clearErrors();
                    fragment.getSharedAuthenticationViewModel().getAnalyticsManager().trackSubmit();
                    return;
                }
            case 6:
                {
                    SignUpFragment fragment = (SignUpFragment) targetValue;
                    int stateNone = SignUpFragment.STATE_NONE;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    ProfileFormViewModel viewModel = fragment.getViewModel();
                    // Reset before validating, so the errorCode check further down reflects only
                    // this pass.
                    viewModel.errorCode = 0;
                    User user = viewModel.user;
                    String firstName = user.getFirstName();
                    // Names and email are trimmed and stored back before validation. For example,
                    // "  Ann " is saved as "Ann"; null stays null.
                    user.setFirstName(firstName != null ? kotlin.text.StringsKt.trim(firstName).toString() : null);
                    String lastName = user.getLastName();
                    user.setLastName(lastName != null ? kotlin.text.StringsKt.trim(lastName).toString() : null);
                    String email = user.getEmail();
                    user.setEmail(email != null ? kotlin.text.StringsKt.trim(email).toString() : nullString);
                    String firstName1 = user.getFirstName();
                    // Each field shows only its first failing rule, checked in order: blank or
                    // null, then too long, then emoji.
                    if ((firstName1 != null && !StringBlankKt.isBlank(firstName1) ? 0 : 1) != 0) {
                        // Field codes: 10 first name, 11 last name, 12 email, 13 currentValue, 14
                        // password, 15 confirm password.
                        viewModel.showFormattedError(10, R.string.address_form_first_name);
                    } else {
                        if (ViewModelExtensionsKt.hasTooManyCharacters(firstName1)) {
                            viewModel.showTooManyCharactersError(10);
                        } else {
                            if (ViewModelExtensionsKt.containsEmoji(firstName1)) {
                                viewModel.showEmojiError(10);
                            }
                        }
                    }
                    String lastName1 = user.getLastName();
                    if ((lastName1 != null && !StringBlankKt.isBlank(lastName1) ? 0 : 1) != 0) {
                        viewModel.showFormattedError(11, R.string.address_form_last_name);
                    } else {
                        if (ViewModelExtensionsKt.hasTooManyCharacters(lastName1)) {
                            viewModel.showTooManyCharactersError(11);
                        } else {
                            if (ViewModelExtensionsKt.containsEmoji(lastName1)) {
                                viewModel.showEmojiError(11);
                            }
                        }
                    }
                    String email1 = user.getEmail();
                    if ((email1 != null && !StringBlankKt.isBlank(email1) ? 0 : 1) != 0) {
                        viewModel.showFormattedError(12, R.string.address_form_email);
                    } else {
                        // The email format is checked only once the email is known to be
                        // non-blank.
                        if (ViewModelExtensionsKt.isInvalidEmail(email1)) {
                            viewModel.showError(12, R.string.login_error_invalid_email);
                        }
                    }
                    if (StringBlankKt.isBlank(viewModel.currentValue)) {
                        viewModel.showFormattedError(13, R.string.address_form_password);
                    } else if (ViewModelExtensionsKt.hasTooManyCharacters(viewModel.currentValue)) {
                        viewModel.showTooManyCharactersError(13);
                    } else if (ViewModelExtensionsKt.containsEmoji(viewModel.currentValue)) {
                        viewModel.showEmojiError(13);
                    }
                    // Confirm password is checked only when the password is present, so at most
                    // one of 14 and 15 is raised.
                    String s2 = viewModel.getPasswordFields().getPassword();
                    if ((s2 != null && !StringBlankKt.isBlank(s2) ? 0 : 1) != 0) {
                        viewModel.showError(14, R.string.dialog_something_went_wrong_please_try_again);
                    } else {
                        String s3 = viewModel.getPasswordFields().getConfirmPassword();
                        if ((s3 != null && !StringBlankKt.isBlank(s3) ? 0 : one) != 0) {
                            viewModel.showError(15, R.string.dialog_something_went_wrong_please_try_again);
                        }
                    }
                    // A result is published only when no check above set errorCode.
                    if (viewModel.errorCode == 0) {
                        viewModel.errorLiveData.setValue(new ResultDataWrapper<>(0, null, null, null, 14, null));
                    }
                    ViewBinding binding = fragment.get_binding();
                    Intrinsics.checkNotNull(binding);
                    TextInputEditText firstNameEditText = ((AuthFormBindingBase) binding).firstNameEditText;
                    Intrinsics.checkNotNullExpressionValue(firstNameEditText, "it");
                    // Focus leaves the first name field once the form is submitted.
                    fragment.toggleTextFocus(firstNameEditText, false);
                    fragment.getSharedAuthenticationViewModel().getAnalyticsManager().trackFieldFocus("email");
                    return;
                }
            */
            case 7:
                {
                    PhotoPickerActivity activity = (PhotoPickerActivity) targetValue;
                    int defaultValue = 0;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    PhotoPickerViewModel viewModel = activity.viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    viewModel.processPhotoPickerViewAction(new PhotoPickerAction.UpdatePhotoViewMode("square_photo_view"));
                    return;
                }
            case 8:
                {
                    BasePhotoPickerFragment fragment = (GooglePhotosPickerFragment) targetValue;
                    int placeholderIndex = 0;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    fragment.getPhotoPickerViewModel().processPhotoPickerViewAction(PhotoPickerAction.NavigationAction.NavigateBack.INSTANCE);
                    return;
                }
            case 9:
                {
                    BasePhotoPickerFragment fragment = (InstagramPhotoPickerFragment) targetValue;
                    int defaultPageIndex = InstagramPhotoPickerFragment.DEFAULT_PAGE_INDEX;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    fragment.getPhotoPickerViewModel().processPhotoPickerViewAction(PhotoPickerAction.ViewModeAction.SwitchToGrid.INSTANCE);
                    return;
                }
            case 10:
                {
                    BasePhotoPickerFragment fragment = (AlbumPhotosFragment) targetValue;
                    int defaultPage = 0;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    fragment.getPhotoPickerViewModel().processPhotoPickerViewAction(PhotoPickerAction.ShowCamera.INSTANCE);
                    return;
                }
            /* Kept out of the build: no caller uses it, and it needs members that do not stand here.
            case 11:
                {
                    DummyImageEditActivity activity = (DummyImageEditActivity) targetValue;
                    int editRequestCode = DummyImageEditActivity.EDIT_REQUEST_CODE;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    StringBuilder builder = new StringBuilder("isEdited is ");
                    DummyImageEditActivity.DummyPhoto dummy = activity.dummyPhoto;
                    if (dummy == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dummyPhoto");
                        throw null;
                    }
                    Logger.log(builder.append(dummy.editedData != null).toString());
                    DummyImageEditActivity.DummyPhoto dummy1 = activity.dummyPhoto;
                    if (dummy1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dummyPhoto");
                        throw null;
                    }
                    Uri sourceUri = dummy1.originalUri;
                    Intrinsics.checkNotNullParameter(sourceUri, "uri");
                    // Content URIs take the subtype of their MIME type, others the extension of the path
                    String extension;
                    // Content URIs take the subtype of their MIME type; other URIs take the
                    // extension of their path.
                    if (Intrinsics.areEqual(sourceUri.getScheme(), "content")) {
                        String mimeType = activity.getContentResolver().getType(sourceUri);
                        Intrinsics.checkNotNull(mimeType);
                        // Drops the first six characters, e.g. "image/png" becomes "png". getType
                        // must not return null here.
                        extension = mimeType.substring(6);
                        Intrinsics.checkNotNullExpressionValue(extension, "this as java.lang.String).substring(startIndex)");
                    } else {
                        extension = MimeTypeMap.getFileExtensionFromUrl(sourceUri.toString());
                    }
                    Logger.log(AuthHeaders.formatMessage("Extension of img is ", extension));
                    DummyImageEditActivity.DummyPhoto dummy2 = activity.dummyPhoto;
                    if (dummy2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dummyPhoto");
                        throw null;
                    }
                    // A new output file is chosen only when there is no edited data yet. Otherwise
                    // the existing editedImageUri is reused and must already be set.
                    if ((dummy2.editedData == null ? 0 : one) == 0) {
                        String timestamp = String.valueOf(new Date().getTime());
                        FileUtil fileUtil = FileUtil.instance;
                        // The file name is the current time in milliseconds plus the extension,
                        // e.g. "<dir>/<millis>.png", so repeated edits do not overwrite each
                        // other.
                        String editedPath = FileUtil.getEditedPhotosDirPath(activity, "project123") + "/" + timestamp + "." + extension;
                        DummyImageEditActivity.DummyPhoto dummyForEdit = activity.dummyPhoto;
                        if (dummyForEdit == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dummyPhoto");
                            throw null;
                        }
                        Uri editedFileUri = Uri.fromFile(new File(editedPath));
                        Intrinsics.checkNotNullExpressionValue(editedFileUri, "fromFile(File(editedImagePath))");
                        dummyForEdit.editedImageUri = editedFileUri;
                    }
                    DummyImageEditActivity.DummyPhoto dummy3 = activity.dummyPhoto;
                    if (dummy3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dummyPhoto");
                        throw null;
                    }
                    Uri originalUri = dummy3.originalUri;
                    Uri editedUri = dummy3.editedImageUri;
                    // Reaching here without an edited URI throws instead of starting the cropper.
                    if (editedUri == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editedImageUri");
                        throw null;
                    }
                    VoucherProductBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The view size goes to the cropper as a float pair. Before layout, both width
                    // and height are 0.
                    Float width = (float) ((ImageView) binding.actionView).getWidth();
                    VoucherProductBinding binding1 = activity.binding;
                    if (binding1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Float height = (float) ((ImageView) binding1.actionView).getHeight();
                    ImageCropHelper.createCropper(activity, originalUri, editedUri, new Pair<>(width, height), null, activity.bleedData, false, null, null).start(activity);
                    return;
                }
            */
            case 12:
                {
                    SearchView searchView = (SearchView) targetValue;
                    int zero = 0;
                    Intrinsics.checkNotNullParameter(searchView, "$this_apply");
                    // Expands the search field on click, so typing can start straight away.
                    searchView.setIconified(false);
                    return;
                }
            case 13:
                {
                    Fragment fragment = (ProjectsFragment) targetValue;
                    int requestCode = 0;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    DeepLinkRouter router = DeepLinkRouter.INSTANCE;
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    Uri uri = Uri.parse("pbww://discover");
                    Intrinsics.checkNotNullExpressionValue(uri, "parse(DeepLinkUtil.DISCOVER_DEEPLINK_URL)");
                    router.getClass();
                    // The discover deep link is routed through the app's own router rather than a
                    // plain ACTION_VIEW intent.
                    fragment.startActivity(router.resolveIntent(context, uri));
                    return;
                }
            case 14:
                {
                    CellVoucher voucher = (CellVoucher) targetValue;
                    int initialState = CellVoucher.INITIAL_STATE;
                    Intrinsics.checkNotNullParameter(voucher, "this$0");
                    CellVoucher.VoucherActionListener listener = voucher.listener;
                    // With no listener attached, tapping the voucher does nothing.
                    if (listener != null) {
                        listener.onVoucherUse(voucher.voucher);
                    }
                    return;
                }
            case 15:
                {
                    EditorImageView editorImageView = (EditorImageView) targetValue;
                    int defaultZero = EditorImageView.DEFAULT_ZERO;
                    Intrinsics.checkNotNullParameter(editorImageView, "this$0");
                    Photo photo = editorImageView.photo;
                    // Both a photo and a callback are required; if either is missing, the click is
                    // ignored.
                    if (photo != null) {
                        EditorImageView.EditorImageViewCallback callback = editorImageView.editorImageViewCallback;
                        if (callback != null) {
                            callback.onPhotoClicked(photo);
                        }
                    }
                    return;
                }
            case 16:
                {
                    ChatBotFragment fragment = (ChatBotFragment) targetValue;
                    int permissionRequestCode = ChatBotFragment.PERMISSION_REQUEST_CODE;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    chatbot.BotEventListener consumer = ChatBotManager.getInstance().castingConsumer;
                    // Only acts when the host is the bot web view activity; in any other host this
                    // click does nothing.
                    if (fragment.getActivity() instanceof YellowBotWebViewActivity) {
                        try {
                            // Any exception here is swallowed, so the back press and the flag
                            // below still happen.
                            fragment.requireActivity().runOnUiThread(new BotCloseRunnable(fragment, 3));
                        } catch (Exception e) {}
                        ComponentActivity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                        // Set after navigating back, marking that the close came from the web
                        // view.
                        fragment.closedFromWebView = true;
                    }
                    return;
                }
            default:
                {
                    // Opens the system settings page of this app
                    Context context = (Context) targetValue;
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory("android.intent.category.DEFAULT");
                    // The "package:" URI selects this app's details page rather than the general
                    // settings list.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK is needed because the context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NO_HISTORY, so the settings page is not kept on the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // EXCLUDE_FROM_RECENTS, so the settings page stays out of the recent apps
                    // list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                    return;
                }
        }
    }
}
