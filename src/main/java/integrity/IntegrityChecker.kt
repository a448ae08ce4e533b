package integrity

import com.facebook.appevents.ml.ModelManager
import d9.a_2

object IntegrityChecker {

    @JvmField
    var enabled: Boolean = false

    @JvmField
    var sampleEnabled: Boolean = false

    /**
     * Returns false when the first predicted label is "none", when there is no prediction, or when
     * the prediction throws.
     */
    fun checkIntegrity(instrument: String): Boolean {
        if (a_2.b(this)) return false
        val crashing = try {
            a_2.b(this)
        } catch (e: Throwable) {
            a_2.a(this, e)
            return false
        }

        // While the shield marks this object as crashing no prediction is made and the result stays null
        var activityName: String? = null
        if (!crashing) {
            try {
                // Thirty zeroed features, so only the instrument text varies between calls.
                val features = FloatArray(30) { 0f }
                val predict = ModelManager.predict(
                    ModelManager.Task.MTML_INTEGRITY_DETECT,
                    arrayOf(features),
                    arrayOf(instrument),
                )
                // A null prediction is mapped to "none", which makes the result false.
                activityName = predict?.get(0) ?: "none"
            } catch (e: Throwable) {
                try {
                    a_2.a(this, e)
                } catch (e2: Throwable) {
                    a_2.a(this, e2)
                    return false
                }
                return false
            }
        }

        return try {
            "none" != activityName
        } catch (e: Throwable) {
            a_2.a(this, e)
            false
        }
    }
}
