/*
 * Serializable owner with an optional name and email, both defaulting to null.
 */
package com.ixritra.android.data.model

import java.io.Serializable

data class Owner(val name: String? = null, val email: String? = null): Serializable
