package app

import android.content.Context

/**
 * The application's context for the parts that are built without one (the filter screen's view
 * model, the ANR check). The application, or the first screen that needs it, calls init.
 */
object AppContext {
    private var appContext: Context? = null

    /** Keeps the application context of [context]; a later call replaces it. */
    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /** Throws IllegalStateException before init. */
    @JvmStatic
    fun getContext(): Context = appContext ?: throw IllegalStateException("AppContext.init has not been called")

    val context: Context
        @JvmName("requireContext") get() = getContext()
}
