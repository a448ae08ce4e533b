package state

import com.ixritra.android.data.model.User

/** Who the profile tab shows: the signed-in user with their phone number, or nobody. */
sealed class ProfileState {
    data class LoggedIn(val user: User?, val phoneNumber: String?) : ProfileState()

    object LoggedOut : ProfileState()
}
