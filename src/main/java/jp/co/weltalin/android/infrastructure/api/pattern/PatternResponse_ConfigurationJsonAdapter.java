/*
 * Reads and writes a PatternResponse.Configuration, a JSON object of eleven string properties. Of
 * these, body, url and updateDate are required, and the other eight may be null or absent. Both
 * directions share two String adapters fetched once from Moshi with the same type, so the
 * required/optional split comes only from the null checks in fromJson. Reading matches each name
 * against the option table, skips unknown names and lets a repeated name overwrite its earlier
 * value. It constructs the configuration only after the object closes. Writing emits all eleven
 * names in the table's order.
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

public final class PatternResponse_ConfigurationJsonAdapter extends JsonAdapter<PatternResponse.Configuration> {
    private final JsonReader.Options options;

    /**
     * Serves the eight optional properties. Its result is stored without a null check, so whatever
     * it returns, null included, reaches the constructor.
     */
    private final JsonAdapter<String> nullableStringAdapter;

    /**
     * Serves body, url and updateDate. Each read through it is followed by a null check that turns
     * a JSON null into an error.
     */
    private final JsonAdapter<String> stringAdapter;

    public PatternResponse_ConfigurationJsonAdapter(Moshi moshi) {
        // A name's position in this list is its case label in the read switch: title is 0 and
        // minAppVersion is 10. Inserting a name therefore shifts every later case.
        this.options = JsonReader.Options.of("title", "body", "url", "allowedDomains", "allowedUrls",
                "updateDate", "adHiddenUserInvisible", "maxOsVersion", "minOsVersion",
                "maxAppVersion", "minAppVersion");
        this.nullableStringAdapter = moshi.adapter(String.class, Collections.emptySet(), "title");
        this.stringAdapter = moshi.adapter(String.class, Collections.emptySet(), "body");
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(51);
        builder.append("GeneratedJsonAdapter(").append("PatternResponse.Configuration").append(')');
        return builder.toString();
    }

    @Override public PatternResponse.Configuration fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String title = null;
        String body = null;
        String url = null;
        String allowedDomains = null;
        String allowedUrls = null;
        String updateDate = null;
        String adHiddenUserInvisible = null;
        String maxOsVersion = null;
        String minOsVersion = null;
        String maxAppVersion = null;
        String minAppVersion = null;
        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
                // Any name outside the table lands here, including one differing only in case such
                // as "Title". It is dropped together with its whole value, nested objects
                // included.
                case -1:
                    // Unknown property: skip its name and value.
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    title = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 1:
                    body = this.stringAdapter.fromJson(reader);
                    // A required value that is present but null fails here, naming the property,
                    // before the rest of the object is read.
                    if (body == null) {
                        throw Util.unexpectedNull("body", "body", reader);
                    }
                    break;
                case 2:
                    url = this.stringAdapter.fromJson(reader);
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader);
                    }
                    break;
                case 3:
                    allowedDomains = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 4:
                    allowedUrls = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 5:
                    updateDate = this.stringAdapter.fromJson(reader);
                    if (updateDate == null) {
                        throw Util.unexpectedNull("updateDate", "updateDate", reader);
                    }
                    break;
                case 6:
                    adHiddenUserInvisible = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 7:
                    maxOsVersion = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 8:
                    minOsVersion = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 9:
                    maxAppVersion = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 10:
                    minAppVersion = this.nullableStringAdapter.fromJson(reader);
                    break;
            }
        }
        reader.endObject();
        // Absence is checked only after endObject, in the order body, url, updateDate, so an
        // object with only title set fails on body. The constructor is reached only when all three
        // are non-null.
        if (body == null) {
            throw Util.missingProperty("body", "body", reader);
        } else if (url == null) {
            throw Util.missingProperty("url", "url", reader);
        } else if (updateDate != null) {
            return new PatternResponse.Configuration(title, body, url, allowedDomains, allowedUrls,
                    updateDate, adHiddenUserInvisible, maxOsVersion, minOsVersion, maxAppVersion, minAppVersion);
        } else {
            throw Util.missingProperty("updateDate", "updateDate", reader);
        }
    }

    @Override
    public void toJson(JsonWriter writer, PatternResponse.Configuration value) throws IOException {
        // Rejects a null configuration with NullPointerException instead of writing JSON null.
        Objects.requireNonNull(value,
                "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("title");
        // Optional values are passed through as they are. How a null one appears in the output
        // depends on the adapter and writer settings.
        this.nullableStringAdapter.toJson(writer, value.getTitle());
        writer.name("body");
        this.stringAdapter.toJson(writer, value.getBody());
        writer.name("url");
        this.stringAdapter.toJson(writer, value.getUrl());
        writer.name("allowedDomains");
        this.nullableStringAdapter.toJson(writer, value.getAllowedDomains());
        writer.name("allowedUrls");
        this.nullableStringAdapter.toJson(writer, value.getAllowedUrls());
        writer.name("updateDate");
        this.stringAdapter.toJson(writer, value.getUpdateDate());
        writer.name("adHiddenUserInvisible");
        this.nullableStringAdapter.toJson(writer, value.getAdHiddenUserInvisible());
        writer.name("maxOsVersion");
        this.nullableStringAdapter.toJson(writer, value.getMaxOsVersion());
        writer.name("minOsVersion");
        this.nullableStringAdapter.toJson(writer, value.getMinOsVersion());
        writer.name("maxAppVersion");
        this.nullableStringAdapter.toJson(writer, value.getMaxAppVersion());
        writer.name("minAppVersion");
        this.nullableStringAdapter.toJson(writer, value.getMinAppVersion());
        writer.endObject();
    }
}
