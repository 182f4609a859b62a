/*
 * Holds a string key and value, set in the constructor. With no setters, they stay fixed after
 * construction.
 */
package analytics;

public class KeyValue {

    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

}
