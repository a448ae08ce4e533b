/*
 * Defines the Compose colour palette: a private set of base colours, then many public aliases, at
 * top level and in grouped objects, that point to them. Editing a base colour changes every alias
 * that names it. Colours written as literals change only where they are written, even when the
 * same literal appears elsewhere.
 */
package theme

import androidx.compose.ui.graphics.Color

// Colour tokens of the Compose screens. Text colours are dark on the light surfaces the screens
// use, and the colours used behind white text (buttons, badges, bars) are dark enough to read it.

private val Teal = Color(0xFF00796F)
private val TealDark = Color(0xFF00574F)
private val TealLight = Color(0xFF4DB6AC)
private val Orange = Color(0xFFC2410C)
private val Ink = Color(0xFF212121)
private val InkMedium = Color(0xFF5F5F5F)
private val InkLight = Color(0xFF757575)
private val Line = Color(0xFFE0E0E0)
private val LineDark = Color(0xFFBDBDBD)
private val Red = Color(0xFFC62828)
private val Green = Color(0xFF2E7D32)
private val Blue = Color(0xFF1565C0)
private val Paper = Color(0xFFF5F5F5)

/**
 * The pine tones back the timer, the flip clock and the end of the free prints gradient.
 */
val PineDark = Color(0xFF2E5E4E)
val PineDarker = Color(0xFF1F4437)
val PineDarkest = Color(0xFF12291F)
val Neutral600 = InkLight
val Neutral800 = Color(0xFF424242)
val Grey40C = Color(0xFF666666)
/**
 * Top-level Gray is the darker line grey, while AppColors.Gray is the lighter ink grey, so the two
 * are not interchangeable.
 */
val Gray = LineDark

val PrimaryColor = Teal
val SecondaryColor = Color(0xFFB2DFDB)
val AccentColor = Orange
/**
 * AccentColor and accentColor would both compile to a Java getter named getAccentColor. The
 * JvmName gives this one a getter of its own.
 */
@get:JvmName("get_accentColor")
val accentColor = Orange
val Accent = Orange
val HighlightColor = Orange
val DisabledColor = LineDark
val InactiveColor = InkLight
val BackgroundColor = Color.White
val PageBackground = Paper
/**
 * PhotobookColors.infoBackground repeats this literal separately, so changing one leaves the other
 * unchanged.
 */
val SelectedBackground = Color(0xFFE0F2F1)
val ThumbnailBackground = Paper
val PlaceholderColor = Line
/**
 * UploadingBackgroundColor repeats this literal, so the two must be edited together to stay equal.
 */
val UploadingBackground = Color(0xFFFFF3E0)
val UploadingBackgroundColor = Color(0xFFFFF3E0)
val UploadHighlight = Orange
val TimerBackground = PineDarker
val TopBarColor = Color.White
val BACKGROUND_COLOR = Color.White
val Color_WHITE = Color.White

val TextColor = Ink
val TextPrimary = Ink
val PrimaryTextColor = Ink
val TitleTextColor = Ink
val HeaderTextColor = Ink
val AppBarTitleColor = Ink
val CardTextColor = Ink
val ContentTextColor = Ink
val TextSecondary = InkMedium
val SecondaryTextColor = InkMedium
val SECONDARY_TEXT_COLOR = InkMedium
val SubtitleTextColor = InkMedium
val DescriptionTextColor = InkMedium
val LabelTextColor = InkMedium
val MessageTextColor = InkMedium
val NoteTextColor = InkLight
val TertiaryTextColor = InkLight
val mutedColor = InkLight
val highlightTextColor = Orange
val ButtonTextColor = Color.White
val FreePrintsTextColor = Color.White
val LinkColor = Blue
val LinkTextColor = Blue

val DividerColor = Line
val SeparatorColor = Line
val BorderColor = LineDark
/**
 * Its getter is renamed to avoid the same Java getter clash, here with BorderColor.
 */
@get:JvmName("get_borderColor")
val borderColor = LineDark
val ItemBorder = LineDark
val BadgeBorder = Orange
val DateFieldColor = LineDark

val ButtonColor = Teal
val SaveButtonColor = Teal
val ClaimButton = Orange
val OptionCardColor = Color.White
val ArrowIconColor = InkLight
val CardIconColor = Teal
val DefaultItemColor = Ink
val MenuItemDefaultColor = Ink
val activeToolColor = Teal
val ProgressColor = Teal
val ProgressTrack = Line
val TimelineActive = Teal
val TimelineInactive = LineDark
val CodeUsedActive = Green
val CodeUsedInactive = InkLight
val DiscountColor = Red
val FreeShippingColor = Green
val PositiveAmount = Green
val NegativeAmount = Red
val FreePrintsGradientStart = Teal
val FreePrintsGradientEnd = PineDark

val SwitchCheckedThumbColor = Teal
val SwitchCheckedTrackColor = TealLight
val SwitchUncheckedThumbColor = Paper
val SwitchUncheckedTrackColor = LineDark

/**
 * Colours read through an object. Several pairs differ only in case, and one getter of each pair
 * is renamed so the two do not clash on the JVM.
 */
object AppColors {
    val primary = Teal
    /**
     * primary and Primary would both compile to getPrimary, so this getter becomes get_Primary.
     */
    @get:JvmName("get_Primary")
    val Primary = Teal
    val OnPrimary = Color.White
    val accent = Orange
    val background = Color.White
    val onBackground = Ink
    val pageBackground = Paper
    val primaryText = Ink
    /**
     * Renamed getter: PrimaryText and primaryText would share getPrimaryText.
     */
    @get:JvmName("get_PrimaryText")
    val PrimaryText = Ink
    val textPrimary = Ink
    val textColor = Ink
    val text = Ink
    val productNameText = Ink
    val secondaryText = InkMedium
    /**
     * Renamed getter: SecondaryText and secondaryText would share getSecondaryText.
     */
    @get:JvmName("get_SecondaryText")
    val SecondaryText = InkMedium
    val textSecondary = InkMedium
    val Gray = InkLight
    val Warning = Color(0xFFB45309)
    val LogOutText = Red
    val disconnectText = Red
    val voucherError = Red
    val linkText = Blue
    val border = LineDark
    /**
     * Renamed getter: Border and border would share getBorder.
     */
    @get:JvmName("get_Border")
    val Border = LineDark
    val Outline = LineDark
    val CardBorder = Line
    val itemBorder = Line
    val ShimmerCardBorder = Line
    val shimmerItemBorder = Line
    val divider = Line
    val dividerColor = Line
    val topBarBackground = Color.White
    val topBarContent = Ink
    val liveBarBackground = Color.White
    val iconTint = InkMedium
    val ArrowTint = InkLight
    val progress = Teal
    val progressIndicator = Teal
    val buttonBackground = Teal
    val summaryBackground = Paper
    val shimmerTint = Line
    val shimmerBase = Paper
    val timerLabel = Color.White
    /**
     * White at 76% opacity.
     */
    val white76 = Color.White.copy(alpha = 0.76f)
    val flipClock = PineDarker
    val debitColor = Red
    val creditColor = Green
}

object ColorTokens {
    /**
     * Java callers reach this as get_Primary.
     */
    @get:JvmName("get_Primary")
    val Primary = Teal
    val OnPrimary = Color.White
    val Accent = Orange
    val Highlight = Orange
    val Surface = Color.White
    val OnSurface = Ink
    val OnSurfaceVariant = InkMedium
    val DialogBackground = Color.White
    val TextPrimary = Ink
    val TextSecondary = InkMedium
    val IconTint = InkMedium
    val ProgressIndicator = Teal
    val ProgressTrack = Line
    /**
     * GradientStart and gradientStart would share getGradientStart, so this getter is renamed.
     */
    @get:JvmName("get_GradientStart")
    val GradientStart = Teal
    val gradientStart = Teal
    val gradientEnd = PineDark
    val livePrimary = Teal
    /**
     * Reads the public SecondaryColor, not a private base colour, so it follows edits to that
     * value.
     */
    val liveSecondary = SecondaryColor
    val base = Ink
    // The free prints balance and its gradient, behind white text.
    val PointsAvailable = Teal
    val PointsAvailableVariant = PineDark
    val Black10 = Color(0x1A000000)
    val White = Color.White

    // The Material palette of MyApplicationTheme.
    val lightPrimary = Teal
    /**
     * The dark palette's primary uses the lighter teal, while the light palette uses the base
     * teal.
     */
    val darkPrimary = TealLight
    val primaryVariant = TealDark
    val secondary = Orange
}

object ThemeColors {
    val surface = Color.White
}

/**
 * Colours for the photobook screens, mostly the shared inks, lines and teal; infoBackground is its
 * own literal.
 */
object PhotobookColors {
    val black = Ink
    val textPrimary = Ink
    val colorPS = InkMedium
    val colorPN = Ink
    val colorPF = Teal
    val colorPK = Paper
    val colorPD = Line
    val cgrey2 = InkMedium
    val cgrey3 = LineDark
    val divider = Line
    val infoBackground = Color(0xFFE0F2F1)
    val buttonBackground = Teal
}

object VoucherColors {
    /**
     * Java callers reach this as get_Primary.
     */
    @get:JvmName("get_Primary")
    val Primary = Teal
    val Heading = Ink
    val BodyText = InkMedium
    val Neutral = Line
    val Link = Blue
    val ActiveStatusText = Green
    /**
     * A separate literal, not tied to any base colour.
     */
    val ActiveStatusBackground = Color(0xFFE8F5E9)
}

object EditorColors {
    val iconTint = Ink
}
