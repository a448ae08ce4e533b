package base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.ixritra.android.data.repository.DeviceRepository
import com.ixritra.android.data.repository.OrderRepository
import com.ixritra.android.data.repository.ProjectListingRepository
import com.ixritra.android.data.repository.UserRepository

/**
 * View model of the order screens: the repositories they share, which each subclass takes from the
 * app's component in its init, and the signed-in state of the user.
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    lateinit var userRepository: UserRepository

    lateinit var deviceRepository: DeviceRepository

    lateinit var orderRepository: OrderRepository

    lateinit var projectListingRepository: ProjectListingRepository

    val isUserLoggedIn: Boolean
        get() = userRepository.isLoggedIn()
}
