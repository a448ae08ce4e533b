package com.ixritra.android.page.profile

/** What became of the signed-in account after an action on the profile tab. */
sealed class AccountState {
    object Logout : AccountState()
    object LogoutSuccess : AccountState()
    object Delete : AccountState()
    object LoginOTSSuccess : AccountState()
}
