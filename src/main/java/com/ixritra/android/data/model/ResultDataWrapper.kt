package com.ixritra.android.data.model

/**
 * state is required; data and both messages default to null when omitted.
 */
class ResultDataWrapper<T>(var state: Int, var data: T? = null, var errorMessage: String? = null, var statusMessage: String? = null)
