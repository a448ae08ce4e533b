package sb

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.Modifier

/** Compose's `Modifier.aspectRatio` under the name the orders list imports. */
@Suppress("ClassName")
object n_2 {
    @JvmStatic
    fun A(modifier: Modifier, ratio: Float): Modifier = modifier.aspectRatio(ratio)
}
