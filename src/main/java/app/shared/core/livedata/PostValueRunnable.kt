package app.shared.core.livedata

import androidx.lifecycle.MutableLiveData

/** Sets [value] on [liveData] when run, so that a post to the main looper hands it to the observers. */
class PostValueRunnable<T>(private val liveData: MutableLiveData<T>, private val value: T) : Runnable {
    override fun run() {
        liveData.value = value
    }
}
