/*
 * Shows a web page or a given HTML string in a WebView under a title bar, with an options menu for
 * back, forward, reload, share and open in browser. onCreate reads the title, URL, HTML, base URL
 * and a flags word from the Intent, then setupViews builds the title bar either as the window's
 * custom title or inside a scrollable layout. It also adds a second copy of the bar in an overlay,
 * wires both copies to the same click handler and clients, and starts loading. Subclasses pick the
 * menu items through getEnabledFlags and may fill in the empty callback methods. The WebView's
 * timers follow pause and resume, and the view is torn down on finish or destroy.
 */
package jp.co.weltalin.android.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.HttpAuthHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class YBrowserActivity extends Activity implements View.OnClickListener {
    /**
     * Masks tested against getEnabledFlags to decide which menu items exist; each one owns one hex
     * digit.
     */
    protected final long flagBack = 0x00000001L;
    protected final long flagForward = 0x00000010L;
    protected final long flagRefresh = 0x00000100L;
    protected final long flagShare = 0x00001000L;
    protected final long flagOpenInBrowser = 0x00010000L;

    /** スクロールできるタイトルであるか否か */
    protected boolean hasAnimatedTitle = false;

    /** Webページ読み込み用のWebView */
    protected YWebView webView = null;

    /** 「共有」で使用するタイトル */
    protected String title = null;

    /** 読み込むURL */
    protected String url = null;
    /**
     * Raw HTML to show; when non-null it wins over url, and baseUrl, or an empty string if unset,
     * is passed as the base for its relative links.
     */
    protected String html = null;
    protected String baseUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 引数の取得
        Intent intent = getIntent();
        long flags = intent.getLongExtra("EXTRA_YBROWSER_FLAGS", 0);
        // Only the lowest bit of the Intent flags extra is read; when set, the title bar lives in
        // the content layout and the overlay bar animates with the menu.
        if ((flags & 1L) != 0) {
            hasAnimatedTitle = true;
        }
        title = intent.getStringExtra("EXTRA_YBROWSER_TITLE");
        url = intent.getStringExtra("EXTRA_YBROWSER_URL");
        html = intent.getStringExtra("EXTRA_YBROWSER_HTML");
        baseUrl = intent.getStringExtra("EXTRA_YBROWSER_BASE_URL");

        // Hardware acceleration is requested only above API 10, where this window flag exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // Must run after the extras are read, because it chooses the layout from hasAnimatedTitle
        // and loads html or url.
        setupViews();
    }

    /**
     * 各種コールバックのデフォルト実装
     * 拡張して使用する場合
     */
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {}
    protected void onPageFinished(WebView view, String url) {}
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}
    protected void shouldOverrideUrlLoading(WebView view, String url) {}
    protected void onCreateWindow(WebView view, Message resultMsg, Message dontCareMsg) {}
    protected void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {}
    protected void onScaleChanged(WebView view, float oldScale, float newScale) {}

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            // pauseTimers acts on all WebViews in the process, so it is paired with resumeTimers
            // in onResume.
            webView.pauseTimers();
        }
        // When finishing, the WebView is released here; the later call from onDestroy then returns
        // early because the removed view has no parent.
        if (isFinishing()) {
            releaseWebView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseWebView();
    }

    private void releaseWebView() {
        if (webView == null) {
            return;
        }

        // A detached view gets no cleanup, which also keeps a second call from destroying the same
        // view again.
        ViewParent parent = webView.getParent();
        if (parent == null || !(parent instanceof ViewGroup)) {
            return;
        }

        // Loading is stopped and cache, form data and history are cleared before the clients are
        // unset and the view is detached and destroyed.
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();

        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);

        ((ViewGroup) parent).removeView(webView);

        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks web history only when the previous entry is an http or https page;
            // otherwise the key goes to the default handling, which usually closes the activity.
            if (canGoBack()) {
                webView.goBack();

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 有効なメニューを設定する
     * 必要な場合は拡張して使用する
     * デフォルトで「戻る」「進む」「更新」「共有」「ブラウザで開く」を有効化
     */
    protected long getEnabledFlags() {
        // All five masks: 0x1 | 0x10 | 0x100 | 0x1000 | 0x10000 = 0x11111, so every item is added.
        return flagBack | flagForward | flagRefresh | flagShare | flagOpenInBrowser;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        long flags = getEnabledFlags();

        // Item ids 1 to 5 are fixed here and are what onMenuOpened and onMenuItemSelected look
        // for.
        if ((flags & flagBack) != 0) {
            menu.add(0, 1, 0, "戻る").setIcon(R.drawable.common_ic_browser_menu_back);
        }
        if ((flags & flagForward) != 0) {
            menu.add(0, 2, 0, "進む").setIcon(R.drawable.common_ic_browser_menu_forward);
        }
        if ((flags & flagRefresh) != 0) {
            menu.add(0, 3, 0, "更新").setIcon(R.drawable.common_ic_browser_menu_refresh);
        }
        if ((flags & flagShare) != 0) {
            menu.add(0, 4, 0, "共有").setIcon(R.drawable.common_ic_browser_menu_share);
        }
        if ((flags & flagOpenInBrowser) != 0) {
            menu.add(0, 5, 0, "ブラウザで開く").setIcon(R.drawable.common_ic_browser_menu_browser);
        }

        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu == null) {
            return false;
        }

        // The overlay title bar slides down from one bar height above its resting place over 300
        // ms while the menu opens.
        if (hasAnimatedTitle) {
            LinearLayout optionTitleLayout = (LinearLayout) findViewById(R.id.ybrowserOptionTitleLayout);
            TranslateAnimation animation = new TranslateAnimation(0, 0, optionTitleLayout.getHeight() * -1, 0);
            animation.setDuration(300);
            animation.setAnimationListener(new TitleSlideInListener(this, optionTitleLayout));
            optionTitleLayout.startAnimation(animation);
        }

        // Same view that setupViews stored in the webView field, found again by its id.
        YWebView webView = (YWebView) findViewById(R.id.ybrowserWebView);
        long flags = getEnabledFlags();

        // Items are looked up by the ids given in onCreateOptionsMenu, so any set of flags works.
        if ((flags & flagBack) != 0) {
            // Enabled states are recomputed each time the menu opens, so they follow the current
            // history and url.
            if (canGoBack()) {
                menu.findItem(1).setEnabled(true);
            } else {
                menu.findItem(1).setEnabled(false);
            }
        }
        if ((flags & flagForward) != 0) {
            if (webView.canGoForward()) {
                menu.findItem(2).setEnabled(true);
            } else {
                menu.findItem(2).setEnabled(false);
            }
        }
        if ((flags & flagRefresh) != 0) {
            // Reload needs the current history entry to have an http or https URL; an entry with
            // no URL leaves it disabled.
            if (hasValidPage()) {
                menu.findItem(3).setEnabled(true);
            } else {
                menu.findItem(3).setEnabled(false);
            }
        }
        if ((flags & flagShare) != 0) {
            // Share and open in browser depend only on the url extra, not on the page currently
            // shown.
            if (url != null && url.length() > 0) {
                menu.findItem(4).setEnabled(true);
            } else {
                menu.findItem(4).setEnabled(false);
            }
        }
        if ((flags & flagOpenInBrowser) != 0) {
            if (url != null && url.length() > 0) {
                menu.findItem(5).setEnabled(true);
            } else {
                menu.findItem(5).setEnabled(false);
            }
        }

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            // Ids match those given in onCreateOptionsMenu; any other id goes to the default
            // handling.
            case 1:
                // 戻る
                webView.goBack();

                break;
            case 2:
                // 進む
                webView.goForward();

                break;
            case 3:
                // 更新
                webView.reload();

                break;
            case 4:
                // 共有
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                // The shared text is the url, a space, then the title, which setupViews has
                // already turned into an empty string if it was missing.
                intent.putExtra(Intent.EXTRA_TEXT, url + " " + title);
                startActivity(Intent.createChooser(intent, "共有"));

                break;
            case 5:
                // ブラウザで開く
                Intent intent2 = new Intent();

                intent2.setAction(Intent.ACTION_VIEW);
                // The url from the Intent is handed to whatever app handles ACTION_VIEW for it.
                intent2.setData(Uri.parse(url));
                startActivity(intent2);

                break;
            default:
                return super.onMenuItemSelected(featureId, item);
        }

        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        // Reverse of the slide in onMenuOpened: the overlay moves from its place to one bar height
        // above over 300 ms.
        if (hasAnimatedTitle) {
            LinearLayout optionTitleLayout = (LinearLayout) findViewById(R.id.ybrowserOptionTitleLayout);
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, optionTitleLayout.getHeight() * -1);
            animation.setDuration(300);
            animation.setAnimationListener(new TitleSlideOutListener(this, optionTitleLayout));
            optionTitleLayout.startAnimation(animation);
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        // Both title bar copies come from the same layout and share ids, so a press on either
        // copy's button lands in the same branch.
        if (id == R.id.ybrowserCloseButton) {
            if (!isFinishing()) {
                finish();
            }
        } else if (id == R.id.ybrowserClearButton) {
            // The clear button only stops loading and shows a toast; the page already drawn stays.
            webView.stopLoading();

            Toast.makeText(this, "停止中...", Toast.LENGTH_LONG).show();
        }

    }

    protected void setupViews() {
        // inflateTitleBar sets the content view, so the findViewById calls below only work after
        // it.
        View titleBar = inflateTitleBar(hasAnimatedTitle);
        final TextView titleText = (TextView) titleBar.findViewById(R.id.ybrowserTitleTextView);
        final Button clearButton = (Button) titleBar.findViewById(R.id.ybrowserClearButton);
        final Button closeButton = (Button) titleBar.findViewById(R.id.ybrowserCloseButton);
        final ProgressBar progressBar = (ProgressBar) titleBar.findViewById(R.id.ybrowserProgressBar);

         //Overwrap browser title bar
         LinearLayout optionTitleLayout = (LinearLayout) findViewById(R.id.ybrowserOptionTitleLayout);
         // A second title bar from the same layout goes into the overlay container; both copies
         // get the same text, listeners and progress setup.
         optionTitleLayout.addView(getLayoutInflater().inflate(R.layout.common_ybrowser_titlebar, null));
         final TextView optionTitleText = (TextView) optionTitleLayout.findViewById(R.id.ybrowserTitleTextView);
         final Button optionClearButton = (Button) optionTitleLayout.findViewById(R.id.ybrowserClearButton);
         final Button optionCloseButton = (Button) optionTitleLayout.findViewById(R.id.ybrowserCloseButton);
         final ProgressBar optionProgressBar = (ProgressBar) optionTitleLayout.findViewById(R.id.ybrowserProgressBar);

         webView = (YWebView) findViewById(R.id.ybrowserWebView);

        // A null or empty title becomes an empty string, which sharing later reuses.
        if (title == null || title.length() == 0) {
            title = "";
        }
        titleText.setText(title);
        optionTitleText.setText(title);

        clearButton.setOnClickListener(this);
        optionClearButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);
        optionCloseButton.setOnClickListener(this);

         // Both bars run on a 0 to 1000 scale and start at 10, i.e. 1 percent, before any page
         // progress arrives.
         progressBar.setMax(1000);
         optionProgressBar.setMax(1000);
         progressBar.setProgress(10);
         optionProgressBar.setProgress(10);
         progressBar.setSecondaryProgress(10);
         optionProgressBar.setSecondaryProgress(10);

         // Both clients receive the widgets of both title bars.
         webView.setWebChromeClient(new BrowserChromeClient(this, progressBar, optionProgressBar));
         webView.setWebViewClient(new BrowserWebViewClient(this, titleText, optionTitleText,
                clearButton, optionClearButton, closeButton, optionCloseButton, progressBar, optionProgressBar));

         //Web settings
         webView.getSettings().setBuiltInZoomControls(true);
         webView.getSettings().setSupportZoom(true);
         webView.getSettings().setJavaScriptEnabled(true);
         webView.getSettings().setPluginsEnabled(true);
         webView.getSettings().setSaveFormData(true);
         webView.getSettings().setSavePassword(false);
         webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
         // A scale of 0 leaves the first zoom level to the WebView default.
         webView.setInitialScale(0);

         //Load url
         if (html != null) {
             webView.loadDataWithBaseURL(baseUrl != null ? baseUrl : "", html, "text/html", "utf-8", null);
         } else if (url != null && url.length() > 0) {
             webView.loadUrl(url);
         } else {
             if (!isFinishing()) {
                 finish();
             }
         }
     }

    protected View inflateTitleBar(boolean needAnimatedTitle) {
        View result = null;
        // requestWindowFeature must come before setContentView, so both happen here in that order.
        // The animated mode drops the window title and returns the bar inflated into the content;
        // the other mode installs the bar as the custom window title and returns the decor view,
        // so the caller searches the whole window for the bar's views.
        if (needAnimatedTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.common_ybrowser_scroll_title_activity);
            LinearLayout layout = (LinearLayout) findViewById(R.id.ybrowserTitleLayout);
            result = getLayoutInflater().inflate(R.layout.common_ybrowser_titlebar, null);
            layout.addView(result);
        } else {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(R.layout.common_ybrowser_nonscroll_title_activity);
              getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_ybrowser_titlebar);
             result = getWindow().getDecorView();
        }

        return result;
     }

    /** このブラウザを戻れるかの判定 */
    protected boolean canGoBack() {
          boolean result = false;
          // 履歴確認
          WebBackForwardList list = webView.copyBackForwardList();
          int position = list.getCurrentIndex();
          if (position > 0) {
              String testUrl = list.getItemAtIndex(position - 1).getUrl();
              if (testUrl != null && testUrl.length() > 0
                      && (testUrl.startsWith("http://") || testUrl.startsWith("https://"))) {
                  result = true;
              }
          }
          return result;
   }

    /** 更新ボタン状態の判定 */
    protected boolean hasValidPage() {
          // Same test as canGoBack but on the current entry; -1 means the history is empty.
          boolean result = false;
          // 履歴確認
          WebBackForwardList list = webView.copyBackForwardList();
          int position = list.getCurrentIndex();
          if (position >= 0) {
              String testUrl = list.getItemAtIndex(position).getUrl();
              if (testUrl != null && testUrl.length() > 0
                      && (testUrl.startsWith("http://") || testUrl.startsWith("https://"))) {
                result = true;
          }
      }
     return result;
   }
}
