/*
 * Shows one e-photobook from the details passed in the intent and lets the viewer open it or add
 * it to the cart. An owner can also set who may see it. The activity only forwards taps to
 * DorviRiaDetailsViewModel as Action values, and renders what comes back: dialog states,
 * navigation events and a view state. onCreate must run loadData2 before initContent, because
 * initContent reads the view model that loadData2 creates. Sharing opens DorviRiaShareFragment
 * over the content, primed with the book's details.
 */
package com.ixritra.android.page.dorviria

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.page.dorviria.DorviRiaDetailsViewModel.Action
import com.ixritra.android.page.dorviria.DorviRiaDetailsViewModel.DialogState
import com.ixritra.android.page.dorviria.DorviRiaDetailsViewModel.NavigationEvent
import com.ixritra.android.page.dorviria.DorviRiaDetailsViewModel.ViewState
import com.ixritra.android.page.dorviria.ephotodisplay.DorviRiaViewerActivity
import com.ixritra.android.page.dorviria.ephotobookshare.DorviRiaShareFragment
import com.ixritra.android.page.dorviria.ephotobookshare.DorviRiaShareViewModel
import com.ixritra.android.page.dorviria.ephotobookshare.DorviRiaShareViewModel.ShareAction
import com.ixritra.android.page.dorviria.ui.EmailSection
import com.ixritra.android.page.dorviria.ui.PreviewSection
import com.ixritra.android.page.dorviria.ui.PublicLinkSection
import com.ixritra.android.page.dorviria.ui.RecipientTopSection
import com.ixritra.android.page.dorviria.ui.ShareThisBookSection

/**
 * One e-photobook: its preview with view and buy, and for its owner who may open it (private,
 * some e-mails, or anyone with the link). Started with the book's [DorviriaDetails] under
 * "extra_deep_link_file_id" (the home screen's e-photobook card).
 */
class DorviRiaDetailsActivity : BaseActivity() {

    private lateinit var viewModel: DorviRiaDetailsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadData2()
        initContent(savedInstanceState)
    }

    override fun loadData2() {
        // The view model is scoped to this activity, so its state outlives rotation and the
        // observers below are attached again each time.
        viewModel = ViewModelProvider(this)[DorviRiaDetailsViewModel::class.java]
        viewModel.dialogState.observe(this) { state ->
            when (state) {
                is DialogState.ShowProgressDialog -> showProgressDialog(state.title, state.message)
                is DialogState.ShowErrorDialog -> showAppDialog(message = state.message ?: getString(R.string.general_error))
                is DialogState.ShowShareSheet -> {
                    // Any open progress dialog is closed before the sheet is shown.
                    dismissDialogIfShowing()
                    // The book's share sheet: its access, its link and the e-mail field that picks whom to share with.
                    ViewModelProvider(this)[DorviRiaShareViewModel::class.java].handleAction(ShareAction.SetBookDetails(state.dorviriaDetails))
                    // The sheet is added over the whole content rather than replacing it, and it
                    // goes on the back stack so back removes only the sheet.
                    supportFragmentManager.beginTransaction().add(android.R.id.content, DorviRiaShareFragment()).addToBackStack(null).commit()
                }
                else -> dismissDialogIfShowing()
            }
        }
        viewModel.navigationEvent.observe(this) { event ->
            if (event is NavigationEvent.NavigateToSignIn) {
                // The login screen is started with "dorviria" as its source.
                startActivity(LoginActivity.IntentFactory.createIntent(this, "dorviria"))
            } else if (event is NavigationEvent.NavigateToDorviRiaViewer) {
                startActivity(DorviRiaViewerActivity.createIntent(this, event.dorviriaDetails))
            }
        }
    }

    override fun initContent(savedInstanceState: Bundle?) {
        setActionBarTitle(getString(R.string.dorviria_activty_title))
        enableHomeButton()
        // A missing or wrong-typed extra gives null, and the fetch is then requested with a null
        // file id.
        val details = intent.getSerializableExtra("extra_deep_link_file_id") as? DorviriaDetails
        viewModel.dispatchAction(Action.GetBookDetails(details?.url?.fileId, details))
        setContent {
            val viewState = viewModel.viewState.observeAsState().value
            Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
                // The intent's details show until the view state carries its own, so the preview
                // appears before the fetch answers.
                val shown = viewState?.dorviriaDetails ?: details
                // The recipient header appears only for a book the user does not own.
                if (shown != null && !shown.isOwner) RecipientTopSection(shown)
                PreviewSection(
                    modifier = Modifier.fillMaxWidth(),
                    dorviriaDetails = shown,
                    onPreviewClick = { viewModel.dispatchAction(Action.ViewBook) },
                    onBuyClick = { viewModel.dispatchAction(Action.AddToCart) },
                )
                // The sharing controls wait for a view state as well as ownership, because
                // ShareThisBookSection reads that state.
                if (viewState != null && shown?.isOwner == true) {
                    // Each access button dispatches the new level and then SaveAccessLevel, in
                    // that order, so the level is set before the save runs.
                    ShareThisBookSection(
                        modifier = Modifier.fillMaxWidth(),
                        viewState = viewState,
                        privateModeLamda = { viewModel.dispatchAction(Action.SetAccessPrivate); viewModel.dispatchAction(Action.SaveAccessLevel) },
                        restrictedModeLamda = { viewModel.dispatchAction(Action.SetAccessRestricted); viewModel.dispatchAction(Action.SaveAccessLevel) },
                        publicModeLamda = { viewModel.dispatchAction(Action.SetAccessPublic); viewModel.dispatchAction(Action.SaveAccessLevel) },
                    )
                    // The public state shows the link section only when a link exists, and the
                    // restricted state shows the e-mail field; other states add nothing. Copy and
                    // share both dispatch ShareBook.
                    when (viewState) {
                        is ViewState.ShowPublicState -> viewState.link?.let { link ->
                            PublicLinkSection(link, onCopyLink = { viewModel.dispatchAction(Action.ShareBook) }, onShareLink = { viewModel.dispatchAction(Action.ShareBook) })
                        }
                        is ViewState.ShowRestrictedState -> EmailSection(onShareEmail = { viewModel.dispatchAction(Action.ShareBook) })
                        else -> {}
                    }
                }
            }
        }
    }
}
