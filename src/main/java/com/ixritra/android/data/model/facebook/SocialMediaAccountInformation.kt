/*
 * Serializable holder for a social account's name, email and profile photo, all optional.
 */
package com.ixritra.android.data.model.facebook

import java.io.Serializable

data class SocialMediaAccountInformation(
    var name: String? = null,
    var email: String? = null,
    var profilePhoto: String? = null
) :
    Serializable
