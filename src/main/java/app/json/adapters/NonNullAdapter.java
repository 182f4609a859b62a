/*
 * Wraps another Moshi adapter so that a JSON null read from input, or a null value written to
 * output, fails with a JsonDataException naming the current path. Every non-null value passes
 * through the delegate unchanged.
 */
package app.json.adapters;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;

// Adapter wrapper that throws JsonDataException when reading or writing a null
public final class NonNullAdapter<T> extends JsonAdapter<T> {
    private final JsonAdapter<T> delegate;

    public NonNullAdapter(JsonAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override public T fromJson(JsonReader reader) throws IOException {
        // peek only inspects the next token without consuming it, so the delegate still receives
        // the complete value when it is not null.
        if (reader.peek() == JsonReader.Token.NULL)
            throw new JsonDataException("Unexpected null at " + reader.getPath());

        return delegate.fromJson(reader);
    }

    @Override public void toJson(JsonWriter writer, T value) throws IOException {
        if (value == null)
            throw new JsonDataException("Unexpected null at " + writer.getPath());

        delegate.toJson(writer, value);
    }

    @Override public String toString() {
        // Appends the wrapper name to the delegate's description, so messages that print the
        // adapter show both layers.
        return delegate + ".nonNull()";
    }
}
