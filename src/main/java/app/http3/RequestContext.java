/*
 * String-keyed store of request options and per-request state, read and written by requests and
 * upload writers.
 */
package app.http3;

public interface RequestContext {

    Object get(String key);

    void put(String key, Object value);
}
