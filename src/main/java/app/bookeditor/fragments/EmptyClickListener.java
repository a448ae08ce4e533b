/*
 * Click listener that takes no action on a click and ignores the view.
 */
package app.bookeditor.fragments;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {

	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		int i = BookEditorOverlayFragment.INITIAL_STATE;
	}
}
