/*
 * Holds observable refresh state: an Animatable progress read through indicatorOffset, a
 * MutatorMutex, and two Compose states exposed as read-only Booleans. refreshing starts from the
 * constructor argument, while triggered always starts false.
 */
package ui.swiperefresh

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.mutableStateOf

/**
 * Holds the state of a swipe-to-refresh indicator.
 */
class SwipeRefreshState(initiallyRefreshing: Boolean) {

  val progress = Animatable(0f)

  /**
   * The current value of [progress].
   */
  val indicatorOffset: Float
    get() = progress.value

  val mutatorMutex = MutatorMutex()

  val refreshing = mutableStateOf(initiallyRefreshing)

  val isRefreshing: Boolean
    get() = refreshing.value

  val triggered = mutableStateOf(false)

  val hasTriggered: Boolean
    get() = triggered.value
}
