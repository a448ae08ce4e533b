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
import contracts.PhotoPickerContract
import app.databinding.ChipsBinding
import app.databinding.TripleViewBinding
import app.di.ViewModelFactory
import app.di.ServiceLocator
import app.dispatch.CallbackRouter
import app.di2.AppComponent
import im.FactoryProvider
import search.LoginResultCallback
import app.search.SearchEditorActionListener
import app.search.SearchViewModel
import views.ViewFinder

/**
 * Search screen: an app bar holding the query field and search button, above a Compose area that
 * renders the view model's state.
 */
class SearchActivity : BaseActivity() {

    lateinit var viewModelFactory: ViewModelFactory<DefaultSearchViewModel>

    lateinit var binding: TripleViewBinding

    lateinit var viewModel: SearchViewModel

    val searchButtonListener = object : DebounceClickListener(0) {
        override fun onDebouncedClick(view: View) {
            // Only the search button triggers a search; the keyboard is hidden first so it doesn't
            // cover the results.
            if (view == (binding.appBarLayout as ChipsBinding).productSearchButtonImageView as ImageView) {
                hideKeyboard()
                performSearch()
            }
        }
    }

    /**
     * Registered as a property initializer because androidx requires result launchers to be
     * registered before the activity reaches STARTED.
     */
    val loginResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        PhotoPickerContract(),
        LoginResultCallback(0, this)
    )

    /**
     * Builds the bindings by hand; each required view that is missing fails fast with a
     * NullPointerException naming its resource.
     */
    override fun initContent(savedInstance: Bundle?) {
        val inflate = layoutInflater.inflate(R.layout.activity_search, null, false)
        val appBar = ViewFinder.findChild(R.id.appBarLayout, inflate)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.appBarLayout)
            )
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
        // The composition reads viewModel, which loadData2 assigns later in onCreate; this works
        // because ComposeView composes only once attached to the window.
        compose.setContent {
            MyApplicationTheme {
                SearchContentContentLambda(this@SearchActivity)
            }
        }
        setContentView(binding.root as LinearLayoutCompat)
        val searchBarText = (binding.appBarLayout as ChipsBinding).let { chips ->
            setSupportActionBar(chips.toolbar as Toolbar)
            enableHomeButton()
            (chips.productSearchButtonImageView as ImageView).setOnClickListener(searchButtonListener)
            (chips.searchBarTextInputLayout as TextInputEditText).setOnEditorActionListener(
                SearchEditorActionListener(this@SearchActivity)
            )
            chips.searchBarTextInputLayout as TextInputEditText
        }
        // Opens the keyboard on the query field so the user can type right away.
        toggleKeyboard(searchBarText, true)
    }

    override fun loadData2() {
        viewModel = ViewModelProvider(this, viewModelFactory).get(
            DefaultSearchViewModel::class.java
        )
        viewModel.getEffects().observe(this, CallbackRouter(25, this))
    }

    /**
     * Factory and dependency are filled before super.onCreate, so they are already set if
     * BaseActivity's creation code reads them.
     */
    override fun onCreate(savedInstance: Bundle?) {
        val component = ServiceLocator.provideAppRepository(
            application
        )
        injectedDependency = component.injectedDependencyProvider.get()
        val factoryProvider = FactoryProvider.of(
            component.searchViewModelFactory
        )
        viewModelFactory = ViewModelFactory(
            factoryProvider
        )
        super.onCreate(savedInstance)
        // initContent must run before loadData2 and both within onCreate, because onResume reads
        // the lateinit viewModel.
        initContent(savedInstance)
        loadData2()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including the first one after creation.
        viewModel.onEvent(SearchViewModel.Event.OnRetry)
    }

    /**
     * Sends the field text unchanged; an empty field yields an empty query.
     */
    fun performSearch() {
        val searchQuery =
            ((binding.appBarLayout as ChipsBinding).searchBarTextInputLayout as TextInputEditText).text.toString()
        viewModel.onEvent(
            SearchViewModel.Event.OnSearchQuery(
                searchQuery
            )
        )
    }

}
