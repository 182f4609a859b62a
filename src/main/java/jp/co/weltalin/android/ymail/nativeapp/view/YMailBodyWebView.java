/*
 * A message-body web view that drives page layout by evaluating JavaScript calls through
 * WebViewUtils.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import app.util.HttpUtils;
import app.util.IoUtils;
import app.util.WebViewUtils;

import java.io.IOException;

public class YMailBodyWebView extends YMailCustomWebView {
    /**
     * Static, so the asset script is read once and shared by every instance.
     */
    private static String adjustScript;

    public YMailBodyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void evaluate(String script) {
        evaluateWithCallback(script, null);
    }

    private void evaluateWithCallback(String script, ValueCallback<String> callback) {
        WebViewUtils.evaluateScriptWithCallback(this, script, callback);
    }

    private String buildChangeTopDivScript(int request, float previousTop) {
        return "changeTopDiv(" + request + "," + previousTop + ");";
    }

    private String getAdjustScript() {
        if (adjustScript == null) {
            try {
                adjustScript = HttpUtils.decodeUtf8(IoUtils.readAllBytes(getContext().getAssets().open("javascript/adjust_message_detail.js")));
            } catch (IOException e) {
                // On a read failure it returns an empty script and leaves the cache null, so the
                // next call tries the asset again.
                return "";
            }
        }
        return adjustScript;
    }

    public void setBottomMargin2(int contextualBarHeight, float padding, float previousBottom, int request, ValueCallback<String> callback) {
        // Builds a four-argument setBottomMargin call from the values' default string forms, for
        // example setBottomMargin(120,8.0,0.0,1).
        evaluateWithCallback("setBottomMargin(" + contextualBarHeight + "," + padding + "," + previousBottom + "," + request + ");", callback);
    }

    public void adjustMessageDetail() {
        evaluate(getAdjustScript());
    }

    public void changeTopDiv2(float previousHeight, float newHeight) {
        // The previous height is truncated to an int and passed first; the new height is passed as
        // a float second.
        evaluate(buildChangeTopDivScript((int) previousHeight, newHeight));
    }

    public void setZoom(float zoom) {
        // Converts a percentage to a CSS zoom factor, for example 150 becomes 1.5.
        evaluate("document.body.style.zoom=" + (zoom / 100.0f));
    }
}
