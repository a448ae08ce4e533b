/*
 * Generic API envelope: success flag, typed payload and error text, all nullable.
 */
package com.ixritra.android.data.model

class RestApiResponse<T>(val success: Boolean? = null, val data: T? = null, val errors: String? = null)
