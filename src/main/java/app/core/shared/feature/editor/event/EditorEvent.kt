package app.core.shared.feature.editor.event

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ixritra.android.BaseActivity

/** The editors' one-off events to their screen. */
sealed class EditorEvent {
    /** The leaving user's save is done: the screen closes. */
    object Leave : EditorEvent()
}

/** Where a book editor's view model posts its events. */
class EditorEventLiveData {
    val mutableEvent = MutableLiveData<EditorEvent?>()
}

/** Reload flags for the projects list, set by an editor as the user leaves it. */
class ProjectsLiveDataModel {
    class State {
        var reloadRequired = false
        var refreshData = false
    }

    val state = State()
}

/** Carries out an editor's events on its screen; each event is handled once. */
class EventObserver(private val activity: BaseActivity) : Observer<EditorEvent?> {
    private var handled: EditorEvent? = null

    override fun onChanged(value: EditorEvent?) {
        if (value == null || value === handled) return
        handled = value
        when (value) {
            EditorEvent.Leave -> {
                activity.dismissAppDialog()
                activity.onLeave()
                activity.finish()
            }
        }
    }
}
