// Stand-in for Google Play services' ApiException (com.google.android.gms.common.api): a failed
// Google sign-in, with its status code.
package com.google.android.gms.common.api

class ApiException(val statusCode: Int) : Exception("$statusCode: ") {
    val status: Status get() = Status(statusCode)

    class Status(val statusCode: Int)
}
