package com.ixritra.android.data.model

/**
 * state is required; data and both messages default to null when omitted.
 */
class ResultDataWrapper<T>(var state: Int, var data: T? = null, var errorMessage: String? = null, var statusMessage: String? = null) {
    /** A result that carries only an error message, as the name checks post it. */
    constructor(state: Int, error: String?) : this(state, null, error)
}
