/*
 * Shows two photobook lists, keyed "owner" and "shared", as swipeable tabs inside a ComposeView
 * whose state comes from DorviRiaViewModel. The fragment creates the view model in onViewCreated,
 * starts loading both lists, and observes its details stream to open the details screen for a
 * matching loaded item. On each resume it forwards any pending deep-link ids from MainActivity,
 * then sends Resumed and Refresh. The composable maps pager pages to list keys and sends each user
 * action back through handleAction as a DorviriaListEvent.
 */
package com.ixritra.android.page.dorviria

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import androidx.viewbinding.ViewBinding
import app.dorviria.DorviriaListEvent
import app.dorviria.ListState
import theme.AccentColor
import androidx.compose.foundation.pager.HorizontalPager
import com.ixritra.android.R
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.dorviria.ui.DorviriaList
import contracts.PhotoPickerContract
import kotlinx.coroutines.launch

class EPhotobooksListFragment : BaseFragment<ViewBinding>() {

    /**
     * Assigned in onViewCreated; the Compose content reads it when it composes, so reading it
     * before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: DorviRiaViewModel


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            MyApplicationTheme {

                DorviriaComposable(viewModel)

            }
        }
    }


    override fun onResume() {
        super.onResume()

        val deepLinkDorviRiaFileId = (activity as? MainActivity)?.mainDeeplink?.deepLinkDorviRiaFileId
        val deepLinkProjectId = (activity as? MainActivity)?.mainDeeplink?.deepLinkProjectId

        // A pending deep link is consumed once and forwarded to the view model
        if (deepLinkDorviRiaFileId != null || deepLinkProjectId != null) {
            (activity as? MainActivity)?.mainDeeplink?.deepLinkDorviRiaFileId = null
            (activity as? MainActivity)?.mainDeeplink?.deepLinkProjectId = null
            // Both ids are passed together even when one is null; they were already cleared on the
            // activity, so a later onResume sees nulls and does not repeat the deep link.
            viewModel.handleAction(
                DorviriaListEvent.DeepLink(deepLinkDorviRiaFileId, deepLinkProjectId)
            )
        }

        // The deep link is sent before Resumed and Refresh, so the view model gets it ahead of the
        // reload.
        viewModel.handleAction(DorviriaListEvent.Resumed)
        viewModel.handleAction(DorviriaListEvent.Refresh)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[DorviRiaViewModel::class.java]

        viewModel.messages.observe(viewLifecycleOwner) { showMessages(it) }
        viewModel.ixritraDetails.observe(viewLifecycleOwner) { showIxritra(it) }

        // These keys must match the keys the pager maps pages to and the keys held in
        // liveDataByKey, or the page lookup in the composable fails.
        viewModel.handleAction(DorviriaListEvent.LoadList("owner"))
        viewModel.handleAction(DorviriaListEvent.LoadList("shared"))
    }

    private fun showMessages(messages: List<Message>) {
    }

    private fun showIxritra(pbId: IxritraId) {
        // The book's details as the lists hold them open its page.
        val details = viewModel.liveDataByKey.values.flatMap { (it.value as? ListState.Loaded)?.dorviRiaItems.orEmpty() }
            .firstOrNull { it.url?.fileId == pbId.fileId } ?: return
        // The matched item itself is put in the extra; lists that are not in the Loaded state add
        // no items, and if nothing matches the file id the lookup returns and no screen opens.
        startActivity(Intent(requireContext(), DorviRiaDetailsActivity::class.java).putExtra("extra_deep_link_file_id", details))
    }

    /** A result handed back to this screen (the picker's): the lists are loaded again. */
    private fun callbackDispatchToDispatcher(result: ActivityResult) {
        viewModel.handleAction(DorviriaListEvent.Refresh)
    }

    /**
     * Registered in a property initializer so registration happens while the fragment is
     * constructed, which registerForActivityResult requires before the fragment is started; each
     * result goes to callbackDispatchToDispatcher.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            PhotoPickerContract(),
            this@EPhotobooksListFragment::callbackDispatchToDispatcher
        )

    companion object {
        const val DEFAULT_TAB_INDEX = 0
    }
}

@Composable
fun DorviriaComposable(
    viewModel: DorviRiaViewModel
){

    val tabTitlesList = listOf(
        stringResource(R.string.dorviria_tab_my_share_it),
        stringResource(R.string.dorviria_tab_shared_with_me)
    )
    // Fixed accessibility labels read by the same index as tabTitlesList, so both lists need the
    // same length and order.
    val tabSemTitlesList = listOf(
        "My Share It",
        "Shared With Me"
    )
    val coroutineScope = rememberCoroutineScope()
    // The page count follows the title list, two here; tabIndex reads currentPage, so a swipe also
    // moves the selected tab and its indicator.
    val pagerState = androidx.compose.foundation.pager.rememberPagerState(pageCount = { tabTitlesList.size })

    val tabIndex = pagerState.currentPage

    Column(modifier = Modifier.fillMaxSize()) {
        TabRow(
            selectedTabIndex = tabIndex,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[tabIndex]) },
                    color = AccentColor
                )
            }
        ) {
            tabTitlesList.forEachIndexed { index, title ->
                Tab(
                    selected = tabIndex == index,
                    onClick = {
                        coroutineScope.launch {
                            // animateScrollToPage suspends, so it runs in the remembered coroutine
                            // scope rather than directly in the click handler.
                            pagerState.animateScrollToPage(index)
                        }
                    },
                    modifier = Modifier.semantics {
                        contentDescription = tabSemTitlesList[index]
                    },
                    selectedContentColor = AccentColor
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
                    )
                }
            }
        }

        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            val listKey = if (page == 0) "owner" else "shared"
            // Page 0 maps to "owner" and any other page to "shared", so page 1 gives "shared"; the
            // !! throws if the view model holds no LiveData under that key.
            val liveData = viewModel.liveDataByKey[listKey]!!
            val state = liveData.observeAsState()

            // observeAsState yields null until the LiveData has a value, so the list shows
            // ListState.Idle until then. Refresh sends LoadList, the same event that first loads
            // the list, while load-more sends ChangeList for this key.
            DorviriaList(
                listType = listKey,
                stateList = state.value ?: ListState.Idle,
                onLoadMore = { viewModel.handleAction(DorviriaListEvent.ChangeList(listKey)) },
                onRefresh = { viewModel.handleAction(DorviriaListEvent.LoadList(listKey)) },
                onItemClicked = { details ->
                    viewModel.handleAction(DorviriaListEvent.ItemClicked(details))
                },
                onStartProject = { viewModel.handleAction(DorviriaListEvent.CreateClicked) }
            )
        }
    }
}
