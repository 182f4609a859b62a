package app.apix.request;

/**
 * One key and value of a mail API query string. The setters return this, so a query is built in
 * one chain.
 */
public class ApiQuery {
    private String key;
    private String value;

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public ApiQuery setKey(String key) {
        this.key = key;
        return this;
    }

    public ApiQuery setValue(String value) {
        this.value = value;
        return this;
    }
}
