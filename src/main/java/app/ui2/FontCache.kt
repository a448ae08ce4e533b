/*
 * Process-wide cache of typefaces, loaded by file name from the Font folder in the app's files
 * directory.
 */
package app.ui2

import android.content.Context
import android.graphics.Typeface
import logging.Logger
import com.ixritra.android.data.repository.FontRepository
import com.ixritra.android.util.FileUtil
import java.io.File
import java.util.Hashtable

object FontCache {

    // region Variables
    val typefaces = Hashtable<String, Typeface>()
    // endregion

    // region Public Methods
    fun loadTypeface(context: Context, name: String): Typeface? {
        if (!typefaces.containsKey(name)) {
            val fontFile = File(File(FileUtil.getFilesDirPath(context), "Font"), name)

            // When a load fails, the file is deleted and nothing is cached, so the next call for
            // that name retries from disk and returns null until a readable file exists.
            try {
                typefaces[name] = Typeface.createFromFile(fontFile)
            } catch (e: Exception) {
                Logger.d(e, FontRepository::class.java.simpleName)
                if (fontFile.exists()) {
                    fontFile.delete()
                }
                return null
            }
        }
        return typefaces[name]
    }
    // endregion

}
