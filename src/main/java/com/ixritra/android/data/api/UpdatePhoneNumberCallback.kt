/*
 * Apollo callback for the phone number update mutation that turns each outcome into one call of
 * callback carrying either a user-facing message or a result value, never both.
 */
package com.ixritra.android.data.api

import apierrors.ApiErrors
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.exception.ApolloException
import com.ixritra.android.R
import com.ixritra.android.UpdatePhoneNumberMutation
import crash.CrashReporter
import errormessages.ErrorMessages
import graphql.Response
import logging.Logger
import verification.MobileNumberVerificationApi

internal class UpdatePhoneNumberCallback(
    private val api: UpdatePhoneNumberMutation,
    private val callback: (String?, Int?) -> Unit,
    private val context: MobileNumberVerificationApi
) : ApolloCall.Callback<UpdatePhoneNumberMutation.Data>() {

    override fun onResponse(response: Response<UpdatePhoneNumberMutation.Data>) {
        if (response.hasErrors()) {
            callback(ErrorMessages.fromResponse(response), null)
        } else {
            // Holds response.data?.updatePhoneNumber; when it is present, its result value goes to
            // the caller with no message.
            val unauthenticatedError =
                response.data?.updatePhoneNumber
            if (unauthenticatedError != null) {
                callback(null, unauthenticatedError.result.value)
            } else {
                // A response with no errors and no payload is unexpected, so it is recorded with
                // the crash reporter before the generic message is passed on.
                CrashReporter.getInstance().recordException(Exception("Response data is null for successful call"))
                callback(context.context.getString(R.string.dialog_error_general_message_something_went_wrong), null)
            }

        }
    }

    override fun onFailure(exception: ApolloException) {
        Logger.d(exception, exception.message ?: "Update phone number failed")
        // Reports the failed call under the operation's name
        ApiErrors.handle(api.name().name(), exception) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        // Prefers a message built from the exception's cause; when there is no cause, the generic
        // something-went-wrong string is used.
        callback(exception.cause?.let { ErrorMessages.fromThrowable(it, context.context) } ?: context.context.getString(R.string.dialog_error_general_message_something_went_wrong), null)
    }


}
