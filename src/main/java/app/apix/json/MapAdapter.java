/*
 * Serializes a String-keyed map as one JSON object that holds the map's entries followed by the
 * reflected fields of the map subclass. Entries go through the shared BaseApiRequest gson, then
 * writeFields adds the fields, and writeField filters out fields declared by HashMap.
 */
package app.apix.json;

import app.mail.apix.BaseApiRequest;

import com.google.gson.ExclusionStrategy;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Mapの書き込み時に、Mapのキーと値に加えて、自身のフィールドの内容も同時に付加するJSONを生成するTypeAdapter
 */
public class MapAdapter<T extends Map<String, Object>> extends ReflectiveFieldAdapter<T> {

    public MapAdapter(ExclusionStrategy exclusionStrategy) {
        super(exclusionStrategy);
    }

    @Override
    protected void writeField(JsonWriter out, Field field, String serializeName, Object object) throws IOException {
        // HashMapのフィールドはこのnameとvalueに対しては重複しているので、潰す
        if (!HashMap.class.equals(field.getDeclaringClass())) {
            super.writeField(out, field, serializeName, object);
        }
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (value == null) {
            return;
        }
        out.beginObject();

        // 自身に含まれるMapが持つKey, ValueをJSONフィールドとして出力
        for (Map.Entry<String, Object> entry : value.entrySet()) {
            out.name(entry.getKey());
            // Null entry values are written as an explicit JSON null, unlike null fields, which
            // writeFields leaves out.
            if (entry.getValue() == null) {
                out.nullValue();
            } else {
                // Each value is serialized by its runtime class. A key equal to a field's
                // serialized name puts that name in the object twice.
                BaseApiRequest.gson.toJson(entry.getValue(), entry.getValue().getClass(), out);
            }
        }

        // 自身に含まれるフィールドをJSONフィールドとして出力
        writeFields(out, value);

        out.endObject();
    }

}
