// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// told when the old-style view data is published.
package jp.co.weltalin.android.customlog;

public interface CustomLogPublishListener {
    void onPublish(CustomLogMap viewData);
}
