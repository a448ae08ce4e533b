/*
 * Serializable wrapper for named pixel sizes.
 */
package com.ixritra.android.data.model

import java.io.Serializable
import java.util.LinkedHashMap

/**
 * LinkedHashMap keeps keys in their insertion order.
 */
data class SizeInPixel(
    val px: LinkedHashMap<String, Int>?
) : Serializable
