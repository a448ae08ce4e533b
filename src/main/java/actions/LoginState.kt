package actions

/** State of a login made from account settings. */
sealed class LoginState {
    object Idle : LoginState()
    object Loading : LoginState()
    object Loaded : LoginState()
}
