package actions

/**
 * Steps of a login made from account settings. Cancel carries the back stack count left after a
 * back press.
 */
sealed class LoginAction {
    object Success : LoginAction()
    data class Cancel(val count: Int) : LoginAction()
    object Failure : LoginAction()
}
