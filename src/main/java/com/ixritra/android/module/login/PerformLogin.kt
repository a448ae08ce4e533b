/*
 * Signs in through the view model's user repository with the email and password the view model
 * currently holds.
 */
package com.ixritra.android.module.login

import app.login.listeners.FacebookLoginViewModel


internal suspend fun performLogin(viewModel: FacebookLoginViewModel) {
        with(viewModel.userRepository) {
            val email = viewModel.email
            val password = viewModel.password

            loginUser(email, password)
        }
    }
