// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// the key/value data of one click.
package jp.co.weltalin.android.customlog;

import java.util.LinkedHashMap;

public class CustomLogClickData extends LinkedHashMap<String, String> {
}
