package app.loader;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns the JSON text of a loaded model into an object of {@link #getModelClass()} and back.
 */
public abstract class ModelParser<T> {
    private final Gson gson = new Gson();

    protected abstract Class<T> getModelClass();

    /**
     * Returns null for null text or text that is not a {@link #getModelClass()} in JSON.
     */
    public T parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, getModelClass());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String toJson(T model) {
        return gson.toJson(model);
    }
}
