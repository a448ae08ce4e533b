package app.di3

import android.content.Context

/**
 * Holds the context whose content resolver the device's contacts are read through.
 */
class ContactsFetcher(val context: Context)
