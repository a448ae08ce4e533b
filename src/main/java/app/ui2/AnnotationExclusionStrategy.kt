/*
 * Gson exclusion strategy that never skips a class but skips any field annotated with
 * GsonExcluded.
 */
package app.ui2

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class AnnotationExclusionStrategy: ExclusionStrategy {

    // region Overridden Methods
    override fun shouldSkipClass(clazz: Class<*>): Boolean {
        return false
    }

    override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean {
        return fieldAttributes.getAnnotation(GsonExcluded::class.java) != null
    }
    // endregion

}
