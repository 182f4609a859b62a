/*
 * Supplies the WebViewClient a component provides for a web view.
 */
package app.web;

import android.webkit.WebViewClient;

public interface WebClientProvider {
  WebViewClient getWebViewClient();
}
