/*
 * Serialises a value into a JSON request body. The adapter writes through a Gson JsonWriter into
 * an in-memory buffer, and the buffered bytes become a RequestBody tagged as UTF-8 JSON.
 */
package app.network2;

import app.buffer.Buffer;
import app.buffer.BufferOutputStream;
import app.http.MediaType;
import app.http.RequestBody;
import app.rest.Converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public final class GsonRequestBodyConverter<T> implements Converter {
    public static final MediaType MEDIA_TYPE = MediaType.Companion.get("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        // Encoding as UTF-8 here keeps the bytes consistent with the charset stated in MEDIA_TYPE.
        Writer writer = new OutputStreamWriter(new BufferOutputStream(buffer), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, (T) value);
        // Closing flushes the writer chain into the buffer; reading the buffer before this could
        // miss characters still held in the writer.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
