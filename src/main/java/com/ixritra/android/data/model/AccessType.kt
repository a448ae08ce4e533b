/*
 * A Serializable pairing of an access level with an optional list of emails.
 */
package com.ixritra.android.data.model

import java.io.Serializable

data class AccessType(var code: AccessStatus, var emails: List<String>? = emptyList()) : Serializable
