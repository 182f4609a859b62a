/*
 * Converts a MessageFilter$DuplicationInfo to and from a JSON object whose only recognised key is
 * "Index", using Moshi's String adapter for the value. The constructor prepares the key options
 * and the adapter once, and fromJson and toJson then reuse both fields.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.util.Objects;

import km.x0_2;

import vm.r_2;

public final class MessageFilter_DuplicationInfoJsonAdapter extends JsonAdapter<MessageFilter$DuplicationInfo> {
    /**
     * Holds only "Index", so selectName returns 0 for that key and -1 for any other name.
     */
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public MessageFilter_DuplicationInfoJsonAdapter(Moshi moshi) {
        r_2.g(moshi, "moshi");
        JsonReader.Options of = JsonReader.Options.of("Index");
        r_2.f(of, "of(\"Index\")");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, x0_2.d(), "index");
        r_2.f(adapter, "moshi.adapter(String::cl…     emptySet(), \"index\")");
        this.stringAdapter = adapter;
    }

    @Override
    public MessageFilter$DuplicationInfo fromJson(JsonReader reader) {
        r_2.g(reader, "reader");
        reader.d();
        // Stays null when the object has no "Index" key, so the result then carries a null index.
        // If "Index" appears more than once, each value overwrites the last, so the final one
        // wins.
        String str = null;
        while (reader.h()) {
            int selected = reader.selectName(this.options);
            if (selected != -1) {
                if (selected == 0) {
                    str = this.stringAdapter.fromJson(reader);
                }
            } else {
                // Unknown name: skip it and its value
                reader.j0();
                reader.k0();
            }
        }
        reader.f();
        return new MessageFilter$DuplicationInfo(str);
    }

    @Override
    public void toJson(JsonWriter writer, MessageFilter$DuplicationInfo messageFilter$DuplicationInfo) {
        r_2.g(writer, "writer");
        // A null value is rejected with this message rather than written. Wrap the adapter with
        // nullSafe() to allow null values.
        Objects.requireNonNull(messageFilter$DuplicationInfo, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.d();
        // The key is written every time, whatever the index holds.
        writer.q("Index");
        this.stringAdapter.toJson(writer, messageFilter$DuplicationInfo.getIndex());
        writer.g();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(51);
        builder.append("GeneratedJsonAdapter(");
        builder.append("MessageFilter.DuplicationInfo");
        builder.append(')');
        String result = builder.toString();
        r_2.f(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
