// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// link data of a viewed screen keyed by module name.
package jp.co.weltalin.android.customlog;

import java.util.HashMap;

public class CustomLogMap extends HashMap<String, Object> {
}
