/*
 * Holds a user's profile, session tokens, store currency and linked social accounts. Every field
 * is nullable and mutable, so an instance can start empty and be filled in field by field.
 */
package com.ixritra.android.data.model

import java.io.Serializable

/**
 * Overrides id from PaperModel, and every constructor parameter defaults to null.
 */
data class User(
    override var id: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var dob: String? = null,
    var gender: String? = null,
    var email: String? = null,
    var token: String? = null,
    var identityToken: String? = null,
    var printBoxSessionId: String? = null,
    var printBoxSessionExpiry: String? = null,
    var currency: Currency? = null,
    var socialAccounts: ArrayList<SocialAccounts>? = null,
    var hasPassword: Boolean? = null,
    var countryCode: String? = null,
    var phoneNumber: String? = null
) : PaperModel,  Serializable
