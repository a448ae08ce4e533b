/*
 * Apollo callback for the phone number verification mutation that reports the result to callback,
 * either as a message or with both arguments null when the call succeeds. Server errors and
 * missing data produce messages in the same way as UpdatePhoneNumberCallback. Failures are logged
 * and reported under the operation name before a message is sent, and a parse error is treated as
 * a wrong code.
 */
package com.ixritra.android.data.api

import apierrors.ApiErrors
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.exception.ApolloException
import com.apollographql.apollo.exception.ApolloParseException
import com.ixritra.android.R
import crash.CrashReporter
import errormessages.ErrorMessages
import graphql.Response
import logging.Logger
import app.base.VerifyPhoneNumberMutation
import verification.MobileNumberVerificationApi

internal class VerifyPhoneNumberCallback(
    private val api: VerifyPhoneNumberMutation,
    private val callback: (String?, Unit?) -> Unit,
    private val context: MobileNumberVerificationApi
) : ApolloCall.Callback<VerifyPhoneNumberMutation.Data>() {

    override fun onResponse(response: Response<VerifyPhoneNumberMutation.Data>) {
        if (response.hasErrors()) {
            callback(ErrorMessages.fromResponse(response), null)
        } else {
            // Only the presence of data is checked; none of its fields are read, and the second
            // argument is null on every path.
            val success = response.data
            if (success != null) {
                callback(null, null)
            } else {
                // A successful call without data is unexpected, so it is recorded before falling
                // back to the generic message.
                CrashReporter.getInstance().recordException(Exception("Response data is null for successful call"))
                callback(context.context.getString(R.string.dialog_error_general_message_something_went_wrong), null)
            }

        }
    }

    override fun onFailure(exception: ApolloException) {
        Logger.d(exception, exception.message ?: "Verify phone number failed")
        // Reports the failed call under the operation's name
        ApiErrors.handle(api.name().name(), exception) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        // Uses a message derived from the exception's cause when there is one, and the generic
        // string otherwise.
        callback(exception.cause?.let { ErrorMessages.fromThrowable(it, context.context) } ?: context.context.getString(R.string.dialog_error_general_message_something_went_wrong), null)
    }

    /**
     * Reports the failed call like onFailure, then calls callback once with the incorrect-code
     * message.
     */
    override fun onParseError(e: ApolloParseException) {
        Logger.d(e, e.message ?: "Verify phone number failed")
        ApiErrors.handle(api.name().name(), e) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        // Unlike onFailure, this path never looks at the exception's cause.
        callback(context.context.getString(R.string.mobile_verification_incorrect_code), null)
    }


}
