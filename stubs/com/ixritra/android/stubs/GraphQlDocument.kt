// Part of the stand-in of the shop's servers (see ShopServer): reads the GraphQL document that
// Apollo sends and shapes a resolver's answer to the operation's selection set.
package com.ixritra.android.stubs

/** One field of a selection set: its response name, field name, arguments and sub-selection. */
class GqlField(val alias: String, val name: String, val args: Map<String, Any?>, val selection: List<Any>)

/** An inline fragment (`... on Type { }`) or a spread of a named fragment (`...Name`). */
class GqlSpread(val fragment: String?, val selection: List<Any>)

/**
 * The parsed document: the first operation's root fields (arguments with the request's variables
 * put in) and its named fragments.
 */
class GraphQlDocument(text: String, private val variables: Map<String, Any?>) {
    private val tokens = Regex("\\.\\.\\.|\"(?:\\\\.|[^\"\\\\])*\"|[-\\w.]+|[{}()\\[\\]:!\$=@,]").findAll(text)
        .map { it.value }.filter { it != "," }.toList()
    private var pos = 0
    private val fragments = HashMap<String, List<Any>>()
    var rootFields: List<GqlField> = emptyList()
        private set

    init {
        while (pos < tokens.size) {
            when (next()) {
                "fragment" -> { val name = next(); next(); next(); fragments[name] = selection() }
                "{" -> { pos--; if (rootFields.isEmpty()) rootFields = selection().filterIsInstance<GqlField>() }
                "(" -> skipTo(")")
            }
        }
    }

    private fun next() = tokens[pos++]
    private fun peek() = tokens.getOrNull(pos)
    private fun skipTo(end: String) { while (next() != end) Unit }

    private fun selection(): List<Any> {
        val out = ArrayList<Any>()
        next() // {
        while (peek() != "}") {
            if (peek() == "...") {
                next()
                if (peek() == "on") { next(); next(); out += GqlSpread(null, selection()) } else out += GqlSpread(next(), emptyList())
                continue
            }
            var alias = next()
            var name = alias
            if (peek() == ":") { next(); name = next() }
            val args = LinkedHashMap<String, Any?>()
            if (peek() == "(") {
                next()
                while (peek() != ")") { val key = next(); next(); args[key] = value() }
                next()
            }
            while (peek() == "@") { next(); next(); if (peek() == "(") skipTo(")") }
            out += GqlField(alias, name, args, if (peek() == "{") selection() else emptyList())
        }
        next() // }
        return out
    }

    private fun value(): Any? {
        val t = next()
        return when {
            t == "\$" -> variables[next()]
            t == "[" -> ArrayList<Any?>().also { while (peek() != "]") it += value(); next() }
            t == "{" -> LinkedHashMap<String, Any?>().also { while (peek() != "}") { val k = next(); next(); it[k] = value() }; next() }
            t.startsWith("\"") -> t.substring(1, t.length - 1)
            t == "true" || t == "false" -> t.toBoolean()
            t == "null" -> null
            else -> t.toIntOrNull() ?: t.toDoubleOrNull() ?: t
        }
    }

    /** Keeps of [value] what [selection] asks for, in its order, lists item by item. */
    fun shape(value: Any?, selection: List<Any>, typename: String): Any? = when {
        value == null || selection.isEmpty() -> value
        value is List<*> -> value.map { shape(it, selection, typename) }
        value is Map<*, *> -> LinkedHashMap<String, Any?>().also { fill(it, value, selection, typename) }
        else -> value
    }

    private fun fill(out: MutableMap<String, Any?>, value: Map<*, *>, selection: List<Any>, typename: String) {
        for (item in selection) when (item) {
            is GqlSpread -> fill(out, value, item.fragment?.let { fragments[it] } ?: item.selection, typename)
            is GqlField -> out[item.alias] =
                if (item.name == "__typename") value["__typename"] ?: typename
                else shape(value[item.name], item.selection, item.name.replaceFirstChar { it.uppercase() })
        }
    }
}
