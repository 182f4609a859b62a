/*
 * Converts between a JSON object and a PatternResponse holding a scenarioId string, an int version
 * and a nested Pattern. The constructor fetches one Moshi adapter per property, and both
 * directions reuse them. Reading matches each name against a fixed option list, skips other names
 * and keeps the last value seen for a repeated name. It builds the response only after the object
 * closes and all three properties are present and non-null. Writing emits the three properties in
 * the same fixed order.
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

public final class PatternResponseJsonAdapter extends JsonAdapter<PatternResponse> {
    /**
     * Name table for selectName. The position of each name is the index the read loop branches on,
     * so reordering it without changing the branches would send values to the wrong properties.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> scenarioIdAdapter;

    private final JsonAdapter<Integer> versionAdapter;

    private final JsonAdapter<PatternResponse.Pattern> patternAdapter;

    public PatternResponseJsonAdapter(Moshi moshi) {
        this.options = JsonReader.Options.of("scenarioId", "version", "pattern");
        this.scenarioIdAdapter = moshi.adapter(String.class, Collections.emptySet(), "scenarioId");
        this.versionAdapter = moshi.adapter(int.class, Collections.emptySet(), "version");
        this.patternAdapter = moshi.adapter(PatternResponse.Pattern.class, Collections.emptySet(), "pattern");
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(37);
        builder.append("GeneratedJsonAdapter(").append("PatternResponse").append(')');
        return builder.toString();
    }

    @Override public PatternResponse fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String scenarioId = null;
        Integer version = null;
        PatternResponse.Pattern pattern = null;
        while (reader.hasNext()) {
            // Yields 0, 1 or 2 for a listed name and -1 for any other name. If a name appears
            // twice, its later value overwrites the earlier one.
            int index = reader.selectName(this.options);
            if (index == -1) {
                // Unknown property: skip its name and value.
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                scenarioId = this.scenarioIdAdapter.fromJson(reader);
                if (scenarioId == null) {
                    // An explicit JSON null is rejected here at once, while an absent name is
                    // detected only after the loop.
                    throw Util.unexpectedNull("scenarioId", "scenarioId", reader);
                }
            } else if (index == 1) {
                version = this.versionAdapter.fromJson(reader);
                if (version == null) {
                    throw Util.unexpectedNull("version", "version", reader);
                }
            } else if (index == 2) {
                pattern = this.patternAdapter.fromJson(reader);
                if (pattern == null) {
                    throw Util.unexpectedNull("pattern", "pattern", reader);
                }
            }
        }
        reader.endObject();
        // Presence checks run in the order scenarioId, version, pattern, so an object missing
        // several properties reports only the first one. For example, {"version":1} fails on
        // scenarioId.
        if (scenarioId == null) {
            throw Util.missingProperty("scenarioId", "scenarioId", reader);
        } else if (version == null) {
            throw Util.missingProperty("version", "version", reader);
        } else {
            int intValue = version.intValue();
            if (pattern == null) {
                throw Util.missingProperty("pattern", "pattern", reader);
            } else {
                return new PatternResponse(scenarioId, intValue, pattern);
            }
        }
    }

    @Override public void toJson(JsonWriter writer, PatternResponse value) throws IOException {
        // A null response throws NullPointerException here instead of being written as JSON null.
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("scenarioId");
        this.scenarioIdAdapter.toJson(writer, value.getScenarioId());
        writer.name("version");
        this.versionAdapter.toJson(writer, Integer.valueOf(value.getVersion()));
        writer.name("pattern");
        this.patternAdapter.toJson(writer, value.getPattern());
        writer.endObject();
    }
}
