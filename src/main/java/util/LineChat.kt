package util

import app.support.AppPreferences

/** The Line chat shows in the stores that the app config's feature flags list (DeviceRepository saves them). */
fun shouldShowLineChat(config: AppPreferences): Boolean =
    config.store in config.preferences.getStringSet("key_line_chat_stores", null).orEmpty()
