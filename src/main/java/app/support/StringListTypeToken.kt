/*
 * A TypeToken subclass that carries List<String> as a runtime type, so Gson can parse JSON string
 * arrays.
 */
package app.support

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
