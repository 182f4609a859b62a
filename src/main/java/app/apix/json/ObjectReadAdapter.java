/*
 * Base for read-only Gson adapters that walk any JSON and hand each named member to a subclass.
 * read creates an empty instance through createInstance, then readObjectBody descends recursively
 * through objects and arrays and calls readField with each member name. Writing produces no
 * output.
 */
package app.apix.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * JSONから不定系のObjectTypeを判定して、パース処理を行うTypeAdapter。
 *
 * @param <T> 生成されるインスタンスのクラス型
 */
public abstract class ObjectReadAdapter<T> extends TypeAdapter<T> {

    protected void readObjectBody(T object, JsonReader in) throws IOException {

        // 読み取り位置にあるトークンの種別を取得
        JsonToken token = in.peek();

        switch (token) {
            case BEGIN_OBJECT:
                in.beginObject();
                // 次の要素が存在する間読み進める
                while (in.hasNext()) {
                    // Nested objects are walked into the same instance, so a member at any depth
                    // reaches readField with only its own name, not a path.
                    readObjectBody(object, in);
                }
                in.endObject();
                break;
            case BEGIN_ARRAY:
                in.beginArray();
                // 次の要素が存在する間読み進める
                while (in.hasNext()) {
                    readObjectBody(object, in);
                }
                in.endArray();
                break;
            case NAME:
                String name = in.nextName();
                // If readField leaves the value unread, the next loop pass meets it as a bare
                // token: a scalar is skipped, and an object or array is walked like any other.
                readField(object, in, name);
                break;

            // Covers scalars that do not follow a name, such as array elements or a top-level
            // value.
            default:
                // 未評価の変数部分を破棄する
                in.skipValue();
                break;
        }

    }

    protected abstract void readField(T object, JsonReader in, String name) throws IOException;

    protected abstract T createInstance();

    @Override
    public T read(JsonReader in) throws IOException {

        T object = createInstance();

        readObjectBody(object, in);

        return object;

    }

    @Override
    public void write(JsonWriter out, T value) {
        // 不要のためなにもしない
    }

}
