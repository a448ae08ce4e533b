/*
 * Handles a tap in the image-component popup menu. It compares the tapped row with the positions
 * the PopUpMenuFeature gives to edit, swap, remove and retry-upload. It then sends the matching
 * EditorAction to the owner fragment's editor view model and dismisses the popup.
 * SlideEditorStateObserver creates it with the same feature object it used to choose which rows
 * are visible.
 */
package app.editor;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

import com.ixritra.android.data.model.ImageComponent;
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction;

import app.editor.state.PopUpMenuFeature;

import kotlin.jvm.internal.Intrinsics;

public final class ImageMenuItemClickListener implements AdapterView.OnItemClickListener {

    public final PopUpMenuFeature menuFeature;

    public final SlideEditorDataFragment owner;

    public final ImageComponent component;

    /**
     * Position of the image component on its slide, passed on to the edit and retry actions; this
     * is not the tapped row, which arrives as onItemClick's own position parameter.
     */
    public final int position;

    public final ListPopupWindow dialog;

    public ImageMenuItemClickListener(PopUpMenuFeature menuFeature, SlideEditorDataFragment owner, ImageComponent component, int position, ListPopupWindow dialog) {
        this.menuFeature = menuFeature;
        this.owner = owner;
        this.component = component;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int initialIndex = SlideEditorDataFragment.initialIndex;
        PopUpMenuFeature popUpMenuFeature = this.menuFeature;
        // Each captured value is null-checked first, so a null field throws before any action is
        // sent.
        Intrinsics.checkNotNullParameter(popUpMenuFeature, "$popUpMenuFeature");
        SlideEditorDataFragment baseSlideEditorDataFragment = this.owner;
        Intrinsics.checkNotNullParameter(baseSlideEditorDataFragment, "this$0");
        ImageComponent imageComponent = this.component;
        Intrinsics.checkNotNullParameter(imageComponent, "$component");
        ListPopupWindow popupWindow = this.dialog;
        Intrinsics.checkNotNullParameter(popupWindow, "$this_apply");
        int editPosition = popUpMenuFeature.getEdit().getPosition();
        int componentPosition = this.position;
        // Checks run in the order edit, swap, remove, retry, and the first match wins. For
        // example, if the tapped row is 2 and swap's position is 2, the branch sends
        // SinglePhotoReplace, which carries no component. A row matching none sends nothing.
        if (position == editPosition) {
            baseSlideEditorDataFragment.getEditorViewModel().processEditorViewAction(new EditorAction.NavigationAction.NavigateToImageEditor(imageComponent, componentPosition));
        } else if (position == popUpMenuFeature.getSwap().getPosition()) {
            baseSlideEditorDataFragment.getEditorViewModel().processEditorViewAction(EditorAction.NavigationAction.NavigateToPhotoPicker.SinglePhotoReplace.INSTANCE);
        } else if (position == popUpMenuFeature.getRemove().getPosition()) {
            baseSlideEditorDataFragment.getEditorViewModel().processEditorViewAction(new EditorAction.SlideAction.MovePhotoFromSlideImageComponentToTray(imageComponent));
        } else if (position == popUpMenuFeature.getRetryUpload().getPosition()) {
            baseSlideEditorDataFragment.getEditorViewModel().processEditorViewAction(new EditorAction.ProjectAction.RetryUpload(imageComponent, componentPosition));
        }
        // Dismissal happens after every tap, including one that matched no action.
        popupWindow.dismiss();
    }
}
