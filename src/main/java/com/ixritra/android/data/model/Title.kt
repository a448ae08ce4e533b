/*
 * Serializable pair of overview and detail text.
 */
package com.ixritra.android.data.model

import java.io.Serializable

data class Title(val overview: String, val detail: String) : Serializable
