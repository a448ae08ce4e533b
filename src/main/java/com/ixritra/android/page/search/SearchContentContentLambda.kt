/*
 * Connects the activity to Compose. It observes the view model's state and loading flag and passes
 * them to the search content composable, together with load-more and item-click callbacks.
 */
package com.ixritra.android.page.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import com.google.android.material.textfield.TextInputEditText
import com.ixritra.android.page.search.ui.SearchContentComposable
import app.databinding.ChipsBinding
import app.search.SearchViewModel

@Composable
internal fun SearchContentContentLambda(host: SearchActivity) {
    val state = host.viewModel.state.observeAsState()
    val uiState = host.viewModel.uiState.collectAsState()
    // Read once per composition. The callbacks keep this text, not anything typed since the last
    // recomposition.
    val query =
        ((host.binding.binding as ChipsBinding).subtitle as TextInputEditText).text.toString()
    // Before the state LiveData holds a value, the composable receives Idle.
    SearchContentComposable(
        state = state.value ?: SearchViewModel.SearchState.Idle,
        showLoadingIndicator = uiState.value,
        onLoadMore = SearchQueryCallback(
            host, query
        ),
        onItemClicked = SearchResultCallback(
            host, query
        )
    )
}
