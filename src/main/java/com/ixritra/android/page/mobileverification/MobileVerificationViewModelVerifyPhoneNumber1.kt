package com.ixritra.android.page.mobileverification

internal suspend fun MobileVerificationViewModelVerifyPhoneNumber1(viewModel: MobileVerificationViewModel, phoneNumber: String, verificationCode: String) {
    // Without a stored user, no request is made and no result is dispatched.
    viewModel.userRepository.getUser()?.let { user ->
        val result = viewModel.mobileNumberVerificationRepository.verifyPhoneNumber(user, phoneNumber, verificationCode)
        viewModel.verifyPhoneNumberResult.dispatchValue(result)
    }
}
