/*
 * Shows the free prints home screen as a Compose view inside a fragment, with all data and actions
 * going through the activity-scoped MainViewModel. onCreateView first subscribes to claim results
 * to show a snackbar or popup, then builds a pull-to-refresh container. The container shows the
 * top and Q&A sections only once the loading event is ConfirmationYes. Each resume hands any
 * pending sharer deep link from MainActivity to the view model and clears it there.
 */
package com.ixritra.android.page.freeprints

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.page.freeprints.transactions.FreePrintsHistoryActivity
import com.ixritra.android.page.freeprints.ui.FreePrintsHomePageQNASection
import com.ixritra.android.page.freeprints.ui.FreePrintsHomePageTopSection
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.main.MainViewModel
import com.ixritra.android.widgets.compose.LottieRefreshIndicator
import app.base.BaseFragment
import androidx.viewbinding.ViewBinding
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.R
import app.main.observers.ConfirmationEvent
import app.main.observers.FreePrintsState
import app.main.observers.NavigationEvent
import java.time.LocalDate

/**
 * Builds its UI in code rather than inflating a view binding, so the ViewBinding type argument is
 * not used here.
 */
class FreePrintsHomePage : BaseFragment<ViewBinding>() {
    private lateinit var mainViewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoping to requireActivity() gives this fragment the same MainViewModel instance as the
        // activity and its other fragments. It must be assigned before onResume, which reads it.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        // Tied to viewLifecycleOwner so the observer is removed when the view is destroyed and not
        // duplicated when it is recreated.
        // The result of claiming a sharer's free prints: a confirmation, or the error.
        this.mainViewModel.sharerResultData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is ApiResult.Success -> showSnackbar(getString(R.string.free_prints_sharer_claimed))
                is ApiResult.Failure -> showPopup(
                    message = result.errors ?: getString(R.string.dialog_error_general_message_something_went_wrong),
                    cancelButtonVisible = false
                )
                // Loading produces no message here; only the final outcome reaches the user.
                ApiResult.Loading -> Unit
            }
        }
        // This ComposeView is the fragment's whole view hierarchy and is returned as the root
        // view.
        val composeView = ComposeView(requireContext());

        composeView.setContent {
            // This is null until the LiveData first emits, so neither the refresh indicator nor
            // the content is shown at first.
            val confirmationEvent by this.mainViewModel.loadingEventsData.observeAsState();

            // Month.plus wraps around the year, so in November this gives NOVEMBER, DECEMBER,
            // JANUARY. These are the uppercase enum names of the current month and the next two.
            val monthList: ArrayList<String> = arrayListOf(
                LocalDate.now().month.name,
                LocalDate.now().month.plus(1).name,
                LocalDate.now().month.plus(2).name,
            )
            // The indicator shows as refreshing while the event is ConfirmationNo. Pulling down
            // asks the view model to reload the free prints data.
            SwipeRefresh(
                state = rememberSwipeRefreshState(confirmationEvent is ConfirmationEvent.ConfirmationNo),
                onRefresh = {
                    this.mainViewModel.refreshFreePrints()
                },
                indicator = { state: SwipeRefreshState, distance: Dp ->
                    LottieRefreshIndicator(
                        state,
                        distance,
                    )
                }
            ) {
                // Any other value, including null, leaves the refresh container empty.
                if (confirmationEvent == ConfirmationEvent.ConfirmationYes) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Defaults to FreePrintsHide until the LiveData has a value.
                        val freePrintsState: FreePrintsState by mainViewModel.freePrintsStateData.observeAsState(
                            FreePrintsState.FreePrintsHide
                        )
                        // Navigation goes through the shared view model instead of starting an
                        // activity directly.
                        val onSearchFromSharerClick: () -> Unit = {
                            this@FreePrintsHomePage.mainViewModel.handleNavigationAction(NavigationEvent.NavigateToSearch)
                        }
                        val onRequestSignInClick: () -> Unit = {
                            startActivity(
                                LoginActivity.IntentFactory.createIntent(
                                    requireContext(),
                                    "other",
                                )
                            )
                        }
                        val onHistoryClick: () -> Unit = {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    FreePrintsHistoryActivity::class.java
                                )
                            )
                        }
                        // Nothing happens when no period is chosen, there is no current user, or
                        // the user has no token. Otherwise the claim call's result arrives through
                        // sharerResultData, which is observed above.
                        val onClaimClick: (Int?) -> Unit = { userSelectionPeriod: Int? ->
                            userSelectionPeriod?.let { period ->
                                mainViewModel.userRepository.getUser()?.token?.let { token ->
                                    mainViewModel.runFreePrintsClaimActionApi(period, token)
                                }
                            }


                        }
                        FreePrintsHomePageTopSection(
                            freePrintsState,
                            onSearchFromSharerClick,
                            onRequestSignInClick,
                            onHistoryClick,
                            mainViewModel.freePrintsActions,
                            onClaimClick,
                            monthList,
                            mainViewModel.freePrintsCredit,
                        )
                        // Only ShowFreePrintsFeatures carries a login flag. Every other state
                        // counts as logged out for this section.
                        FreePrintsHomePageQNASection(
                            modifier = Modifier
                                .padding(
                                    start = 15.dp,
                                    top = 20.dp
                                )
                                .align(alignment = Alignment.Start),
                            (freePrintsState as? FreePrintsState.ShowFreePrintsFeatures)?.isLoggedIn
                                ?: false,
                            mainViewModel.freePrintsCredit,
                        )
                    }
                }

            }


        }

        return composeView
    }

    /**
     * Checked on every resume, so a deep link that arrives while the fragment is already showing
     * is still handled.
     */
    override fun onResume() {
        (activity as? MainActivity)?.mainDeeplink?.deepLinkFreePrintsSharerLink?.let {
            // The URL is stored before the processing call, which takes no arguments and so
            // depends on this field being set.
            this.mainViewModel.freePrintsSharerUrl = it
            (activity as? MainActivity)?.mainDeeplink?.deepLinkFreePrintsSharerLink = null
            this.mainViewModel.processFreePrintsSharerDeepLink()
        }


        super.onResume()
    }
}
