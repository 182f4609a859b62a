// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// told how a page-view request went.
package jp.co.weltalin.android.customlog;

public abstract class CustomLogPvRequestListener {

    public abstract void requestStart();

    public abstract void requestSuccess();

    public abstract void requestFail(CustomLogPvRequestErrorInfo info);
}
