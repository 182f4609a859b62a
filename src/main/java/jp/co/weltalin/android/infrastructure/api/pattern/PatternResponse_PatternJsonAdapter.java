/*
 * Maps a JSON object with an id string and a nested configuration object to
 * PatternResponse.Pattern and back. This is the middle level between PatternResponse and its
 * Configuration. Reading hands the configuration object wholesale to the adapter fetched from
 * Moshi, so that adapter's errors surface through this method. Both properties are required: a
 * JSON null fails during the loop, and an absent one fails after the object closes.
 */
package jp.co.weltalin.android.infrastructure.api.pattern;

import java.util.Collections;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.util.Objects;

public final class PatternResponse_PatternJsonAdapter extends JsonAdapter<PatternResponse.Pattern> {
    private final JsonReader.Options options;

    private final JsonAdapter<String> idAdapter;

    private final JsonAdapter<PatternResponse.Configuration> configurationAdapter;

    public PatternResponse_PatternJsonAdapter(Moshi moshi) {
        // The position of each name fixes its index: id is 0 and configuration is 1.
        this.options = JsonReader.Options.of("id", "configuration");
        this.idAdapter = moshi.adapter(String.class, Collections.emptySet(), "id");
        this.configurationAdapter = moshi.adapter(PatternResponse.Configuration.class,
                Collections.emptySet(), "configuration");
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(45);
        builder.append("GeneratedJsonAdapter(").append("PatternResponse.Pattern").append(')');
        return builder.toString();
    }

    @Override public PatternResponse.Pattern fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String id = null;
        PatternResponse.Configuration configuration = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index == -1) {
                // Unknown property: skip its name and value.
                reader.skipName();
                // Unknown names are skipped together with their values, so extra fields in the
                // input do not stop parsing.
                reader.skipValue();
            } else if (index == 0) {
                id = this.idAdapter.fromJson(reader);
                if (id == null) {
                    throw Util.unexpectedNull("id", "id", reader);
                }
            } else if (index == 1) {
                configuration = this.configurationAdapter.fromJson(reader);
                if (configuration == null) {
                    throw Util.unexpectedNull("configuration", "configuration", reader);
                }
            }
        }
        reader.endObject();
        // id is checked before configuration, so an empty object {} reports the missing id.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader);
        } else if (configuration != null) {
            return new PatternResponse.Pattern(id, configuration);
        } else {
            throw Util.missingProperty("configuration", "configuration", reader);
        }
    }

    @Override
    public void toJson(JsonWriter writer, PatternResponse.Pattern value) throws IOException {
        // A null Pattern throws NullPointerException rather than being written as JSON null.
        Objects.requireNonNull(value,
                "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("id");
        this.idAdapter.toJson(writer, value.getId());
        writer.name("configuration");
        this.configurationAdapter.toJson(writer, value.getConfiguration());
        writer.endObject();
    }
}
