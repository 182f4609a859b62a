// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// the link data of a viewed screen, one map per link.
package jp.co.weltalin.android.customlog;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomLogList extends ArrayList<HashMap<String, String>> {
}
