package viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import app.di.ServiceLocator
import app.di3.UserUpdater
import app.ui2.SingleLiveEvent
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.User
import com.ixritra.android.data.repository.QrScanRepository
import com.ixritra.android.page.settings.SessionViewModel
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The QR scanner's session: the user, the scan outcomes for the screen and the affiliate code
 * waiting for the user to sign in.
 */
class SessionViewModelImpl(application: Application) : SessionViewModel(application) {

    sealed class ScanEvent {
        data class ShowAffiliate(val affiliateCode: String) : ScanEvent()
        data class ShowAffiliateLoggedIn(val affiliateCode: String) : ScanEvent()
        data class Error(val message: String) : ScanEvent()
        object Loading : ScanEvent()
        object Invalid : ScanEvent()
        data class Redirect(val uri: Uri) : ScanEvent()
    }

    /** Dispatched from any thread; the screen observes them through qrEvents. */
    val scanEvents = SingleLiveEvent<ScanEvent>()
    val qrEvents: LiveData<ScanEvent> = scanEvents

    /** Kept while a signed-out user is sent to sign in, and applied after. */
    var pendingAffiliateCode: String? = null

    private val qrScanRepository = QrScanRepository(application)

    /**
     * Records the scanned affiliate code for the user (updateUser's second argument is the code):
     * Success with the server's answer, or Failure with its message.
     */
    val userUpdater = object : UserUpdater {
        override suspend fun updateUser(user: User, userId: String): Any? = suspendCoroutine { continuation ->
            qrScanRepository.qrScanApi.recordScannedQr(user.id ?: "", userId) { error, response ->
                continuation.resume(
                    if (error == null) ApiResult.Success(response) else ApiResult.Failure(errors = error)
                )
            }
        }
    }

    init {
        val component = ServiceLocator.provideAppRepository(application)
        userRepository = component.userRepositoryProvider.get()
        deviceRepository = component.deviceRepositoryProvider.get()
    }

    /** The signed-in user, or an empty guest user. */
    fun currentUser(): User = userRepository.getUser() ?: User()
}
