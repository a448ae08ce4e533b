/*
 * Wraps a string-to-string map; EMPTY is one shared instance with no entries.
 */
package app.params

class ParamsHolder(val params: Map<String, String>) {
    companion object {
        val EMPTY = ParamsHolder(emptyMap())
    }
}
