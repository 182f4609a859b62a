/*
 * Collects key/value pairs under a name, in insertion order. The events list is public, so callers
 * may read or change it directly.
 */
package analytics;

import java.util.ArrayList;
import java.util.List;

public class EventBatch {

    private String name;
    public List<KeyValue> events;

    public EventBatch(String name) {
        this.name = name;
        this.events = new ArrayList<>();
    }

    public void addEvent(String key, String value) {
        events.add(new KeyValue(key, value));
    }

    public String getName() {
        return name;
    }

}
