package session

import com.ixritra.android.data.model.Slide

/** What the open editor has selected; cleared when the editor's view model goes. */
object EditorSession {
    var selectedItem: Any? = null
    var selectedSlide: Slide? = null
}
