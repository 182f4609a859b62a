/*
 * Base for write-only Gson adapters that emit an object's fields by reflection. writeFields
 * collects the fields of the value's class, reads each one, drops nulls and calls writeField with
 * the name from ApiMapper. writeField checks isFieldExcluded and serializes the value with the
 * held Gson, using the value's runtime class. Subclasses override writeField or write to change
 * the layout, and read always returns null.
 */
package app.apix.json;

import app.mail.apix.ApiMapper;
import app.mail.apix.BaseApiRequest;

import app.util.ReflectUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * フィールドクラスの内容を直列化するTypeAdapterの基底クラス<br>
 * 直列化時のフィールドを除外するExclusionStrategyを指定できる。
 *
 * @param <T> フィールドクラスの型
 */
public abstract class ReflectiveFieldAdapter<T> extends TypeAdapter<T> {

    /**
     * 直列化時のフィールドを除外するストラテジ
     */
    protected ExclusionStrategy exclusionStrategy;

    protected Gson gson;

    /**
     * Without an explicit Gson, the shared BaseApiRequest.gson is used.
     */
    public ReflectiveFieldAdapter(ExclusionStrategy exclusionStrategy) {
        this(exclusionStrategy, BaseApiRequest.gson);
    }

    public ReflectiveFieldAdapter(ExclusionStrategy exclusionStrategy, Gson gson) {
        this.exclusionStrategy = exclusionStrategy;
        this.gson = gson;
    }

    protected boolean isFieldExcluded(Field field) {
        if (exclusionStrategy != null) {
            FieldAttributes attributes = new FieldAttributes(field);
            // 除外設定になっていれば、除外
            if (exclusionStrategy.shouldSkipField(attributes)) {
                return true;
            }
        }

        // Static and transient fields are dropped even when the strategy keeps them. For example,
        // a transient field annotated for the current protocol is still excluded.
        int mod = field.getModifiers();
        // static, transientを除外する
        return (mod & Modifier.STATIC) > 0 || (mod & Modifier.TRANSIENT) > 0;
    }

    /**
     * 除外対象でなければ、フィールド名と値をJSONに書き込む。
     *
     * @param out
     * @param field
     * @param serializeName
     * @param object
     */
    protected void writeField(JsonWriter out, Field field, String serializeName, Object object) throws IOException {
        if (isFieldExcluded(field)) {
            return;
        }

        Class<?> valueClass = object.getClass();
        out.name(serializeName);
        gson.toJson(object, valueClass, out);
    }


    protected void writeFields(JsonWriter out, Object value) throws IOException {
        // A null writer or value writes nothing, not even a name.
        if (out == null || value == null) {
            return;
        }

        // valueのクラスのフィールドを収集する
        List<Field> fields = new ArrayList<Field>();
        ReflectUtils.collectFields(fields, value.getClass());

        // 自身に含まれるフィールドの値をJSONフィールドとして出力
        for (final Field field : fields) {
            // A field that still cannot be read stays null and is left out, just like a null
            // value.
            field.setAccessible(true);

            Object object = null;
            try {
                object = field.get(value);
            } catch (Exception e) {
                // do nothing
            }

            if (object == null) {
                // Nullのフィールドは出力しない
                continue;
            }

            final String serializeName = ApiMapper.getSerializedName(field);

            // Exclusion is not checked here, so each writeField override must call isFieldExcluded
            // itself. Both overrides in this package do so, directly or through super.
            writeField(out, field, serializeName, object);
        }

    }

    @Override
    public T read(JsonReader in) {
        // デシリアライズは対応しないのでnullを返す
        return null;
    }
}
