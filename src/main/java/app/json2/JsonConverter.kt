package app.json2

import app.model.parcelable.ParcelableModelImpl
import app.model.parcelable.ParcelableObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every failure is turned into a null result instead of an exception, so callers must check for
 * null.
 */
object JsonConverter {

    /**
     * Converts a [value] into a json data structure.
     * Supported types are
     *  * null, which becomes [JSONObject.NULL]
     *  * primitive types like [String], [Boolean], [Double], [Float], [Int], [Long], returned unchanged
     *  * [ParcelableObject], converted by the [serializer]
     *  * [ParcelableModelImpl], converted into a [JSONObject]
     *  * [List], converted into a [JSONArray]
     *
     * @return a json value matching the input type. Null if the type is not supported or the conversion fails
     */
    fun toJson(value: Any?, serializer: ObjectSerializer): Any? {
        return when {
            // Null maps to JSONObject.NULL so a null entry stays visible in the output rather than
            // becoming a Kotlin null.
            value == null -> JSONObject.NULL
            value is String -> value
            value is Boolean -> value
            value is Double -> value
            value is Float -> value
            value is Int -> value
            value is Long -> value
            else -> try {
                when (value) {
                    is ParcelableObject -> serializer.serialize(value)
                    is ParcelableModelImpl -> {
                        JSONObject().apply {
                            // Each key is looked up again, so a key mapped to null becomes
                            // JSONObject.NULL.
                            value.values.keys.forEach { key ->
                                put(key, toJson(value.values[key], serializer))
                            }
                        }
                    }
                    is List<*> -> {
                        JSONArray().apply {
                            value.forEach { put(toJson(it, serializer)) }
                        }
                    }
                    else -> {
                        // Unsupported types such as Short, Char or Map give null. Inside a model,
                        // org.json's put with a null value removes the key, so that entry is left
                        // out.
                        null
                    }
                }
            } catch (ex: Exception) {
                // Nested calls catch their own failures, so only this value becomes null and its
                // parent container still converts.
                null
            }
        }
    }
}
