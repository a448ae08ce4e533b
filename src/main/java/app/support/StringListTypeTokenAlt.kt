/*
 * Holds the same List<String> type as StringListTypeToken, but as a separate class.
 */
package app.support

import com.google.gson.reflect.TypeToken

class StringListTypeTokenAlt : TypeToken<List<String>>()
