package logging

import android.util.Log
import app.support.ImageSizeHelper

/** Settings of a [Logger.Tree]: lowest priority it takes, its tag, and whether the build is a debug one. */
class LoggerConfig(builder: Builder) {
    val isDebug: Boolean = builder.isDebug
    val imageSizeHelper: ImageSizeHelper? = builder.imageSizeHelper
    val logLevel: Int = builder.logLevel
    val tag: String = builder.tag

    class Builder {
        var isDebug: Boolean = false
        var imageSizeHelper: ImageSizeHelper? = null
        var logLevel: Int = Log.VERBOSE
        var tag: String = Logger.TAG
    }
}
