package com.ixritra.android.page.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import com.google.android.material.textfield.TextInputEditText
import com.ixritra.android.page.search.ui.SearchContentComposable
import app.databinding.ChipsBinding

/**
 * Field text is not Compose state, so typing alone never recomposes; the callbacks keep the query
 * read at the last recomposition.
 */
@Composable
internal fun SearchContentContentLambda(host: SearchActivity) {
    val state = host.viewModel.getState().collectAsState()
    val uiState = host.viewModel.getUiState().observeAsState()
    val query =
        ((host.binding.appBarLayout as ChipsBinding).searchBarTextInputLayout as TextInputEditText).text.toString()
    SearchContentComposable(
        uiState = uiState.value,
        state = state.value,
        nextPage = SearchQueryCallback(
            host, query
        ),
        onItemClick = SearchResultCallback(
            host, query
        )
    )
}
