package com.ixritra.android.module.login

import auth.LoginViewModel

internal suspend fun performLogin(viewModel: LoginViewModel) {
        with(viewModel.userRepository) {
            val email = viewModel.emailInput
            val password = viewModel.passwordInput

            // The inputs are passed as they are, with no validation here.
            loginUser(email, password)
        }
    }
