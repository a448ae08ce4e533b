/*
 * Turns a choice in an image component's popup menu into one editor action sent to the fragment's
 * editor view model, then closes the popup. The constructor captures the menu feature, the
 * component and its position. onItemClick compares the clicked row with the positions that the
 * feature reports for edit, swap, remove and retry-upload.
 */
package app.bookeditor.fragments;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

import app.editor.state.PopUpMenuFeature;

import com.ixritra.android.data.model.ImageComponent;
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorBookListFragment;
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction;

public final class ComponentMenuItemClickListener implements AdapterView.OnItemClickListener {

	public final PopUpMenuFeature popUpMenuFeature;
	public final ListPopupWindow popupMenu;
	public final ImageComponent component;
	public final BookEditorBookListFragment fragment;
	public final int position;

	public ComponentMenuItemClickListener(PopUpMenuFeature popUpMenuFeature, BookEditorBookListFragment fragment, ImageComponent component, int position, ListPopupWindow popupMenu) {
		this.popUpMenuFeature = popUpMenuFeature;
		this.fragment = fragment;
		this.component = component;
		this.position = position;
		this.popupMenu = popupMenu;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int clickedPosition, long id) {
		int initialState = BookEditorBookListFragment.DEFAULT_SLIDE_INDEX;
		int editId = popUpMenuFeature.getEdit().getPosition();
		int swapId = popUpMenuFeature.getSwap().getPosition();
		int removeId = popUpMenuFeature.getRemove().getPosition();
		int retryUploadId = popUpMenuFeature.getRetryUpload().getPosition();
		// The checks run in order, so if two entries report the same position the earlier branch
		// wins. A position that matches none sends no action, but the popup is still dismissed.
		if (clickedPosition == editId) {
			fragment.getEditorViewModel().processEditorViewAction(new EditorAction.NavigationAction.NavigateToImageEditor(this.component, this.position));
		} else if (clickedPosition == swapId) {
			// Swap sends a shared singleton action that carries neither the component nor its
			// position.
			fragment.getEditorViewModel().processEditorViewAction(EditorAction.NavigationAction.NavigateToPhotoPicker.SinglePhotoReplace.INSTANCE);
		} else if (clickedPosition == removeId) {
			// Remove moves the component's photo back to the tray, so it needs only the component
			// and not its position.
			fragment.getEditorViewModel().processEditorViewAction(new EditorAction.SlideAction.MovePhotoFromSlideImageComponentToTray(this.component));
		} else if (clickedPosition == retryUploadId) {
			fragment.getEditorViewModel().processEditorViewAction(new EditorAction.ProjectAction.RetryUpload(this.component, this.position));
		}
		popupMenu.dismiss();
	}

}
