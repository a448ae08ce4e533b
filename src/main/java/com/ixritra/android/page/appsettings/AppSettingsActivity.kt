package com.ixritra.android.page.appsettings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.events.EventObserver
import app.settings.AppSettingsAction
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
        if (savedInstanceState == null) {
            setContent { MyApplicationTheme() {
                AppSettingsComposable()
            } }
        }
    }

    override fun loadData2() {
        appSettingsViewModel = ViewModelProvider(this).get(AppSettingsViewModel::class.java)

        // Each navigation event is forwarded with this activity as the navigating context.
        appSettingsViewModel.navigation.observe(this, Observer { navigationEvent ->
            ViewUtils.navigate(this, navigationEvent)
        })
        appSettingsViewModel.message.observe(this, Observer(EventObserver(getEventHandler())))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel must be created before setupView, because the composable reads the
        // lateinit appSettingsViewModel. Reversing the order throws
        // UninitializedPropertyAccessException.
        loadData2()
        setupView(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so a notification setting changed in system settings while
        // away is picked up on return.
        appSettingsViewModel.handleEvent(AppSettingsEvent.CheckPhoneNotificationSettingsEnability(this))
        appSettingsViewModel.handleViewAction(AppSettingsViewAction.PageViewed)
    }

    @Composable
    fun AppSettingsComposable() {
        AppSettingsScreen(
            state = appSettingsViewModel.state.observeAsState().value,
            onBackPressed = { onBackPressed() },
            onBackButtonClick = { appSettingsViewModel.handleAction(AppSettingsAction.ClickOnBackButton) },
            onPromoSwitchChanged = { isSwitchedOn: Boolean ->
                appSettingsViewModel.handleEvent(
                    AppSettingsEvent.SwitchOrderDelivery(this, isSwitchedOn)
                )

            },
            onOrderSwitchChanged = { isSwitchedOn: Boolean ->
                appSettingsViewModel.handleEvent(
                AppSettingsEvent.SwitchOrderDelivery(this, isSwitchedOn)
            ) }
        )
    }
}
