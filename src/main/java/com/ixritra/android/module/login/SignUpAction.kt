/*
 * Calls the repository's sign-up with the view model's user and current value.
 */
package com.ixritra.android.module.login

class SignUpAction(private val viewModel : SignUpViewModel) {
    suspend fun run() {
        viewModel.userRepository.signUp(viewModel.user, viewModel.currentValue)
    }
}
