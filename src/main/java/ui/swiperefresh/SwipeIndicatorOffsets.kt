/*
 * Groups five Compose mutable state holders, each starting at zero, so composables that read them
 * recompose when they change.
 */
package ui.swiperefresh

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class SwipeIndicatorOffsets {
    val sizeIndex: MutableState<Int> = mutableStateOf(0)
    val offsetX: MutableState<Float> = mutableStateOf(0f)
    val offsetY: MutableState<Float> = mutableStateOf(0f)
    val scaleX: MutableState<Float> = mutableStateOf(0f)
    val scaleY: MutableState<Float> = mutableStateOf(0f)
}
