package reminder

import app.support.AppPreferences

private const val KEY_SCHEDULED_NOTIFICATION_IDS = "key_scheduled_notification_ids"

/** The ids of the reminder notifications scheduled with the alarm manager, in the order stored. */
fun getScheduledNotificationIds(preferences: AppPreferences): MutableList<Int> =
    preferences.preferences.getString(KEY_SCHEDULED_NOTIFICATION_IDS, null)
        ?.split(',')?.mapNotNull { it.toIntOrNull() }?.toMutableList()
        ?: mutableListOf()

fun saveScheduledNotificationIds(ids: List<Int>, preferences: AppPreferences) {
    preferences.preferences.edit().putString(KEY_SCHEDULED_NOTIFICATION_IDS, ids.joinToString(",")).apply()
}
