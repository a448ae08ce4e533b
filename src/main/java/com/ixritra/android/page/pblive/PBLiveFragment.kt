/*
 * Shows the live-album feature as a Compose screen whose content comes from LiveData streams of a
 * fragment-scoped view model. The sign-in state chooses between a landing page and the album
 * library. Inside the library, the library state chooses the screen to draw, opens an album, or
 * raises an error popup. A second landing-state stream drives offline and generic error popups
 * drawn on top. User actions are sent as events to handleAction. The lifecycle callbacks either
 * pass a pending deep link from MainActivity to the view model or ask it to refresh.
 */
package com.ixritra.android.page.pblive

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.pblive.pbLiveAlbum.ui.PbLiveAlbumActivity
import com.ixritra.android.page.pblive.ui.LandingPage
import com.ixritra.android.page.pblive.ui.pblivelibrary.CreateAlbumUI
import com.ixritra.android.page.pblive.ui.pblivelibrary.HasAlbumsUI
import com.ixritra.android.page.pblive.ui.pblivelibrary.NoAlbumsUI
import com.ixritra.android.page.pblive.ui.pblivelibrary.PbLiveLandingAndLibraryViewModel
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.widgets.compose.PbLiveLibraryAppBar
import kk.PbLiveLandingState
import album.SettingsEvent
import app.base.BaseFragment
import androidx.viewbinding.ViewBinding
import kk.PbLiveLibraryEvent
import kk.PbLiveLibraryState

class PBLiveFragment : BaseFragment<ViewBinding>(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned in onCreateView, so onViewCreated, onResume and onRefresh depend on onCreateView
     * having run first; ViewModelProvider(this) keeps one instance per fragment across
     * configuration changes.
     */
    lateinit var pbLiveLandingAndLibraryViewModel: PbLiveLandingAndLibraryViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        pbLiveLandingAndLibraryViewModel = ViewModelProvider(this).get(PbLiveLandingAndLibraryViewModel::class.java)

        return ComposeView(requireContext()).apply {
            setContent {
                // Null until the first value arrives, which falls to the empty else branch and
                // draws nothing.
                val landingState: PbLiveLandingState? by pbLiveLandingAndLibraryViewModel.authStateLive.observeAsState()
                // Read only by the popup block at the end of setContent, not by the content
                // branches.
                val state: PbLiveLandingState? by pbLiveLandingAndLibraryViewModel.state.observeAsState()

                when (val value = landingState) {
                    is PbLiveLandingState.LoggedOut -> {
                        // Signing in both opens LoginActivity and reports SignIn to the view
                        // model.
                        LandingPage(onSignIn = {
                            startActivity(LoginActivity.IntentFactory.createIntent(requireContext()))
                            pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.SignIn)
                        })
                        // Called from the composable body, so Start is sent again on each
                        // recomposition while the user is logged out.
                        pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.Start)
                    }
                    is PbLiveLandingState.LoggedIn -> {
                        // Observed only inside the LoggedIn branch, so leaving this branch stops
                        // the observation.
                        val libraryState: PbLiveLibraryState? by pbLiveLandingAndLibraryViewModel.libraryState.observeAsState()

                        Column(modifier = Modifier) {
                            // Loading and Empty share the empty-library layout; null or any
                            // unlisted state leaves the column empty.
                            when (val state = libraryState) {
                                is PbLiveLibraryState.Loading, is PbLiveLibraryState.Empty -> {
                                    // Each create entry point sends CreateClicked then
                                    // CreateIxritra, and only the analytics location differs:
                                    // NavBar for the app bar, CenterButton for the middle button.
                                    PbLiveLibraryAppBar(modifier = Modifier, onCreateNewAlbum = {
                                        pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.CreateClicked)
                                        pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.CreateIxritra(AnalyticsManager.CreateIxritraLocation.NavBar))
                                    })
                                    NoAlbumsUI(createAlbumClick = {
                                        pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.CreateClicked)
                                        pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.CreateIxritra(AnalyticsManager.CreateIxritraLocation.CenterButton))
                                    })
                                    // Like Start above, this runs on every recomposition of the
                                    // branch, not once.
                                    pbLiveLandingAndLibraryViewModel.onLibraryShown()
                                }
                                is PbLiveLibraryState.NoAlbums -> {
                                    // Confirming creates an album from the value CreateAlbumUI
                                    // passes back; cancelling sends Refresh rather than a separate
                                    // cancel event.
                                    CreateAlbumUI(onCreatePbClick = {
                                        pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.CreateAlbum(it))
                                    },
                                        onCancelClick = {
                                            pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.Refresh)
                                        })
                                }
                                is PbLiveLibraryState.Loaded -> {
                                    PbLiveLibraryAppBar(modifier = Modifier, onCreateNewAlbum = {
                                        pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.CreateClicked)
                                        pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.CreateIxritra(AnalyticsManager.CreateIxritraLocation.NavBar))
                                    })
                                    // HasAlbumsUI receives the fragment itself along with the
                                    // album list carried by the Loaded state.
                                    HasAlbumsUI(this@PBLiveFragment, state.albums)
                                    pbLiveLandingAndLibraryViewModel.onLibraryShown()
                                }
                                is PbLiveLibraryState.NavigateToPbLiveAlbum -> LaunchedEffect(state) {
                                    // LaunchedEffect keyed on the state starts the album screen
                                    // once for each distinct navigation state, not on every
                                    // recomposition; the URL and admin flag travel as extras under
                                    // these string keys.
                                    val intent = Intent(context, PbLiveAlbumActivity::class.java)
                                    intent.putExtra("URL_IDENTIFIER", state.url)
                                    intent.putExtra("IS_ADMIN", state.isAdmin)
                                    ContextCompat.startActivity(context, intent, null)
                                }
                                is PbLiveLibraryState.ShowErrorDialog -> showPopup(
                                    message = state.message,
                                    okayButtonText = getString(com.ixritra.android.R.string.dialog_ok_got_it),
                                    cancelable = false,
                                    cancelButtonVisible = false
                                )
                                else -> {
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }

                // Errors are handled apart from the landing and library state. A popup can
                // therefore appear over whatever content was drawn above. Ready shows nothing.
                when(val value = state) {
                    is PbLiveLandingState.Ready, null -> {

                    }
                    is PbLiveLandingState.Offline -> {
                        // Offline gets its own title and message; both popups here pass cancelable
                        // = false.
                        showPopup(title = getString(com.ixritra.android.R.string.error_no_internet_title),
                            message = getString(com.ixritra.android.R.string.error_no_internet_message),
                            cancelable = false)
                    }
                    else -> {
                        // Error gets the generic message.
                        showPopup(title = getString(com.ixritra.android.R.string.editor_oops_some_thing_went_wrong),
                            message = getString(com.ixritra.android.R.string.dialog_error_general_message_something_went_wrong),
                            cancelable = false)
                    }
                }
            }
        }
    }

    /**
     * Pull-to-refresh callback; sends the same Refresh event as onResume and onViewCreated.
     */
    override fun onRefresh() {
        pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.Refresh)
    }

    override fun onResume() {
        super.onResume()
        // The deep link is read only when the host is MainActivity; any other host yields null and
        // leads to a plain refresh.
        val deeplinkPBLiveUrl = (activity as? MainActivity)?.mainDeeplink?.deepLinkPbLiveURL
        if (deeplinkPBLiveUrl != null) {
            (activity as? MainActivity)?.mainDeeplink?.deepLinkPbLiveURL = null
            pbLiveLandingAndLibraryViewModel.pendingDeeplink = deeplinkPBLiveUrl
            // The URL is stored on the view model first, then continueDeeplink is asked to proceed
            // with ShowSettings.
            pbLiveLandingAndLibraryViewModel.continueDeeplink(SettingsEvent.ShowSettings)
        } else {
            // Without a deep link, every resume reloads the library, for example after returning
            // from login or from an album screen.
            pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.Refresh)

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On first display this Refresh is followed by another from onResume, or by deep-link
        // handling there.
        pbLiveLandingAndLibraryViewModel.handleAction(PbLiveLibraryEvent.Refresh)
    }

}
