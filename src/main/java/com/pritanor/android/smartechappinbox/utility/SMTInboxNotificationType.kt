package com.pritanor.android.smartechappinbox.utility

/**
 * The payload "type" of each kind of message, which picks its row view.
 */
enum class SMTInboxNotificationType(val type: String) {
    SIMPLE("simple"),
    BIG_IMAGE("image"),
    AUDIO("audio"),
    CAROUSEL_LANDSCAPE("carousel_landscape"),
    CAROUSEL_PORTRAIT("carousel_portrait"),
    GIF("gif")
}
