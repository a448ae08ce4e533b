/*
 * Holds the app settings screen state and turns view events and actions into state, navigation and
 * message updates. Three MediatorLiveData fields are written by the handlers, and the state,
 * navigation and message fields are mapped views of them for the screen to observe. State is
 * rebuilt from the stored order status and login status whenever the device repository emits, and
 * each handler posts its update through a main-looper Handler. Switching the order setting on with
 * notifications allowed, or off, also calls registerDeviceForPushNotification with the matching
 * order status.
 */
package app.settings

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.di.ServiceLocator
import com.ixritra.android.data.api.PushNotificationBody
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager

class AppSettingsViewModel(application: Application) : SessionViewModel(application) {

    var navigation: LiveData<AppSettingsNavigation> = MutableLiveData()
    var state: LiveData<AppSettingsState> = MutableLiveData()
    var message: LiveData<AppSettingsMessage> = MutableLiveData()

    /**
     * Handlers set these; the LiveData fields above are replaced in init by mapped views of them.
     */
    val navigationEvents = MediatorLiveData<AppSettingsNavigation>()
    val stateEvents = MediatorLiveData<AppSettingsState>()
    val messageEvents = MediatorLiveData<AppSettingsMessage>()

    lateinit var analyticsManager: AnalyticsManager

    init {
        // The repositories must be set before addSource, since deviceRepository supplies the
        // source and the callback reads userRepository through isOrderNotificationEnabled.
        ServiceLocator.provideAppRepository(application).let {
            userRepository = it.userRepositoryProvider.get()
            deviceRepository = it.deviceRepositoryProvider.get()
            analyticsManager = it.analyticsManagerProvider.get()
        }

        stateEvents.addSource(deviceRepository.events) {
            // Both switch flags take the stored order status; no separate promo value is read
            // here.
            stateEvents.value = AppSettingsState(
                isOrderNotificationEnabled(),
                isOrderNotificationEnabled(),
                isLoggedIn()
            )
        }

        // map passes values through unchanged, and because a MediatorLiveData observes its sources
        // only while it is active, stateEvents gets repository updates only while state has an
        // active observer.
        this.state = stateEvents.map { it }
        this.navigation = navigationEvents.map { it }
        this.message = messageEvents.map { it }
    }

    /**
     * @return the stored order status, true when none is stored
     */
    fun isOrderNotificationEnabled(): Boolean {
        // When nothing is stored, json is null, Gson returns null for it, and the method returns
        // true.
        val localStorage = userRepository.sharedPreferenceManager
        val json = localStorage.preferences.getString("key_push_notification_order_status", null)
        val body = localStorage.gson.fromJson(json, PushNotificationBody::class.java) as PushNotificationBody?
        return body?.orderStatus ?: true
    }

    fun handleEvent(event: AppSettingsEvent) {
        when (event) {
            is AppSettingsEvent.SwitchPromoMessages -> {
                NotificationManagerCompat.from(event.context)
                TODO()
            }
            is AppSettingsEvent.SwitchOrderDelivery -> {
                // applyPromoSwitch checks system notification permission, updates both switches
                // and registers the device.
                applyPromoSwitch(event.context, event.isSwitchedOn)
            }
            is AppSettingsEvent.CheckPhoneNotificationSettingsEnability -> {
                val notificationManager = NotificationManagerCompat.from(event.context)
                // With notifications allowed, the switches show the stored order status; with them
                // blocked, both show off whatever is stored.
                if (notificationManager.areNotificationsEnabled()) {
                    val newState =
                        AppSettingsState(
                            isOrderNotificationEnabled(),
                            isOrderNotificationEnabled(),
                            isLoggedIn()
                        )
                    // setValue must run on the main thread, so posting lets this handler be called
                    // from any thread.
                    Handler(Looper.getMainLooper()).post {
                        stateEvents.value = newState
                    }
                } else {
                    val newState = AppSettingsState(false, false, isLoggedIn())
                    Handler(Looper.getMainLooper()).post {
                        stateEvents.value = newState
                    }
                }
            }
        }
    }

    fun handleViewAction(action: AppSettingsViewAction) {
        when (action) {
            // Only PageViewed is handled, and it just reports the display to analytics.
            AppSettingsViewAction.PageViewed -> analyticsManager.reportAppSettingsDisplay()
        }
    }

    fun handleAction(action: AppSettingsAction) {
        when (action) {
            is AppSettingsAction.ClickOnBackButton -> {
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = AppSettingsNavigation.NavigateBack
                }
            }
            is AppSettingsAction.ClickOnSettingsButton -> {
                // The intent opens this app's system notification settings; here it is only
                // wrapped in a navigation event, not started.
                val intent = Intent()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, action.context.packageName)
                val nativeIntentAction =
                    AppSettingsNavigation.NavigateToPhoneNotificationSettings(
                        intent
                    )
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = nativeIntentAction
                }
            }
        }
    }

    fun applyPromoSwitch(context: Context, isSwitchedOn: Boolean) {
        // Turning on needs system notification permission: without it both switches reset to off,
        // NotificationsDisabled is posted and the device is not registered.
        if (isSwitchedOn) {
            val notificationManager = NotificationManagerCompat.from(context)
            // when notifications are not enabled, reset the switches and tell the user
            if (!notificationManager.areNotificationsEnabled()) {
                val newState = AppSettingsState(false, false, isLoggedIn())
                Handler(Looper.getMainLooper()).post {
                    stateEvents.value = newState
                }
                // Both posts go to the same looper queue, so the state update is delivered before
                // the message.
                Handler(Looper.getMainLooper()).post {
                    messageEvents.value = AppSettingsMessage.NotificationsDisabled
                }
            } else {
                val newState = AppSettingsState(isSwitchedOn, isSwitchedOn, isLoggedIn())
                Handler(Looper.getMainLooper()).post {

                    stateEvents.value = newState
                }
                // Registration runs right away on the calling thread, not inside the posted block,
                // so it does not wait for the state update.
                registerDeviceForPushNotification(PushNotificationBody(orderStatus = true))
            }
        } else {
            // Turning off skips the permission check; the device is registered with orderStatus
            // false, then both switches show off.
            registerDeviceForPushNotification(PushNotificationBody(orderStatus = false))
            val newState = AppSettingsState(isSwitchedOn, isSwitchedOn, isLoggedIn())
            Handler(Looper.getMainLooper()).post {
                stateEvents.value = newState
            }
        }

    }
}
