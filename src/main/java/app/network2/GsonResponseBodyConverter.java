/*
 * Turns a response body into a typed value. It reads the body's text through a charset-aware
 * reader, parses it with the Gson adapter, requires that the whole document was consumed, and
 * closes the body whatever the outcome.
 */
package app.network2;

import app.buffer.BufferedSource;
import app.http.MediaType;
import app.http.ResponseBody;
import app.rest.Converter;
import app.text.CharsetsKt;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.nio.charset.Charset;

public final class GsonResponseBodyConverter<T> implements Converter {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object value) throws IOException {
        ResponseBody body = (ResponseBody) value;
        // The body keeps its reader; it is created on first use
        ResponseBody.BomAwareReader reader = body.reader;
        if (reader == null) {
            BufferedSource source = body.source();

            MediaType contentType = body.contentType();
            // The charset comes from the Content-Type; with no Content-Type, or no charset from
            // it, UTF-8 is used.
            Charset charset = contentType != null ? contentType.charset(CharsetsKt.UTF_8) : null;
            if (charset == null) {
                charset = CharsetsKt.UTF_8;
            }
            reader = new ResponseBody.BomAwareReader(source, charset);
            // Storing the reader on the body lets a later read reuse it instead of opening a
            // second reader over the same source.
            body.reader = reader;

        }

        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            T result = adapter.read(jsonReader);
            // Trailing content, such as a second JSON value after the first, makes the call throw
            // instead of being silently ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // The body is closed after both success and failure, so callers must not read it
            // again.
            body.close();
        }
    }
}
