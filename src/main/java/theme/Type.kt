/*
 * Every font family here resolves to the platform sans serif. Every text style is built by the
 * private style helper, which fixes that family and takes a size in sp, a weight that defaults to
 * Normal and a colour that defaults to TextPrimary. The objects only group styles; AppTypography
 * also builds the Material Typography on the same family and passes on its body1 and body2.
 */
package theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Font and text style tokens of the Compose screens. No font file is named by the code, so the
// app font is the platform's sans serif.

val AppFontFamily: FontFamily = FontFamily.SansSerif
/**
 * AppFontFamily and appFontFamily would both compile to a JVM getter named getAppFontFamily, so
 * the JvmName gives this one a distinct getter and the two declarations do not clash.
 */
@get:JvmName("get_appFontFamily")
val appFontFamily: FontFamily = AppFontFamily

object AppFonts {
    val Primary: FontFamily = AppFontFamily
    val titleFontFamily: FontFamily = AppFontFamily
}

private fun style(size: Int, weight: FontWeight = FontWeight.Normal, color: androidx.compose.ui.graphics.Color = TextPrimary) =
    TextStyle(fontFamily = AppFontFamily, fontSize = size.sp, fontWeight = weight, color = color)

val TitleTextStyle = style(20, FontWeight.Medium)
val SectionTitleStyle = style(14, FontWeight.Bold) // fits the home title row (26.dp, 10.dp of it padding)
val CardLabelStyle = style(14)
val EffectNameTextStyle = style(12)
val RewardNameTextStyle = style(16)
val ActionTextStyle = style(14, FontWeight.Medium, PrimaryColor)
val partnerNameStyle = style(14, FontWeight.Medium)
val bodyTextStyle = style(14)
val bodyLight = style(14, FontWeight.Light)
val captionRegularText = style(12, color = TextSecondary)
val descriptionSemiBold = style(14, FontWeight.SemiBold)

object AppTypography {
    /** The Material typography of MyApplicationTheme. */
    val typography = Typography(defaultFontFamily = AppFontFamily)
    // Object properties initialise in declaration order, so typography must stay above the lines
    // that read from it, or they would read it before it is set.
    val body1: TextStyle = typography.body1
    val body2: TextStyle = typography.body2
    val primaryFontFamily: FontFamily = AppFontFamily
    val secondaryFontFamily: FontFamily = AppFontFamily
    val sectionTitle = style(18, FontWeight.Bold)
    val itemTitle = style(14, FontWeight.Medium)
    val CardTitle = style(16, FontWeight.Bold)
    val CardBody = style(14, color = TextSecondary)
}

object AppTextStyles {
    val title = style(16, FontWeight.Bold)
    val body = style(14, color = TextSecondary)
}

object TypographyTokens {
    val Subtitle = style(16, FontWeight.Medium)
    val Body = style(14)
}

object PhotobookTextStyles {
    val fontFamily: FontFamily = AppFontFamily
    val epLabelNormal = style(14, color = TextSecondary)
}
