/*
 * Passes a debounced click on to the wrapped AlbumClickHandler.
 */
package app.bookeditor

import callback.AlbumClickHandler
import android.view.View
import com.ixritra.android.shared.DebounceClickListener

class DebounceClickListenerAdapter(listener: AlbumClickHandler) : DebounceClickListener(0) {
  /**
   * This assignment compiles only because AlbumClickHandler is a View.OnClickListener.
   */
  val listener: View.OnClickListener = listener
  override fun onDebouncedClick(v: View) {
    listener.onClick(v)
  }
}
