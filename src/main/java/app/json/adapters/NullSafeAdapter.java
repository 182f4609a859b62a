/*
 * Wraps another Moshi adapter so that JSON null and Java null are handled here, in both
 * directions. The delegate only ever sees non-null values.
 */
package app.json.adapters;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;

// Adapter wrapper that reads and writes JSON nulls itself and delegates everything else
public final class NullSafeAdapter<T> extends JsonAdapter<T> {
    private final JsonAdapter<T> delegate;

    public NullSafeAdapter(JsonAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override public T fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL)
            return reader.nextNull();

        return delegate.fromJson(reader);
    }

    @Override public void toJson(JsonWriter writer, T value) throws IOException {
        // A null value becomes a JSON null at the writer's current position, and the delegate is
        // skipped.
        if (value == null)
            writer.nullValue();
        else delegate.toJson(writer, value);
    }

    @Override public String toString() {
        return delegate + ".nullSafe()";
    }
}
