/*
 * Stores request options in a HashMap; put replaces any earlier value for the key, get returns
 * null for absent keys, and both guard against a null map.
 */
package app.http3;

import java.util.HashMap;
import java.util.Map;

public class MapRequestContext implements RequestContext {

    protected Map<String, Object> values = new HashMap<String, Object>();

    @Override
    public Object get(String key) {
        return (values == null) ? null : values.get(key);
    }

    @Override
    public void put(String key, Object value) {
        if (values != null) {
            values.put(key, value);
        }
    }
}
