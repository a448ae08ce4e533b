/*
 * Builds the app's Compose top bars. CenterTopAppBar places a leading navigation slot, a weighted
 * middle title slot and a trailing actions row inside AppBar. After the first layout pass it
 * measures the actions and either widens the leading slot or pads the actions so both sides end up
 * the same width, which keeps the title centered on the whole bar. PBTopAppBar,
 * PBTopAppBarWithMenu and TopAppBar fill that layout with titles, back buttons and actions in the
 * app's colors and fonts. PbLiveAlbumTopAppBar and PbLiveLibraryAppBar draw their own fixed rows
 * on a Surface.
 */
package com.ixritra.android.widgets.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import theme.AppColors
import theme.AppFonts

/**
 * Fixed row height shared by AppBar and both live bars.
 */
private val appBarHeight = 56.dp

private val fullSizeModifier = Modifier.fillMaxHeight()

/**
 * Starting leading-slot width when a navigation icon is given, and the width the measured actions
 * are first compared against.
 */
private val navTitleInset = 68.dp

/**
 * Starting leading-slot width when there is no navigation icon.
 */
private val titleInset = 12.dp

/**
 * Top app bar that keeps its title centered between the navigation icon and the actions.
 */
@Composable
fun CenterTopAppBar(
	title: @Composable () -> Unit,
	modifier: Modifier = Modifier,
	navigationIcon: @Composable (() -> Unit)? = null,
	actions: @Composable RowScope.() -> Unit = {},
	backgroundColor: Color = MaterialTheme.colors.primarySurface,
	contentColor: Color = contentColorFor(backgroundColor),
	elevation: Dp = AppBarDefaults.TopAppBarElevation
) {
	// The starting width also acts as a marker: while titleWidth still equals it and titleDy is
	// zero, balancing has not run and the title stays hidden.
	val initialTitleWidth = if (navigationIcon == null) titleInset else navTitleInset
	// -1 means the actions row has not been measured yet.
	var boxWidth by remember { mutableStateOf(-1f) }
	var titleWidth by remember { mutableStateOf(initialTitleWidth) }
	// Extra start padding, in pixels, given to the actions row when it is narrower than the
	// leading slot.
	var titleDy by remember { mutableStateOf(0f) }

	AppBar(
		backgroundColor = backgroundColor,
		contentColor = contentColor,
		elevation = elevation,
		contentPadding = AppBarDefaults.ContentPadding,
		shape = RectangleShape,
		modifier = modifier
	) {
		// With no icon, an empty spacer of the same tracked width still balances the actions side.
		if (navigationIcon == null) {
			Spacer(modifier = Modifier.width(titleWidth))
		} else {
			Row(
				fullSizeModifier
					.width(titleWidth),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically,
			) {
				CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high, content = navigationIcon)
			}
		}
		// Takes all width left between the two sides, so once they are equal, centering here
		// centers the title on the whole bar.
		Row(
			Modifier
				.fillMaxSize()
				.weight(1.0f, true),
			horizontalArrangement = Arrangement.Center,
			verticalAlignment = Alignment.CenterVertically,
		) {
			// the title is shown only once the leading width has been adjusted
			if (titleWidth != initialTitleWidth || titleDy != 0f) {
				ProvideTextStyle(MaterialTheme.typography.h6) {
					CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high, content = title)
				}
			}
		}
		// Actions draw at medium alpha, while the navigation icon and title use high alpha.
		CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.medium) {
			val density = LocalDensity.current
			// The start padding makes this row grow by titleDy, so a narrow actions row ends up as
			// wide as the leading slot.
			Row(
				Modifier
					.fillMaxHeight()
					.padding(start = with(density) { titleDy.toDp() })
					.onGloballyPositioned { coordinates ->
						boxWidth = coordinates.size.width.toFloat()
						// the leading width is widened to the actions' width only once
						if (titleWidth == initialTitleWidth && boxWidth != -1f && titleDy == 0f) {
							// Widens the leading slot to the larger of the current slot (dp value
							// times the display density) and the measured
							// actions width. With 68dp at density 3, the slot is 204 px; a 300 px
							// actions row gives 300 and a 120 px one keeps 204.
							val newWidth = maxOf(
								with(density) { titleWidth.toPx() },
								boxWidth
							)
							// Once either state changes, the check above fails on every later
							// layout pass, so the widths are fixed after the first measurement.
							titleWidth = with(density) { newWidth.toDp() }
							// For the 120 px actions row, newWidth stays 204 and titleDy becomes
							// 84, so the padded row is also 204 px and the title appears because
							// titleDy is non-zero. For the 300 px row, titleDy is 0 and the title
							// appears because titleWidth changed.
							titleDy = kotlin.math.abs(boxWidth - newWidth)
						}
					},
				horizontalArrangement = Arrangement.End,
				verticalAlignment = Alignment.CenterVertically,
			) {
				actions()
			}
		}
	}
}

/**
 * Draws the bar surface with the given shape, color and elevation and no border. Content is laid
 * out in a full-width Row of fixed height inside contentPadding, so every slot is vertically
 * centered in that height.
 */
@Composable
fun AppBar(
	backgroundColor: Color,
	contentColor: Color,
	elevation: Dp,
	contentPadding: PaddingValues,
	shape: Shape,
	modifier: Modifier = Modifier,
	content: @Composable RowScope.() -> Unit
) {
	Surface(
		modifier = modifier,
		shape = shape,
		color = backgroundColor,
		contentColor = contentColor,
		border = null,
		elevation = elevation
	) {
		Row(
			Modifier
				.fillMaxWidth()
				.padding(contentPadding)
				.height(appBarHeight),
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically,
			content = content
		)
	}
}

/**
 * Standard bar. Each of the back, done and chat controls appears only when its callback is
 * non-null, and without a back callback the leading slot starts at the narrow inset.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PBTopAppBar(
	title: String,
	onBackClick: (() -> Unit)? = null,
	onDoneClick: (() -> Unit)? = null,
	onChatClick: (() -> Unit)? = null
) {
	CenterTopAppBar(
		title = {
			Text(
				text = title,
				style = MaterialTheme.typography.h6.copy(color = AppColors.topBarContent),
				fontFamily = AppFonts.titleFontFamily,
				textAlign = TextAlign.Start,
			)
		},

		navigationIcon = onBackClick?.let { click ->
			{
				IconButton(
					onClick = click,
					modifier = Modifier.semantics {
						// testTagsAsResourceId exposes the tag as a view resource id, so UI
						// Automator tests can find the back button.
						testTag = "back_btn"; contentDescription = "Back"; testTagsAsResourceId = true
					}

				) {
					backIcon()
				}
			}
		},

		actions = {
			onDoneClick?.let {
				// Done is placed before chat, so it sits further from the trailing edge.
				IconButton(
					onClick = it
				) {
					doneText()
				}
			}

			onChatClick?.let {
				IconButton(
					onClick = it
				) {
					chatIcon()
				}
			}
		},

		backgroundColor = AppColors.topBarBackground,
		elevation = AppBarDefaults.TopAppBarElevation
	)
}

/**
 * Unlike PBTopAppBar, navigationIcon is always a non-null lambda here, so the leading slot starts
 * at 68dp even when onBackClick is null and no button is drawn.
 */
@Composable
fun PBTopAppBarWithMenu(
	title: String,
	onBackClick: (() -> Unit)? = null,
	actions: @Composable () -> Unit
) {
	// The title fills the middle slot and then centers itself within it.
	CenterTopAppBar(
		title = {
			Text(
				text = title,
				textAlign = TextAlign.Start,
				style = MaterialTheme.typography.h6.copy(color = AppColors.topBarContent),
				modifier = Modifier
					.fillMaxWidth()
					.wrapContentWidth(Alignment.CenterHorizontally)
			)
		},

		navigationIcon = {
			onBackClick?.let { click ->
				IconButton(
					onClick = click
				) {
					backIcon()
				}
			}
		},

		actions = {
			actions()
		},

		backgroundColor = AppColors.topBarBackground,
		elevation = AppBarDefaults.TopAppBarElevation
	)
}

/**
 * Fixed row with weights 1:5:1 for back icon, title and trailing slot. A null title shows as empty
 * text.
 */
@Composable
fun PbLiveAlbumTopAppBar(
	title: String?,
	onBackClick: () -> Unit,
	showSettings: Boolean = false,
	onSettingsClick: () -> Unit = {}
) {
	Surface(
		modifier = Modifier
			.fillMaxWidth(),
		shape = RectangleShape,
		color = AppColors.liveBarBackground,
		elevation = AppBarDefaults.TopAppBarElevation
	) {
		Row(
			verticalAlignment = Alignment.CenterVertically,
			modifier = Modifier
				.fillMaxWidth()
				.padding(10.dp)
				.height(height = appBarHeight),
		) {
			Icon(
				painterResource(R.drawable.ic_inbox_arrow_back),
				"",
				modifier = Modifier
					.weight(1f, true)
					.padding(horizontal = 10.dp)
					.clickable { onBackClick() },
				tint = AppColors.topBarContent
			)

			Text(
				modifier = Modifier
					.weight(5f, true),
				text = title ?: "",
				style = MaterialTheme.typography.h6.copy(color = AppColors.topBarContent),
			)

			if (showSettings == true) {
				Icon(
					painterResource(R.drawable.ic_cog),
					"",
					modifier = Modifier
						.weight(1f, true)
						.padding(horizontal = 10.dp)
						.clickable { onSettingsClick() },
					tint = AppColors.topBarContent
				)
			} else {
				// A spacer with the same weight keeps the title at five sevenths of the row
				// whether or not the settings icon is shown.
				Spacer(modifier = Modifier.weight(1f, true))
			}
		}
	}
}


/**
 * SpaceBetween pushes the masthead to the start and the create-album image to the end. Only the
 * second image is clickable.
 */
@Composable
fun PbLiveLibraryAppBar(modifier: Modifier, onCreateNewAlbum: () -> Unit){
	Surface(
		modifier = modifier,
		shape = RectangleShape,
		color = AppColors.liveBarBackground,
		elevation = AppBarDefaults.TopAppBarElevation
	) {
		Row(
			horizontalArrangement = Arrangement.SpaceBetween,
			verticalAlignment = Alignment.CenterVertically,
			modifier = Modifier
				.fillMaxWidth()
				.padding(10.dp)
				.height(height = appBarHeight),
		) {
			Image(painter = painterResource(R.drawable.ixritra_live_masthead), contentDescription = "")
			Image(painter = painterResource(R.drawable.icon_text), contentDescription = "", modifier = Modifier.clickable { onCreateNewAlbum.invoke() }, contentScale = ContentScale.Inside)
		}
	}
}

/**
 * Back arrow that calls the activity's onBackPressed, with no actions. The empty trailing row
 * measures zero, so titleDy pads it out to the leading width. It uses CenterTopAppBar's default
 * primarySurface background.
 */
@Composable
fun TopAppBar(activity: BaseActivity, title: String) {
	CenterTopAppBar(
		title = {
			Text(
				text = title,
				modifier = Modifier
					.fillMaxWidth()
					.wrapContentWidth(Alignment.CenterHorizontally),
				color = AppColors.topBarContent,
				fontFamily = AppFonts.titleFontFamily,
				textAlign = TextAlign.Center
			)
		},
		navigationIcon = {
			IconButton(
				onClick = { activity.onBackPressed() }
			) {
				tintedBackImage()
			}
		}
	)
}

/**
 * Back arrow as a tinted Icon, used by both PBTopAppBar variants.
 */
@Composable
private fun backIcon() {
	Icon(painterResource(R.drawable.ic_inbox_arrow_back), contentDescription = null, tint = AppColors.topBarContent)
}

/**
 * Same arrow drawn as an Image with a tint color filter, used only by TopAppBar.
 */
@Composable
private fun tintedBackImage() {
	Image(
		painterResource(R.drawable.ic_inbox_arrow_back),
		contentDescription = null,
		colorFilter = androidx.compose.ui.graphics.ColorFilter.tint(AppColors.topBarContent)
	)
}

/**
 * Done label from string resources, in the primary color rather than the bar content color.
 */
@Composable
private fun doneText() {
	Text(text = stringResource(R.string.general_done), color = AppColors.primary, fontFamily = AppFonts.titleFontFamily)
}

/**
 * Chat action icon tinted with the bar content color.
 */
@Composable
private fun chatIcon() {
	Icon(painterResource(R.drawable.ic_line_chat), contentDescription = null, tint = AppColors.topBarContent)
}
