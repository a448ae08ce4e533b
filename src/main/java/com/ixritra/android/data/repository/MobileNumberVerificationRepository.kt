/*
 * Sends the phone-number change and code-check mutations through GraphQlRequestBuilder inside
 * BaseApi.graphApiCall, and turns each GraphQL response into an ApiResult<Int>. Both methods check
 * server errors first and summarize them. Only after that do they read the data and report to the
 * AnalyticsManager, which is fetched once at construction. updatePhoneNumber returns the digit
 * count the verification code should have, which verifyPhoneNumber then checks.
 */
package com.ixritra.android.data.repository

import android.app.Application
import app.base.VerifyPhoneNumberMutation
import app.di.ServiceLocator
import com.apollographql.apollo.api.Input
import app.network3.GraphQlRequestBuilder
import app.util2.AppUtils
import com.ixritra.android.R
import com.ixritra.android.UpdatePhoneNumberMutation
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.model.User
import com.ixritra.android.util.AnalyticsManager

class MobileNumberVerificationRepository(
        private val application: Application,
        private val apiService: GraphQlRequestBuilder) {

    /**
     * Set in init, so it is ready before any method can run.
     */
    private lateinit var analyticsManager: AnalyticsManager

    init {
        val appComponent = ServiceLocator.provideAppRepository(application)
        analyticsManager = appComponent.analyticsManagerProvider.get()
    }

    suspend fun updatePhoneNumber(source : String, user: User, mobilePhoneNumber: String, resend: Boolean): ApiResult<Int> {
        val response = BaseApi.graphApiCall {
            apiService.buildRequest("UpdatePhoneNumber").mutate(UpdatePhoneNumberMutation(user.token!!, mobilePhoneNumber, Input.fromNullable(resend)))
        }

        // Errors win over data, so a response with errors never reaches the analytics call or the
        // digit count.
        return when {
            response.hasErrors() -> {

                var responseError = AppUtils.buildErrorSummary(response)

                // An empty error summary falls back to the general localized message, so the
                // failure text is never blank on this path.
                if(responseError == "") {
                    responseError = application.getString(R.string.dialog_error_general_message_something_went_wrong)
                }

                ApiResult.Failure(responseError, 1)
            }
            else -> {
                // Reported before the digit count is checked, so a request is counted even when
                // the count then turns out to be missing.
                analyticsManager.reportRequestVerificationCode(source, resend)

                // The digit count becomes the success value, e.g. a count of 6 gives Success(6); a
                // null at any step of this chain gives a Failure instead.
                val precondition = response.data?.updatePhoneNumber?.precondition?.number_of_digit

                when {
                    precondition != null -> {
                        ApiResult.Success(precondition)
                    }
                    else -> {
                        ApiResult.Failure("User token is null", 1)
                    }
                }
            }
        }
    }

    suspend fun verifyPhoneNumber(user: User, mobilePhoneNumber: String, verificationCode: String): ApiResult<Int>  {
        val response = BaseApi.graphApiCall {
            apiService.buildRequest("verifyPhoneNumber").mutate(VerifyPhoneNumberMutation(user.token!!, mobilePhoneNumber, verificationCode))
        }

        return when {
            response.hasErrors() -> {

                var responseError = AppUtils.buildErrorSummary(response)

                if(responseError == "") {
                    responseError = application.getString(R.string.dialog_error_general_message_something_went_wrong)
                }

                ApiResult.Failure(responseError, 1)
            }
            // Success is reported to analytics only when the server took the code, and the result
            // is always the fixed value 2.
            response.data?.verifyPhoneNumber == true -> {
                analyticsManager.reportVerifyCode(AnalyticsManager.MobileVerificationStatus.SUCCESS)
                ApiResult.Success(2)
            }
            // A wrong code: no message, so the screen shows its own.
            response.data != null -> ApiResult.Failure(null, 1)
            else -> {
                // Reached when there are no errors and no data at all; this case gets the general
                // message instead of a null one.
                ApiResult.Failure(application.getString(R.string.dialog_error_general_message_something_went_wrong), 1)
            }
        }
    }
}
