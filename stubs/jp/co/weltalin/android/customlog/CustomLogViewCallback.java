// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// told when a view log has been recorded.
package jp.co.weltalin.android.customlog;

public interface CustomLogViewCallback {
    void onLogged(String psid);
}
