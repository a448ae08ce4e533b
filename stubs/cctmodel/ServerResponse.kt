// Stand-in for the upload response of Google's data transport library (not on the class path): the
// wait that the server asks for before the next request ("nextRequestWaitMillis", 0 when absent).
package cctmodel

import com.google.gson.stream.JsonReader
import java.io.Reader

class ServerResponse(val nextRequestMillis: Long) {
    companion object {
        @JvmStatic
        fun parse(reader: Reader): ServerResponse {
            val json = JsonReader(reader)
            var wait = 0L
            json.beginObject()
            while (json.hasNext()) {
                if (json.nextName() == "nextRequestWaitMillis") wait = json.nextString().toLong() else json.skipValue()
            }
            json.endObject()
            return ServerResponse(wait)
        }
    }
}
