/*
 * Pairs an optional string id with an optional string value.
 */
package com.ixritra.android.data.model

class AdditionalField(val id: String?, val value: String?)
