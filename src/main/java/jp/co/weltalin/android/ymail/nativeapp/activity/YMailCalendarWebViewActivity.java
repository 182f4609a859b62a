package jp.co.weltalin.android.ymail.nativeapp.activity;

import androidx.appcompat.app.ActionBar;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.core.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;

import jp.co.weltalin.android.common.widget.MenuViewContainer;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserLFDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailMenuViewContainer;

import app.dialogs.AlertDialogFragment;
import o.AlertModelParser;
import o.ApiProperty;
import o.ApiRequestManager;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import app.util.ThemeResolver;
import app.util.ArrayUtils;
import app.util.DoubleTapUtils;
import app.util.IntentUtils2;
import app.util.UriUtils;
import app.util.WebViewUtils;
import app.config2.UrlConstants;
import o.CalendarActionBarHolder;
import o.CalendarDialogLauncher;
import o.CalendarDialogLauncher$2;
import app.calendar5.SessionInfo;
import app.calendar.CalendarWebViewHelper;
import app.account5.AccountInfo;
import app.mail.YMailDataManager;
import o.CalendarPageModel;
import o.CalendarPageType;
import o.CalendarUrlCommand;
import app.dialog.DialogArguments;
import app.dialog.DialogHelper;
import app.dialogs.Dialogs;
import app.mail.util.WebUtils;
import app.calendar.CollaborationViewHelper;
import app.folder.ToggleState;
import app.mail.util.BrowserLauncher;
import collaboration.CollaborationCallbackAdapter;
import o.DialogShownChecker;
import app.mail.util.GuideHelper;
import o.MenuHelper;
import o.MenuHelper$1;
import o.RheaTracker;
import o.TaskEvent;
import app.threading.TaskRunner;
import app.request.TaskExecutor;
import o.TrackerFactory;
import o.TrackingPage;
import o.TrackingSession;
import o.WebViewHelper;

public class YMailCalendarWebViewActivity extends YMailWebViewActivity implements View.OnClickListener {
    AccountInfo messageBean;
    private CalendarActionBarHolder actionBarHolder;
    String messageId;
    private String folderId;
    private CalendarPageModel pageModel;
    String pageUrl;
    /** Whether the loading error view stands over the page, so the options menu is the error one. */
    boolean errorShown;
    /** The menu resource the options menu was last built from, 0 for none. */
    int menuId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.refreshActionBar();
        this.pageModel = new CalendarPageModel();
        this.pageModel.pageType = CalendarPageType.LIST;
        Intent intent = this.getIntent();
        this.actionBarHolder = new CalendarActionBarHolder(intent != null && intent.getBooleanExtra("from_message_list", true));

        CalendarActionBarHolder holder = this.actionBarHolder;
        ActionBar bar = this.actionBar;
        String yid = this.getYid();
        ThemeDrawables theme = YMailDynamicThemeUtils.getCachedTheme(this.getYid());
        View menuView = this.findViewById(R.id.custom_menu_container);
        YMailMenuViewContainer container;
        if (!(menuView instanceof MenuViewContainer)) {
            container = null;
        } else {
            container = (YMailMenuViewContainer) menuView;
        }

        if (bar != null && container != null) {
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setCustomView(R.layout.calendar_webview_up_actionbar);
            bar.setElevation(0.0F);
            View customView = bar.getCustomView();
            if (customView != null) {
                holder.backButton = customView.findViewById(R.id.button_back);
                holder.messageListButton = customView.findViewById(R.id.button_message_list);
                holder.titleView = (TextView) customView.findViewById(R.id.title);
                holder.subTitleView = (TextView) customView.findViewById(R.id.sub_title);
                holder.saveButton = (TextView) customView.findViewById(R.id.button_calendar_save);
                holder.leftSpace = customView.findViewById(R.id.adjust_left_space);
                Number iconColorValue = ThemeResolver.resolveColorFromSource(this, theme, R.attr.actionBarIconColor, 1);
                int iconColor = iconColorValue == null ? 0 : iconColorValue.intValue();
                Number textColorValue = ThemeResolver.resolveColorFromSource(this, theme, R.attr.actionBarTextColor, 1);
                int textColor = textColorValue == null ? 0 : textColorValue.intValue();

                if (holder.backButton != null) {
                    View backButton = holder.backButton;
                    backButton.setVisibility(holder.fromMessageList ? View.GONE : View.VISIBLE);
                    View leftSpace = holder.leftSpace;
                    if (leftSpace != null) {
                        leftSpace.setVisibility(holder.fromMessageList ? View.VISIBLE : View.GONE);
                    }
                    backButton.setOnClickListener(this);
                    Drawable icon = ((ImageView) backButton).getDrawable();
                    if (icon != null) {
                        Drawable mutated = icon.mutate();
                        if (iconColor == 0) {
                            mutated.clearColorFilter();
                        } else {
                            mutated.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                        }
                    }
                    Drawable background = ThemeResolver.resolveDrawableFromSource(this, YMailDynamicThemeUtils.getCachedTheme(yid), R.attr.actionBarItemBackground, 1, null);
                    if (Build.VERSION.SDK_INT >= 16) {
                        backButton.setBackground(background);
                    } else {
                        backButton.setBackgroundDrawable(background);
                    }
                }

                if (holder.messageListButton != null) {
                    View messageListButton = holder.messageListButton;
                    messageListButton.setVisibility(holder.fromMessageList ? View.VISIBLE : View.GONE);
                    messageListButton.setOnClickListener(this);
                    Drawable icon = ((ImageView) messageListButton).getDrawable();
                    if (icon != null) {
                        Drawable mutated = icon.mutate();
                        if (iconColor == 0) {
                            mutated.clearColorFilter();
                        } else {
                            mutated.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                        }
                    }
                    Drawable background = ThemeResolver.resolveDrawableFromSource(this, YMailDynamicThemeUtils.getCachedTheme(yid), R.attr.actionBarItemBackground, 1, null);
                    if (Build.VERSION.SDK_INT >= 16) {
                        messageListButton.setBackground(background);
                    } else {
                        messageListButton.setBackgroundDrawable(background);
                    }
                    if (messageListButton.getVisibility() == View.VISIBLE) {
                        Context applicationContext = this.getApplicationContext();
                        String spaceId = this.getSearchQuery();
                        this.getYid();
                        TrackingSession session = TrackerFactory.create(applicationContext, spaceId);
                        if (session != null) {
                            session.addEvent("cal_list", null, 0, "go_mail");
                        }

                        if (session != null) {
                            session.send();
                        }

                        this.trackSession(session, "cal_list");
                    }
                }

                if (holder.titleView != null) {
                    TextView titleView = holder.titleView;
                    String title = this.getString(R.string.calendar_list);
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }
                    titleView.setTextColor(textColor);
                    Drawable background = ThemeResolver.resolveDrawableFromSource(this, YMailDynamicThemeUtils.getCachedTheme(yid), R.attr.actionBarItemBackground, 1, null);
                    if (Build.VERSION.SDK_INT >= 16) {
                        titleView.setBackground(background);
                    } else {
                        titleView.setBackgroundDrawable(background);
                    }
                }

                if (holder.subTitleView != null) {
                    TextView subTitleView = holder.subTitleView;
                    if (!TextUtils.isEmpty(yid)) {
                        subTitleView.setText(yid);
                    }
                    subTitleView.setTextColor(textColor);
                    Drawable background = ThemeResolver.resolveDrawableFromSource(this, YMailDynamicThemeUtils.getCachedTheme(yid), R.attr.actionBarItemBackground, 1, null);
                    if (Build.VERSION.SDK_INT >= 16) {
                        subTitleView.setBackground(background);
                    } else {
                        subTitleView.setBackgroundDrawable(background);
                    }
                }

                if (holder.saveButton != null) {
                    TextView saveButton = holder.saveButton;
                    saveButton.setVisibility(View.GONE);
                    saveButton.setOnClickListener(this);
                    saveButton.setTextColor(iconColor);
                    Drawable background = ThemeResolver.resolveDrawableFromSource(this, YMailDynamicThemeUtils.getCachedTheme(yid), R.attr.actionBarItemBackground, 1, null);
                    if (Build.VERSION.SDK_INT >= 16) {
                        saveButton.setBackground(background);
                    } else {
                        saveButton.setBackgroundDrawable(background);
                    }
                }

                Drawable barBackground = ThemeResolver.resolveDrawableFromSource(this, YMailDynamicThemeUtils.getCachedTheme(yid), R.attr.actionBarBackground, 1, null);
                if (Build.VERSION.SDK_INT >= 16) {
                    customView.setBackground(barBackground);
                } else {
                    customView.setBackgroundDrawable(barBackground);
                }
                CalendarActionBarHolder.updateMenuContainer(this, container);
            }
        }

        ApiRequestManager manager = ApiRequestManager.getInstance();
        String key = YMailCalendarWebViewActivity.class.getName() + this.hashCode();
        synchronized (manager.listeners) {
            manager.unregister(key);
            manager.listeners.put(key, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiRequestManager.getInstance().unregister(this.getClass().getName() + this.hashCode());
    }

    @Override
    protected final void setLayout() {
        this.setContentView(R.layout.calendar_webview_activity);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that follow the previous one within the double tap timeout
        if (!DoubleTapUtils.isDoubleTap()) {
            return;
        }

        switch (v.getId()) {
            case R.id.button_back: {
                this.navigateBack();
                return;
            }
            case R.id.button_calendar_save: {
                if (this.pageModel != null) {
                    String event = this.pageModel.submitEvent;
                    if (!TextUtils.isEmpty(event)) {
                        WebViewUtils.evaluateScript(this.webView, String.format("var event = new Event('%s'); window.dispatchEvent(event);", event));
                        return;
                    }

                    Dialogs.showDialogWithNotes(this, Integer.valueOf(R.string.alert_dialog_error_title), Integer.valueOf(R.string.webview_error_retry), null, Integer.valueOf(R.string.dialog_positive_button_default), -129);
                    TrackingSession session = TrackerFactory.create(this.getApplicationContext(), null);
                    if (session != null) {
                        session.addEvent("evnv_dlg", null, 0, "ok");
                    }

                    if (session != null) {
                        session.send();
                    }

                    this.trackSession(session, "evnv_dlg");
                }

                break;
            }
            case R.id.button_message_list: {
                TrackingSession session = this.getTrackingSession("cal_list");
                if (session != null) {
                    session.track("cal_list", "go_mail", 0, null);
                }

                Context applicationContext = this.getApplicationContext();
                String yid = this.getYid();
                HashMap<String, String> params = new HashMap<>(1);
                TrackingSession eventSession = RheaTracker.createEventSession(applicationContext, yid, "rhea_to_mail", params);
                if (eventSession != null) {
                    eventSession.sendEvent("rhea_to_mail", params);
                }

                this.closeScreen();
                return;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!this.isMenuDisabled() && this.actionBarHolder != null && this.pageModel != null) {
            CalendarActionBarHolder holder = this.actionBarHolder;
            View menuView = this.findViewById(R.id.custom_menu_container);
            YMailMenuViewContainer container;
            if (!(menuView instanceof MenuViewContainer)) {
                container = null;
            } else {
                container = (YMailMenuViewContainer) menuView;
            }

            CalendarPageType pageType = this.pageModel.pageType;
            boolean editable = this.pageModel.editable;
            boolean hasError = this.errorShown || this.maintenanceShown;
            int menuRes = 0;
            if (pageType != null && holder.titleView != null && container != null) {
                if (hasError) {
                    MenuHelper.setupMenu(this, menu, new MenuHelper$1(this), null);
                    CalendarActionBarHolder.updateMenuContainer(this, container);
                    View guide = this.findViewById(GuideHelper.GuideType.MESSAGE_LIST_GUIDE_FROM_CALENDAR.getResId());
                    if (guide != null) {
                        guide.setVisibility(View.GONE);
                    }
                    menuRes = 0;
                } else {
                    boolean showGuide = false;
                    switch (pageType) {
                        case LIST:
                            holder.setButtonsVisible(!holder.fromMessageList, true, holder.fromMessageList, false);
                            showGuide = true;
                            menuRes = R.menu.calendar_list;
                            break;
                        case DETAIL:
                            holder.setButtonsVisible(true, true, false, false);
                            if (editable) {
                                menuRes = R.menu.calendar_detail;
                                View addButton = container.findViewById(R.id.action_add_event);
                                if (addButton != null) {
                                    addButton.setOnClickListener(this);
                                }
                                View editButton = container.findViewById(R.id.action_edit_event);
                                if (editButton != null) {
                                    editButton.setOnClickListener(this);
                                }
                                View deleteButton = container.findViewById(R.id.action_delete_event);
                                if (deleteButton != null) {
                                    deleteButton.setOnClickListener(this);
                                }
                            }
                            break;
                        case ADD:
                        case EDIT:
                            holder.setButtonsVisible(true, true, false, true);
                            break;
                        case STAMP:
                            holder.setButtonsVisible(true, false, false, false);
                            break;
                        default:
                            holder.setButtonsVisible(true, true, false, false);
                            break;
                    }

                    if (menuRes != 0) {
                        this.getMenuInflater().inflate(menuRes, menu);
                    }
                    MenuHelper.setupMenu(this, menu, new MenuHelper$1(this), null);
                    CalendarActionBarHolder.updateMenuContainer(this, container);
                    View guide = this.findViewById(GuideHelper.GuideType.MESSAGE_LIST_GUIDE_FROM_CALENDAR.getResId());
                    if (guide != null) {
                        guide.setVisibility(showGuide ? View.VISIBLE : View.GONE);
                    }
                }
            } else {
                menuRes = 0;
            }

            this.menuId = menuRes;
            return true;
        }

        return false;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        this.refreshActionBar();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        this.refreshActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ignores taps that follow the previous one within the double tap timeout
        if (!DoubleTapUtils.isDoubleTap()) {
            return true;
        }

        if (item != null && this.webView != null && this.pageModel != null && this.actionBarHolder != null) {
            WebView view = this.webView;
            CalendarPageModel model = this.pageModel;
            String event = null;
            switch (item.getItemId()) {
                case R.id.action_add_event:
                    event = model.addEvent;
                    break;
                case R.id.action_delete_event:
                    event = model.deleteEvent;
                    break;
                case R.id.action_edit_event:
                    event = model.editEvent;
                    break;
                default:
                    break;
            }

            boolean dispatched;
            if (TextUtils.isEmpty(event)) {
                dispatched = false;
            } else {
                WebViewUtils.evaluateScript(view, String.format("var event = new Event('%s'); window.dispatchEvent(event);", event));
                dispatched = true;
            }

            if (!dispatched) {
                Dialogs.showDialogWithNotes(this, Integer.valueOf(R.string.alert_dialog_error_title), Integer.valueOf(R.string.webview_error_retry), null, Integer.valueOf(R.string.dialog_positive_button_default), -129);
                TrackingSession session = TrackerFactory.create(this.getApplicationContext(), null);
                if (session != null) {
                    session.addEvent("evnv_dlg", null, 0, "ok");
                }

                if (session != null) {
                    session.send();
                }

                this.trackSession(session, "evnv_dlg");
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4: {
                if (event.isTracking() && !event.isCanceled() && this.webView != null) {
                    if (!this.webView.canGoBack()) {
                        this.closeScreen();
                    } else {
                        this.navigateBack();
                    }

                    return true;
                }

                break;
            }
            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected final void applyContentShadow() {
        if (this.actionBarHolder != null) {
            View contentFrame = this.findViewById(R.id.content_frame);
            Resources resources = this.getResources();
            if (resources != null && contentFrame instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) contentFrame;
                layout.setForeground(ResourcesCompat.getDrawable(resources, R.drawable.ab_solid_shadow_holo_split, null));
                layout.setForegroundGravity(0x77);
            }
        }
    }

    @Override
    public final WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public final void onLoadResource(WebView view, String url) {
                YMailCalendarWebViewActivity.this.resourceLoaded(view, url);
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                YMailCalendarWebViewActivity.this.pageFinished(view, url);
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                YMailCalendarWebViewActivity.this.pageStarted(view, url, favicon);
            }

            @Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }

                if (TextUtils.equals(YMailCalendarWebViewActivity.this.pageUrl, failingUrl)) {
                    YMailCalendarWebViewActivity.this.receivedError(view, errorCode, description, failingUrl);
                }

                Uri uri = Uri.parse(failingUrl);
                if (uri != null && TextUtils.equals(uri.getHost(), "calendar.example") && !CalendarDialogLauncher.isValidUri(uri)) {
                    View errorView = YMailCalendarWebViewActivity.this.findViewById(R.id.LayoutLoadingErrorView);
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }

                    YMailCalendarWebViewActivity.this.errorShown = false;
                    YMailCalendarWebViewActivity.this.supportInvalidateOptionsMenu();
                    return;
                }

                YMailCalendarWebViewActivity.this.receivedError(view, -1, null, null);
            }

            @Override
            @TargetApi(23)
            public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request != null && !TextUtils.equals(YMailCalendarWebViewActivity.this.pageUrl, request.getUrl().toString())) {
                    // Errors of sub-resources on the calendar host only hide the error view
                    if (Build.VERSION.SDK_INT < 21 ? false : TextUtils.equals(request.getUrl().getHost(), "calendar.example")) {
                        View errorView = YMailCalendarWebViewActivity.this.findViewById(R.id.LayoutLoadingErrorView);
                        if (errorView != null) {
                            errorView.setVisibility(View.GONE);
                        }

                        YMailCalendarWebViewActivity.this.errorShown = false;
                    }

                    return;
                }

                YMailCalendarWebViewActivity.this.receivedError(view, -1, null, null);
            }

            @Override
            public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                return YMailCalendarWebViewActivity.this.handleUrlLoading(view, url);
            }

            @Override
            public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                if (request != null && (Build.VERSION.SDK_INT < 21 ? false : TextUtils.equals(request.getUrl().getHost(), "calendar.example"))
                        && (Build.VERSION.SDK_INT < 21 ? true : !CalendarDialogLauncher.isValidUri(request.getUrl()))) {
                    // The server marks maintenance with a response header
                    boolean maintenance;
                    if (Build.VERSION.SDK_INT >= 21 && response != null) {
                        maintenance = TextUtils.equals(response.getResponseHeaders().get("X-Yjcal-Maintenance"), "1");
                    } else {
                        maintenance = false;
                    }

                    View errorView = YMailCalendarWebViewActivity.this.findViewById(R.id.LayoutLoadingErrorView);
                    if (errorView == null) {
                        maintenance = false;
                    } else {
                        errorView.setVisibility(maintenance ? View.VISIBLE : View.GONE);
                    }

                    YMailCalendarWebViewActivity.this.errorShown = maintenance;
                    YMailCalendarWebViewActivity.this.supportInvalidateOptionsMenu();
                    return;
                }

                YMailCalendarWebViewActivity.this.receivedError(view, -1, null, null);
            }
        };
    }

    @Override
    protected final void trackPageInfo(String pageInfo) {
        String yid = this.getYid();
        Intent intent = this.getIntent();
        boolean fromMessageList = intent != null && intent.getBooleanExtra("from_message_list", true);
        TrackingSession session = TrackerFactory.create(this, null);
        if (session != null) {
            if (!fromMessageList) {
                String[] links = {"info"};
                session.addEvent("nav", null, 0, links);
            }

            session.putParam("nav_info", pageInfo);
        }

        RheaTracker.track(session, TrackingPage.WebView, yid);
        if (session != null) {
            session.send();
        }

        this.trackSession(session, null);
    }

    @Override
    protected final void onPageSetup() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }

        Uri data = intent.getData();
        if (data == null || !data.isHierarchical()) {
            return;
        }

        this.pageUrl = data.toString();
        super.onPageSetup();
    }

    @Override
    protected final void configureWebCache() {
        WebViewHelper.enableCache(this.webView, false);
    }

    @Override
    @TargetApi(11)
    @SuppressLint("SetJavaScriptEnabled")
    protected final void setupWebView(WebView view) {
        if (view == null) {
            return;
        }

        this.webView = view;
        this.webView.setScrollBarStyle(0);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onLoadResource(WebView view, String url) {
                YMailCalendarWebViewActivity.this.resourceLoaded(view, url);
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                YMailCalendarWebViewActivity.this.pageFinished(view, url);
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                YMailCalendarWebViewActivity.this.pageStarted(view, url, favicon);
            }

            @Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }

                if (TextUtils.equals(YMailCalendarWebViewActivity.this.pageUrl, failingUrl)) {
                    YMailCalendarWebViewActivity.this.receivedError(view, errorCode, description, failingUrl);
                }

                Uri uri = Uri.parse(failingUrl);
                if (uri != null && TextUtils.equals(uri.getHost(), "calendar.example") && !CalendarDialogLauncher.isValidUri(uri)) {
                    View errorView = YMailCalendarWebViewActivity.this.findViewById(R.id.LayoutLoadingErrorView);
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }

                    YMailCalendarWebViewActivity.this.errorShown = false;
                    YMailCalendarWebViewActivity.this.supportInvalidateOptionsMenu();
                    return;
                }

                YMailCalendarWebViewActivity.this.receivedError(view, -1, null, null);
            }

            @Override
            @TargetApi(23)
            public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request != null && !TextUtils.equals(YMailCalendarWebViewActivity.this.pageUrl, request.getUrl().toString())) {
                    // Errors of sub-resources on the calendar host only hide the error view
                    if (Build.VERSION.SDK_INT < 21 ? false : TextUtils.equals(request.getUrl().getHost(), "calendar.example")) {
                        View errorView = YMailCalendarWebViewActivity.this.findViewById(R.id.LayoutLoadingErrorView);
                        if (errorView != null) {
                            errorView.setVisibility(View.GONE);
                        }

                        YMailCalendarWebViewActivity.this.errorShown = false;
                    }

                    return;
                }

                YMailCalendarWebViewActivity.this.receivedError(view, -1, null, null);
            }

            @Override
            public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                return YMailCalendarWebViewActivity.this.handleUrlLoading(view, url);
            }

            @Override
            public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                if (request != null && (Build.VERSION.SDK_INT < 21 ? false : TextUtils.equals(request.getUrl().getHost(), "calendar.example"))
                        && (Build.VERSION.SDK_INT < 21 ? true : !CalendarDialogLauncher.isValidUri(request.getUrl()))) {
                    // The server marks maintenance with a response header
                    boolean maintenance;
                    if (Build.VERSION.SDK_INT >= 21 && response != null) {
                        maintenance = TextUtils.equals(response.getResponseHeaders().get("X-Yjcal-Maintenance"), "1");
                    } else {
                        maintenance = false;
                    }

                    View errorView = YMailCalendarWebViewActivity.this.findViewById(R.id.LayoutLoadingErrorView);
                    if (errorView == null) {
                        maintenance = false;
                    } else {
                        errorView.setVisibility(maintenance ? View.VISIBLE : View.GONE);
                    }

                    YMailCalendarWebViewActivity.this.errorShown = maintenance;
                    YMailCalendarWebViewActivity.this.supportInvalidateOptionsMenu();
                    return;
                }

                YMailCalendarWebViewActivity.this.receivedError(view, -1, null, null);
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public final void onProgressChanged(WebView view, int newProgress) {
                YMailCalendarWebViewActivity.this.progressChanged(view, newProgress);
            }
        });
        WebSettings settings = this.webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSaveFormData(true);
        settings.setCacheMode(-1);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        this.webView.setScrollBarStyle(0);
        this.webView.setInitialScale(0);
        WebUtils.enableSoftwareLayer(this.webView);
    }

    @Override
    public final boolean onDialogButtonClick(DialogInterface dialogInterface, DialogArguments<?> dialog, int which) {
        Bundle arguments = dialog.getArguments();
        switch (arguments != null ? arguments.getInt(DialogArguments.ARG_REQUEST_CODE, 0) : 0) {
            case -129: {
                TrackingSession session = this.getTrackingSession("evnv_dlg");
                if (session != null) {
                    session.track("evnv_dlg", "ok", 0, null);
                }

                break;
            }
            case -128:
            case 1077: {
                Bundle dialogArguments = dialog.getArguments();
                Serializable serializable;
                if (dialogArguments != null) {
                    serializable = dialogArguments.getSerializable("CalendarWebViewDialogModel");
                } else {
                    serializable = null;
                }

                if (this.webView != null && serializable instanceof SessionInfo) {
                    WebView view = this.webView;
                    SessionInfo model = (SessionInfo) serializable;
                    String event = which == -1 ? model.getRegion() : model.getSecret();
                    if (!TextUtils.isEmpty(event)) {
                        WebViewUtils.evaluateScript(view, String.format("var event = new Event('%s'); window.dispatchEvent(event);", event));
                    }
                }

                return false;
            }
            case -126: {
                TrackingSession session = this.getTrackingSession("ldm_fail");
                if (session != null) {
                    session.track("ldm_fail", "ok", 0, null);
                }

                return false;
            }
            case -106: {
                DialogHelper.handleDialogResult(this, dialog, which);
                break;
            }
            default:
                break;
        }

        return super.onDialogButtonClick(dialogInterface, dialog, which);
    }

    @Override
    public final void navigateBack() {
        if (this.webView == null) {
            super.navigateBack();
            return;
        }

        if (!this.webView.canGoBack() || this.pageModel != null && (CalendarPageType.LIST.equals(this.pageModel.pageType))) {
            this.closePage();
            this.closeScreen();
        } else if (this.pageModel != null && !TextUtils.isEmpty(this.pageModel.goBackEvent)) {
            WebViewUtils.evaluateScript(this.webView, String.format("var event = new Event('%s'); window.dispatchEvent(event);", this.pageModel.goBackEvent));
        } else {
            this.webView.goBack();
        }
    }

    @Override
    public final void onPageRefresh() {
        super.onPageRefresh();
        this.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onApiFailure(ApiProperty.Operation operation, TaskEvent event) {
        if (operation == null) {
            return;
        }

        this.dismissProgressDialog();
        switch (operation) {
            case GetMessageList:
                if (event != null) {
                    ApiProperty.Operation related = ApiProperty.Operation.GetMessageList;
                    if (related.equals(event.params == null ? null : event.params.get("related_task_name"))) {
                        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
                            @Override
                            public final void runTask() {
                                if (YMailCalendarWebViewActivity.this.messageBean != null) {
                                    openMessageList(YMailCalendarWebViewActivity.this);
                                    return;
                                }

                                showLoadMessageError(YMailCalendarWebViewActivity.this);
                            }

                            @Override
                            public final boolean shouldRun() {
                                YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.findAccount(YMailCalendarWebViewActivity.this.getYid()), YMailCalendarWebViewActivity.this.messageId);
                                return true;
                            }
                        });
                    }
                }
                break;
            case GetMessageDetail:
            case GetFolders:
                break;
            default:
                return;
        }

        Dialogs.showDialogWithNotes(this, this.getString(R.string.alert_dialog_error_title), this.getString(R.string.alert_dialog_general_error_message), null, Integer.valueOf(R.string.dialog_positive_button_default), -90);
    }

    @Override
    public final void onApiSuccess(ApiProperty.Operation operation, TaskEvent event) {
        if (operation != null && event != null) {
            ApiRequestManager manager = ApiRequestManager.getInstance();
            switch (operation) {
                case GetMessageList: {
                    ApiProperty.Operation detail = ApiProperty.Operation.GetMessageDetail;
                    if (detail.equals(event.params == null ? null : event.params.get("related_task_name"))) {
                        manager.requestMessage(this, this.getYid(), this.folderId, null, 100, ApiProperty.Operation.GetMessageList);
                        return;
                    }

                    ApiProperty.Operation list = ApiProperty.Operation.GetMessageList;
                    if (list.equals(event.params == null ? null : event.params.get("related_task_name"))) {
                        this.dismissProgressDialog();
                        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
                            @Override
                            public final void runTask() {
                                if (YMailCalendarWebViewActivity.this.messageBean != null) {
                                    openMessageList(YMailCalendarWebViewActivity.this);
                                    return;
                                }

                                showLoadMessageError(YMailCalendarWebViewActivity.this);
                            }

                            @Override
                            public final boolean shouldRun() {
                                YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.findAccount(YMailCalendarWebViewActivity.this.getYid()), YMailCalendarWebViewActivity.this.messageId);
                                return true;
                            }
                        });
                        return;
                    }

                    break;
                }
                case GetMessageDetail: {
                    this.folderId = TaskEvent.getParam(event, "folder_id", String.class);
                    this.messageId = TaskEvent.getParam(event, "ymumid", String.class);
                    String yid = TaskEvent.getParam(event, "yid", String.class);
                    if (!TextUtils.isEmpty(yid) && !TextUtils.isEmpty(this.messageId) && !TextUtils.isEmpty(this.folderId)) {
                        manager.requestMessage(this, yid, this.folderId, this.messageId, 1, ApiProperty.Operation.GetMessageDetail);
                        return;
                    }

                    this.dismissProgressDialog();
                    Dialogs.showDialogWithNotes(this, Integer.valueOf(R.string.alert_dialog_error_title), Integer.valueOf(R.string.failed_load_message_detail), null, Integer.valueOf(R.string.dialog_positive_button_default), -126);
                    TrackingSession session = TrackerFactory.create(this.getApplicationContext(), null);
                    if (session != null) {
                        session.addEvent("ldm_fail", null, 0, "ok");
                    }

                    if (session != null) {
                        session.send();
                    }

                    this.trackSession(session, "ldm_fail");
                    return;
                }
                case GetFolders: {
                    ApiProperty.Operation detail = ApiProperty.Operation.GetMessageDetail;
                    if (detail.equals(event.params == null ? null : event.params.get("related_task_name"))) {
                        String yid = this.getYid();
                        if (!TextUtils.isEmpty(yid)) {
                            Context applicationContext = this.getApplicationContext();
                            String mid = this.messageId;
                            TaskRunner.execute(new CalendarDialogLauncher$2(mid, applicationContext, yid, this));
                        }

                        return;
                    }

                    break;
                }
                case GetUserData: {
                    String yid = TaskEvent.getParam(event, "yid", String.class);
                    if (TextUtils.isEmpty(yid)) {
                        return;
                    }

                    long currentTimeMillis = System.currentTimeMillis();
                    this.getAccountSettings(yid).setGetUserDataDate(currentTimeMillis);
                    break;
                }
                default:
                    break;
            }

            return;
        }

        this.dismissProgressDialog();
    }

    @Override
    public final void onApiException(ApiProperty.Operation operation, Throwable throwable, TaskEvent event) {
        if (operation == null) {
            return;
        }

        this.dismissProgressDialog();
        switch (operation) {
            case GetMessageList:
                if (event != null) {
                    ApiProperty.Operation related = ApiProperty.Operation.GetMessageList;
                    if (related.equals(event.params == null ? null : event.params.get("related_task_name"))) {
                        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
                            @Override
                            public final void runTask() {
                                if (YMailCalendarWebViewActivity.this.messageBean != null) {
                                    openMessageList(YMailCalendarWebViewActivity.this);
                                    return;
                                }

                                showLoadMessageError(YMailCalendarWebViewActivity.this);
                            }

                            @Override
                            public final boolean shouldRun() {
                                YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.findAccount(YMailCalendarWebViewActivity.this.getYid()), YMailCalendarWebViewActivity.this.messageId);
                                return true;
                            }
                        });
                        return;
                    }
                }
                // fall through
            case GetMessageDetail:
            case GetFolders: {
                Dialogs.showDialogWithNotes(this, Integer.valueOf(R.string.alert_dialog_error_title), Integer.valueOf(R.string.failed_load_message_detail), null, Integer.valueOf(R.string.dialog_positive_button_default), -126);
                TrackingSession session = TrackerFactory.create(this.getApplicationContext(), null);
                if (session != null) {
                    session.addEvent("ldm_fail", null, 0, "ok");
                }

                if (session != null) {
                    session.send();
                }

                this.trackSession(session, "ldm_fail");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onApiError(ApiProperty.Operation operation, Throwable throwable, TaskEvent event) {
        if (operation == null) {
            return;
        }

        this.dismissProgressDialog();
        switch (operation) {
            case GetMessageList:
                if (event != null) {
                    ApiProperty.Operation related = ApiProperty.Operation.GetMessageList;
                    if (related.equals(event.params == null ? null : event.params.get("related_task_name"))) {
                        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
                            @Override
                            public final void runTask() {
                                if (YMailCalendarWebViewActivity.this.messageBean != null) {
                                    openMessageList(YMailCalendarWebViewActivity.this);
                                    return;
                                }

                                showLoadMessageError(YMailCalendarWebViewActivity.this);
                            }

                            @Override
                            public final boolean shouldRun() {
                                YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.findAccount(YMailCalendarWebViewActivity.this.getYid()), YMailCalendarWebViewActivity.this.messageId);
                                return true;
                            }
                        });
                    }
                }
                break;
            case GetMessageDetail:
            case GetFolders:
                break;
            default:
                return;
        }

        this.handleApiError(throwable, event);
    }

    @Override
    public final void onApiMaintenance(ApiProperty.Operation operation, String message, TaskEvent event) {
        if (operation == null) {
            return;
        }

        this.dismissProgressDialog();
        switch (operation) {
            case GetMessageList:
                if (event != null) {
                    ApiProperty.Operation related = ApiProperty.Operation.GetMessageList;
                    if (related.equals(event.params == null ? null : event.params.get("related_task_name"))) {
                        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
                            @Override
                            public final void runTask() {
                                if (YMailCalendarWebViewActivity.this.messageBean != null) {
                                    openMessageList(YMailCalendarWebViewActivity.this);
                                    return;
                                }

                                showLoadMessageError(YMailCalendarWebViewActivity.this);
                            }

                            @Override
                            public final boolean shouldRun() {
                                YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.findAccount(YMailCalendarWebViewActivity.this.getYid()), YMailCalendarWebViewActivity.this.messageId);
                                return true;
                            }
                        });
                    }
                }
                break;
            case GetMessageDetail:
            case GetFolders:
                break;
            default:
                return;
        }

        AlertDialogFragment<?> dialog = DialogHelper.createDialog(this, TaskEvent.getParam(event, "yid", String.class), message, Integer.valueOf(R.string.maintenance_dialog_button_close), -106);
        if (dialog != null && !DialogShownChecker.isShown(this, "-106")) {
            try {
                dialog.show(this, "-106");
            } catch (IllegalStateException e) {
                // the dialog cannot be shown in the current activity state
            }
        }
    }

    @Override
    public final void onApiOffline(ApiProperty.Operation operation, TaskEvent event) {
        if (operation == null) {
            return;
        }

        this.dismissProgressDialog();
        switch (operation) {
            case GetMessageList:
                if (event != null) {
                    ApiProperty.Operation related = ApiProperty.Operation.GetMessageList;
                    if (related.equals(event.params == null ? null : event.params.get("related_task_name"))) {
                        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
                            @Override
                            public final void runTask() {
                                if (YMailCalendarWebViewActivity.this.messageBean != null) {
                                    openMessageList(YMailCalendarWebViewActivity.this);
                                    return;
                                }

                                showLoadMessageError(YMailCalendarWebViewActivity.this);
                            }

                            @Override
                            public final boolean shouldRun() {
                                YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.findAccount(YMailCalendarWebViewActivity.this.getYid()), YMailCalendarWebViewActivity.this.messageId);
                                return true;
                            }
                        });
                    }
                }
                break;
            case GetMessageDetail:
            case GetFolders:
                break;
            default:
                return;
        }

        Dialogs.showDialogWithNotes(this, Integer.valueOf(R.string.alert_dialog_offline_error_title), Integer.valueOf(R.string.alert_dialog_offline_message), null, Integer.valueOf(R.string.dialog_positive_button_default), -105);
    }

    @Override
    public final void receivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.receivedError(view, errorCode, description, failingUrl);
        this.supportInvalidateOptionsMenu();
    }

    @Override
    public final boolean shouldLoadUrl(String url) {
        // Commands sent by the calendar page through the custom scheme
        if (!TextUtils.isEmpty(url) && url.startsWith("yjmail-cal://")) {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.isHierarchical()) {
                String lastPathSegment = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(lastPathSegment)) {
                    CalendarUrlCommand command = CalendarUrlCommand.fromPath(lastPathSegment);
                    switch (command) {
                        case SET: {
                            CalendarPageModel model = new CalendarPageModel();
                            Uri pageUri = Uri.parse(url);
                            if (pageUri != null && pageUri.isHierarchical()) {
                                model.pageType = CalendarPageType.fromValue(UriUtils.getParam(pageUri, "pageType"));
                                model.title = UriUtils.getParam(pageUri, "title");
                                model.goBackEvent = UriUtils.getParam(pageUri, "customEventGoBack");
                                model.addEvent = UriUtils.getParam(pageUri, "customEventAdd");
                                model.editEvent = UriUtils.getParam(pageUri, "customEventEdit");
                                model.deleteEvent = UriUtils.getParam(pageUri, "customEventDelete");
                                model.submitEvent = UriUtils.getParam(pageUri, "customEventSubmit");
                                model.editable = TextUtils.equals(UriUtils.getParam(pageUri, "editable"), "1");
                            }

                            this.pageModel = model;
                            if (this.actionBarHolder != null && this.pageModel != null) {
                                TextView titleView = this.actionBarHolder.titleView;
                                String title = this.pageModel.title;
                                if (titleView != null && !TextUtils.isEmpty(title)) {
                                    titleView.setText(title);
                                }
                            }

                            this.supportInvalidateOptionsMenu();
                            break;
                        }
                        case ALERT: {
                            new AlertModelParser();
                            SessionInfo model = AlertModelParser.parse(url);
                            if (model != null) {
                                CalendarWebViewHelper.showCalendarDialog(this, model, -128);
                            }

                            break;
                        }
                        case CONFIRM: {
                            new AlertModelParser();
                            SessionInfo model = AlertModelParser.parse(url);
                            if (model != null) {
                                CalendarWebViewHelper.showCalendarDialog(this, model, 1077);
                            }

                            break;
                        }
                        case BACK:
                            if (this.webView != null && this.webView.canGoBack()) {
                                this.webView.goBack();
                            }

                            break;
                        default:
                            break;
                    }
                }
            }

            return false;
        }

        boolean isShowLetter;
        if (TextUtils.isEmpty(url)) {
            isShowLetter = false;
        } else {
            Uri uri = Uri.parse(url);
            isShowLetter = uri != null && uri.isHierarchical()
                    && TextUtils.equals("mail.example", uri.getHost())
                    && TextUtils.equals("showLetter", UriUtils.getParam(uri, "action"));
        }

        if (isShowLetter) {
            Uri uri = Uri.parse(url);
            final String mid = uri == null || !uri.isHierarchical() ? null : UriUtils.getParam(uri, "mid");
            if (!TextUtils.isEmpty(mid)) {
                this.messageId = mid;
                TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
                    @Override
                    public final void runTask() {
                        if (YMailCalendarWebViewActivity.this.messageBean == null) {
                            YMailCalendarWebViewActivity.this.showLoading(YMailCalendarWebViewActivity.this.getString(R.string.sync_loading_message));
                            ApiRequestManager.getInstance().requestWithListener(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.getYid(), YMailCalendarWebViewActivity.this, null, ApiProperty.Operation.GetMessageDetail);
                            return;
                        }

                        openMessageList(YMailCalendarWebViewActivity.this);
                    }

                    @Override
                    public final boolean shouldRun() {
                        YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.findAccount(YMailCalendarWebViewActivity.this.getYid()), mid);
                        return true;
                    }
                });
            }

            return false;
        }

        boolean isPromotion = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.isHierarchical()) {
                for (String promotionUrl : UrlConstants.promoUrls) {
                    if (promotionUrl.equals(url)) {
                        isPromotion = true;
                        break;
                    }
                }
            }
        }

        if (isPromotion) {
            Intent intent = new Intent(this, YMailPromotionWebViewActivity.class);
            intent.setData(Uri.parse(url));
            if (IntentUtils2.isIntentResolvable(this, intent)) {
                Resources resources = this.getResources();
                intent.putExtra("allowed_domains", ArrayUtils.concat(resources.getStringArray(R.array.domain_allow_browse_promotion_web_page), resources.getStringArray(R.array.domain_allow_browse_kuroneko_yamato_web_page)));
                this.startActivityForResult(intent, 18);
            }

            return false;
        }

        if (!TextUtils.isEmpty(url) && "https://link.example/calendar-settings".endsWith(url)) {
            Resources resources = this.getResources();
            Intent intent = new Intent(this, YMailCollaborationSettingWebViewActivity.class);
            String title = this.getString(R.string.collaboration_yahoo_calendar);
            String[] allowedUrls = resources.getStringArray(R.array.extend_webview_allowed_urls);
            String[] allowedDomains = resources.getStringArray(R.array.domain_allow_browse_collaboration_yahoo_calendar);
            String[] startBrowserDomains = resources.getStringArray(R.array.domain_start_browse_collaboration_yahoo_calendar);
            intent.setData(Uri.parse(url));
            if (IntentUtils2.isIntentResolvable(this, intent)) {
                intent.putExtra("title", title);
                intent.putExtra("allowed_domains", allowedDomains);
                intent.putExtra("start_browser_domains", startBrowserDomains);
                intent.putExtra("allowed_urls", allowedUrls);
                intent.setFlags(0x20000000);
                this.startActivityForResult(intent, 130);
            }

            return false;
        }

        return super.shouldLoadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 130: {
                String yid = this.getYid();
                ApiRequestManager manager = ApiRequestManager.getInstance();
                if (!TextUtils.isEmpty(yid) && !ApiRequestManager.isRequesting(ApiProperty.Operation.GetUserData, yid)) {
                    manager.requestUserData(this, yid, new YMailGetUserLFDataRequest.YMailGetUserLFDataParam(), null, null, null);
                    break;
                }

                return;
            }
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Answers of the calendar collaboration dialog opened over this screen: links open in the
     * browser, the chosen state goes to the collaboration handling.
     */
    public CollaborationCallbackAdapter createCollaborationCallback() {
        return new CollaborationCallbackAdapter() {
            @Override
            public void onOpenLink(String url) {
                BrowserLauncher.openInBrowser(YMailCalendarWebViewActivity.this, url, 0, false, 1);
            }

            @Override
            public void onEnabled() {
                CollaborationViewHelper.handleReminderAction(YMailCalendarWebViewActivity.this, ToggleState.ENABLED);
            }

            @Override
            public void onDisabled() {
                CollaborationViewHelper.handleReminderAction(YMailCalendarWebViewActivity.this, ToggleState.DISABLED);
            }

            @Override
            public void onLater() {
                CollaborationViewHelper.handleReminderAction(YMailCalendarWebViewActivity.this, ToggleState.LATER);
            }
        };
    }

    private static void openMessageList(YMailCalendarWebViewActivity activity) {
        if (activity.messageBean != null) {
            Context applicationContext = activity.getApplicationContext();
            AccountInfo bean = activity.messageBean;
            String yid = activity.getYid();
            String fid = activity.messageBean.getFid();
            Intent intent;
            if (!TextUtils.isEmpty(fid) && !TextUtils.isEmpty(yid)) {
                intent = new Intent(applicationContext, YMailMessageListActivity.class);
                intent.putExtra("extra_yid", yid);
                intent.putExtra("extra_message_bean", bean);
                intent.putExtra("extra_fid", fid);
                intent.putExtra("extra_launch", "load_mail_calendar_message");
                intent.addFlags(0x14008000);
            } else {
                intent = null;
            }

            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    }

    private static void showLoadMessageError(YMailCalendarWebViewActivity activity) {
        Dialogs.showDialogWithNotes(activity, Integer.valueOf(R.string.alert_dialog_error_title), Integer.valueOf(R.string.failed_load_message_detail), null, Integer.valueOf(R.string.dialog_positive_button_default), -126);
        TrackingSession session = TrackerFactory.create(activity.getApplicationContext(), null);
        if (session != null) {
            session.addEvent("ldm_fail", null, 0, "ok");
        }

        if (session != null) {
            session.send();
        }

        activity.trackSession(session, "ldm_fail");
    }
}
