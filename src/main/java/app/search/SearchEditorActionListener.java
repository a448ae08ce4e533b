/*
 * Runs the activity's search when the soft keyboard reports its search action on a text field;
 * other editor actions are ignored.
 */
package app.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixritra.android.page.search.SearchActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

   public final SearchActivity activity;

   public SearchEditorActionListener(SearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      SearchActivity activity = this.activity;
      // Throws if the listener was built with a null activity.
      Intrinsics.checkNotNullParameter(activity, "this$0");
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
         activity.performSearch();
      }

      // Returning false leaves the action unconsumed, so the text view's default handling still
      // runs.
      return false;
   }
}
