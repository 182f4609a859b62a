// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// why a page-view request failed.
package jp.co.weltalin.android.customlog;

public class CustomLogPvRequestErrorInfo {

    private final int code;
    private final String message;

    public CustomLogPvRequestErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
