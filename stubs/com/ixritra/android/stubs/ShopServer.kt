// Stand-in of the shop's servers (REST, GraphQL, the editor backend, the live-album server and the
// payment provider's page), which can't be had. One loopback server, started by tests through
// ShopServer.start(); it keeps its state in memory (ShopState) and answers from what the app sends.
// The payment page answers unpaid unless a test's own call (ShopServer.setPaid) says otherwise.
package com.ixritra.android.stubs

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.net.InetSocketAddress
import java.net.URLDecoder

/** An answer other than the usual JSON: a page or a redirect. */
class ShopReply(val code: Int, val body: ByteArray, val headers: Map<String, String>) {
    constructor(code: Int, text: String, headers: Map<String, String>) : this(code, text.toByteArray(), headers)
}

/** A refusal that the server answers as an error message. */
/** A refusal; [attributes] go with a GraphQL error beside its message (e.g. failure_type). */
class ShopError(message: String, val attributes: Map<String, Any?> = emptyMap()) : Exception(message)

/** One request as a handler sees it: its path parameters, query, body and the caller's token. */
class ShopCall(val params: Map<String, String>, val url: HttpUrl, val body: Map<String, Any?>, val token: String?,
               val bytes: ByteArray = ByteArray(0)) {
    fun query(name: String): String? = url.queryParameter(name)
    operator fun get(name: String): String = params[name] ?: body[name]?.toString() ?: query(name) ?: ""
}

object ShopServer {
    private val gson = GsonBuilder().serializeNulls().create()
    private val mapType = object : TypeToken<Map<String, Any?>>() {}.type
    private const val SERVER_KEY = "shop.server.instance"
    private var server: HttpServer? = null

    /** Everything the server holds; tests read it (carts, orders, projects...) and may set it. */
    @Volatile
    var state = ShopState()
        private set

    /**
     * Starts the server once per JVM on 127.0.0.1 and points the app at it through `shop.baseUrl`;
     * later calls return the same address. The port is [port], else the one `shop.baseUrl` already
     * names (a build may set it before the app reads it), else a free one. The JDK server is kept in
     * the system properties, so a class loader that loads this class again (another Robolectric
     * sandbox) takes it over at the same address instead of opening a second one.
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = 0): String {
        // Registered again on each start: another sandbox (class loader) may have taken the server over since.
        val preset = Regex("^http://127\\.0\\.0\\.1:(\\d+)/?$").find(System.getProperty("shop.baseUrl").orEmpty())
        val s = System.getProperties()[SERVER_KEY] as? HttpServer
            ?: (bind(port.takeIf { it != 0 } ?: preset?.groupValues?.get(1)?.toInt() ?: 0)
                ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)) // the preset port stays taken: a free one
                .apply {
                    executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r, "shop-server").apply { isDaemon = true } }
                    start()
                    System.getProperties()[SERVER_KEY] = this
                }
        runCatching { s.removeContext("/") }
        s.createContext("/") { exchange ->
            exchange.use {
                val answer = try {
                    synchronized(this) { answer(it) }
                } catch (e: Exception) {
                    json(500, mapOf("success" to false, "errors" to e.toString()))
                }
                reply(it, answer)
            }
        }
        server = s
        return url(s).also { System.setProperty("shop.baseUrl", it) }
    }

    /** Binds [port], waiting up to 20 s while the test JVM that had it before is still closing. */
    private fun bind(port: Int): HttpServer? {
        repeat(100) { runCatching { return HttpServer.create(InetSocketAddress("127.0.0.1", port), 0) }; Thread.sleep(200) }
        return null
    }

    /** Runs the server on its own, on the port given (else as [start] chooses), until the process is stopped. */
    @JvmStatic
    fun main(args: Array<String>) {
        println("Shop server at ${start(args.firstOrNull()?.toInt() ?: 0)}")
        Thread.currentThread().join()
    }

    /** Forgets every user, cart, project, order, voucher and album; the seed stays. */
    @JvmStatic
    @Synchronized
    fun reset() { state = ShopState() }

    /** The payment provider's answer for this order becomes "paid" (only a test calls this). */
    @JvmStatic
    @Synchronized
    fun setPaid(orderId: String) {
        val order = state.orders.first { it["id"] == orderId }
        state.paidOrders += orderId
        order["status"] = "Confirmed" // paid, not yet made: a status the app lists (Order.Status.PAYMENT_COMPLETED)
        state.carts[order["cart_key"] as String]?.removeAll { it in (order["items"] as List<*>) }
    }

    private fun url(s: HttpServer) = "http://127.0.0.1:${s.address.port}"

    private fun reply(exchange: HttpExchange, reply: ShopReply) {
        val bytes = reply.body
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.set(k, v) }
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun answer(request: HttpExchange): ShopReply {
        val url = (url(server!!) + request.requestURI.rawPath + (request.requestURI.rawQuery?.let { "?$it" } ?: "")).toHttpUrl()
        val path = url.encodedPath.trimEnd('/').replace("%20", "").ifEmpty { "/" }
        val bytes = request.requestBody.readBytes()
        val text = bytes.toString(Charsets.UTF_8)
        val body: Map<String, Any?> = when {
            text.startsWith("{") -> runCatching { gson.fromJson<Map<String, Any?>>(text, mapType) }.getOrDefault(emptyMap())
            request.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded") -> text.split("&").associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
            else -> emptyMap()
        }
        val token = request.requestHeaders.getFirst("Authorization")
        if (path.endsWith("/graphql")) return graphQl(body, token)
        for (route in ShopUploadRoutes.table + ShopOrdersRoutes.table + ShopCartRoutes.table + ShopRoutes.table + ShopShellRoutes.table + ShopCatalogueRoutes.table + ShopPhotosRoutes.table + ShopCatwebRoutes.table + ShopCommerceRoutes.table + ShopImageRoutes.table + ShopSimpleBookRoutes.table) {
            if (route.method != request.requestMethod) continue
            val match = route.regex.matchEntire(path) ?: continue
            val params = route.names.zip(match.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }).toMap()
            return try {
                when (val result = route.handler(state, ShopCall(params, url, body, token, bytes))) {
                    is ShopReply -> result
                    else -> json(200, mapOf("success" to true, "data" to result))
                }
            } catch (e: ShopError) {
                json(422, mapOf("success" to false, "errors" to e.message))
            }
        }
        return json(404, mapOf("success" to false, "errors" to "No route for ${request.requestMethod} $path"))
    }

    @Suppress("UNCHECKED_CAST")
    private fun graphQl(body: Map<String, Any?>, token: String?): ShopReply {
        val variables = body["variables"] as Map<String, Any?>? ?: emptyMap()
        val document = GraphQlDocument(body["query"] as String? ?: "", variables)
        val data = LinkedHashMap<String, Any?>()
        val errors = ArrayList<Map<String, Any?>>()
        for (field in document.rootFields) {
            val resolver = ShopGraphQl.resolvers[field.name]
            try {
                if (resolver == null) throw ShopError("Cannot query field \"${field.name}\"")
                val args = field.args.toMutableMap().apply { if (this["token"] == null && token != null) this["token"] = token }
                data[field.alias] = document.shape(resolver(state, args), field.selection, field.name.replaceFirstChar { it.uppercase() })
            } catch (e: ShopError) {
                data[field.alias] = null
                errors += mapOf("message" to e.message, "path" to listOf(field.alias)) + e.attributes
            }
        }
        val answer = LinkedHashMap<String, Any?>()
        answer["data"] = data
        if (errors.isNotEmpty()) answer["errors"] = errors
        return json(200, answer)
    }

    fun json(code: Int, value: Any?) = ShopReply(code, gson.toJson(value), mapOf("Content-Type" to "application/json"))
}
