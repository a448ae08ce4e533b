// Stand-in for the HTTP backend of Google's data transport library (not on the class path): how a
// request body is written, the read timeout, and the request and response of one upload.
package cct

import java.io.Writer
import java.net.URL

class TransportBackend(val encoder: RequestEncoder, val readTimeout: Int) {
    fun interface RequestEncoder {
        fun encode(writer: Writer, body: Any?)
    }

    class Request(val url: URL, val body: Any?, val apiKey: String?)

    class Response(val code: Int, val redirectUrl: URL?, val nextRequestMillis: Long)
}
