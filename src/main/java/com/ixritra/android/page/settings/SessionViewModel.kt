/*
 * Shared base for view models that check the login state, expose the user LiveData and register
 * the device for push notifications. userRepository and deviceRepository are lateinit, so whoever
 * creates a subclass must assign both before calling any method here, or Kotlin throws
 * UninitializedPropertyAccessException. Both registration methods run in viewModelScope, so they
 * are cancelled when the view model is cleared. Each one gathers the language code, token and
 * device id, then passes them to DeviceRepository. Exceptions inside these coroutines go to
 * CrashReporter instead of crashing the app.
 */
package com.ixritra.android.page.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import crash.CrashReporter
import com.ixritra.android.data.api.PushNotificationBody
import com.ixritra.android.data.api.RegisterDeviceRequestBodyWithoutPushNotificationPayload
import com.ixritra.android.data.repository.DeviceRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.util.DeviceUtil
import com.ixritra.android.util.LocaleManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class SessionViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One handler instance is shared by both registration coroutines; cancellation is not routed
     * to it, only real failures.
     */
    private val exceptionHandler = ExceptionHandler()

    lateinit var userRepository: UserRepository

    lateinit var deviceRepository: DeviceRepository

    /**
     * Keyed as CoroutineExceptionHandler so the coroutine machinery finds it in the launch context
     * and calls it for uncaught exceptions.
     */
    class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.getInstance().logException(exception)
        }
    }

    fun isLoggedIn(): Boolean {
        return userRepository.isLoggedIn()
    }

    fun getUserState() = userRepository.userLiveData

    fun registerDeviceForPushNotification(data: PushNotificationBody) {
        // If any step below throws, for example token lookup, the remaining steps are skipped, the
        // exception is logged, and no registration request is made.
        viewModelScope.launch(exceptionHandler) {
            val language = LocaleManager.getLanguageCode2()
            // The token is fetched inside the coroutine, so a call that suspends does not block
            // the caller.
            val token = DeviceUtil.getFirebaseToken(getApplication())
            val deviceId = userRepository.sharedPreferenceManager.deviceId
            deviceRepository.registerDeviceForPushNotification(
                    language,
                    deviceId,
                    userRepository.getUser(),
                    token,
                    data
            )
        }
    }
    fun registerDeviceForPushNotificationWithoutPushNotificationPayload() {
        viewModelScope.launch(exceptionHandler) {
            val language = LocaleManager.getLanguageCode2()
            val token = DeviceUtil.getFirebaseToken(getApplication())

            // This body carries only the token, which is also passed on separately as an argument.
            val dataEmpty = RegisterDeviceRequestBodyWithoutPushNotificationPayload(
                token
            )
            val deviceId = userRepository.sharedPreferenceManager.deviceId
            deviceRepository.registerDeviceForPushNotificationWithoutPushNotificationPayload(
                    language,
                    deviceId,
                    userRepository.getUser(),
                    token,
                    dataEmpty
            )
        }
    }
}
