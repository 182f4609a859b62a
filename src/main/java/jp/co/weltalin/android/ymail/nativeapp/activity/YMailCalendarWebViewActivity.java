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

import jp.co.weltalin.android.common.widget.MenuViewContainer;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserLFDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailMenuViewContainer;

import app.calendar.AlertModelParser;
import app.mail.MailRequestManager;
import app.request.RequestParams;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import app.util.ThemeResolver;
import app.util.ArrayUtils;
import app.util.DoubleTapUtils;
import app.util.IntentUtils2;
import app.util.UriUtils;
import app.util.WebViewUtils;
import app.config2.UrlConstants;
import app.calendar.CalendarActionBarHolder;
import app.calendar5.SessionInfo;
import app.calendar.CalendarWebViewHelper;
import app.account5.AccountInfo;
import app.mail.YMailDataManager;
import app.calendar.CalendarPageModel;
import app.calendar.CalendarPageType;
import app.calendar.CalendarUrlCommand;
import app.dialog.DialogArguments;
import app.dialogs.Dialogs;
import app.mail.util.WebUtils;
import app.calendar.CollaborationViewHelper;
import app.folder.ToggleState;
import app.mail.util.BrowserLauncher;
import collaboration.CollaborationCallbackAdapter;
import app.mail.util.GuideHelper;
import app.mail.util.MenuUtils;
import app.page.MessageScreen;
import androidx.lifecycle.ViewModelProvider;
import app.calendar4.ShareTarget;
import jp.co.weltalin.android.ymail.presentation.calendar.CalendarWebViewViewModel;
import mail.model.FolderId;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import app.request.TaskExecutor;

public class YMailCalendarWebViewActivity extends YMailWebViewActivity implements View.OnClickListener {
    /**
     * Message found by messageId in local mail data; non-null lets openMessageList start the
     * message list, null leads to the load error dialog.
     */
    AccountInfo messageBean;
    /**
     * Views of the custom action bar, filled once in onCreate; its fromMessageList flag, fixed at
     * construction, decides whether the back or the message list button shows.
     */
    private CalendarActionBarHolder actionBarHolder;
    /**
     * Id of the mail to open, set from the "mid" parameter of a showLetter link or from the first
     * id of a message detail request seen in onCancel.
     */
    String messageId;
    /**
     * Folder of the mail, read from the "folder_id" parameter of a message detail request in
     * onCancel and passed to the later message fetches.
     */
    private String folderId;
    /**
     * State of the current calendar page; starts as a LIST page with no event names and is
     * replaced as a whole by each SET command in shouldLoadUrl.
     */
    private CalendarPageModel pageModel;
    /**
     * Address of the main page; the error callbacks compare a failing URL with it to tell a
     * failure of the whole page from one of its sub-resources.
     */
    String pageUrl;
    /** Whether the loading error view stands over the page, so the options menu is the error one. */
    boolean errorShown;
    /** The menu resource the options menu was last built from, 0 for none. */
    int menuId;

    /**
     * The order is needed: pageModel must exist before the menu can be built, and actionBarHolder
     * must be built before its view fields are filled from the custom bar layout below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.refreshActionBar();
        this.pageModel = new CalendarPageModel();
        this.pageModel.pageType = CalendarPageType.LIST;
        Intent intent = this.getIntent();
        // True only when the launching intent carries MESSAGE_LIST under "from_type"; a null
        // intent or any other value gives false.
        this.actionBarHolder = new CalendarActionBarHolder(intent != null && MessageScreen.MESSAGE_LIST.equals(intent.getSerializableExtra("from_type")));

        CalendarActionBarHolder holder = this.actionBarHolder;
        ActionBar bar = this.actionBar;
        String yid = this.getYid();
        ThemeDrawables theme = this.getDynamicTheme();
        View menuView = this.findViewById(R.id.custom_menu_container);
        YMailMenuViewContainer container;
        // A view that is not a MenuViewContainer leaves container null, and then the whole custom
        // action bar setup below is skipped.
        if (!(menuView instanceof MenuViewContainer)) {
            container = null;
        } else {
            container = (YMailMenuViewContainer) menuView;
        }

        if (bar != null && container != null) {
            // Showing only the custom view replaces the standard title and home views, and zero
            // elevation drops the bar's own shadow; applyContentShadow later draws a shadow
            // drawable over the content frame instead.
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
                // A color the theme can't resolve becomes 0; for the icons below 0 means the color
                // filter is cleared, so their original colors show.
                Number iconColorValue = ThemeResolver.resolveColorFromSource(this, theme, R.attr.actionBarIconColor, 1);
                int iconColor = iconColorValue == null ? 0 : iconColorValue.intValue();
                Number textColorValue = ThemeResolver.resolveColorFromSource(this, theme, R.attr.actionBarTextColor, 1);
                int textColor = textColorValue == null ? 0 : textColorValue.intValue();

                // Exactly one of backButton and leftSpace is visible: the back button for other
                // launches, the spacer when opened from the message list.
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
                        // Mutating first lets the tint change this drawable without reaching other
                        // views that were inflated from the same resource.
                        Drawable mutated = icon.mutate();
                        if (iconColor == 0) {
                            mutated.clearColorFilter();
                        } else {
                            mutated.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                        }
                    }
                    // The JELLY_BEAN check picks setBackground on newer platforms and the older
                    // setBackgroundDrawable otherwise; the same choice repeats for each view
                    // below.
                    Drawable background = ThemeResolver.resolveDrawableFromSource(this, theme, R.attr.actionBarItemBackground, 1, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
                    Drawable background = ThemeResolver.resolveDrawableFromSource(this, theme, R.attr.actionBarItemBackground, 1, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        messageListButton.setBackground(background);
                    } else {
                        messageListButton.setBackgroundDrawable(background);
                    }
                    // The view event is sent only when the message list button is visible, that
                    // is, only for launches from the message list.
                    if (messageListButton.getVisibility() == View.VISIBLE) {
                        Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "cal_list", "view", "go_mail", null, true);
                    }
                }

                if (holder.titleView != null) {
                    TextView titleView = holder.titleView;
                    // Starting title; a SET command with a non-empty title replaces it later.
                    String title = this.getString(R.string.calendar_list);
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }
                    titleView.setTextColor(textColor);
                    Drawable background = ThemeResolver.resolveDrawableFromSource(this, theme, R.attr.actionBarItemBackground, 1, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        titleView.setBackground(background);
                    } else {
                        titleView.setBackgroundDrawable(background);
                    }
                }

                if (holder.subTitleView != null) {
                    TextView subTitleView = holder.subTitleView;
                    // The sub title shows the account name when one exists; otherwise it keeps the
                    // layout's text.
                    if (!TextUtils.isEmpty(yid)) {
                        subTitleView.setText(yid);
                    }
                    subTitleView.setTextColor(textColor);
                    Drawable background = ThemeResolver.resolveDrawableFromSource(this, theme, R.attr.actionBarItemBackground, 1, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        subTitleView.setBackground(background);
                    } else {
                        subTitleView.setBackgroundDrawable(background);
                    }
                }

                if (holder.saveButton != null) {
                    TextView saveButton = holder.saveButton;
                    // Hidden at first; onCreateOptionsMenu later sets the buttons per page type,
                    // and only ADD and EDIT pages pass true as the fourth flag of
                    // setButtonsVisible.
                    saveButton.setVisibility(View.GONE);
                    saveButton.setOnClickListener(this);
                    // The save text takes the icon color, not the text color, so it looks like the
                    // bar's other buttons.
                    saveButton.setTextColor(iconColor);
                    Drawable background = ThemeResolver.resolveDrawableFromSource(this, theme, R.attr.actionBarItemBackground, 1, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        saveButton.setBackground(background);
                    } else {
                        saveButton.setBackgroundDrawable(background);
                    }
                }

                Drawable barBackground = ThemeResolver.resolveDrawableFromSource(this, theme, R.attr.actionBarBackground, 1, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    customView.setBackground(barBackground);
                } else {
                    customView.setBackgroundDrawable(barBackground);
                }
                CalendarActionBarHolder.updateMenuContainer(this, container);
            }
        }

        MailRequestManager manager = MailRequestManager.getInstance();
        // The key pairs the class name with this instance's hash, so each activity instance has
        // its own listener entry; onDestroy builds the key again to remove it.
        String key = YMailCalendarWebViewActivity.class.getName() + this.hashCode();
        manager.addListener(key, this);
        this.applyContentShadow();
        // This class's logPageView uses only the screen; the search query passed as page info is
        // not read.
        this.logPageView(this.getSearchQuery(), this.getScreen());
    }

    /**
     * Removing the listener stops mail request callbacks from reaching a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MailRequestManager.getInstance().removeListenerByKey(this.getClass().getName() + this.hashCode());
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

        // Add, edit and delete menu buttons also get this as click listener in
        // onCreateOptionsMenu, but only the three ids below lead to any action here.
        switch (v.getId()) {
            case R.id.button_back: {
                this.navigateBack();
                return;
            }
            // The page supplies the submit event name through a SET command; the tap raises it on
            // window, so the page runs its own save. For submitEvent "save" the script is "var
            // event = new Event('save'); window.dispatchEvent(event);".
            case R.id.button_calendar_save: {
                if (this.pageModel != null) {
                    String event = this.pageModel.submitEvent;
                    if (!TextUtils.isEmpty(event)) {
                        WebViewUtils.evaluateScript(this.webView, String.format("var event = new Event('%s'); window.dispatchEvent(event);", event));
                        return;
                    }

                    // Without a submit event name the retry error dialog opens with request code
                    // -129, whose OK onDialogButtonClick logs.
                    Dialogs.showDialogWithNotes(this, Integer.valueOf(R.string.alert_dialog_error_title), Integer.valueOf(R.string.webview_error_retry), null, Integer.valueOf(R.string.dialog_positive_button_default), -129);
                    Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "evnv_dlg", "view", "ok", null, true);
                }

                break;
            }
            case R.id.button_message_list: {
                Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "cal_list", "go_mail", null, null, false);

                Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "rhea_to_mail", "tap", null, null, false);

                // Closing this screen returns to the message list this screen was opened from.
                this.closeScreen();
                return;
            }
            default:
                break;
        }
    }

    /**
     * Returns false, so no menu is shown, while an action mode is active or before holder and page
     * model exist. Otherwise it always returns true and stores the inflated menu resource in
     * menuId, with 0 when nothing was inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!this.isActionModeActive() && this.actionBarHolder != null && this.pageModel != null) {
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
            // Any of the three loading error views being up switches to the error menu.
            boolean hasError = this.errorShown || this.isForbiddenShown || this.isNetworkErrorShown;
            int menuRes = 0;
            // Without a page type, title view or menu container the menu stays empty, but true is
            // still returned with menuId 0.
            if (pageType != null && holder.titleView != null && container != null) {
                // The error menu sets up only the container, inflates no menu resource, and hides
                // the message list guide.
                if (hasError) {
                    MenuUtils.setupMenuContainer(this, menu, R.id.custom_menu_container, MenuUtils.createOptionsMenuListener(this), null, this.getCurrentAccountName());
                    CalendarActionBarHolder.updateMenuContainer(this, container);
                    View guide = this.findViewById(GuideHelper.GuideType.MESSAGE_LIST_GUIDE_FROM_CALENDAR.getResId());
                    if (guide != null) {
                        guide.setVisibility(View.GONE);
                    }
                    menuRes = 0;
                } else {
                    boolean showGuide = false;
                    // Button flags per page type: LIST shows back unless opened from the message
                    // list and shows the message list button only then; DETAIL, ADD, EDIT and
                    // other types keep back and the second flag on; STAMP turns the second flag
                    // off.
                    switch (pageType) {
                        // The LIST page is the only one that makes the message list guide visible.
                        case LIST:
                            holder.setButtonsVisible(!holder.fromMessageList, true, holder.fromMessageList, false);
                            showGuide = true;
                            menuRes = R.menu.calendar_list;
                            break;
                        case DETAIL:
                            holder.setButtonsVisible(true, true, false, false);
                            // A read-only detail page inflates no menu, so the add, edit and
                            // delete items show only when the page sent editable=1.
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
                        // ADD and EDIT pages are the only ones that pass true as the fourth flag,
                        // and they inflate no menu resource.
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

                    // The guide is looked up after the container is set up, and it is hidden on
                    // every page type but LIST.
                    if (menuRes != 0) {
                        this.getMenuInflater().inflate(menuRes, menu);
                    }
                    MenuUtils.setupMenuContainer(this, menu, R.id.custom_menu_container, MenuUtils.createOptionsMenuListener(this), null, this.getCurrentAccountName());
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

    /**
     * Bar state is refreshed each time the screen comes back to the front, as onStart does below.
     */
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
            // Each of the three menu ids maps to the event name that the last SET command gave for
            // it; any other id leaves event null.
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
            // An empty or missing event name means nothing is sent to the page.
            if (TextUtils.isEmpty(event)) {
                dispatched = false;
            } else {
                WebViewUtils.evaluateScript(view, String.format("var event = new Event('%s'); window.dispatchEvent(event);", event));
                dispatched = true;
            }

            // When nothing was sent, the same retry dialog as the save button opens, with request
            // code -129 and its view log.
            if (!dispatched) {
                Dialogs.showDialogWithNotes(this, Integer.valueOf(R.string.alert_dialog_error_title), Integer.valueOf(R.string.webview_error_retry), null, Integer.valueOf(R.string.dialog_positive_button_default), -129);
                Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "evnv_dlg", "view", "ok", null, true);
            }
        }

        // The item goes on to the superclass in every case, after any event is sent.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 4 is KeyEvent.KEYCODE_BACK.
            case 4: {
                // Tracking and not canceled means this key up ends a back press that this window
                // followed from its key down.
                if (event.isTracking() && !event.isCanceled() && this.webView != null) {
                    // Without WebView history the screen closes at once; otherwise navigateBack
                    // decides, and it still closes on a LIST page.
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

    protected final void applyContentShadow() {
        if (this.actionBarHolder != null) {
            View contentFrame = this.findViewById(R.id.content_frame);
            Resources resources = this.getResources();
            // The shadow is set as the content frame's foreground, so it draws over the page
            // without taking layout space.
            if (resources != null && contentFrame instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) contentFrame;
                layout.setForeground(ResourcesCompat.getDrawable(resources, R.drawable.ab_solid_shadow_holo_split, null));
                layout.setForegroundGravity(0x77);
            }
        }
    }

    /**
     * Builds a client with the same callback routing as the one that setupWebView installs on the
     * WebView.
     */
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
                // From API 23 the WebResourceRequest overload below handles load errors, so this
                // one returns at once there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }

                // A failure of the main page itself goes to receivedError with its real code, text
                // and URL.
                if (TextUtils.equals(YMailCalendarWebViewActivity.this.pageUrl, failingUrl)) {
                    YMailCalendarWebViewActivity.this.receivedError(view, errorCode, description, failingUrl);
                    return;
                }

                // A failing sub-resource on the calendar host, other than the root or a favicon,
                // only hides the error view and rebuilds the menu; any other failing URL is
                // treated as a failure of the whole page.
                Uri uri = Uri.parse(failingUrl);
                if (uri != null && TextUtils.equals(uri.getHost(), "calendar.example") && !CalendarWebViewHelper.isRootOrFavicon(uri)) {
                    View errorView = YMailCalendarWebViewActivity.this.findViewById(R.id.LayoutLoadingErrorView);
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }

                    YMailCalendarWebViewActivity.this.errorShown = false;
                    YMailCalendarWebViewActivity.this.supportInvalidateOptionsMenu();
                    return;
                }

                // Whole-page failures of sub-resources are reported with code -1 and no
                // description or URL.
                YMailCalendarWebViewActivity.this.receivedError(view, -1, null, null);
            }

            @Override
            @TargetApi(23)
            public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A request for any URL other than pageUrl is a sub-resource; it never reaches
                // receivedError here, and on the calendar host it also hides the error view.
                if (request != null && !TextUtils.equals(YMailCalendarWebViewActivity.this.pageUrl, request.getUrl().toString())) {
                    // Errors of sub-resources on the calendar host only hide the error view
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? false : TextUtils.equals(request.getUrl().getHost(), "calendar.example")) {
                        View errorView = YMailCalendarWebViewActivity.this.findViewById(R.id.LayoutLoadingErrorView);
                        if (errorView != null) {
                            errorView.setVisibility(View.GONE);
                        }

                        YMailCalendarWebViewActivity.this.errorShown = false;
                    }

                    return;
                }

                // Only the main page, or a null request, is reported as a whole-page error.
                YMailCalendarWebViewActivity.this.receivedError(view, -1, null, null);
            }

            @Override
            public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient handling cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                return YMailCalendarWebViewActivity.this.handleUrlLoading(view, url);
            }

            // An HTTP error on the calendar host, other than the root or a favicon, shows the
            // error view only when the response carries the maintenance header with value "1", and
            // hides it otherwise. Every other HTTP error goes to receivedError as a whole-page
            // failure.
            @Override
            public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                if (request != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? false : TextUtils.equals(request.getUrl().getHost(), "calendar.example"))
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? true : !CalendarWebViewHelper.isRootOrFavicon(request.getUrl()))) {
                    // The server marks maintenance with a response header
                    boolean maintenance;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && response != null) {
                        maintenance = TextUtils.equals(response.getResponseHeaders().get("X-Yjcal-Maintenance"), "1");
                    } else {
                        maintenance = false;
                    }

                    // Without an error view maintenance is forced false, so errorShown never
                    // claims a view that is not there.
                    View errorView = YMailCalendarWebViewActivity.this.findViewById(R.id.LayoutLoadingErrorView);
                    if (errorView == null) {
                        maintenance = false;
                    } else {
                        errorView.setVisibility(maintenance ? View.VISIBLE : View.GONE);
                    }

                    // The menu is rebuilt so it matches the new errorShown value.
                    YMailCalendarWebViewActivity.this.errorShown = maintenance;
                    YMailCalendarWebViewActivity.this.supportInvalidateOptionsMenu();
                    return;
                }

                YMailCalendarWebViewActivity.this.receivedError(view, -1, null, null);
            }
        };
    }

    @Override
    protected final void logPageView(String pageInfo, Screen screen) {
        Intent intent = this.getIntent();
        boolean fromMessageList = intent != null && MessageScreen.MESSAGE_LIST.equals(intent.getSerializableExtra("from_type"));
        Tracker tracker = Tracker.getInstance(this.getApplication());
        // Launches from the message list skip the "nav" event; the screen view is logged for every
        // launch.
        if (!fromMessageList) {
            tracker.sendEventLog(screen, "nav", "view", "info", null, true);
        }

        tracker.sendScreenViewLog(screen);
    }

    /**
     * Loads nothing unless the intent has a hierarchical data URI, because super.onPageSetup is
     * then skipped.
     */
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

        // pageUrl is set before super.onPageSetup so the error callbacks of that load can already
        // compare against it.
        this.pageUrl = data.toString();
        super.onPageSetup();
    }

    /**
     * The add page opened from a mail's detail comes filled with the mail's subject, text and link:
     * the page's address is built from the mail that the detail names, then loaded.
     */
    @Override
    protected void onSwitchResult(String message) {
        Intent intent = this.getIntent();
        // Only a launch from a mail detail's add to calendar action, with a WebView present,
        // builds the add page; every other case is left to the superclass.
        if (intent == null || !MessageScreen.MESSAGE_DETAIL_ADD_CALENDAR.equals(intent.getSerializableExtra("from_type")) || this.webView == null) {
            super.onSwitchResult(message);
            return;
        }
        CalendarWebViewViewModel model = new ViewModelProvider(this).get(CalendarWebViewViewModel.class);
        model.getPostAddCalendarDataLive().observe(this, target -> {
            if (target instanceof ShareTarget.UrlTarget) {
                ShareTarget.UrlTarget add = (ShareTarget.UrlTarget) target;
                this.pageUrl = add.getUrl() + "&" + add.getParameter();
                this.webView.loadUrl(this.pageUrl);
            } else {
                // Any result that is not a URL target falls back to the superclass handling.
                super.onSwitchResult(message);
            }
        });
        // The mail is named by the "ymumid_add" and "folder_id_add" extras; the observer above
        // receives the result.
        model.getPostAddCalendarData(this.getCurrentAccountOrDummy(), intent.getStringExtra("ymumid_add"), new FolderId(intent.getStringExtra("folder_id_add")));
    }

    @Override
    protected final void releaseWebView() {
        WebUtils.destroyWebView(this.webView, false);
    }

    /**
     * A null view is ignored. The WebView client, the chrome client that forwards progress, and
     * the settings below are all set on the given view, which becomes this.webView.
     */
    @Override
    @TargetApi(11)
    @SuppressLint("SetJavaScriptEnabled")
    protected final void setupWebView(WebView view) {
        if (view == null) {
            return;
        }

        this.webView = view;
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }

                if (TextUtils.equals(YMailCalendarWebViewActivity.this.pageUrl, failingUrl)) {
                    YMailCalendarWebViewActivity.this.receivedError(view, errorCode, description, failingUrl);
                    return;
                }

                Uri uri = Uri.parse(failingUrl);
                if (uri != null && TextUtils.equals(uri.getHost(), "calendar.example") && !CalendarWebViewHelper.isRootOrFavicon(uri)) {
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
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? false : TextUtils.equals(request.getUrl().getHost(), "calendar.example")) {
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
                if (request != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? false : TextUtils.equals(request.getUrl().getHost(), "calendar.example"))
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? true : !CalendarWebViewHelper.isRootOrFavicon(request.getUrl()))) {
                    // The server marks maintenance with a response header
                    boolean maintenance;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && response != null) {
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
        // JavaScript is required: the page sends commands through URLs and receives button taps as
        // DOM events. Database and DOM storage let it keep its data.
        WebSettings settings = this.webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSaveFormData(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode and an initial scale of 0 leaves the starting zoom to
        // the WebView, which fits the page width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.setInitialScale(0);
        WebUtils.enableSoftwareLayer(this.webView);
    }

    @Override
    public final boolean onDialogButtonClick(DialogInterface dialogInterface, DialogArguments<?> dialog, int which) {
        Bundle arguments = dialog.getArguments();
        // Dialogs without arguments read as request code 0 and go straight to the superclass.
        switch (arguments != null ? arguments.getInt(DialogArguments.ARG_REQUEST_CODE, 0) : 0) {
            // -129 is the retry dialog of the save button and menu items; its OK is only logged.
            case -129: {
                Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "evnv_dlg", "ok", null, null, false);

                break;
            }
            // -128 comes from the page's ALERT command and 1077 from CONFIRM; both carry the
            // parsed SessionInfo under "CalendarWebViewDialogModel".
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
                    // The positive button sends the getRegion event name and any other button the
                    // getSecret one, so the page learns which button was chosen.
                    String event = which == DialogInterface.BUTTON_POSITIVE ? model.getRegion() : model.getSecret();
                    if (!TextUtils.isEmpty(event)) {
                        WebViewUtils.evaluateScript(view, String.format("var event = new Event('%s'); window.dispatchEvent(event);", event));
                    }
                }

                // These dialogs, like -126 below, return false without reaching the superclass.
                return false;
            }
            // -126 is the failed message load dialog from the mail request callbacks and
            // showLoadMessageError.
            case -126: {
                Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "ldm_fail", "ok", null, null, false);

                return false;
            }
            // -106 opens its URL through Dialogs.openUrlIfConfirmed, then also goes to the
            // superclass.
            case -106: {
                Dialogs.openUrlIfConfirmed(this, dialog, which);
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

        // No history, or a LIST page even with history, logs the back to home event and closes the
        // screen.
        if (!this.webView.canGoBack() || this.pageModel != null && (CalendarPageType.LIST.equals(this.pageModel.pageType))) {
            this.sendBackHomeLog();
            this.closeScreen();
        } else if (this.pageModel != null && !TextUtils.isEmpty(this.pageModel.goBackEvent)) {
            WebViewUtils.evaluateScript(this.webView, String.format("var event = new Event('%s'); window.dispatchEvent(event);", this.pageModel.goBackEvent));
        } else {
            this.webView.goBack();
        }
    }

    @Override
    public final void refreshLayout() {
        super.refreshLayout();
        // The menu is rebuilt after each layout refresh so it matches the new state.
        this.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onComplete(SyncAction operation, RequestParams event) {
        // A null operation is ignored, and then the progress dialog stays up.
        if (operation == null) {
            return;
        }

        // The five request callbacks below share a step: a GetMessageList whose
        // "related_task_name" is GetMessageList runs a task whose shouldRun stores the local
        // lookup of messageId in messageBean and returns true, and whose runTask opens the message
        // list or shows the load error.
        this.dismissProgressDialog();
        switch (operation) {
            case GetMessageList:
                if (event != null) {
                    SyncAction related = SyncAction.GetMessageList;
                    if (related.equals(event.get("related_task_name"))) {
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
                                YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.getCurrentAccountOrDummy(), YMailCalendarWebViewActivity.this.messageId);
                                return true;
                            }
                        });
                    }
                }
                // After that step GetMessageList goes on to the general error dialog as well, like
                // GetMessageDetail and GetFolders.
                break;
            case GetMessageDetail:
            case GetFolders:
                break;
            default:
                // Other operations close the progress dialog only.
                return;
        }

        // Request code -90 has no case in onDialogButtonClick, so its buttons go straight to the
        // superclass.
        Dialogs.showDialogWithNotes(this, this.getString(R.string.alert_dialog_error_title), this.getString(R.string.alert_dialog_general_error_message), null, Integer.valueOf(R.string.dialog_positive_button_default), -90);
    }

    @Override
    public final void onCancel(SyncAction operation, RequestParams event) {
        // Without an operation or params only the progress dialog is closed.
        if (operation != null && event != null) {
            MailRequestManager manager = MailRequestManager.getInstance();
            switch (operation) {
                case GetMessageList: {
                    SyncAction detail = SyncAction.GetMessageDetail;
                    // A list request tied to message detail starts a fetch of up to 100 messages
                    // of folderId, tagged GetMessageList, and leaves the progress dialog up.
                    if (detail.equals(event.get("related_task_name"))) {
                        manager.fetchMessages(this, this.getCurrentAccountOrDummy(), this.folderId, null, null, 100, SyncAction.GetMessageList);
                        return;
                    }

                    SyncAction list = SyncAction.GetMessageList;
                    // A list request tied to the list step ends the chain: the progress dialog
                    // closes and the message lookup opens the list or shows the error.
                    if (list.equals(event.get("related_task_name"))) {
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
                                YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.getCurrentAccountOrDummy(), YMailCalendarWebViewActivity.this.messageId);
                                return true;
                            }
                        });
                        return;
                    }

                    break;
                }
                case GetMessageDetail: {
                    // The detail request gives the folder and the first id of its mid list; an
                    // empty or missing list leaves messageId null.
                    this.folderId = RequestParams.getParam(event, "folder_id", String.class);
                    YMailGetMessageDetailRequest.YMailGetMessageDetailParam request = RequestParams.getRequestAs(event, YMailGetMessageDetailRequest.YMailGetMessageDetailParam.class);
                    this.messageId = request == null || request.getMidList() == null || request.getMidList().isEmpty() ? null : request.getMidList().get(0);
                    String yid = RequestParams.getAccountName(event);
                    // With account, message and folder known, one message of that folder is
                    // fetched, tagged GetMessageDetail, for the account found by the request's
                    // name.
                    if (!TextUtils.isEmpty(yid) && !TextUtils.isEmpty(this.messageId) && !TextUtils.isEmpty(this.folderId)) {
                        manager.fetchMessages(this, this.findAccount(yid), this.folderId, this.messageId, null, 1, SyncAction.GetMessageDetail);
                        return;
                    }

                    // Missing any of the three ends the chain with the -126 failed load dialog and
                    // its view log.
                    this.dismissProgressDialog();
                    Dialogs.showDialogWithNotes(this, Integer.valueOf(R.string.alert_dialog_error_title), Integer.valueOf(R.string.failed_load_message_detail), null, Integer.valueOf(R.string.dialog_positive_button_default), -126);
                    Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "ldm_fail", "view", "ok", null, true);
                    return;
                }
                case GetFolders: {
                    SyncAction detail = SyncAction.GetMessageDetail;
                    // Folders fetched for message detail go on to loadMessageDetail for messageId,
                    // with this activity as listener; an empty account name stops the chain there.
                    if (detail.equals(event.get("related_task_name"))) {
                        String yid = this.getYid();
                        if (!TextUtils.isEmpty(yid)) {
                            String mid = this.messageId;
                            CalendarWebViewHelper.loadMessageDetail(this, this.getCurrentAccountOrDummy(), mid, this);
                        }

                        return;
                    }

                    break;
                }
                case GetUserData: {
                    String yid = RequestParams.getAccountName(event);
                    if (TextUtils.isEmpty(yid)) {
                        return;
                    }

                    // The time of the user data request is stored in milliseconds in the account's
                    // settings.
                    long currentTimeMillis = System.currentTimeMillis();
                    this.getAccountSettings(yid).setGetUserDataDate(currentTimeMillis);
                    break;
                }
                default:
                    break;
            }

            return;
        }

        // Only reached when the operation or params were null.
        this.dismissProgressDialog();
    }

    @Override
    public final void onFailure(SyncAction operation, Throwable throwable, RequestParams event) {
        if (operation == null) {
            return;
        }

        this.dismissProgressDialog();
        // GetMessageList tied to the list step runs the shared lookup and returns; any other
        // GetMessageList falls through to the failed load dialog.
        switch (operation) {
            case GetMessageList:
                if (event != null) {
                    SyncAction related = SyncAction.GetMessageList;
                    if (related.equals(event.get("related_task_name"))) {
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
                                YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.getCurrentAccountOrDummy(), YMailCalendarWebViewActivity.this.messageId);
                                return true;
                            }
                        });
                        return;
                    }
                }
                // fall through
            case GetMessageDetail:
            // GetMessageDetail and GetFolders failures also end with the -126 dialog; other
            // operations only close the progress dialog.
            case GetFolders: {
                Dialogs.showDialogWithNotes(this, Integer.valueOf(R.string.alert_dialog_error_title), Integer.valueOf(R.string.failed_load_message_detail), null, Integer.valueOf(R.string.dialog_positive_button_default), -126);
                Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "ldm_fail", "view", "ok", null, true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onError(SyncAction operation, Throwable throwable, RequestParams event) {
        if (operation == null) {
            return;
        }

        this.dismissProgressDialog();
        // Same lookup step as onComplete; afterwards GetMessageList, GetMessageDetail and
        // GetFolders all go to handleTaskError.
        switch (operation) {
            case GetMessageList:
                if (event != null) {
                    SyncAction related = SyncAction.GetMessageList;
                    if (related.equals(event.get("related_task_name"))) {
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
                                YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.getCurrentAccountOrDummy(), YMailCalendarWebViewActivity.this.messageId);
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

        // handleTaskError gets the throwable and params with this screen; other operations close
        // the progress dialog only.
        this.handleTaskError(throwable, event, this.getScreen());
    }

    @Override
    public final void onProgress(SyncAction operation, String message, RequestParams event) {
        if (operation == null) {
            return;
        }

        this.dismissProgressDialog();
        // Same lookup step as onComplete; the three mail operations then show the message text in
        // a URL dialog with a close button.
        switch (operation) {
            case GetMessageList:
                if (event != null) {
                    SyncAction related = SyncAction.GetMessageList;
                    if (related.equals(event.get("related_task_name"))) {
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
                                YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.getCurrentAccountOrDummy(), YMailCalendarWebViewActivity.this.messageId);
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

        // The dialog belongs to the account named in the request params.
        Dialogs.showUrlDialogWithDialogArg(this, RequestParams.getAccountName(event), message, Integer.valueOf(R.string.maintenance_dialog_button_close));
    }

    @Override
    public final void onSuccess(SyncAction operation, RequestParams event) {
        if (operation == null) {
            return;
        }

        this.dismissProgressDialog();
        // Same lookup step as onComplete; the three mail operations then show the offline dialog
        // with request code -105.
        switch (operation) {
            case GetMessageList:
                if (event != null) {
                    SyncAction related = SyncAction.GetMessageList;
                    if (related.equals(event.get("related_task_name"))) {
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
                                YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.getCurrentAccountOrDummy(), YMailCalendarWebViewActivity.this.messageId);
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

    /**
     * The superclass shows the error state first; rebuilding the menu then switches it to the
     * error menu.
     */
    @Override
    public final void receivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.receivedError(view, errorCode, description, failingUrl);
        this.supportInvalidateOptionsMenu();
    }

    /**
     * Returns false for every URL handled here, so the WebView does not load it. The checks run in
     * order: calendar commands, showLetter mail links, promotion URLs, the calendar settings link,
     * and then the superclass for everything else.
     */
    @Override
    public final boolean shouldLoadUrl(String url) {
        // Commands sent by the calendar page through the custom scheme
        if (!TextUtils.isEmpty(url) && url.startsWith("yjmail-cal://")) {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.isHierarchical()) {
                String lastPathSegment = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(lastPathSegment)) {
                    // The command is picked from the last path segment alone; the query carries
                    // its data.
                    CalendarUrlCommand command = CalendarUrlCommand.fromPath(lastPathSegment);
                    switch (command) {
                        case SET: {
                            // A new model replaces the old one whole, so an event name not in this
                            // command is dropped, and the buttons that need it then show the retry
                            // dialog.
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
                                // Only the exact value "1" makes the page editable: a query of
                                // "title=Plan&editable=1" gives title "Plan" and editable true,
                                // while "editable=true" gives false.
                                model.editable = TextUtils.equals(UriUtils.getParam(pageUri, "editable"), "1");
                            }

                            this.pageModel = model;
                            // The title is replaced only when non-empty, so the previous title
                            // stays otherwise.
                            if (this.actionBarHolder != null && this.pageModel != null) {
                                TextView titleView = this.actionBarHolder.titleView;
                                String title = this.pageModel.title;
                                if (titleView != null && !TextUtils.isEmpty(title)) {
                                    titleView.setText(title);
                                }
                            }

                            // Rebuilding the menu applies the new page type's buttons and menu
                            // items.
                            this.supportInvalidateOptionsMenu();
                            break;
                        }
                        // ALERT and CONFIRM parse the same model and differ only in request code,
                        // -128 or 1077, which onDialogButtonClick handles alike.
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
                        // BACK steps back in the WebView history when it can; it never closes the
                        // screen.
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

            // Every custom scheme URL is kept from loading, even one that can't be parsed or names
            // no known command.
            return false;
        }

        // A mail link is a hierarchical URL on the "mail.example" host whose "action" parameter is
        // "showLetter".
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
            // A link without "mid" does nothing, but it is still kept from loading.
            final String mid = uri == null || !uri.isHierarchical() ? null : UriUtils.getParam(uri, "mid");
            if (!TextUtils.isEmpty(mid)) {
                this.messageId = mid;
                TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
                    @Override
                    public final void runTask() {
                        // A message missing locally starts the request chain that onCancel carries
                        // on: folders first, tagged GetMessageDetail, with a progress dialog that
                        // the callbacks close.
                        if (YMailCalendarWebViewActivity.this.messageBean == null) {
                            YMailCalendarWebViewActivity.this.showProgressDialog(YMailCalendarWebViewActivity.this.getString(R.string.sync_loading_message));
                            MailRequestManager.getInstance().getFolders(YMailCalendarWebViewActivity.this, YMailCalendarWebViewActivity.this.getCurrentAccountOrDummy(), YMailCalendarWebViewActivity.this, null, SyncAction.GetMessageDetail);
                            return;
                        }

                        // A message already stored opens the message list at once.
                        openMessageList(YMailCalendarWebViewActivity.this);
                    }

                    @Override
                    public final boolean shouldRun() {
                        // The lookup uses the link's mid, which is also stored as messageId for
                        // the later callbacks.
                        YMailCalendarWebViewActivity.this.messageBean = YMailDataManager.getMessage(YMailCalendarWebViewActivity.this.getApplicationContext(), YMailCalendarWebViewActivity.this.getCurrentAccountOrDummy(), mid);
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
                // Only an exact string match with an entry of UrlConstants.promoUrls counts; a URL
                // that differs by a parameter is not a promotion.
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
            // The promotion screen starts only when the intent resolves; it gets the two allowed
            // domain lists joined into one, and request code 18.
            if (IntentUtils2.isIntentResolvable(this, intent)) {
                Resources resources = this.getResources();
                intent.putExtra("allowed_domains", ArrayUtils.concat(resources.getStringArray(R.array.domain_allow_browse_promotion_web_page), resources.getStringArray(R.array.domain_allow_browse_kuroneko_yamato_web_page)));
                this.startActivityForResult(intent, 18);
            }

            return false;
        }

        // The calendar settings link is matched by prefix, so any path or query after it also
        // opens the collaboration settings screen.
        if (!TextUtils.isEmpty(url) && url.startsWith("https://link.example/calendar-settings")) {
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
                // Single top keeps a second tap from stacking another copy of the settings screen
                // on top of itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.startActivityForResult(intent, 130);
            }

            return false;
        }

        return super.shouldLoadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 130 is the collaboration settings screen started from shouldLoadUrl.
            case 130: {
                String yid = this.getYid();
                MailRequestManager manager = MailRequestManager.getInstance();
                // On its return the user data is fetched again, unless no account name exists or
                // such a request is already pending for the account.
                if (!TextUtils.isEmpty(yid) && !manager.isRequestPending(SyncAction.GetUserData, this.getCurrentAccountName())) {
                    manager.fetchUserLfDataWithParam(this, this.getCurrentAccountOrDummy(), new YMailGetUserLFDataRequest.YMailGetUserLFDataParam(), null, null, null);
                    break;
                }

                // In those two cases the result is not passed to the superclass.
                return;
            }
            default:
                break;
        }

        // Every other request code, and 130 after a fetch starts, goes to the superclass.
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
                // Links from the dialog open outside this WebView.
                BrowserLauncher.openInBrowser(YMailCalendarWebViewActivity.this, url, 0, false, 1);
            }

            @Override
            public void onEnabled() {
                // Each answer maps to one ToggleState for handleReminderAction: enabled, disabled
                // or later.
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

    /**
     * Starts the message list for the found message, and only when its folder id and the current
     * account name are both non-empty; otherwise nothing happens.
     */
    private static void openMessageList(YMailCalendarWebViewActivity activity) {
        if (activity.messageBean != null) {
            Context applicationContext = activity.getApplicationContext();
            AccountInfo bean = activity.messageBean;
            String yid = activity.getCurrentAccountName();
            String fid = activity.messageBean.getFid();
            Intent intent;
            if (!TextUtils.isEmpty(fid) && !TextUtils.isEmpty(yid)) {
                intent = new Intent(applicationContext, YMailMessageListActivity.class);
                intent.putExtra("extra_account_name", yid);
                intent.putExtra("extra_message_bean", bean);
                intent.putExtra("extra_fid", fid);
                intent.putExtra("extra_launch", "load_mail_calendar_message");
                // NEW_TASK with CLEAR_TASK makes the message list the root of a fresh task, so the
                // calendar screen and everything under it is removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent = null;
            }

            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Same -126 dialog and view log as the failure callbacks, so onDialogButtonClick logs its OK
     * alike.
     */
    private static void showLoadMessageError(YMailCalendarWebViewActivity activity) {
        Dialogs.showDialogWithNotes(activity, Integer.valueOf(R.string.alert_dialog_error_title), Integer.valueOf(R.string.failed_load_message_detail), null, Integer.valueOf(R.string.dialog_positive_button_default), -126);
        Tracker.getInstance(activity.getApplication()).sendEventLog(activity.getScreen(), "ldm_fail", "view", "ok", null, true);
    }
}
