/*
 * Serializes an object by reflection, but when it meets the field whose serialized name equals the
 * configured key, it writes that field's own fields straight into the enclosing JSON object
 * instead of nesting them. write opens the object and calls the inherited writeFields, which calls
 * the overridden writeField for each non-null field. The writingFlattened flag is instance state
 * that marks the nested pass.
 */
package app.apix.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 自身に含まれる特定フィールドを除去し、フィールド内の変数の値をあたかも自身のものであるかのように変換してJSONを生成するTypeAdapter
 */
public class FlattenedObjectAdapter<T> extends ReflectiveFieldAdapter<T> {

    /**
     * 展開されるフィールド名
     */
    private String flattenedName;

    /**
     * toJson処理中に展開中か否かを示すフラグ
     */
    private boolean writingFlattened;

    public FlattenedObjectAdapter(String key, ExclusionStrategy exclusionStrategy, Gson gson) {
        super(exclusionStrategy);
        this.flattenedName = key;
        this.gson = gson;
    }

    /**
     * {@inheritDoc}
     * Flattenedフィールドは、自身に含まれるフィールド群をあたかも自身のものであるかのように扱う。<br>
     * そのため、{@link #writeFields(com.google.gson.stream.JsonWriter, Object)}を呼ぶ際に、writingFlattenedフラグが必要となる
     */
    @Override
    protected void writeField(JsonWriter out, Field field, String serializeName, Object object) throws IOException {
        if (isFieldExcluded(field)) {
            return;
        }

        Class<?> valueClass = object.getClass();

        // While the flag is set, a field with the same name inside the flattened object is not
        // flattened again and is written as a normal nested value.
        if (!writingFlattened && flattenedName != null && flattenedName.equals(serializeName)) {
            // Flattenedフィールドの処理中であることを表現するフラグをセットしつつ、フィールドの書き込み処理を行う
            writingFlattened = true;
            // No beginObject is written, so the nested fields land in the outer object. Resetting
            // the flag lets later sibling fields be handled normally.
            writeFields(out, object);
            writingFlattened = false;
        } else { // 通常のフィールドとして値を出力
            out.name(serializeName);
            gson.toJson(object, valueClass, out);
        }
    }

    @Override
    public void write(JsonWriter writer, T value) throws IOException {
        // A null value writes nothing at all, not even a JSON null.
        if (value == null) {
            return;
        }

        writer.beginObject();

        writeFields(writer, value);

        writer.endObject();
    }

}
