// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// the key/value data of one page that goes with a log.
package jp.co.weltalin.android.customlog;

import java.util.LinkedHashMap;

public class CustomLogPageData extends LinkedHashMap<String, String> {

    public CustomLogPageData() {
    }

    void _put(String key, String value) {
        put(key, value);
    }
}
