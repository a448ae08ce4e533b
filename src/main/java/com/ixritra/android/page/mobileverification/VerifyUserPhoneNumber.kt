package com.ixritra.android.page.mobileverification

import com.ixritra.android.data.api.ApiResult

internal suspend fun verifyUserPhoneNumber(viewModel: MobileVerificationViewModel, phoneNumber: String, verificationCode: String) {
    // Without a stored user, no request is made and no result is dispatched.
    viewModel.userRepository.getUser()?.let { user ->
        val result = viewModel.mobileNumberVerificationRepository.verifyPhoneNumber(user, phoneNumber, verificationCode)
        // The verified number is the user's from now on: the profile shows it.
        if (result is ApiResult.Success) { user.phoneNumber = phoneNumber; viewModel.userRepository.saveUser(user) }
        viewModel.verifyPhoneNumberResult.dispatchValue(result)
    }
}
