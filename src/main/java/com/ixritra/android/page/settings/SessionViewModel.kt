package com.ixritra.android.page.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import crash.CrashReporter
import com.ixritra.android.data.api.PushNotificationBody
import com.ixritra.android.data.api.RegisterDeviceRequestBodyWithoutPushNotificationPayload
import com.ixritra.android.data.api.client.RestClient
import com.ixritra.android.data.repository.DeviceRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.util.DeviceUtil
import com.ixritra.android.util.LocaleManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import unnamed.getLanguageCode2

abstract class SessionViewModel(application: Application) : AndroidViewModel(application) {

    private val exceptionHandler = ExceptionHandler()

    /**
     * Must be assigned before isLoggedIn, getUserState or either register call, or an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var userRepository: UserRepository

    lateinit var deviceRepository: DeviceRepository

    /**
     * Attached to both launches. viewModelScope uses a SupervisorJob, so this handler is used, and
     * a failed registration is logged to the crash reporter instead of crashing the app.
     */
    class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.getInstance().logException(exception)
        }
    }

    fun isLoggedIn(): Boolean {
        return userRepository.isLoggedIn
    }

    fun getUserState() = userRepository.userLiveData

    fun registerDeviceForPushNotification(data: PushNotificationBody) {
        // Tied to viewModelScope, so a registration still running is cancelled when this ViewModel
        // is cleared.
        viewModelScope.launch(exceptionHandler) {
            val language = getLanguageCode2(LocaleManager)
            val token = DeviceUtil.getFirebaseToken(getApplication())
            val deviceId = RestClient.createApiClient(getApplication()).deviceId
            deviceRepository.registerDeviceForPushNotification(
                    language,
                    deviceId,
                    userRepository.user,
                    token,
                    data
            )
        }
    }
    fun registerDeviceForPushNotificationWithoutPushNotificationPayload() {
        viewModelScope.launch(exceptionHandler) {
            val language = getLanguageCode2(LocaleManager)
            val token = DeviceUtil.getFirebaseToken(getApplication())

            // The token is sent twice: inside this body and as its own argument below.
            val dataEmpty = RegisterDeviceRequestBodyWithoutPushNotificationPayload(
                token
            )
            val deviceId = RestClient.createApiClient(getApplication()).deviceId
            deviceRepository.registerDeviceWithoutPayload(
                    language,
                    deviceId,
                    userRepository.user,
                    token,
                    dataEmpty
            )
        }
    }
}
