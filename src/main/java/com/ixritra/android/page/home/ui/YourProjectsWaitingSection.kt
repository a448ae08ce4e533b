/*
 * Renders the home screen's horizontal row of waiting projects, picking what to show from a
 * ProjectsState: loaded projects become clickable cards, loading shows shimmering placeholders and
 * an error shows nothing. YourProjectIsWaitingSection is the entry point; for loaded data it hands
 * the list to ProjectIsWaitingComponent, which adds a header and a LazyRow of
 * ProjectIsWaitingCard. Each of those cards maps a Project onto the generic ProjectCard. The
 * placeholders reuse the card's 144 by 327 dp box and 112 dp image square, so the row keeps the
 * same height when loading finishes.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.glide.rememberGlidePainter
import com.ixritra.android.R
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.getProjectPageCount
import com.ixritra.android.data.model.projectPhotoString
import com.ixritra.android.widgets.compose.ShimmerLayout
import app.main.observers.ProjectsState
import theme.AppColors
import theme.AppTypography

/**
 * Stateless card: the whole bordered box is the click target, and the image is loaded from the
 * string through a Glide painter and cropped to fill the square. The 144 dp height is 16 dp
 * padding, plus the 112 dp image, plus another 16 dp padding. Title and description are cut to two
 * lines with an ellipsis, and the page count to one line.
 */
@Composable
fun ProjectCard(
    title: String,
    description: String,
    photoUriString: String,
    projectPageCount: String,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier.Companion
            .border(1.dp, AppColors.CardBorder)
            .height(144.dp)
            .width(327.dp)
            .clickable(onClick = onClick)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = rememberGlidePainter(photoUriString),
                contentDescription = "",
                modifier = Modifier.height(112.dp).width(112.dp),
                contentScale = ContentScale.Crop
            )
            Column(modifier = Modifier.padding(start = 16.dp)) {
                Text(
                    text = title,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppTypography.CardTitle
                )
                Text(
                    text = description,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppTypography.CardBody
                )
                Text(
                    text = projectPageCount,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTypography.CardBody
                )
            }
        }
    }
}


@Composable
fun ProjectIsWaitingCard(
    project: Project,
    onProjectClick: (projectId: String, projectTitle: String?, index: Int) -> Unit,
    index: Int,
) {
    // The page-count label is built with a Context, so the composable reads one from LocalContext.
    val context = LocalContext.current
    val model = project.projectPhotoString
    val pageCount = project.getProjectPageCount(context)
    // A null name or null product family display name is shown as an empty string.
    ProjectCard(
        title = project.printboxProject.name ?: "",
        description = project.printboxProject.productFamily.displayName ?: "",
        photoUriString = model,
        onClick = {
            val id = project.id
            if (id != null) {
                onProjectClick(id, project.printboxProject.name, index)
            }
        },
        projectPageCount = pageCount,
    )
}

/**
 * Placeholder for one card: a 180 dp rounded bar, a 16 dp gap, then the card-shaped shimmer.
 */
@Composable
fun ProjectIsWaitingCardShimmer(brush: Brush) {
    Column {
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .height(16.dp)
                .width(180.dp)
                .background(brush)
        )
        Spacer(modifier = Modifier.height(16.dp))
        ProjectShimmer(brush)
    }
}

@Composable
fun ProjectIsWaitingComponent(
    projectList: List<Project>,
    onProjectClick: (projectId: String, projectTitle: String?, index: Int) -> Unit,
    onViewMoreClick: () -> Unit,
) {
    Column {
        // The header carries the view-more action, which is separate from clicks on individual
        // cards.
        SectionHeader(stringResource(R.string.home_projects_are_waiting), onViewMoreClick = onViewMoreClick)
        LazyRow(
            contentPadding = PaddingValues(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Items are keyed by position, so the index passed to onProjectClick is the project's
            // position in projectList.
            items(projectList.size) { index ->
                ProjectIsWaitingCard(projectList[index], onProjectClick, index)
            }
        }
    }
}

/**
 * Always shows exactly two placeholders, whatever number of projects later loads.
 */
@Composable
fun ProjectIsWaitingSectionShimmer(brush: Brush) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(2) {
            ProjectIsWaitingCardShimmer(brush)
        }
    }
}

/**
 * Same outer size and border width as ProjectCard. Because the end padding comes after the width,
 * it narrows the inner row rather than the box: 327 − 8 − 16 − 16 leaves 287 dp for content.
 */
@Composable
fun ProjectShimmer(brush: Brush) {
    Box(
        modifier = Modifier.Companion
            .border(1.dp, AppColors.ShimmerCardBorder)
            .height(144.dp)
            .width(327.dp)
            .padding(end = 8.dp)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.height(112.dp).width(112.dp).background(brush)
            )
            Column(modifier = Modifier.padding(start = 16.dp)) {
                // Four 14 dp bars with gaps of 8, 32, 16 and 0 dp add up to 56 + 56 = 112 dp, the
                // same height as the image square beside them.
                TextBoxShimmer(width = 160.dp, brush = brush, padding = 8.dp)
                TextBoxShimmer(width = 100.dp, brush = brush, padding = 32.dp)
                TextBoxShimmer(width = 100.dp, brush = brush, padding = 16.dp)
                TextBoxShimmer(width = 60.dp, brush = brush, padding = 0.dp)
            }
        }
    }
}

/**
 * Emits two sibling nodes into the caller's layout, a bar and a Spacer. The Spacer's bottom
 * padding only acts as a vertical gap when the caller is a Column.
 */
@Composable
fun TextBoxShimmer(width: Dp, brush: Brush, padding: Dp) {
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .height(14.dp)
            .width(width)
            .background(brush)
    )
    Spacer(modifier = Modifier.padding(bottom = padding))
}

@Composable
fun YourProjectIsWaitingSection(
    state: ProjectsState,
    onProjectClick: (projectId: String, projectTitle: String?, index: Int) -> Unit,
    onViewMoreClick: () -> Unit,
) {
    // Covers the three states shown. In the Error case nothing is emitted, header included, so the
    // whole section disappears.
    when (state) {
        is ProjectsState.Loaded -> {
            ProjectIsWaitingComponent(projectList = state.projects, onProjectClick = onProjectClick, onViewMoreClick = onViewMoreClick)
        }
        is ProjectsState.Loading -> {
            // The brush supplied by ShimmerLayout is passed down to every placeholder shape, so
            // they all share one brush.
            ShimmerLayout(100) { brush ->
                ProjectIsWaitingSectionShimmer(brush)
            }
        }
        is ProjectsState.Error -> {
            // don't show anything if there is error occurred
        }
    }
}
