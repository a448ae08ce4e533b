package com.ixritra.android.module.advancededitor

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.resolveDefaults

/**
 * Text that shrinks its font size by 10% per layout pass while it overflows its width,
 * and is only drawn once it no longer does.
 */
@Composable
fun AutoSizeText(
    text: String,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
) {
    var scaledTextStyle by remember(text, textStyle) { mutableStateOf(textStyle) }
    // Stays false during shrinking passes so oversized text is never drawn; it is reset whenever
    // the text or style changes.
    var readyToDraw by remember(text, textStyle) { mutableStateOf(false) }

    // softWrap is off so long text stays on one line and overflow shows up as extra width.
    Text(
        text = text,
        modifier = modifier.drawWithContent { if (readyToDraw) drawContent() },
        style = scaledTextStyle,
        fontWeight = FontWeight.Bold,
        softWrap = false,
        onTextLayout = { textLayoutResult ->
            if (textLayoutResult.size.width < textLayoutResult.multiParagraph.width) {
                // Each pass multiplies the size by 0.9, e.g. 20sp, 18sp, 16.2sp, until it fits.
                val layoutInput = textLayoutResult.layoutInput
                val currentFontSize = resolveDefaults(layoutInput.style, layoutInput.layoutDirection).fontSize
                scaledTextStyle = scaledTextStyle.copy(fontSize = currentFontSize * 0.9)
            } else {
                readyToDraw = true
            }
        }
    )
}
