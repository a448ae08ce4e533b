/*
 * Shows an e-photobook in a page-curl view, driven by DorviRiaViewerViewModel. The activity reads
 * the book's details from its intent and sends them to the view model as GetViewerData. It then
 * reacts to the view model's effects by installing the page provider, listing spreads, jumping to
 * a page or showing dialogs. Toolbar state changes only rebuild the menu, and a login error opens
 * the login screen. GetViewerData is sent last, after every observer and the click listener are in
 * place.
 */
package com.ixritra.android.page.dorviria.ephotodisplay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.page.dorviria.ephotodisplay.DorviRiaViewerViewModel.ErrorEffect
import com.ixritra.android.page.dorviria.ephotodisplay.DorviRiaViewerViewModel.ToolbarState
import com.ixritra.android.page.dorviria.ephotodisplay.DorviRiaViewerViewModel.ViewerAction
import com.ixritra.android.page.dorviria.ephotodisplay.DorviRiaViewerViewModel.ViewerEffect
import com.ixritra.android.widgets.curlview.CurlView

/**
 * The e-photobook viewer: the book's sheets in a page-curl view, the shown spread's name under it
 * (a tap lists the spreads to jump to) and add to cart. Started from the book's details page with
 * its [DorviriaDetails] under [EXTRA_DETAILS].
 */
class DorviRiaViewerActivity : BaseActivity() {

    private lateinit var viewModel: DorviRiaViewerViewModel
    private lateinit var curlView: CurlView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dorviria_viewer)
        // An absent extra, or one of another type, gives null: the title is then empty and
        // GetViewerData receives null.
        val details = intent.getSerializableExtra(EXTRA_DETAILS) as? DorviriaDetails
        setActionBarTitle(details?.title.orEmpty())
        enableHomeButton()
        curlView = findViewById(R.id.dorviriaViewerCurl)
        val pageName = findViewById<TextView>(R.id.dorviriaViewerPageName)
        viewModel = ViewModelProvider(this)[DorviRiaViewerViewModel::class.java]
        // Unlisted effect kinds fall to the else branch and do nothing. A spread picked in the
        // seek dialog goes back to the view model by its name, not by its position in the list.
        viewModel.effects.observe(this) { effect ->
            when (effect) {
                is ViewerEffect.ShowViewerData -> {
                    // The curl view reports the new index. getOrNull makes an index past the end
                    // of the names list clear the text instead of throwing.
                    curlView.onPageChanged = { pageName.text = effect.data.pages.getOrNull(it) }
                    // The empty slots beside the covers are null: the provider leaves them blank.
                    @Suppress("UNCHECKED_CAST")
                    curlView.setPageProvider(BitmapPageProvider(this, effect.data.filenames as ArrayList<String>, effect.data.count))
                }
                is ViewerEffect.ShowPageSeekDialog -> AlertDialog.Builder(this)
                    .setItems(effect.pagesNamesList.toTypedArray()) { _, which ->
                        viewModel.handleViewerAction(ViewerAction.SeekToPage(effect.pagesNamesList[which]))
                    }.show()
                is ViewerEffect.SeekToPageIndex -> curlView.setCurrentIndex(effect.pageIndex)
                is ViewerEffect.ShowProgressDialog -> showProgressDialog(effect.title, effect.message)
                is ViewerEffect.ShowErrorDialog -> showGeneralError(effect.message)
                else -> {}
            }
        }
        // The state's content is not read here: invalidating makes the system call
        // onCreateOptionsMenu again, and that reads the current value.
        viewModel.toolbarState.observe(this) { invalidateOptionsMenu() }
        viewModel.errorEffects.observe(this) {
            // Only ErrorLogin is acted on; every other error effect is ignored.
            if (it == ErrorEffect.ErrorLogin) startActivity(LoginActivity.IntentFactory.createIntent(this, "dorviria"))
        }
        pageName.setOnClickListener { viewModel.handleViewerAction(ViewerAction.PageSeekRequest) }
        viewModel.handleViewerAction(ViewerAction.GetViewerData(details))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item is added only while the state is ToolbarStateShow with addToCart set. A
        // different or not-yet-set state leaves the menu without it.
        if ((viewModel.toolbarState.value as? ToolbarState.ToolbarStateShow)?.addToCart == true)
            menu.add(Menu.NONE, R.id.dorviriaViewerAddToCart, Menu.NONE, R.string.editor_add_to_cart)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item, such as the home button, goes to the base class.
        if (item.itemId != R.id.dorviriaViewerAddToCart) return super.onOptionsItemSelected(item)
        viewModel.handleViewerAction(ViewerAction.AddToCart)
        return true
    }

    companion object {
        const val INIT_MARKER = 0
        const val EXTRA_DETAILS = "extra_dorviria_details"

        /**
         * onCreate reads the details back with getSerializableExtra under the same key.
         */
        fun createIntent(context: Context, details: DorviriaDetails): Intent =
            Intent(context, DorviRiaViewerActivity::class.java).putExtra(EXTRA_DETAILS, details)
    }
}
