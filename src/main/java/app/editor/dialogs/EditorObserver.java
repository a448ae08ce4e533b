/*
 * Routes four different LiveData streams of an EditorViewModel through one observer, choosing the
 * handler by the integer kind fixed at construction. Kind 0 takes a status-tagged photo-selection
 * event and branches on it: a failure posts an error, progress shows a loading dialog, and a
 * result places the chosen photos into the project in a way picked by the view model's current
 * dialog state, then queues face detection, upscaling and upload. Kind 1 switches slide add-page
 * and delete actions from a dialog event. Kind 2 opens frame selection once frame colors arrive.
 * Every other kind handles a calendar-month load. Results reach the UI as EditorEffect values on
 * the view model's dialog-state LiveData.
 */
package app.editor.dialogs;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ixritra.android.R;
import com.ixritra.android.data.model.AttributeAdditionalField;
import com.ixritra.android.data.model.CalendarMonth;
import com.ixritra.android.data.model.Component;
import com.ixritra.android.data.model.EditorType;
import com.ixritra.android.data.model.ImageComponent;
import com.ixritra.android.data.model.PhonePhoto;
import com.ixritra.android.data.model.Photo;
import com.ixritra.android.data.model.ProductSize;
import com.ixritra.android.data.model.ProjectKt;
import com.ixritra.android.data.model.SlideKt;
import com.ixritra.android.data.repository.ProductAttributeRepository;
import com.ixritra.android.module.advancededitor.EditorViewModel;
import com.ixritra.android.module.advancededitor.processors.RetryUploadProcessor;

import app.editor.state.DialogEvent;
import app.editor.state.EditorEffect;
import app.di3.ErrorEvent;
import extensions.ViewModelExtensionsKt;
import editor2.ProjectEditController;

import java.util.ArrayList;
import java.util.List;


/**
 * Typed as Observer<Object> because each branch casts the value itself, so a value whose type does
 * not match what kind expects throws ClassCastException.
 */
public final class EditorObserver implements Observer<Object> {

    /**
     * Chooses the branch in onChanged: 0, 1, 2, or any other value, including negatives, for the
     * calendar branch.
     */
    public final int kind;

    /**
     * Owner whose LiveData, repositories and editor helper every branch reads and writes.
     */
    public final EditorViewModel viewModel;

    public EditorObserver(EditorViewModel model, int kind) {
        this.kind = kind;
        this.viewModel = model;
    }

    /**
     * Reads the field into a local once so the posted lambdas below capture the same view model.
     */
    @Override
    public final void onChanged(Object value) {
        EditorViewModel viewModel = this.viewModel;
        switch (kind) {
            case 0:
                ErrorEvent errorEvent = (ErrorEvent) value;
                // A null event is ignored in kind 0.
                if (errorEvent != null) {
                    String errorMessage = errorEvent.message;
                    // status 1: failure, 2: result available, 3: in progress
                    int status = errorEvent.status;
                    Object errObject = errorEvent.data;
                    // Status 1 skips this block and reaches the error posting at the end. Status 2
                    // places photos, status 3 may show a loading dialog, and any other status does
                    // nothing.
                    if (status != 1) {
                        MediatorLiveData<EditorEffect> dialogState = viewModel.getDialogState();
                        if (status != 2) {
                            // The loading dialog appears only while a selection is already pending
                            // (reference keys not null) and the current state is a DialogResult.
                            // Otherwise status 3 returns with no effect.
                            if (status == 3 && viewModel.selectedPhotosReferenceKeys != null && (viewModel.getCurrentState() instanceof DialogEvent.DialogResult)) {
                                EditorEffect.ShowProgressDialog progressDialog = new EditorEffect.ShowProgressDialog(ViewModelExtensionsKt.getString(viewModel, R.string.editor_fragment_progress_dialog_loading_photos));
                                // Posting to a main-looper Handler runs setValue on the main
                                // thread once the current dispatch has returned.
                                new Handler(Looper.getMainLooper()).post(() -> dialogState.setValue(progressDialog));
                                return;
                            }
                            return;
                        }
                        // A result that carries a message still posts it as a non-blocking error
                        // before the photos are processed.
                        if (errorMessage != null) {
                            EditorViewModel.postErrorMessage(viewModel, errorMessage, false, false);
                        }
                        ArrayList<String> photoReference = viewModel.selectedPhotosReferenceKeys;
                        ProjectEditController editorViewModel = viewModel.editorHelper;
                        // No pending selection: this is the first result, so the key is recorded
                        // and the photos replace the project's photos.
                        if (photoReference == null) {
                            errorEvent.handled = true;
                            String photoKey = (String) errObject;
                            if (photoKey != null) {
                                if (photoReference == null) {
                                    // Creates the key list so that later result events find it
                                    // non-null and take the pending-selection path below.
                                    viewModel.selectedPhotosReferenceKeys = new ArrayList<>();
                                }
                                ArrayList<String> referenceKeys = viewModel.selectedPhotosReferenceKeys;
                                referenceKeys.add(photoKey);
                                // A null list skips placement and key removal, but the key stays
                                // added to the reference list.
                                List<Photo> photos = viewModel.getSelectedPhotos(photoKey);
                                if (photos != null) {
                                    ProductSize productSize = viewModel.getProject().getPrintboxProject().getProductFamily().getSelectedProductSize();
                                    Integer minimumPhoto = productSize != null ? productSize.getMinimumPhoto() : null;
                                    // With a minimum of 10 and 6 photos, 6 < 10 shows the loading
                                    // indicator and nothing is placed. A null size or minimum
                                    // skips this check.
                                    if (minimumPhoto != null && photos.size() < minimumPhoto.intValue()) {
                                        EditorEffect.ShowLoadingIndicator progressIndicator = EditorEffect.ShowLoadingIndicator.INSTANCE;
                                        new Handler(Looper.getMainLooper()).post(() -> dialogState.setValue(progressIndicator));
                                    } else if (!ProjectKt.hasValidWorkspaces(viewModel.getProject())) {
                                        viewModel.reportError("Invalid Project Workplace detected");
                                        EditorEffect.HideLayoutPicker hideLayoutPicker = EditorEffect.HideLayoutPicker.INSTANCE;
                                        new Handler(Looper.getMainLooper()).post(() -> dialogState.setValue(hideLayoutPicker));
                                    } else {
                                        ArrayList<Photo> photoList = new ArrayList<>(photos);
                                        // Aspect ratios are initialised before replacePhotos runs,
                                        // and calendar captions are applied only after the photos
                                        // are in place.
                                        editorViewModel.getEditorState().initAspectRatios(editorViewModel.getProject());
                                        editorViewModel.getEditorState().replacePhotos(editorViewModel.getProject(), photoList);
                                        editorViewModel.applyCalendarCaptions();
                                    }
                                    // The key is removed after each of the three outcomes above,
                                    // whenever a photo list was found.
                                    viewModel.removePhotoByKey(photoKey);
                                }
                            }
                            return;
                        }
                        // Pending-selection path: where the photos go depends on the current
                        // dialog state.
                        errorEvent.handled = true;
                        String photoKey = (String) errObject;
                        List<Photo> list = photoKey != null ? viewModel.getSelectedPhotos(photoKey) : null;
                        // A missing or empty list only drops the selected key. The reset and
                        // discard prompt after the branches still run.
                        if (list == null || list.isEmpty()) {
                            viewModel.removeSelectedPhotoKey(photoKey);
                        } else if (viewModel.getCurrentState() instanceof DialogEvent.DialogResult.Cancelled) {
                            viewModel.markFaceDetecting(new ArrayList<>(list));
                            EditorViewModel dataViewModel = editorViewModel.getViewModel();
                            Component selectedComponent = dataViewModel.getSelectedComponent();
                            ImageComponent imageComponent = selectedComponent instanceof ImageComponent ? (ImageComponent) selectedComponent : null;
                            Photo photo = imageComponent != null ? imageComponent.getPhoto() : null;
                            if (photo != null) {
                                // Book mode returns the old photo to the tray. Simple mode moves
                                // retry-upload tracking from the old photo id to the new one: for
                                // example, old id A on slide 2 is removed from the reupload set
                                // and the new id is recorded as attempted at position 2.
                                if (dataViewModel.isBookMode()) {
                                    List<? extends Photo> photoList = java.util.Collections.singletonList(photo);
                                    dataViewModel.photoTray.addPhotos(photoList);
                                } else if (dataViewModel.isSimpleMode()) {
                                    String currentPhotoId = photo.getId();
                                    String photoId = list.get(0).getId();
                                    int slidePosition = dataViewModel.getSlideIndex();
                                    RetryUploadProcessor processor = dataViewModel.retryUploadProcessor;
                                    processor.getPhotosThatRequireReupload().remove(currentPhotoId);
                                    processor.getPhotosAttempted().put(photoId, slidePosition);
                                }
                            }
                            Component component = dataViewModel.getSelectedComponent();
                            String id = component != null ? component.getId() : null;
                            // Only list.get(0) goes into the selected component, but every photo
                            // in the list is still detected, upscaled and uploaded below.
                            if (id != null) {
                                editorViewModel.getEditorState().updatePhotoFile(editorViewModel.getProject(), list.get(0), id);
                            }
                            // Face detection receives only PhonePhoto instances; other photo types
                            // are left out of that list.
                            if (viewModel.isFaceAutoCropEnabled()) {
                                ArrayList<Photo> phonePhotoList = new ArrayList<>();
                                for (Object addedPhoto : list) {
                                    if (addedPhoto instanceof PhonePhoto) {
                                        phonePhotoList.add((PhonePhoto) addedPhoto);
                                    }
                                }
                                viewModel.detectFacesForAddedPhotos(phonePhotoList);
                            }
                            viewModel.upscaleNewlyAddedPhotos(new ArrayList<>(list));
                            viewModel.removePhotoByKey(photoKey);
                            viewModel.uploadPhotos(list);
                        } else {
                            DialogEvent currentState = viewModel.getCurrentEditorState();
                            // ShowNotifications: the current slide's empty components are filled
                            // and the overflow goes to the photo tray.
                            if (currentState instanceof DialogEvent.ShowNotifications) {
                                viewModel.markFaceDetecting(new ArrayList<>(list));
                                editorViewModel.getEditorState();
                                EditorViewModel dataViewModel = editorViewModel.getViewModel();
                                int emptyComponentCount = SlideKt.getEmptyComponentCount(dataViewModel.getCurrentSlide());
                                // With 5 photos and 3 empty components, addedCount is 3: addPhotos
                                // receives the full list of 5, and the tray gets sublist 3 to 5,
                                // the last 2 photos. With no empty components, all 5 go to the
                                // tray.
                                int addedCount = Math.min(list.size(), emptyComponentCount);
                                if (addedCount > 0) {
                                    editorViewModel.getEditorState().addPhotos(editorViewModel.getProject(), new ArrayList<>(list), dataViewModel.getSlideIndex());
                                    // subList is a view backed by list rather than a separate
                                    // copy.
                                    List<Photo> mutableList = list.subList(addedCount, list.size());
                                    dataViewModel.photoTray.addPhotos(mutableList);
                                } else {
                                    dataViewModel.photoTray.addPhotos(list);
                                }
                                if (viewModel.isFaceAutoCropEnabled()) {
                                    ArrayList<Photo> phonePhotoList = new ArrayList<>();
                                    for (Object addedPhoto : list) {
                                        if (addedPhoto instanceof PhonePhoto) {
                                            phonePhotoList.add((PhonePhoto) addedPhoto);
                                        }
                                    }
                                    viewModel.detectFacesForAddedPhotos(phonePhotoList);
                                }
                                viewModel.upscaleNewlyAddedPhotos(new ArrayList<>(list));
                                viewModel.removePhotoByKey(photoKey);
                                viewModel.uploadPhotos(list);
                            } else if (currentState instanceof DialogEvent.ShowWishlist) {
                                viewModel.markFaceDetecting(new ArrayList<>(list));
                                editorViewModel.getEditorState().setPhotos(editorViewModel.getProject(), new ArrayList<>(list));
                                if (viewModel.isFaceAutoCropEnabled()) {
                                    ArrayList<Photo> phonePhotoList = new ArrayList<>();
                                    for (Object addedPhoto : list) {
                                        if (addedPhoto instanceof PhonePhoto) {
                                            phonePhotoList.add((PhonePhoto) addedPhoto);
                                        }
                                    }
                                    viewModel.detectFacesForAddedPhotos(phonePhotoList);
                                }
                                viewModel.upscaleNewlyAddedPhotos(new ArrayList<>(list));
                                viewModel.removePhotoByKey(photoKey);
                                viewModel.uploadPhotos(list);
                            }
                        }
                        // Every pending-selection result ends here, whichever branch ran: the
                        // editor state is reset and the discard prompt is posted.
                        viewModel.resetEditorState();
                        EditorEffect.ShowDiscardEditsPrompt discardPrompt = EditorEffect.ShowDiscardEditsPrompt.INSTANCE;
                        new Handler(Looper.getMainLooper()).post(() -> dialogState.setValue(discardPrompt));
                        return;
                    }
                    // Status 1 falls back to the generic processing-error string. The last flag is
                    // true only when no selection is pending.
                    if (errorMessage == null) {
                        errorMessage = ViewModelExtensionsKt.getString(viewModel, R.string.editor_photo_processing_error);
                    }
                    EditorViewModel.postErrorMessage(viewModel, errorMessage, false, viewModel.selectedPhotosReferenceKeys == null);
                    return;
                }
                return;
            // Each event sets both slide toggles: add-page is on only for ShowLicenses and delete
            // only for ShowReviews, so any other event turns both off.
            case 1:
                DialogEvent dialogEvent = (DialogEvent) value;
                SlideKt.toggleAddPage(viewModel.getEditorDataRepository().getSlides(), dialogEvent instanceof DialogEvent.ShowLicenses);
                SlideKt.toggleDelete(viewModel.getEditorDataRepository().getSlides(), dialogEvent instanceof DialogEvent.ShowReviews);
                return;
            case 2:
                ProductAttributeRepository.FrameColorsState frameColorsState = (ProductAttributeRepository.FrameColorsState) value;
                // Only an available state with non-null frame colors emits an effect. hasFrame
                // chooses between the flag pairs (false, true) and (true, false).
                if (frameColorsState instanceof ProductAttributeRepository.FrameColorsState.FrameColorsAvailable) {
                    AttributeAdditionalField frameColors = viewModel.getProductAttributeRepository().getFrameColors();
                    if (frameColors != null) {
                        if (viewModel.getEditorOptions().getHasFrame()) {
                            EditorEffect.ToggleFrameSelection toggleFrameSelection = new EditorEffect.ToggleFrameSelection(false, true, frameColors);
                            new Handler(Looper.getMainLooper()).post(() -> viewModel.getDialogState().setValue(toggleFrameSelection));
                            return;
                        } else {
                            EditorEffect.ToggleFrameSelection toggleFrameSelection = new EditorEffect.ToggleFrameSelection(true, false, frameColors);
                            new Handler(Looper.getMainLooper()).post(() -> viewModel.getDialogState().setValue(toggleFrameSelection));
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                ErrorEvent errorEvent2 = (ErrorEvent) value;
                int status = errorEvent2.status;
                MutableLiveData<EditorEffect> dialogState = viewModel.getDialogState();
                // Status 2 marks the event handled, and any other status besides 1 is ignored.
                if (status != 1) {
                    if (status != 2) {
                        return;
                    }
                    errorEvent2.handled = true;
                    // The list is cast only to test for null; its contents are not read. The month
                    // comes from the project instead.
                    if ((List) errorEvent2.data != null) {
                        CalendarMonth calendarMonth = viewModel.getProductAttributeRepository().findStartingMonth(viewModel.getProject());
                        // Unlike the posted effects in kind 0, setValue is called directly here,
                        // so this branch must already run on the main thread.
                        dialogState.setValue(new EditorEffect.SetCalendarMonthBanner(calendarMonth, false));
                        return;
                    }
                    return;
                }
                // A failure shows an error dialog only for the calendar editor type. Other editor
                // types ignore status 1 here.
                if (ProjectKt.getEditorType(viewModel.getProject()) instanceof EditorType.AdvanceEditor.Calendar) {
                    String errorMessage = errorEvent2.message;
                    if (errorMessage == null) {
                        errorMessage = ViewModelExtensionsKt.getString(viewModel, R.string.general_error);
                    }
                    dialogState.setValue(new EditorEffect.ShowErrorDialog(errorMessage));
                    return;
                }
                return;
        }
    }
}
