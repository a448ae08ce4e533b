package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/**
 * One flap of the flip clock: a card of [color] (ARGB) showing [valueCurrent], that folds over
 * while [animationProgress] runs from 0 to 1 and shows [valueNext] from the half-way point on. A
 * line of [flapSpacing] splits the card in two halves.
 */
@Composable
fun Flaps(
    itemHeight: Float,
    itemWidth: Float,
    valueCurrent: String,
    valueNext: String,
    animationProgress: Float,
    flapSpacing: Float,
    flapCornerRadius: Float,
    textStyle: TextStyle,
    color: Long,
    offsetHeight: Float
) {
    val firstHalf = animationProgress < 0.5f
    Box(
        modifier = Modifier
            .offset(y = offsetHeight.dp)
            .size(itemWidth.dp, itemHeight.dp)
            .graphicsLayer {
                rotationX = if (firstHalf) -animationProgress * 180f else (1f - animationProgress) * 180f
            }
            .background(Color(color), RoundedCornerShape(flapCornerRadius.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text(text = if (firstHalf) valueCurrent else valueNext, style = textStyle)
        if (flapSpacing > 0f) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(flapSpacing.dp)
                    .background(Color.Black.copy(alpha = 0.25f))
            )
        }
    }
}
