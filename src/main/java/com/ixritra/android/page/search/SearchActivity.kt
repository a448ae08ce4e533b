/*
 * Runs the product search screen. It builds the view binding by hand from the inflated layout,
 * puts a Compose panel under the app bar, and sends search clicks, keyboard actions and resumes to
 * the view model as events. onCreate fixes the order: it builds the factory before super.onCreate,
 * then initContent wires the views, then loadData2 gets the view model and observes its effects.
 * Each effect starts login, product details, partner products or a web product. The composable and
 * callback classes read the public viewModel and binding fields, so both must be set before the
 * panel composes or a callback runs.
 */
package com.ixritra.android.page.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.shared.DebounceClickListener
import androidx.activity.result.contract.ActivityResultContracts
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.page.partner.PartnerProductsActivity
import com.ixritra.android.page.products.ProductsDetailActivity
import com.ixritra.android.page.webproduct.WebProductActivity
import app.databinding.ChipsBinding
import app.databinding.TripleViewBinding
import app.di.ViewModelFactory
import app.di.ServiceLocator
import dagger.internal.DoubleCheck
import javax.inject.Provider
import app.search.SearchEditorActionListener
import app.search.SearchViewModel
import views.ViewFinder

class SearchActivity : BaseActivity() {

    /**
     * Built in onCreate from the service locator's provider, so it exists when loadData2 asks
     * ViewModelProvider for the view model.
     */
    lateinit var viewModelFactory: ViewModelFactory<DefaultSearchViewModel>

    /**
     * Assigned in initContent. performSearch, the click listener and the composable all reach the
     * search field through it.
     */
    lateinit var binding: TripleViewBinding

    /**
     * Assigned only in loadData2. The composable and both callback classes read it, so none of
     * them may run earlier.
     */
    lateinit var viewModel: SearchViewModel

    /**
     * True when onCreate got a saved state, meaning the activity was recreated and a retained view
     * model may replay an effect that was already handled.
     */
    private var recreated = false

    /**
     * Only a click from the search button starts a search; a click from any other view given to
     * this listener does nothing.
     */
    val searchButtonListener = object : DebounceClickListener(0) {
        override fun onDebouncedClick(view: View) {
            if (view == (binding.binding as ChipsBinding).chipsView as ImageView) {
                hideKeyboard()
                performSearch()
            }
        }
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires. Any result other than RESULT_OK leaves the view model
     * untouched.
     */
    val loginResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // Back from a successful login, the item kept while logged out is opened.
        if (result.resultCode == RESULT_OK) viewModel.onEvent(SearchViewModel.SearchEvent.OnSearchCleared)
    }

    /**
     * Each view is looked up by ID. If one is missing, the NullPointerException names that
     * resource.
     */
    override fun initContent(savedInstance: Bundle?) {
        val inflate = layoutInflater.inflate(R.layout.activity_search, null, false)
        val appBar = ViewFinder.findChild(R.id.appBarLayout, inflate)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.appBarLayout)
            )
        // The search button, both text views and the toolbar are looked up under the app bar, not
        // under the root layout.
        val searchButton = ViewFinder.findChild(R.id.productSearchButtonImageView, appBar) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + appBar.resources.getResourceName(R.id.productSearchButtonImageView)
            )
        val searchLayout = ViewFinder.findChild(R.id.productSearchTextInputLayout, appBar) as TextInputLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + appBar.resources.getResourceName(R.id.productSearchTextInputLayout)
            )
        val searchText = ViewFinder.findChild(R.id.searchBarTextInputLayout, appBar) as TextInputEditText?
            ?: throw NullPointerException(
                "Missing required view with ID: " + appBar.resources.getResourceName(R.id.searchBarTextInputLayout)
            )
        val toolbar = ViewFinder.findChild(R.id.toolbar, appBar) as Toolbar?
            ?: throw NullPointerException(
                "Missing required view with ID: " + appBar.resources.getResourceName(R.id.toolbar)
            )
        // Later code reaches these views by their binding fields: chipsView is the search button,
        // subtitle is the search text field and actionView is the toolbar.
        val chips = ChipsBinding(
            appBar as AppBarLayout,
            searchButton,
            searchLayout,
            searchText,
            toolbar,
            3
        )
        val compose = ViewFinder.findChild(R.id.searchComposeView, inflate) as ComposeView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.searchComposeView)
            )
        binding = TripleViewBinding(
            inflate as LinearLayoutCompat,
            chips,
            compose
        )
        // This only sets the content. The composable reads viewModel, which loadData2 assigns, so
        // that must happen before the panel first composes.
        compose.setContent {
            MyApplicationTheme {
                SearchContentContentLambda(this@SearchActivity)
            }
        }
        setContentView(binding.root as LinearLayoutCompat)
        // Wires the toolbar, search button and keyboard action, then returns the search field for
        // the keyboard call below.
        val searchBarText = (binding.binding as ChipsBinding).let { chips ->
            setSupportActionBar(chips.actionView as Toolbar)
            enableHomeButton()
            (chips.chipsView as ImageView).setOnClickListener(searchButtonListener)
            (chips.subtitle as TextInputEditText).setOnEditorActionListener(
                SearchEditorActionListener(this@SearchActivity)
            )
            chips.subtitle as TextInputEditText
        }
        toggleKeyboard(searchBarText, true)
    }

    /**
     * Must run after initContent and after recreated is set, because recreated decides whether the
     * first effect delivered is a replay.
     */
    override fun loadData2() {
        viewModel = ViewModelProvider(this, viewModelFactory).get(
            DefaultSearchViewModel::class.java
        )
        // A retained view model hands its last effect to the new observer; that one was already handled.
        val replayed = if (recreated) viewModel.effects.value else null
        // Only the first delivery can be the replay, so the comparison runs once and later effects
        // are all handled. For example, after a rotation with NavigateToProductDetails as the last
        // value, the first callback returns early instead of opening the details screen a second
        // time.
        var replayChecked = false
        viewModel.effects.observe(this) { effect ->
            if (!replayChecked) {
                replayChecked = true
                if (replayed != null && effect === replayed) return@observe
            }
            when (effect) {
                // Opening a web product needs a signed-in user: login comes first.
                SearchViewModel.SearchEffect.NavigateBack ->
                    loginResultLauncher.launch(LoginActivity.IntentFactory.createIntent(this, "search"))
                is SearchViewModel.SearchEffect.NavigateToProductDetails -> startActivity(
                    ProductsDetailActivity.IntentBuilder.createIntent(
                        this, effect.productMenuId, effect.deepLinkProductId, null, effect.deepLinkCode
                    )
                )
                is SearchViewModel.SearchEffect.NavigateToPartnerProductsPage -> startActivity(
                    Intent(this, PartnerProductsActivity::class.java).putExtra("deeplink_uri", effect.deepLinkUri)
                )
                is SearchViewModel.SearchEffect.NavigateToWebProductActivity ->
                    startActivity(WebProductActivity.createIntent(this, effect.webUrl, effect.displayName))
                // A null value starts nothing.
                null -> {}
            }
        }
    }

    /**
     * userRepository and viewModelFactory are assigned before super.onCreate. recreated is set
     * after initContent but before loadData2, which reads it.
     */
    override fun onCreate(savedInstance: Bundle?) {
        val component = ServiceLocator.provideAppRepository(
            application
        )
        userRepository = component.userRepositoryProvider.get()
        // DoubleCheck makes the wrapped provider create its value once and hand back that same
        // instance afterwards.
        @Suppress("UNCHECKED_CAST")
        val factoryProvider = DoubleCheck.provider(
            component.searchViewModelFactory as Provider<DefaultSearchViewModel>
        )
        viewModelFactory = ViewModelFactory(
            factoryProvider
        )
        super.onCreate(savedInstance)
        initContent(savedInstance)
        recreated = savedInstance != null
        loadData2()
    }

    /**
     * Sends OnRetry on every resume: the first one after onCreate and each return from login or
     * another screen.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onEvent(SearchViewModel.SearchEvent.OnRetry)
    }

    /**
     * Sends the field's text as it is, untrimmed. An empty field sends an empty query.
     */
    fun performSearch() {
        val searchQuery =
            ((binding.binding as ChipsBinding).subtitle as TextInputEditText).text.toString()
        viewModel.onEvent(
            SearchViewModel.SearchEvent.OnSearchQuery(
                searchQuery
            )
        )
    }

}
