/*
 * Sets up process-wide state before any screen runs: a base context in the saved language, local
 * storage, lifecycle observation, attribution, crash reporting, logging, a notification channel
 * and in-app chat. The synchronous steps in onCreate run first. A GlobalScope coroutine then runs
 * two child jobs in parallel: one sets up Crashlytics and the logging tree, the other sets up
 * CleverTap and Freshchat. Process start and stop events arrive through ProcessLifecycleOwner, and
 * each return to the foreground starts a remote config fetch. Failures in the background jobs end
 * in CoroutineErrorHandler.
 */
package com.ixritra.android

import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import app.AppContext
import app.di.ServiceLocator
import app.support.CleverTapInboxLauncher
import app.support.ImageSizeHelper
import app.support.UnimplementedReceiver
import com.appsflyer.AppsFlyerLib
import com.ixritra.android.util.DeepLinkAttributionListener
import com.ixritra.android.util.FreshChatUtil
import com.ixritra.android.util.LocaleManager
import com.ixritra.android.util.RemoteConfig
import com.clevertap.android.sdk.ActivityLifecycleCallback
import com.clevertap.android.sdk.CleverTapAPI
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.evdezo.events2.EvdezoSdk
import io.paperdb.Paper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import logging.LoggerConfig
import logtree.Crashlytics

open class PBApplication : MultiDexApplication(), LifecycleObserver, androidx.work.Configuration.Provider {

    /** WorkManager starts on its first use (a live album's photo upload), with its default configuration. */
    override fun getWorkManagerConfiguration(): androidx.work.Configuration = androidx.work.Configuration.Builder().build()

    /**
     * Installed on the root launch, so an exception thrown in either child job cancels its sibling
     * and the parent, and then reaches this handler.
     */
    class CoroutineErrorHandler : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Wrapping keeps the original throwable as the cause, so the non-fatal that
            // Crashlytics records carries the real error in its cause chain.
            val e = Exception(exception)
            FirebaseCrashlytics.getInstance().recordException(e)
            // toString is called on a nullable message, so an exception without one logs the text
            // "null".
            Logger.error(exception, exception.message.toString())
        }
    }

    companion object {
        const val defaultIndex:      Int = 0
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP after the last activity stops and ON_START when the
     * first one starts, so these fire once per background or foreground switch, not once per
     * activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {
        Logger.debug("App in background")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        Logger.debug("App in foreground")
        // The empty callback discards the outcome, so nothing here waits on or reacts to the
        // fetch.
        RemoteConfig.fetchRemoteConfig {}

    }

    /**
     * The base context is replaced before super sees it, so resource lookups through the
     * application use the language that loadLanguage returns. LocaleManager.init runs before the
     * other LocaleManager calls.
     */
    public override fun attachBaseContext(base: Context) {
        LocaleManager.init(base)
        val context = LocaleManager.createLocalizedContext(
            base,
            LocaleManager.loadLanguage(base)
        )

        LocaleManager.clearLocalizedContext()
        super.attachBaseContext(context)
    }

    /**
     * Repeats the LocaleManager sequence from attachBaseContext after each configuration change;
     * the context created here is not kept.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        LocaleManager.createLocalizedContext(
            this,
            LocaleManager.loadLanguage(this)
        )

        LocaleManager.clearLocalizedContext()
    }

    override fun onCreate() {
        // Hooks CleverTap into the activity lifecycle callbacks, and runs before super.onCreate().
        ActivityLifecycleCallback.register(this)
        super.onCreate()

        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
        registerReceiver(UnimplementedReceiver(), IntentFilter("com.smartech.EVENT_ON_INBOX_CLICK"), RECEIVER_NOT_EXPORTED)
        // Paper is initialised before anything after it in onCreate, so later code can use it.
        Paper.init(this)
        AppContext.init(this)
        // Starts the in-app nudge module, which BaseActivity's pairing links reach.
        EvdezoSdk.init(this)

        // Because the observer is added during onCreate, the first ON_START already reaches
        // onAppForegrounded.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        ServiceLocator.provideAppRepository(this)

        val appsflyer = AppsFlyerLib.getInstance()
        // The attribution listener receives this application instance, and start is called only
        // after init, with the same key.
        appsflyer.init("YOUR_APPSFLYER_DEV_KEY",DeepLinkAttributionListener(this),this)
        appsflyer.start(this,"YOUR_APPSFLYER_DEV_KEY")

        val errorHandler = CoroutineErrorHandler()
        // GlobalScope's default dispatcher runs this off the main thread, so onCreate returns
        // without waiting. The two inner launches run in parallel with no ordering between them.
        GlobalScope.launch(errorHandler) {
            launch {
                // Any build type other than "debug" counts as release: "debug" gives false, while
                // "release" or, for example, "staging" gives true.
                val isReleaseBuild = BuildConfig.BUILD_TYPE != "debug"
                with(FirebaseCrashlytics.getInstance()) {
                    setCrashlyticsCollectionEnabled(isReleaseBuild)
                }

                val loggerConfig = LoggerConfig(LoggerConfig.Builder().apply {
                    isDebug = false
                    imageSizeHelper = ImageSizeHelper()
                    logLevel = 1
                    tag = "pbww"
                })
                // Log calls made before this job reaches this line do not pass through the
                // Crashlytics tree.
                Logger.trees.add(Crashlytics(loggerConfig))
            }

            launch {
                // integrate CleverTap
                CleverTapInboxLauncher.integrateCleverTap(applicationContext)
                CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.OFF.intValue())
                val channelContext = applicationContext
                // getDefaultInstance can return null, and then the loop below takes the first
                // non-null entry from the map of registered instances.
                var cleverTapInstance: CleverTapAPI? = CleverTapAPI.getDefaultInstance(channelContext, null)
                if (cleverTapInstance == null) {
                    // fall back to the first registered instance
                    val instances = CleverTapAPI.getInstances()
                    if (instances != null && !instances.isEmpty()) {
                        val iterator = instances.keys.iterator()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            cleverTapInstance = instances[key]
                            if (cleverTapInstance != null) break
                        }
                    }
                }
                // The instance is needed only to log a failure, because creating the channel is a
                // static call.
                if (cleverTapInstance == null) {
                    com.clevertap.android.sdk.Logger.d("No CleverTap Instance found in CleverTapAPI#createNotificatonChannel")
                } else {
                    // Creates channel id "standard", named "Notification", with an empty
                    // description, high importance and a badge. Errors are caught and logged, so a
                    // failure here does not cancel the sibling job or reach CoroutineErrorHandler.
                    try {
                        // The channel that the app's own notifications post on.
                        CleverTapAPI.createNotificationChannel(channelContext, "standard", "Notification", "",
                            NotificationManager.IMPORTANCE_HIGH, true)
                    } catch (throwable: Throwable) {
                        cleverTapInstance.configLogger.verbose(cleverTapInstance.accountId, "Failure creating Notification Channel", throwable)
                    }
                }

                // integrate FreshChat
                val config = FreshchatConfig("YOUR_FRESHCHAT_APP_ID", "YOUR_FRESHCHAT_APP_KEY").apply { // add your appID and App Key

                isCameraCaptureEnabled = true
                isGallerySelectionEnabled = true
                isResponseExpectationEnabled = true
                }
                // this@PBApplication is needed because inside launch, this is the CoroutineScope.
                // The device token is set only after init, in the same job.
                Freshchat.getInstance(this@PBApplication).init(config)
                FreshChatUtil.setDeviceToken(this@PBApplication)
            }
        }
    }
}
