/*
 * LiveData for one-off events: each non-null value reaches at most one observer, once. Values set
 * while no observer is active are queued and replayed when one becomes active. A shared pending
 * flag is raised for each value and consumed by the first wrapped observer, which is what limits
 * delivery to one.
 */
package app.ui2

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T>: MutableLiveData<T>() {

    // region Variables
    private val pending = AtomicBoolean(false)
    private val pendingValues = mutableListOf<T?>()
    // endregion

    // region Overridden Methods
    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
        }
        // Only deliver values that were flagged as pending
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun onActive() {
        if (pendingValues.size > 0) {
            pendingValues.forEach {
                it?.let {
                    pending.set(true)
                    super.setValue(it)
                }
            }

            pendingValues.clear()
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        if (t == null) {
            super.setValue(t)
            // Null is set without raising the pending flag, and it discards any queued values.
            pendingValues.clear()
        } else {
            if (hasActiveObservers()) {
                pending.set(true)
                super.setValue(t)
            } else {
                pendingValues.add(t)
            }
        }
    }
    // endregion

    // region Public Methods
    fun dispatchValue(t: T) {
        // Posts to the main looper so callers on any thread still reach setValue on the main
        // thread.
        Handler(Looper.getMainLooper()).post { value = t }
    }
    // endregion

}
