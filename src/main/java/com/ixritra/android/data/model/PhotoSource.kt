/*
 * Source categories for photos, each carrying the string key that getPhotoSourceString returns.
 */
package com.ixritra.android.data.model

/**
 * Photo's source
 */
enum class PhotoSource(val key: String) {
    DEVICE("device"),
    INSTAGRAM("instagram"),
    FACEBOOK("facebook"),
    GOOGLE("google"),
    PRINTBOX("printbox"),
    UNKNOWN_SOCIAL_MEDIA("unknown_social_media")
}
