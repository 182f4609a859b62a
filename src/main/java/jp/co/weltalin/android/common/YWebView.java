package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that the browser layouts of {@link YBrowserActivity} hold as ybrowserWebView.
 */
public class YWebView extends WebView {

    public YWebView(Context context) {
        super(context);
    }

    public YWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
