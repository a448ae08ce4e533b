/*
 * Renders a language picker screen with Jetpack Compose. LanguagePickerPage shows a top bar and
 * then, depending on the LanguageUiState, a spinner, an empty message, nothing, or a scrolling
 * list of LanguageItem rows. The current choice is kept in remembered local state, seeded from
 * LocaleManager.loadLanguage. Tapping a row only changes that local state. The choice reaches
 * onDoneActionClick only when the top bar's done action fires, while the back action is forwarded
 * unchanged.
 */
package com.ixritra.android.page.language

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import com.ixritra.android.util.LocaleManager
import com.ixritra.android.util.LocaleManager.SupportedLanguages
import com.ixritra.android.widgets.compose.PBTopAppBar
import app.language.ui.LanguageViewModel.LanguageUiState
import theme.AppColors

/**
 * Draws one selectable row, made of a circular marker, the language's display name and a divider.
 * It holds no state of its own, so the marker follows whatever selectedLanguage the caller passes
 * in, and a null selectedLanguage marks no row.
 */
@Composable
fun LanguageItem(
    itemLanguage: SupportedLanguages,
    selectedLanguage: SupportedLanguages?,
    onNewLanguageSelected: (SupportedLanguages) -> Unit
) {
    Column(
        Modifier.fillMaxWidth()
            .wrapContentHeight()
            .clickable {
                // Reports the row's own language rather than toggling, so tapping the row that is
                // already selected keeps it selected.
                onNewLanguageSelected(itemLanguage)
            }
    ) {
        Row(
            Modifier.fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = 12.dp,
                    top = 12.dp,
                    bottom = 12.dp
                )
        ) {
            Box(
                Modifier.border(
                    1.dp,
                    AppColors.border,
                    CircleShape
                ).size(20.dp)
            ) {
                // The check mark appears only inside the 20dp bordered circle of the row whose
                // language equals the current selection, so exactly one row can match it at a
                // time.
                if(selectedLanguage == itemLanguage) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_selected),
                        contentDescription = ""
                    )
                }
            }
            Text(
                text = itemLanguage.getStringName(LocalContext.current),
                style = MaterialTheme.typography.body1.copy(
                    color = AppColors.text
                ),
                modifier = Modifier
                    .padding(start = 12.dp)
                    .wrapContentSize(Alignment.Center),
            )
        }
        Divider(
            color = AppColors.divider,
            thickness = 0.5.dp
        )
    }
}

@Composable
fun LanguagePickerPage(
    uiState: LanguageUiState?,
    navigationAction: () -> Unit,
    onDoneActionClick: (SupportedLanguages) -> Unit
) {
    val context = LocalContext.current
    // This runs on every recomposition, but remember below keeps only its first result, so a later
    // change to the stored language does not reset the user's pick while the page stays in
    // composition.
    val languages = LocaleManager.loadLanguage(context)
    val selectedLanguage = remember { mutableStateOf(languages) }
    // The done action is active in every uiState, including Loading and null, so it can send the
    // preloaded language even when no list was ever shown.
    Scaffold(
        topBar = {
            PBTopAppBar(
                title = stringResource(R.string.profile_change_language),
                onBackClick = navigationAction,
                onDoneClick = {
                    onDoneActionClick(selectedLanguage.value)
                })
        },
        content = {
            when (uiState) {
                LanguageUiState.Loading -> {
                    Box(modifier = Modifier.fillMaxSize()) {
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center),
                            color = AppColors.progress
                        )
                    }
                }

                LanguageUiState.Empty -> {
                    Box(modifier = Modifier.fillMaxSize()) {
                        Text(
                            text = "Nothing here",
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }
                }

                // A null state leaves the content area blank while the top bar still works.
                null -> {}

                is LanguageUiState.Loaded -> {
                    LazyColumn(Modifier.fillMaxHeight().fillMaxWidth()) {
                        // Rows are built by index over uiState.data. Writing
                        // selectedLanguage.value recomposes the list, so tapping the row at index
                        // 2 sets the selection to data[2], and only that row then shows the
                        // marker.
                        items(uiState.data.size) { index ->
                            LanguageItem(
                                uiState.data[index],
                                selectedLanguage.value,
                                onNewLanguageSelected = {
                                    selectedLanguage.value = it
                                }
                            )
                        }
                    }
                }
            }
        }
    )
}
