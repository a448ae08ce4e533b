/*
 * Hosts a Compose language picker driven by a LanguageViewModel. onCreate builds the view-model
 * factory, loadData obtains the view model and subscribes to its effects, then initContent renders
 * the page that reads it. User actions, back presses included, are dispatched to the view model
 * rather than handled here; its navigation flow can reload the app in a new locale and its
 * lifecycle stream finishes the activity.
 */
package com.ixritra.android.page.language

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.di.ViewModelFactory
import app.di.ServiceLocator
import app.language.ui.LanguageViewModel
import com.ixritra.android.BaseActivity
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.page.appsettings.AppSettingsActivity
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.util.LocaleManager
import dagger.internal.DoubleCheck
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LanguagePickerActivity : BaseActivity() {

    lateinit var languagePickerViewModel: LanguageViewModel

    override fun initContent(savedInstanceState: Bundle?) {
        setContent {
            MyApplicationTheme {
                // observeAsState gives null until uiState first emits, so the page's first
                // composition gets a null state.
                LanguagePickerPage(languagePickerViewModel.uiState.observeAsState().value,
                    navigationAction = {
                        onBackPressed()
                    },
                    onDoneActionClick = { selectedLanguage ->
                        languagePickerViewModel.dispatch(LanguageViewModel.LanguageAction.SelectLanguage(selectedLanguage))
                    })
            }
        }
    }

    override fun loadData() {
        // ViewModelProvider keeps the instance in this activity's ViewModelStore, so a recreated
        // activity reuses it instead of asking the factory again.
        languagePickerViewModel = ViewModelProvider(this, viewModelFactory).get(DefaultLanguagePickerViewModel::class.java)
        lifecycleScope.launch {
            languagePickerViewModel.navigation
                .collect {
                    // Only ReloadAppWithNewLocale is acted on; any other effect is ignored.
                    when (it) {
                        is LanguageViewModel.LanguageEffect.ReloadAppWithNewLocale ->
                            reloadApp(this@LanguagePickerActivity, it.storeLanguage)
                        else -> Unit
                    }
                }
        }
        // Any emission, whatever its value, finishes the activity.
        languagePickerViewModel.lifecycle.observe(this) { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent =
            ServiceLocator.provideAppRepository(application)
        this.userRepository = appComponent.userRepositoryProvider.get()
        @Suppress("UNCHECKED_CAST")
        viewModelFactory = ViewModelFactory(
            DoubleCheck.provider(appComponent.languageScreenFactory as Provider<DefaultLanguagePickerViewModel>)
        )
        super.onCreate(savedInstanceState)
        loadData()
        initContent(savedInstanceState)
        // Dispatched after the collector and observer are registered, so effects it triggers
        // already have a subscriber.
        languagePickerViewModel.dispatch(LanguageViewModel.LanguageAction.ConfirmLanguage)
    }

    lateinit var viewModelFactory: ViewModelFactory<DefaultLanguagePickerViewModel>

    override fun onBackPressed() {
        // Replaces default back handling; closing is left to the view model's lifecycle stream.
        languagePickerViewModel.dispatch(LanguageViewModel.LanguageAction.Dismiss)
    }

    companion object {
        // Applies the new locale, restarts the main screen in a fresh task and reopens the app settings on top of it.
        fun reloadApp(context: Context, language: LocaleManager.SupportedLanguages) {
            LocaleManager.setNewLocale(context, language)
            val intent = MainActivity.IntentFactory.createIntent(context, selectTab = 4)
            context.startActivity(
                Intent(intent)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            // Launched after the cleared task, so app settings opens above the fresh main screen.
            context.startActivity(Intent(context, AppSettingsActivity::class.java))
        }
    }
}
