/*
 * Hosts the app settings screen in Compose, with AppSettingsViewModel holding the state. onCreate
 * fetches the view model before setting content, because both the composable and onResume read the
 * lateinit field. The activity observes navigation, to close itself or open the phone's
 * notification settings, and messages, to show a dialog. Each resume asks the view model to
 * recheck the phone's notification setting and to log a page view. The composable passes button
 * clicks and switch toggles on to the view model as actions and events.
 */
package com.ixritra.android.page.appsettings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.settings.AppSettingsAction
import app.settings.AppSettingsDialogListener
import app.settings.AppSettingsMessage
import app.settings.AppSettingsNavigation
import android.content.Intent
import com.ixritra.android.R
import com.ixritra.android.page.language.LanguagePickerActivity
import app.settings.AppSettingsEvent
import app.settings.AppSettingsViewAction
import app.settings.AppSettingsViewModel
import com.ixritra.android.BaseActivity
import com.ixritra.android.compose.theme.MyApplicationTheme

class AppSettingsActivity : BaseActivity() {
    lateinit var appSettingsViewModel: AppSettingsViewModel

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun setupView(savedInstanceState: Bundle?) {
        setContent { MyApplicationTheme() {
            AppSettingsComposable()
        } }
    }

    /**
     * Both observers are bound to this activity's lifecycle, so they deliver only while it is at
     * least started.
     */
    override fun loadData2() {
        appSettingsViewModel = ViewModelProvider(this).get(AppSettingsViewModel::class.java)

        appSettingsViewModel.navigation.observe(this, Observer { navigationEvent ->
            when (navigationEvent) {
                AppSettingsNavigation.NavigateBack -> finish()
                is AppSettingsNavigation.NavigateToPhoneNotificationSettings -> startActivity(navigationEvent.intent)
                // A LiveData value can be null, for example before anything has been posted, and
                // that case does nothing.
                null -> {}
            }
        })
        // With notifications off in the phone, the user is offered the phone's settings.
        appSettingsViewModel.message.observe(this, Observer { message ->
            if (message == AppSettingsMessage.NotificationsDisabled) {
                // The okay button goes to an AppSettingsDialogListener built on this activity; for
                // cancel, only the button text is set here.
                showAppDialog(
                    title = getString(R.string.permission_title),
                    message = getString(R.string.app_settings_notifications_disabled),
                    okayButtonText = getString(R.string.permission_dialog_button_go_to_settings),
                    okayListener = AppSettingsDialogListener(this),
                    cancelButtonText = getString(R.string.general_no)
                )
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setupView, because AppSettingsComposable reads
        // appSettingsViewModel. Reading a lateinit before it is assigned throws
        // UninitializedPropertyAccessException.
        loadData2()
        setupView(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from the phone's settings rechecks whether
        // notifications are now on before the page view is logged.
        appSettingsViewModel.handleEvent(AppSettingsEvent.CheckPhoneNotificationSettingsEnability(this))
        appSettingsViewModel.handleViewAction(AppSettingsViewAction.PageViewed)
    }

    @Composable
    fun AppSettingsComposable() {
        AppSettingsPage(
            state = appSettingsViewModel.state.observeAsState().value,
            navigationAction = { appSettingsViewModel.handleAction(AppSettingsAction.ClickOnBackButton) },
            onChangeLanguageClick = { startActivity(Intent(this, LanguagePickerActivity::class.java)) },
            onPromoSwitchToggle = { isSwitchedOn: Boolean ->
                appSettingsViewModel.handleEvent(
                    AppSettingsEvent.SwitchOrderDelivery(this, isSwitchedOn)
                )

            },
            onOrderSwitchToggle = { isSwitchedOn: Boolean ->
                appSettingsViewModel.handleEvent(
                AppSettingsEvent.SwitchOrderDelivery(this, isSwitchedOn)
            ) }
        )
    }
}
