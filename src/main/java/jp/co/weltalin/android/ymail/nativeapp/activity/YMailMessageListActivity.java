package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.AccountModel;
import account.AccountType;
import allread.AllReadEvent;
import analytics.DialogNames;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import androidx.core.app.ActivityCompat;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import app.mail.tasks.BaseApiTask;
import app.filter.MiffyFilterItem;
import app.account.AccountUseCase;
import app.account5.AccountInfo;
import app.account5.ExtractedMessageBean;
import app.account6.AccountProfile;
import app.account6.AccountStatus;
import app.account6.FolderModel;
import app.announce.AnnouncementCache;
import app.announce.AnnouncementCacheObserverSource;
import app.announce.AnnouncementModelLoader;
import app.announce2.EmergencyAnnounceControl;
import app.announce2.LinkNavigator;
import app.appeal.FolderDataModel;
import app.appeal.FolderType;
import app.appeal.InboxTabType;
import app.appeal.SystemFolder;
import app.badge.UnreadBadge;
import app.brand.BrandColorInformation;
import app.calendar.CalendarWebViewHelper;
import app.calendar.CollaborationViewHelper;
import app.calendar4.CalendarBadgeKind;
import app.calendar4.GetCalendarScheduleNumberInfo;
import app.callback.AnnounceNoticeSource;
import app.callback.ListLoadListener;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogArguments;
import app.dialog.FragmentDialogs;
import app.dialogs.AccountDialogFragment;
import app.dialogs.BannerBottomSheetFragment;
import app.dialogs.ConfirmDialogFragment;
import app.dialogs.Dialogs;
import app.dialogs.InfoDialogFragment;
import app.dialogs.ListDialogFragment;
import app.dialogs.MessageDialogBuilder;
import app.dialogs.MessageSelectionDialog;
import app.dialogs.PremiumAwareDialogFragment;
import app.dialogs.ReminderDialog;
import app.dialogs.SelectedMessagesDialog;
import app.dialogs.SpoofingWarningDialog;
import app.dialogs.WebViewDialogFragment;
import app.dialogs2.AutoOrganizationDialogs;
import app.emoji2.ImapException;
import app.http3.GzipRequest;
import jsonconfig.JsonConfigManager;
import app.launch.LaunchType;
import app.login.sdk.ProgressDialogFragment;
import app.mail.AccountConfigHolder;
import app.mail.BrandLogoResolver;
import app.mail.MailRequestManager;
import app.mail.MessageActionBatcher;
import app.mail.MessageListRequestCache;
import app.mail.YMailDataManager;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApis;
import app.mail.tasks.UserDataTask;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserLFDataRequest;
import app.mail.header.RecipientType;
import app.mail.migration.GlobalConfig;
import app.mail.migration.TutorialController;
import app.mail.migration.UpdateNoticeManager;
import app.folder.ToggleState;
import app.mail.settings.MenuGroup;
import app.mail.settings.MenuGroupKt;
import app.mail.util.AccountPrefsHelper;
import app.mail.util.AppUtils;
import app.mail.util.BrowserLauncher;
import app.mail.util.ContactsLoader;
import app.mail.util.CrashReporter;
import app.mail.util.EmergencyViewUtils;
import app.mail.util.FeatureAnnouncementViews;
import app.mail.util.FilterTabViews;
import app.mail.util.FilterUtils;
import app.mail.util.FolderNameValidator;
import app.mail.util.FolderTypeUtils;
import app.mail.util.FolderUtils;
import app.mail.util.FontSizeHelper;
import app.mail.util.InlineImageCache;
import app.mail.util.KanaUtils;
import app.mail.util.MenuUtils;
import app.mail.util.NewFeatureController;
import app.mail.util.NotificationStatusUtils;
import app.mail.util.SaveMessageParamFactory;
import app.mail.util.SessionCache;
import app.mail.util.TimeUtils;
import app.mail.util.WebUtils;
import app.mail4.ModelMappersKt;
import app.mail4.ReturnFlowValueController;
import app.page.MessageScreen;
import app.prefs.AppPrefs;
import app.progress.ProgressController;
import app.recommend.BrileTraStatusList;
import app.request.CallbackRegistry;
import app.request.RequestParams;
import app.request.TaskExecutor;
import app.request.TaskExecutor.ConditionalTask;
import app.review.ReviewDialog;
import app.sender.SenderRegistry;
import app.settings.BaseMessageListFragment;
import app.settings.MessageListController;
import app.settings.MessageListFragment;
import app.settings.ReminderListFragment;
import app.settings.SearchMessageListFragment;
import app.settings.SearchResultFragment;
import app.settings.SimpleSearchStarredFragment;
import app.settings.SimpleSearchUnreadFragment;
import app.settings.StatefulListFragment;
import app.settings.StatefulListFragment.ViewState;
import app.setup.LimitType;
import app.setup.SetupEntry;
import app.symenia.model.SymeNiaShowState;
import app.sync.MailUtil;
import sync.listener.ActionListener.SyncAction;
import app.telemetry.InteractionType;
import app.telrebex.viewmodel.DynamicThemeViewModel;
import app.telrebex.viewmodel.TelreBexEventsViewModel;
import app.telrebex.viewmodel.DynamicThemeViewModelFactory;
import app.telvatra.MailState;
import app.theme.ThemeSelector;
import kotlin.Pair;
import app.ui.MailListAdapter;
import app.ui.SidebarAdapter;
import app.uidata.UiDataProvisionInfo;
import mail.browsing.FolderUseCase;
import app.util.AnimationHelper;
import app.util.BitmapUtils;
import app.util.BundleUtils;
import app.util.DoubleTapUtils;
import app.util.FragmentUtils;
import app.util.DigestUtils;
import app.util.ImageViewUtils;
import app.util.IntentUtils;
import app.util.IntentUtils2;
import app.util.PackageUtils;
import app.util.ResourceUtils;
import app.util.ScreenUtils;
import app.util.TextLinks;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.ViewUtils;
import app.androidutil.ConnectivityUtil;
import app.database.ExtAccountDao;
import app.database.FolderDao;
import app.folder.Resource;
import app.appeal.FolderResultModel;
import app.ui.progress.ProgressEvent;
import ui.incentive.IncentiveContent;
import java.util.TimerTask;
import app.viewmodel.names.SwitchState;
import app.worker.DelayedProgressBar;
import collaboration.CollaborationType;
import com.google.gson.Gson;
import jsonconfig.ConfigLoader;
import app.permission.PermissionState;
import app.prefs.AppPreferences;
import app.mail.migration.ImageUrlLoader;
import app.dialogs.InfoDialog;
import dialog.DialogLauncher;
import app.dialogs.SpamDialog;
import dialogtag.DialogTags;
import kotlinx.coroutines.Dispatchers;
import display.NotShowReason;
import display.ShowDecision;
import app.privacy.dialog.PrivacyPolicyAgreement;
import app.worker.ImageQueueWorker;
import draftmapper.AddressesByTypeKt;
import draftmapper.AttachmentModelsKt;
import draftmapper.MailAddressModelKt;
import app.setup.SupportUrl;
import helper.FolderLists;
import app.mail.util.GuideHelper;
import jp.co.weltalin.android.common.NetworkUtils;
import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import jp.co.weltalin.android.common.widget.Balloon;
import jp.co.weltalin.android.common.widget.ViewabilityScrollListener;
import jp.co.weltalin.android.customlog.CustomLogList;
import jp.co.weltalin.android.customlog.CustomLogSender;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.customlogger.CustomLogger;
import jp.co.weltalin.android.ymail.jsonconf.entities.IYMailJsonConfigResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailInducementResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailUpdateNoticeResult;
import jp.co.weltalin.android.ymail.log.DailyLog;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSaveMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailFetchExternalRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostFolderRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSMessageFilterResponse;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;
import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioAccountManager;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationOutcome;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginResult2;
import jp.co.weltalin.android.ymail.nativeapp.model.AnnounceNoticeModel;
import jp.co.weltalin.android.ymail.nativeapp.model.AnnouncementModelContainer;
import jp.co.weltalin.android.ymail.nativeapp.model.MessageListDisplayPermission;
import jp.co.weltalin.android.ymail.nativeapp.model.UiMelviRa;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailEasyFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailFetchExternalMailResultModel;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;
import jp.co.weltalin.android.ymail.nativeapp.notification.PromotionNotificationActionModel;
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailHighlightNotificationUtils;
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailReminderNotificationUtils;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDialogFactory;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDialogView;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeUpdateHandler;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.view.AbstractAnimatedImageView;
import jp.co.weltalin.android.ymail.nativeapp.view.SidebarDrawerToggle;
import jp.co.weltalin.android.ymail.nativeapp.view.TintedImageHolder;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.MessageListReviewViewModel;
import jp.co.weltalin.android.ymail.presentation.account.add.SelectAddAccountActivity;
import jp.co.weltalin.android.ymail.presentation.account.add.dialog.LoginImapAccountDeleteDialogFragment;
import jp.co.weltalin.android.ymail.presentation.account.add.viewmodel.AddAccountViewModel;
import jp.co.weltalin.android.ymail.presentation.ad.AdSettingViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.LocalNotificationViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapLoginGuideTutorialViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapWelcomeTutorialViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;
import jp.co.weltalin.android.ymail.presentation.usertraining.UserTrainingPromotionWebViewActivity;
import kotlin.Unit;
import liststate.ListStateUpdater;
import app.setup.LineYahooIdFederationStart;
import app.mail.MailTaskFactory;
import app.model.EmergencyInfo;
import mail.detail.ImapUidDateSyncInfo;
import mail.detail.SyncState;
import mailsend.ComposeSessionId;
import mailsend.SendMessageType;
import app.database.MessageInfoDao;
import melvira.DraftState;
import melvira.MelviRa;
import melvira.MelviRaBase;
import messageaction.MessageAction;
import migration.MigrationLogger;
import app.mail.settings.CollaborationStatus;
import notification.NotificationChannelManager;
import promotion.BannerContent;
import promotion.Message2;
import protocol.ProtocolType;
import result.SideBarUpdate;
import review.Destination;
import app.stream.BitmapCache;
import sync.listener.ActionListener;
import telrebex.TelreBexUtils;
import app.strings.MailStrings;
import tutorial.ImapLoginGuideTutorial;
import tutorial.TutorialItem;
import app.zendano.ImapWelcomeTutorialFragment;
import ui.reviewdialog.UiReviewDialog;
import util.AccountKeyUtils;
import util.ReviewPrompt;
import jp.co.weltalin.android.mfn.EiCookieProvider;
import app.log.ThemeNumber;
import ymail.accountlogout.LogoutDialogFragment;
import ymail.folder.FolderFinder2;

/**
 * メイン受信一覧画面のActivityです。
 *
 * Message list screen. Several static methods below only forward to instance members, so outside
 * callers can reach them by passing the activity in.
 *
 * Message list screen. It maps dialog button clicks and dialog view setup to actions by request
 * code, reacts to local draft states, and handles folder rename and delete results.
 */
public class YMailMessageListActivity extends YMailMessageListBaseActivity
        implements
        SearchResultFragment.ResultsCallback,
        ListLoadListener,
        TutorialController.TutorialControllerProvider,
        TutorialController.FragmentHost,
        SearchResultFragment.MessageListCallback,
        ViewUtils.ViewVisitor {


    /**
     * Set after each startActivityForResult launch; refreshIfNeeded returns early while it is
     * true.
     */
    private boolean awaitingActivityResult;
    private boolean sideBarInitialized;
    private ConfigLoader folderAdapter;
    private ConfigLoader accountAdapter;
    private boolean themeApplied;
    private ImageView bannerImageView;
    private YMailInducementResult sideBarInducement;
    private YMailInducementResult headerInducement;
    private AnnouncementCacheObserverSource<AnnouncementModelContainer> adapterListener;
    private View bannerView;
    private View footerView;
    private View emptyView;
    private TintedImageHolder logoutDialog;
    private TintedImageHolder imapLogoutDialog;
    private DelayedProgressBar progressListener;
    private boolean deeplinkCompleteDialogShown;
    private View headerView;
    private View.OnClickListener accountClickListener;
    private View toolbarView;
    private View.OnClickListener folderClickListener;
    private DrawerLayout drawerLayout;
    private Map<String, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> themeInfoMap;
    private ExpandableListView sideBarListView;
    private boolean hasLoadedSideBar;
    private SidebarAdapter sideBarAdapter;
    private boolean initialFlow;
    private TutorialController tutorialController;
    private AnimationDrawable loadingAnimation;
    private ProgressBar progressBar;
    private boolean isFolderSelected;
    private MessageListReviewViewModel reviewViewModel;
    /** Where the logout, account, promotion-banner and premium dialogs post their button events. */
    private TelreBexEventsViewModel accountDialogViewModel;
    private boolean optionsMenuCreated;
    private MessageListMainViewModel mainViewModel;
    private Runnable pendingRunnable;
    private AddAccountViewModel addAccountViewModel;
    private YMailWelcomeTutorialViewModel welcomeTutorialViewModel;
    private View listHeaderView;
    private ImapLoginGuideTutorialViewModel imapLoginGuideViewModel;
    private ImapWelcomeTutorialViewModel zendaNoViewModel;
    private View anchorView;
    private AdSettingViewModel adSettingViewModel;
    private View subHeaderView;
    private MenuItem searchMenuItem;
    private List<AccountModel> accountList;
    private Menu optionsMenu;
    private LiveData<ImapUidDateSyncInfo> dataLiveData;
    private LocalNotificationViewModel localNotificationViewModel;
    private FolderModel displayedFolder;
    private boolean accountSwitched;
    private ImageView accountIconView;
    private ThemeUpdateHandler themeUpdateHandler;
    private String dynamicThemeName;
    private Uri pendingUri;
    private ProgressBar loadingProgressBar;
    private Timer timer = null;
    private boolean isPendingAction = false;
    private boolean isLoadingMore = false;
    private boolean isEditing = false;
    private boolean isSearchEnabled = false;
    private String currentFid = null;
    private ApiMapper.FlagFilter filterType;
    /**
     * The chained assignment starts both filterType and inboxFilterType as All.
     */
    private ApiMapper.FlagFilter inboxFilterType = filterType = ApiMapper.FlagFilter.All;
    private boolean dialogShown = false;
    /** Set once updateFolderContent pointed the list at its folder; apart from dialogShown, which holds tryShowMessageList back while a dialog is up. */
    private boolean folderContentUpdated = false;
    private boolean accountAddFlow = false;
    private boolean hasPendingSwitch = false;
    private boolean imapGuideSuppressed = false;
    private String lastActiveAccountName = null;
    private String pendingQuery = null;
    private Boolean addAccount;
    private Boolean calendarActionLogged;
    public final Set<String> missingFolderChecked;
    private boolean addingAccount;
    private boolean pendingRefresh;
    private boolean continueShowProgress;
    private boolean isRefreshing;
    private CalendarBadgeKind badgeType;
    private Boolean pendingLaunchFlag;
    private boolean isLoadingNextPage;
    private boolean deeplinkHandled;
    private boolean initialLoadSkipped;
    private boolean awaitingResult;
    private boolean hasNoticeUpdate;
    private boolean isPremiumAwareShown;
    private boolean launchedFromPush;
    private ExpandableListView folderListView;
    private boolean ignoreDrawerClick;
    private ImapLoginGuideTutorialViewModel imapLoginGuideTutorialViewModel;
    private MenuItem emergencyMenuItem;
    private List<AccountModel> accountsList;
    private LiveData<EmergencyInfo> emergencyLiveData;
    private ThemeUpdateHandler themeManager;
    private boolean hasPendingLoad = false;
    private boolean forceCheckAccountIds = false;
    private CalendarBadgeKind menuBadgeType;
    private boolean loginGuideTutorialUpdated;
    private boolean externalLinkOpened;
    private boolean allReadAppealShown;
    private YMailInducementResult inducementResult;
    private boolean isLoading;
    private AddAccountViewModel addAccountViewModel2;
    private MenuItem accountMenuItem;
    private ViewabilityScrollListener coachMarkWidget;
    private boolean reloadPending = false;
    private boolean calendarListGuideShown = false;
    private boolean hasPendingNavigation;
    private View headerView2;
    private View footerView2;
    private View accountGroupView;
    private boolean launchedFromDeeplink;
    private boolean fromDeeplinkSelectYid;
    private String switchTargetAccountName = null;

    private static final String KEY_BUNDLE_FID = "key_bundle_fid";
    private static final String KEY_BUNDLE_IS_STARTED_ANOTHER_ACTIVITY
            = "key_bundle_is_started_another_activity";
    private static final String KEY_BUNDLE_INBOX_FILTER_TYPE = "key_bundle_inbox_filter_type";
    private static final String FRAGMENT_TAG_MESSAGE_LIST = "message_list";
    private static final String KEY_ARGS_LOGOUT_ACCOUNT = "args:logout_account";
    private static final String KEY_ARGS_CHINESE_ACCOUNTS = "args:child_array";
    private static final String KEY_ARGS_APPLY_THEME = "args:apply_theme";
    private DrawerToggleHelper drawerToggle;
    private boolean isLoadingMore2;
    private DelayedProgressBar controller;
    private View.OnClickListener clickListener;
    private AdSettingViewModel adSettingViewModel2;
    private View drawerContentView;
    private boolean                             pendingThemeApplied;
    private View                                headerView_;
    private View                                accountGroupView_;
    private SidebarAdapter                      sideBarAdapter_;
    private ImageView                           bannerImageView_;
    // An other-company (IMAP) account was just added: the list that the switch after it restarts tells of it.
    private Boolean cachedBoolean = Boolean.FALSE;
    private boolean statusFlag;
    private boolean launchedFromLauncher;
    private boolean launchedByExternalIntent;
    private View.OnClickListener clickListener2;
    private FolderModel currentFolder2;
    private boolean busy;
    private Map<String, Boolean> initialAdSettings;
    /** The easy filter waiting for the account's filter list. */
    private IApiMessageFilterModel filterCallback;

    private boolean isSyncPaused;

    private boolean isAwaitingDeeplink;



    private ImageView promoImageView;

    private YMailInducementResult inducementResult2;

    private BaseApiTask pendingRequest;

    private View imapLoginGuideView;

    private View guideBalloonView;

    private View sidebarHighlightView;


    private TintedImageHolder accountDialog;

    private TintedImageHolder accountNameDialog;


    private boolean showDeeplinkDialogPending;

    private View sideBarBannerView;

    private boolean deeplinkSucceeded;


    private FolderModel currentFolder;

    private Balloon coachMarkBalloon;

    private boolean isSearchActive = false;

    private boolean isSyncEnabled = false;

    private String lastSearchQuery = null;
    private ConfigLoader promotionConfigLoader;
    private ConfigLoader inducementConfigLoader;
    private AnnouncementCache<AnnouncementModelContainer> announcementCache;
    private View featureAnnouncementView;
    private View switchGuideView;
    private NewFeatureController newFeatureController;
    private View.OnClickListener featureClickListener;
    private ExpandableListView sidebarListView;
    private SidebarAdapter sidebarAdapter;
    private DelayedProgressBar delayedProgressBar;
    private boolean hasNewNotice;
    private MessageListMainViewModel viewModel;
    private List<AccountModel> noticeAccounts;
    private LiveData<ImapUidDateSyncInfo> syncInfoLiveData;
    private boolean isAnimating = false;
    private int syncRetryCount = 0;
    private boolean needsRefresh = false;
    private String currentRequestId = null;
    private String migrationAccountName = null;
    private Boolean pendingAccountCheck;
    private Boolean isMigrating;
    private boolean isInitialized;
    private boolean waitingForBrowserResult;
    private ConfigLoader primaryDialog;
    private ImageView badgeImageView;
    private ThemeDialogView themeDialogView;
    private YMailWelcomeTutorialViewModel tutorialViewModel;
    private boolean resumedOnce = false;
    private String pendingLaunchAction = null;
    private ProgressBar progressBar2;
    private YMailInducementResult secondaryInducement;

    private AnnounceNoticeSource announceNoticeSource;

    private AnnouncementCache<AnnouncementModelContainer> announcementHolder;

    private ConfigLoader secondaryDialog;
    private FolderModel defaultFolder;
    /**
     * Set while the filter bar show or hide animation runs. Both overlay methods skip work while
     * it is true, so two animations never overlap on the banner.
     */
    private boolean filterBarAnimating = false;
    private boolean addingRecommend;
    private boolean animating = false;
    private LiveData<FolderUseCase> folderUseCaseLiveData;

    private ApiMapper.FlagFilter filter;

    private TutorialController dialogListener;
    private Boolean isFirstMessageListLoad;
    private boolean pendingRestore;
    private static final String KEY_BUNDLE_UPDATE_TUTORIAL_IMAGE_URL = "key_bundle_update_tutorial_image_url";
    private static final String KEY_BUNDLE_UPDATE_TUTORIAL_MESSAGE = "key_bundle_update_tutorial_message";
    private static final String KEY_BUNDLE_UPDATE_TUTORIAL_EVENT_NAME = "key_bundle_update_tutorial_event_name";
    private static final String KEY_BUNDLE_UPDATE_TUTORIAL_IS_DIALOG_SUPPRESSED = "key_bundle_update_tutorial_event_name";

    private static final int MENU_FOLDER = R.menu.menu_messagelist_folder;
    private static final int MENU_SEARCH = R.menu.menu_messagelist_search;

    static final String KEY_SHOW_DEEPLINK_COMPLETE_DIALOG = "show_deeplink_complete_dialog";

    private static final String KEY_BUNDLE_LAST_ACTIVE_ACCOUNT_NAME = "key_bundle_last_active_account_name";
    private static final String KEY_BUNDLE_SWITCH_TARGET_ACCOUNT = "key_bundle_switch_target_account_name";
    private static final String KEY_BUNDLE_ADD_ACCOUNT = "key_bundle_add_account";
    private static final String KEY_BUNDLE_ADDING_ACCOUNT = "key_bundle_adding_account";
    private static final String KEY_CONTINUE_SHOW_PROGRESS = "key_continue_show_progress";
    private static final String KEY_EXTRA_LAUNCH = "extra_launch";
    private static final String KEY_SHOW_SIDEBAR = "show_sidebar";
    private static final String KEY_UPDATE_STATUS = "update_status";
    private MessageDialogBuilder dialogHost;
    private static final String KEY_BUNDLE_SWITCH_TARGET_ACCOUNT_NAME = "key_bundle_switch_target_account_name";
    private static final String KEY_BUNDLE_FILTER_TYPE = "key_bundle_filter_type";

    private AnnounceNoticeSource emergencyNotice;

    private MenuItem calendarMenuItem;

    private FolderModel listFolder;

    private ImageView backToInboxImageView;

    private boolean isUpdateTutorialShown = false;

    private boolean isExternalLaunch = false;

    private boolean firstStart;
    private Boolean cachedFlag;

    /**
     * The Boolean fields start as FALSE rather than null, so unboxing them cannot throw while they
     * keep this value. pendingRefresh, continueShowProgress and isPremiumAwareShown start true.
     */
    public YMailMessageListActivity() {
        Boolean defaultFalse = Boolean.FALSE;
        addAccount = defaultFalse;
        calendarActionLogged = defaultFalse;
        missingFolderChecked = new HashSet<>();
        addingAccount = false;
        pendingRefresh = true;
        continueShowProgress = true;
        isRefreshing = false;
        badgeType = CalendarBadgeKind.NONE;
        pendingLaunchFlag = defaultFalse;
        isLoadingNextPage = false;
        deeplinkHandled = false;
        initialLoadSkipped = false;
        awaitingResult = false;
        hasNoticeUpdate = false;
        isPremiumAwareShown = true;
    }

    /**
     * These static bridges expose private members to other classes in this package and add no
     * logic of their own.
     */
    static void callSelectFolder(YMailMessageListActivity activity, String fid) {
        activity.selectFolder(fid);
    }

    /**
     * The click is dispatched by view id; any other id is ignored.
     */
    private View.OnClickListener createToolbarClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.iv_accountSwitch) {
                    refreshAccountState(YMailMessageListActivity.this);
                } else if (id == R.id.openCloseDrawer) {
                    toggleDrawer(YMailMessageListActivity.this);
                }
            }
        };
    }

    /**
     * The tag must match the one used when the unread list fragment was added.
     */
    private SimpleSearchUnreadFragment getUnreadList() {
        return FragmentUtils.findFragmentAs(this, "unread_list", SimpleSearchUnreadFragment.class);
    }

    /**
     * The flag is set after launching so refreshIfNeeded stays idle until the result arrives.
     */
    private void startActivityCode51(Intent calendarIntent) {
        startActivityForResult(calendarIntent, 51);
        awaitingActivityResult = true;
    }

    /**
     * The tag is the decimal string "1164". An existing fragment with that tag stops a second
     * dialog, for example after the activity is recreated.
     */
    private void handlePremiumAwareDialog(SymeNiaShowState premiumShowState) {
        final String tag = String.valueOf(1164);
        if (FragmentUtils.hasFragment(this, tag)) {
            return;
        }
        switch (premiumShowState) {
            case Show:
                // Showing also records that the dialog was displayed, and logs the event.
                PremiumAwareDialogFragment.Companion.newInstance(getSelectedAccount().getAccountName())
                        .show(getSupportFragmentManager(), tag);
                mainViewModel.saveSymeNiaAwareDisplayed();
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "lyp_premium_aware_dialog", "show", null, null, true);
            break;
            // When the dialog is not shown, the deferred startup work runs here instead: the
            // feature announcement, the promotion and the recommend setting.
            case NotShow:
                isPremiumAwareShown = false;
                showNewFeatureAnnouncement();
                loadPromotion();
                // The target promotion position is loaded only outside a skipped initial load, a
                // pending external screen and an account switch.
                if (!initialLoadSkipped && !awaitingResult && !accountSwitched) {
                    mainViewModel.loadTargetPromotionPosition();
                }
                mainViewModel.loadBrileTra();
            break;
            default:
            break;
        }
    }

    /**
     * The home folder is MAIN when automatic organization applies to the account, otherwise INBOX.
     * An empty account name or disabled organization means INBOX.
     */
    private void routeToFolderOrMain() {
        if (getSettings2().hasAccount(this)) {
            String accountName = getSelectedAccount().getAccountName();
            FolderModel currentFolder = this.getCurrentFolder();
            boolean    hasFolder      = currentFolder != null;
            boolean isOrganizationEnabled =
                    !TextUtils.isEmpty(accountName)
                        && TelreBexUtils.isOrganizationAllowed(accountName)
                        && getSettings2().hasAccount(this)
                        && !getSettings2().isOrganizationDisabled();

            boolean shouldUpdateFolder = !hasFolder
                                              || (isOrganizationEnabled
                                              ? !currentFolder.isFolderType(FolderType.MAIN)
                                              : !currentFolder.isFolderType(FolderType.INBOX));
            // The drawer opens when there is no current folder or it is not the home folder.
            // Otherwise the account flag is updated, passing whether the visible drawer tag is
            // "emergency", and the list is left through the all-read appeal (handleAllReadEvent),
            // which that notice holds back, then the review prompt.
            if(shouldUpdateFolder) {
                openDrawer();
            } else {
                mainViewModel.updateAccountFlag(getSelectedAccount(), Objects.equals(getVisibleDrawerTag(), "emergency"));
                mainViewModel.loadAllReadAppealData(Objects.equals(getVisibleDrawerTag(), "emergency"), getSelectedAccount());
            }
        } else {
            openDrawer();
        }
    }

    /**
     * The current folder is set before the fragment is created from it. The initial-sync flag is
     * cleared only when the account has a name.
     */
    private void showMessageListForFolder(FolderModel target, AccountModel account) {
        this.setCurrentFolder(target);

        removeListFragment("message_list");

        final MessageListFragment messageListFragment = createMessageListFragment(target, false);
        messageListFragment.loadMessages(null, 100);
        String accountName = account.getAccountName();
        if (accountName != null) {
            getAccountSettings(accountName).setInitialSync(false);
        }
        getSettings2().setMailDetailOpen(false);
        displayedFolder = target;
        logPageView(getSearchQuery(), getScreen());
        onFolderSelected(target);
        sendPendingDraft();
        supportInvalidateOptionsMenu();
        updateSidebarIcon();
        clearNotifications(account);
        getTutorialController().onTutorialFinished(account);
    }

    /**
     * The list is refreshed only when no other flow is active. Every flag below is set by a launch
     * or flow elsewhere in this class, so a new startActivityForResult call should set
     * awaitingActivityResult too, or this refresh will run behind the launched screen.
     */
    private void refreshIfNeeded() {
        if (!isLoggedInState()) return;
        final TutorialController tutorialController = getTutorialController();
        // Skip while another flow or screen transition is in progress
        if (accountSwitched ||
                tutorialController.isUpdateTutorialShown() ||
                accountAddFlow ||
                isLoadingMore ||
                isEditing ||
                initialLoadSkipped ||
                awaitingResult ||
                awaitingActivityResult) {
            return;
        }

        final AccountModel selectedAccount = this.getSelectedAccount();
        // Null accounts and mail-address-based accounts never reach the dialog logic.
        if (selectedAccount == null || selectedAccount.isMailAddressBased()) {
            return;
        }
        // This is reset to true on every refresh. A later NotShow state in
        // handlePremiumAwareDialog clears it again.
        this.isPremiumAwareShown = true;
        final MessageListFragment messageListFragment = this.findMessageListFragment();
        // When the emergency guide applies, the privacy policy is shown and the view model's
        // dialog dismissal is skipped.
        if (messageListFragment != null && mainViewModel.shouldShowEmgGuide(messageListFragment.isEmgHeaderHidden())) {
            showPrivacyPolicy();
            return;
        }
        mainViewModel.dismissDialog();
    }

    /**
     * A null folder or a null selected account does nothing. A count of zero or less shows the
     * no-unread alert instead of the confirmation.
     */
    private void showAllReadConfirm(FolderModel folder) {
        if (folder == null) {
            return;
        }
        AccountModel account = getSelectedAccount();
        if (account == null) {
            return;
        }
        String mailboxName = KanaUtils.getMailboxLabel(getApplicationContext(), folder);
        int mailNumber = folder.getUnreadCount();
        if (mailNumber <= 0) {
            showNoUnreadMailAlert(mailboxName);
            return;
        }
        String dialogMessage = getString(2131820894, mailNumber, mailboxName);
        // The extra note appears from 2000 unread upward: 1999 gets none and 2000 gets one.
        String notes = mailNumber >= 2_000 ? getString(2131820908) : null;


        // The folder is bound under "bind_key_operation_folder" with request 1111, so the dialog
        // result can find which folder to mark.
        Dialogs.showSerializableDialogWithNotes(this, 2131820895, dialogMessage, notes, 1111, "bind_key_operation_folder", folder);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                getScreen(),
                "all_read",
                "show",
                null,
                mailNumber,
                true
        );
    }

    /**
     * The "launch_message_list" extra is the inverse of isPremiumAwareShown. The argument must be
     * non-null because booleanValue() unboxes it.
     */
    private void openMessageFilterList(boolean isLoadPushFolderName, Boolean isPremiumAwareShown) {
        Intent intent = new Intent(this, YMailMessageFilterListActivity.class);
        intent.putExtra("launch_message_list", !isPremiumAwareShown.booleanValue());
        if (isLoadPushFolderName) {
            intent.putExtra("extra_launch", "load_mail_push_filter");
        }
        startActivityForResult(intent, 20);
        awaitingActivityResult = true;
    }

    static View getAnchorView(YMailMessageListActivity activity) {
        return activity.anchorView;
    }

    static void callUpdateSideBar(YMailMessageListActivity activity) {
        activity.refreshSideBar();
    }

    private void resetMessageList() {
        mainViewModel.resetMelviRa();
        mainViewModel.prefetchAccount(this.getSelectedAccount());
    }

    private void startActivityCode52(Intent archivedIntent) {
        startActivityForResult(archivedIntent, 52);
        awaitingActivityResult = true;
    }

    /**
     * The benefit page is launched and logged only when its intent resolves. SINGLE_TOP reuses an
     * instance already on top instead of stacking another.
     */
    private void openPremiumBenefitPage(Unit event) {
        Intent intent = SymeNiaBenefitWebViewActivity.Companion.newIntent(this);
        boolean intentResolvable = IntentUtils2.isIntentResolvable(this, intent);
        if (intentResolvable) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 18);
            awaitingActivityResult = true;
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "lyp_premium_aware_dialog", "ok", null, null, true);
        }
    }

    /**
     * This uses the same home-folder rule as routeToFolderOrMain. When signed in it closes the
     * drawer and updates folder content only when off the home folder. When signed out it updates
     * the account flag rather than opening the drawer.
     */
    private void routeAfterFolderCheck() {
        if (getSettings2().hasAccount(this)) {
            this.closeDrawer();
            String accountName = this.getSelectedAccount().getAccountName();
            FolderModel folder = this.getCurrentFolder();
            boolean hasFolder = folder != null;
            boolean isOrganizationEnabled = !TextUtils.isEmpty(accountName)
                    && TelreBexUtils.isOrganizationAllowed(accountName)
                    && getSettings2().hasAccount(this)
                    && !getSettings2().isOrganizationDisabled();
            boolean needsInboxSetup = !hasFolder || !(
                    isOrganizationEnabled ? folder.isFolderType(FolderType.MAIN)
                            : folder.isFolderType(FolderType.INBOX)
            );
            if (needsInboxSetup) {
                updateFolderContent();
            }
        } else {
            this.mainViewModel.updateAccountFlag(this.getSelectedAccount(), Objects.equals(getVisibleDrawerTag(), "emergency"));
        }
    }

    /**
     * The folder id is taken from the request only when the loaded list is non-null and its size
     * equals the requested count. For example, 20 requested and 20 returned keeps the request's
     * fid, while 15 returned gives null. A null fid then flows into dispatchOperation and
     * isFolderNotificationEnabled.
     */
    private void handleMessageListResponse(RequestParams requestParams, AccountModel account) {
        List<AccountInfo> messageList = YMailDataManager.getLoadedMessages(requestParams);
        int requestedCount = YMailDataManager.getLoadedMessageCount(requestParams);
        final String fid = messageList != null && messageList.size() == requestedCount
                ? Optional.ofNullable(RequestParams.getRequestAs(requestParams, YMailGetMessageListRequest.YMailGetMessageListParam.class))
                .map(YMailGetMessageListRequest.YMailGetMessageListParam::getFid)
                .orElse(null)
                : null;

        String accountName = account.getAccountName();
        boolean isForeground = JwsModelConverter.isActive(requestParams);
        // The follow-up work runs only when dispatchOperation returns false and folder
        // notification is not enabled for this account and fid. That work is refreshing the
        // adapter and menu, re-enabling the filter tabs at full opacity, refreshing the fragment
        // and dispatching GetMoreMessages.
        if (!dispatchOperation(ActionListener.SyncAction.GetMessageList, isForeground, fid, account.getAccountName()) &&
                !mainViewModel.isFolderNotificationEnabled(account, fid)) {
            refreshAdapterView();
            supportInvalidateOptionsMenu();
            FilterTabViews.setFilterEnabled(this.anchorView, true);
            FilterTabViews.setFilterAlpha(this.anchorView, 1.0F);
            MessageListFragment messageListFragment = this.findMessageListFragment();
            if (messageListFragment != null) {
                messageListFragment.refreshListState();
            }

            dispatchOperation(ActionListener.SyncAction.GetMoreMessages, false, null, accountName);
        }
        FolderModel folder = getCurrentFolder();
        // The ternary's condition is the whole && chain. When organization applies, the home
        // folder is MAIN, otherwise INBOX. A null current folder never restores.
        boolean needsFilterRestore = TelreBexUtils.isOrganizationAllowed(accountName)
                && getSettings2().hasAccount(this)
                && !getSettings2().isOrganizationDisabled()
                ? (folder != null && folder.isFolderType(FolderType.MAIN))
                : (folder != null && folder.isFolderType(FolderType.INBOX));

        // Remembering the home folder and its filter lets inboxFilterType be restored later; other
        // folders leave both fields untouched.
        if (needsFilterRestore) {
            displayedFolder = folder;
            inboxFilterType = filterType;
        }
    }

    /**
     * The dialog cannot be cancelled. The show event is logged before the dialog is shown, so it
     * is recorded even if showing fails.
     */
    private void showDeactivateDialog() {
        final Spanned message = Html.fromHtml(getString(2131820640, getString(2131821311)));

        MessageDialogBuilder dialog
                = Dialogs.createLayoutDialog(
                2131820667, message,
                2131820656,
                2131821531, 1038);
        dialog.setCancelable(false);
        // The answer (onDialogButtonClick) revives or logs out the account the dialog names.
        dialog.putArgument("extra_account_name", getCurrentAccountName());
        // Any exception from logging, showing or clearing the back stack is caught here and goes
        // no further.
        try {

            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                    getScreen(),
                    "deactivate_dialog",
                    "show",
                    null,
                    null,
                    false
            );

            dialog.showInActivity(this, String.valueOf(1038));
            FragmentUtils.clearActivityBackStack(this);
        } catch (Exception e) {

        }
    }

    private void openComposeScreen() {
        openSendMessageWithExtras(null, null, null);
    }

    static View getSubHeaderView(YMailMessageListActivity activity) {
        return activity.subHeaderView;
    }

    static void callUpdateDrawerState(YMailMessageListActivity activity, boolean state) {
        activity.updateDrawerState(state);
    }

    private void syncSelectedAccountData() {
        YMailDataManager.setAccountCache(getApplicationContext(), getSelectedAccount());
    }

    /**
     * Only ACTION_SEND and ACTION_SEND_MULTIPLE yield a value. The action string must be non-null,
     * and for these actions the intent must carry extras, because getExtras() returns null when
     * there are none.
     */
    private String getSharedStreamUri(String scheme, Intent intent) {
        if (scheme.equals(Intent.ACTION_SEND) || scheme.equals(Intent.ACTION_SEND_MULTIPLE)) {
            Bundle extras = intent.getExtras();
            Object value = extras.get(Intent.EXTRA_STREAM);
            if (value != null) {
                return value.toString();
            }
        }
        return null;
    }

    private void startActivityCode53(Intent voiceIntent) {
        startActivityForResult(voiceIntent, 53);
        awaitingActivityResult = true;
    }


    private void logPremiumDialogClose(Unit event) {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                getScreen(),
                "lyp_premium_aware_dialog",
                "close",
                null,
                null,
                true
        );
    }

    /**
     * The event tag is "imap_login_guide" only while that guide is visible on the content view,
     * otherwise null.
     */
    private void startAddAccountFlow() {
        String tag = null;
        if (GuideHelper.isGuideShown(this, android.R.id.content, GuideHelper.GuideType.IMAP_LOGIN_GUIDE)) {
            tag = "imap_login_guide";
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.SideBar.INSTANCE,
                "sidebar",
                "add_account",
                tag,
                null,
                true
        );
        showImapLoginGuide();
        CybeVioHelper cybeVioHelper = CybeVioHelper.from(this);
        // With an active account, exactly six logged-in IMAP accounts shows the limit dialog and
        // stops the flow.
        if (cybeVioHelper.hasActiveAccount()) {
            if (ReturnFlowValueController.getLoginImapAccounts(this.getAccountUseCase()).size() == 6) {
                Dialogs.showAccountLimitDialog(this, this.getSelectedAccount().getAccountName(), LimitType.LIMIT_BOTH, getScreen());
                return;
            }
        }
        // The previous account name is kept so the flow can return to it. It stays null when no
        // account is selected.
        this.lastActiveAccountName = null;
        AccountModel account = this.getSelectedAccount();
        if (account != null) {
            this.lastActiveAccountName = account.getAccountName();
        }
        this.deeplinkCompleteDialogShown = false;
        this.addingAccount = true;
        this.mainViewModel.saveAddAccountLoginState(SwitchState.TRANSITIONING);
        Intent intent = new Intent(this, SelectAddAccountActivity.class);
        intent.putExtra("extra_account_name", account.getAccountName());
        startActivityForResult(intent, 21);
    }

    /**
     * Nothing is bound during migration or before the drawer exists.
     */
    private void bindNewFeatureAnnouncement(NewFeatureAnnouncementResult announcement, Drawable drawable) {
        if (this.isMigrationRequired()) {
            return;
        }
        if (this.drawerLayout == null) {
            return;
        }
        final String accountName = this.getSelectedAccount().getAccountName();
        // The local announcement flag takes precedence. It shows the inbox unless the default
        // launch display was forcibly changed, then pull-refreshes, and no remote announcement is
        // bound.
        if (this.getAccountSettings(accountName).isLocalNewFeatureAnnounceShouldShow()) {
            if (!this.getAccountSettings(accountName).isForcedChangeOfDefaultLaunchDisplay()) {
                showInboxForAccount();
            }
            onPullRefresh();
            return;
        }
        // A remote announcement is shown only when it targets this app and its update time differs
        // from the last review time. Otherwise the area is hidden.
        if (announcement != null && announcement.isTarget(this) && (getSettings2().getLastReviewTime() != announcement.getUpdateTime(this))) {
            View announcementView = FeatureAnnouncementViews.findAnnouncementContainer(this.drawerLayout);
            if (announcementView == null) {
                return;
            }
            final String titleText = announcement.getText(this);
            // When the same title is already bound, the shown callback fires again only if the
            // container is GONE. A bind that fails hides the area.
            if (!FeatureAnnouncementViews.hasTitleText(this.drawerLayout, titleText)) {
                if (FeatureAnnouncementViews.bindNewFeature(this, announcement, announcementView, drawable, createFeatureClickListener(announcement), accountName)) {
                    onNewFeatureAnnouncementShown(announcement);
                } else {
                    FeatureAnnouncementViews.setAnnouncementVisible(this.drawerLayout, false);
                }
            } else {
                if (announcementView.getVisibility() == View.GONE) {
                    onNewFeatureAnnouncementShown(announcement);
                }
            }
        } else {
            FeatureAnnouncementViews.setAnnouncementVisible(this.drawerLayout, false);
        }
    }

    /**
     * The theme is deleted by the info's name before the setting falls back to the default theme,
     * so the name cleared above is never reused.
     */
    private void applyDynamicTheme(ThemeUpdateHandler themeManager, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info) {
        this.dynamicThemeName = null;
        YMailDynamicThemeUtils.deleteTheme(this, info.getName());
        themeManager.saveThemeSetting("default", null, null, ThemeSelector.INSTANCE.defaultTheme());
        stopAndRefresh();
        getAccountTheme().hide();
    }

    private void showDeeplinkCompleteDialog(boolean changed) {
        int summary;
        int positiveButton;

        int icon;

        int requestCode;

        String event;

        // The changed case resets the filter to All before showing the dialog. Its request code is
        // 1067, against 1068 for the unchanged case, so the result handler can tell them apart.
        if (changed) {
            resetFilterToAll();
            summary = 2131821896;
            positiveButton = 2131821893;

            icon = 2131231075;
            requestCode = 1067;
            event = "deeplink_complete_change";
        } else {
            summary = 2131821895;
            positiveButton = 2131821894;

            icon = 2131231076;
            requestCode = 1068;
            event = "deeplink_complete_not_change";
        }

        Dialogs.showIconDialog(this, summary, positiveButton, 2131821034, null, icon, requestCode);
        // The shown state is persisted in preferences, separately from the in-memory flag below.
        getSettings2().setSuppressDeepLinkDialog(true);

        this.deeplinkCompleteDialogShown = false;

        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                getScreen(),
                event,
                "show",
                null,
                null,
                false
        );
    }

    /**
     * The incoming extras are copied first, so the three keys put afterwards override any
     * same-named extras, even when their values are null.
     */
    private void openSendMessageWithExtras(String sendMessage, Intent intent, String mainDataUri) {
        Intent openIntent = new Intent(this, YMailSendMessageActivity.class);
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                openIntent.putExtras(data);
            }
        }
        openIntent.putExtra("send_message_scheme", sendMessage);
        openIntent.putExtra("send_message_uri", mainDataUri);
        openIntent.putExtra("send_message_origin_folder_bean", getCurrentFolder());
        startActivityForResult(openIntent, 10);
        awaitingActivityResult = true;
    }

    static View getBannerView(YMailMessageListActivity activity) {
        return activity.bannerView;
    }

    static void callUpdateAccountView(YMailMessageListActivity activity, boolean first, boolean second) {
        activity.updateHeaderVisibility(first, second);
    }

    private void dismissDialogById(int id) {
        FragmentDialogs.dismissDialog(this, String.valueOf(id));
    }

    /**
     * User data is refetched only when no GetUserData request is pending for this account name.
     * The date is stored when the request is issued, not when it completes.
     */
    private void fetchUserDataIfStale(AccountModel account) {
        final String name = account.getAccountName();
        MailRequestManager rm = MailRequestManager.getInstance();
        if (rm.isRequestPending(ActionListener.SyncAction.GetUserData, name)) {
            return;
        }
        final AppPrefs prefs = getAccountSettings(name);
        final long lastFetch = prefs.getUserDataDate();
        final long now = System.currentTimeMillis();
        // A negative stored date counts as never fetched. The limit is 600000 ms, which is ten
        // minutes, taken as an absolute difference so a clock set backwards also triggers a fetch.
        // For example, last 1000000 and now 1700001 give 700001, which refetches.
        if (lastFetch < 0L || Math.abs(now - lastFetch) > 600000L) {
            rm.fetchUserLfData(this, account, null);
            prefs.setGetUserDataDate(now);
        }
    }

    private void startActivityCode54(Intent multiCalendarIntent) {
        startActivityForResult(multiCalendarIntent, 54);
        awaitingActivityResult = true;
    }


    private void openPremiumHelp(Unit event) {
        openInBrowser("https://support.example/PccMail/s/article/H000007365", true);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "lyp_premium_aware_dialog", "help", null, null, true);
    }

    /**
     * Any button value other than these three leaves the dialog result unhandled.
     */
    private void handleReviewDialogResult(DialogArguments args, int which, String screenId) {
        boolean isFinish = false;
        String destinationId = "finish";
        Destination destination;

        switch (which) {
            // The destination defaults to "finish". A positive answer saves version 0. GoToReview
            // opens the store only if it resolves, and otherwise shows an alert and stays. Other
            // destinations defer to the view model with closeActivity.
            case DialogInterface.BUTTON_POSITIVE:
                destinationId = args.getStringArgument("args_positive_destination_id", "finish");
                destination = Destination.Finder.find(destinationId);
                this.reviewViewModel.saveClosedButtonClickVersion(0);
                if (destination instanceof Destination.GoToReview) {
                    Intent intent = IntentUtils2.createStoreIntent(this, this.getPackageName());
                    if (!IntentUtils2.isIntentResolvable(getApplicationContext(), intent)) {
                        this.showAlertDialog(2131820643, 2131820664);
                    } else {
                        this.startActivity(intent);
                        isFinish = true;
                    }
                } else if (destination instanceof Destination.Finish) {
                    isFinish = true;
                } else {
                    this.reviewViewModel.requestShowReviewDialogIfNeeded(destination, this::closeActivity);
                }
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "review_dialog", "positive", screenId, null, true);
                // The event is logged before finish() so it is sent even when the screen closes.
                if (isFinish) {
                    this.finish();
                }
            break;
            // A negative answer also saves version 0, then finishes or defers to the view model
            // with closeActivity.
            case DialogInterface.BUTTON_NEGATIVE:
                this.reviewViewModel.saveClosedButtonClickVersion(0);
                destinationId = args.getStringArgument("args_negative_destination_id", "finish");
                destination = Destination.Finder.find(destinationId);
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "review_dialog", "negative", screenId, null, true);
                if (destination instanceof Destination.Finish) {
                    this.finish();
                } else {
                    this.reviewViewModel.requestShowReviewDialogIfNeeded(destination, this::closeActivity);
                }
            break;
            case DialogInterface.BUTTON_NEUTRAL:
                // The close button stores the version from the arguments, defaulting to 0, instead
                // of 0.
                int reviewVersion = args.getIntArgument("args_review_version", 0);
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "review_dialog", "close", screenId, null, true);
                this.reviewViewModel.saveClosedButtonClickVersion(reviewVersion);
                this.finish();
            break;
        }
    }

    /**
     * Only the two keys below are handled. Any other key returns with no log and no state change.
     */
    private void handleLocalNotificationIntent(String key, Intent intent) {
        String id = intent.getStringExtra("local_notification_id");
        String screenName = intent.getStringExtra("key_dest_screen_name");
        String url = intent.getStringExtra("key_dest_url");
        if (key.equals("load_screen_transition")) {
            LinkNavigator.openScreenByName(this, screenName, null);
        } else if (key.equals("load_external_site")) {
            // key_dest_url must be present, because Uri.parse rejects null. The browser runs in a
            // new task, and awaitingResult then blocks refreshIfNeeded.
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browse);
            awaitingResult = true;
        } else {
            return;
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.LocalNotification.INSTANCE,
                "local_notification",
                "tap",
                id,
                null,
                true
        );
        // Both flags are set after either action. accountAddFlow also keeps refreshIfNeeded idle.
        setPendingRefresh(true);
        this.accountAddFlow = true;
    }

    /**
     * This does nothing until the sidebar adapter exists. The selection is set before scrolling to
     * it.
     */
    private void selectFolder(String fid) {
        if (this.sideBarAdapter != null) {
            this.sideBarAdapter.setSelectedFid(fid);
            scrollToFolder(fid);
        }
    }

    private void showFolderOperationDialog(FolderModel folder) {
        List list = new ArrayList<>();
        AccountModel account = getCurrentAccount();
        // The full operation list is offered only for a folder that is not the inbox and not a
        // system folder. For accounts that are not mail-address based it must also not be
        // protected; for mail-address based accounts it must not be ALL_MAIL, STAR or IMPORTANT.
        if (!folder.isFolderType(FolderType.INBOX) && !folder.isSpecialFolder()
                && (account.isMailAddressBased() || !FolderTypeUtils.isProtectedFolder(folder))
                && (!account.isMailAddressBased()
                        || !folder.isAnyFolderType(FolderType.ALL_MAIL, FolderType.STAR, FolderType.IMPORTANT))) {
            // Arrays.asList returns a fixed-size list, so this branch must not be added to
            // afterwards; only the ArrayList in the else branch is growable.
            list = Arrays.asList(getResources().getStringArray(2130903074));
        } else {
            // Only a single operation is offered for this folder
            list.add(getString(2131821095));
        }
        // The request code 1017 is also the fragment tag, and the folder is bound under
        // "bind_key_operation_folder", the key the dialog result handlers read it back from.
        ListDialogFragment.newInstance(2131821094, 1017, list).bind("bind_key_operation_folder", folder)
                .show(this, String.valueOf(1017));
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "folder_action", "show", null, null, true);
    }

    /**
     * Static accessors give the anonymous tasks in this class access to private state.
     */
    static boolean isInitialFlow(YMailMessageListActivity activity) {
        return activity.initialFlow;
    }

    static void callSetPendingRefresh(YMailMessageListActivity activity, boolean pending) {
        activity.setPendingRefresh(pending);
    }

    private void updateEmergency(Menu menu, AccountModel account) {
        // Without a menu, a menu item or an account, the badge type is reset to NONE.
        if (emergencyMenuItem != null && menu != null && account != null) {
            // Mail-address based accounts never show the emergency item.
            if (account.isMailAddressBased()) {
                menuBadgeType = CalendarBadgeKind.NONE;
                emergencyMenuItem.setVisible(false);
                return;
            }
            String guid = CybeVioHelper.from(this).getTokenForYid(account.getAccountName());
            // Without a guid the badge type is left as it was.
            if (guid == null) {
                return;
            }
            mainViewModel.loadMailBoxState(account, guid).observe(this, state -> applyMenuState(menu, account, state));
            return;
        }
        menuBadgeType = CalendarBadgeKind.NONE;
    }

    private boolean handleIntentAction(String action) {
        int tabIndex = 0;
        if (action == null) {
            return false;
        }
        // Returns false for null or unknown actions so the caller can handle them. Cases that
        // break out end in a message-list refresh.
        switch (action) {
            case "jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST":
                break;
            case "jp.co.weltalin.android.ymail.action.REFRESH_MAIL_LIST_BY_EDIT_DRAFT_SENT":
                {
                    // A thread list takes priority. Otherwise an open search is closed, returning
                    // to tab 1 from detail search and tab 0 from a plain search.
                    if (getReminderFolder() != null) {
                        refreshThreadList();
                        return true;
                    }
                    SearchResultFragment searchFragment = getActiveFolderFragment();
                    if (searchFragment != null) {
                        if (searchFragment instanceof SimpleSearchStarredFragment) {
                            closeDetailSearch();
                            tabIndex = 1;
                        } else {
                            closeSearch();
                        }
                        clearSearchState();
                        selectTab(tabIndex);
                        setTitleText(null);
                        updateToolbar();
                        supportInvalidateOptionsMenu();
                        updateListPadding();
                        return true;
                    }
                    break;
                }
            case "jp.co.weltalin.android.ymail.action.APP_FINISH":
                finish();
                return true;
            case "jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST_IF_DRAFT_FOLDER":
                refreshDraftFolderIfShown();
                return true;
            default:
                return false;
        }
        // Falls back to refreshing the message list
        MessageListFragment listFragment = findMessageListFragment();
        if (listFragment != null) {
            listFragment.reloadList();
        }
        return true;
    }

    private void startMessageDetailActivity(Intent intent) {
        // Each start method uses its own request code (55 to 58) and then marks the activity as
        // awaiting a result.
        startActivityForResult(intent, 55);
        awaitingActivityResult = true;
    }

    private void updateSyncingFolders(Set set) {
        sideBarAdapter.setSyncingFolderIds(set);
        sideBarAdapter.notifyDataSetChanged();
    }

    private void onMarkAllReadDialogResult(int which, DialogArguments<?> dialog) {
        String result = which == DialogInterface.BUTTON_POSITIVE ? "ok" : "cancel";
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "all_read", result, null, null, true);
        // Only the negative button stops here, so any other value goes on, although it is logged
        // as "cancel".
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            return;
        }
        FolderModel folder = BundleUtils.getSerializable(dialog.getArguments(), "bind_key_operation_folder",
                FolderModel.class);
        if (folder == null) {
            return;
        }
        String fid = folder.getFid();
        AccountModel account = getCurrentAccount();
        // Large folders get a confirmation dialog (request code 1112) instead of running the
        // mark-all-read at once.
        if (MailApis.isBatchTooLarge(this, account, folder.getSortOrder())) {
            showProgressDialog(getString(2131821570), null, getString(2131821023), folder, 1112);
        } else {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "large_delete_request_progress", "show", null, null, false);
            showProgressDialog(2131821570);
            MailRequestManager.getInstance().markAllRead(this, account, fid);
        }
    }

    private void handleMessageNotificationIntent(Intent intent) {
        String accountName = AppUtils.getAccountNameFromIntent(intent);
        AccountModel account = findAccount(accountName);
        if (!isAccountAvailable(accountName)) {
            return;
        }
        AccountInfo message = BundleUtils.getSerializableExtra(intent, "extra_message_bean", AccountInfo.class);
        if (message == null) {
            return;
        }
        // The pending flags are set before the task is queued, so a refresh is held off while the
        // notification's message is being opened.
        hasPendingLoad = true;
        setPendingRefresh(true);
        String fid = resolveFolderId(intent.getStringExtra("extra_fid"));
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
            FolderModel folder = null;

            @Override
            public void runTask() {
                YMailMessageListActivity.reloadSideBarSections(YMailMessageListActivity.this);
                YMailMessageListActivity.this.showCalendarMessage(message, folder);
            }

            // Runs before onRun and fills the folder field that onRun uses. If the folder is
            // missing, the push launch flag and the pending refresh are reset here.
            @Override
            public boolean shouldRun() {
                if ((folder = YMailDataManager.getFolder(YMailMessageListActivity.this.getApplicationContext(), fid,
                        account)) == null) {
                    YMailMessageListActivity.setLaunchedFromPush(YMailMessageListActivity.this, false);
                    YMailMessageListActivity.callSetPendingRefresh(YMailMessageListActivity.this, false);
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Cancels any earlier wait before posting a new one. Each retry reposts the same Runnable
     * instance, so pendingRunnable keeps pointing at the live wait.
     */
    private void waitForAccountReady(String accountName) {
        TaskExecutor.cancel(pendingRunnable);
        TaskExecutor.postDelayed(pendingRunnable = new Runnable() {
            int attempts = 0;

            private void finishWaiting(String name) {
                YMailMessageListActivity.this.selectFolder(name);
                YMailMessageListActivity.setPendingRunnable(YMailMessageListActivity.this, null);
            }

            @Override
            public void run() {
                // Polls up to 10 times until the account is available
                if (attempts >= 10) {
                    return;
                }
                attempts++;
                if (YMailMessageListActivity.isAccountValid(YMailMessageListActivity.this, accountName)) {
                    // The folder is selected on the main thread, and pendingRunnable is cleared
                    // only on this success path.
                    TaskExecutor.postToMain(() -> finishWaiting(accountName));
                } else {
                    TaskExecutor.postDelayed(this, 500L);
                }
            }
        }, 300L);
    }

    private void showEmergency(String message, String url) {
        DrawerLayout layout = drawerLayout;
        if (layout == null) {
            return;
        }
        View view = FeatureAnnouncementViews.findAnnouncementContainer(layout);
        if (view == null) {
            return;
        }
        int size = getAccounts().size();
        boolean hasMultipleAccounts = true;
        // The account switcher appears only with more than one logged-in account.
        if (size <= 1) {
            hasMultipleAccounts = false;
        }
        EmergencyViewUtils.setAccountSwitchVisible(view, hasMultipleAccounts);
        if (hasMultipleAccounts) {
            FeatureAnnouncementViews.initRecyclerView(this, view, accountList);
        }
        // Rebinds only when the view is hidden or shows a different message, so the "show" event
        // is not sent again for the same message.
        if (!view.isShown() || !FeatureAnnouncementViews.hasTitleText(drawerLayout, message)) {
            boolean shown = FeatureAnnouncementViews.bindAnnouncementBanner(this, view, createEmergencyClickListener(message, url),
                    getCurrentAccount().getAccountName());
            FeatureAnnouncementViews.setAnnouncementVisible(drawerLayout, shown);
            if (shown) {
                setupEmergencyView(view, message);
                view.setTag("emergency");
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "emergency", "show", null, null, true);
                updateListPadding();
            }
        }
    }

    private void fetchMessageList(String fid, AccountModel account, InboxTabType tabType) {
        MailRequestManager.getInstance().fetchMessages(this, account, fid, null, tabType, 100, null);
    }

    static boolean isLaunchedFromPush(YMailMessageListActivity activity) {
        return activity.launchedFromPush;
    }

    static boolean callIsSameTheme(YMailMessageListActivity activity,
            YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info, String themeId) {
        return activity.isSameTheme(info, themeId);
    }

    private void startComposeActivity(Intent intent) {
        startActivityForResult(intent, 56);
        awaitingActivityResult = true;
    }

    private void onMelviRaChanged(UiMelviRa draft) {
        if (draft == null) {
            return;
        }
        // A failure is handled before the draft type is checked. A Launch draft is not acted on
        // here.
        if (draft.getFailure() != null) {
            retrySaveMelviRa();
            return;
        }
        if (!(draft instanceof UiMelviRa.Launch)) {
            if (draft instanceof UiMelviRa.RedirectFromMessageList) {
                UiMelviRa.RedirectFromMessageList redirect = (UiMelviRa.RedirectFromMessageList) draft;
                openSendMessageWithExtras(redirect.getMailto(), redirect.getIntent(), redirect.getUri());
            } else if (draft instanceof UiMelviRa.CreateNew) {
                openComposeScreen();
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "action_menu", "create_mail", null, null, true);
            }
        }
    }

    private boolean onDeleteFolderDialogResult(DialogArguments<?> dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            FolderModel folder = BundleUtils.getSerializable(dialog.getArguments(), "bind_key_operation_folder",
                    FolderModel.class);
            if (folder != null) {
                deleteFolder(folder.getFid());
            }
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "delete_folder", "ok", null, null, true);
        } else {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "delete_folder", "cancel", null, null, true);
        }
        // Always returns false. The "ok" event is sent even when no folder was bound.
        return false;
    }

    private void handlePushNotificationIntent(Intent intent) {
        String accountName = AppUtils.getAccountNameFromIntent(intent);
        if (!isAccountAvailable(accountName)) {
            return;
        }
        closeDrawer();
        AccountModel account = findAccount(accountName);
        if (account == null) {
            return;
        }
        FolderModel folder = YMailDataManager.getFolder(this, resolveFolderId(intent.getStringExtra("extra_fid")),
                account);
        if (folder == null) {
            return;
        }
        NotificationHelper.MailMessage message = BundleUtils.getSerializableExtra(intent, "fcm_message",
                NotificationHelper.MailMessage.class);
        // The pending flags are set only when a push message is present.
        if (message != null) {
            openPushMessage(message, folder, intent.getBooleanExtra("extra_key_single_overview_new_mail", false));
            hasPendingLoad = true;
            setPendingRefresh(true);
            // 0 means no notification to highlight.
            int notificationId = intent.getIntExtra("extra_key_highlight_notification_id", 0);
            if (notificationId != 0) {
                NotificationHelper.removeNotificationId(getApplicationContext(), getAccountUseCase(), account, notificationId);
            }
        }
    }

    private void scrollToPosition(int position, int offset) {
        AdapterView view = folderListView;
        if (view == null) {
            return;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int lastVisiblePosition = folderListView.getLastVisiblePosition();
        // No scroll happens only when the row lies strictly between the first and last visible
        // rows. A row exactly on either edge still scrolls.
        if (firstVisiblePosition < position && position < lastVisiblePosition) {
            return;
        }
        // Leaves offset rows above the target. Example: position 12 with offset 2 puts row 10 at
        // the top.
        int target = position - offset;
        folderListView.smoothScrollToPositionFromTop(target, 0);
    }

    private void showAccountErrorDialog(String accountName) {
        showAlertDialog(2131820643, getString(2131820642, accountName));
    }

    private void fetchMessageDetail(RequestParams params) {
        if (params == null) {
            return;
        }
        List list = (List) params.get("multi_gdm_mid");
        // Nothing is requested unless "multi_gdm_mid" holds at least one message id.
        if (list != null && !list.isEmpty()) {
            AccountModel account = findAccount(RequestParams.getAccountName(params));
            ProtocolType apiMode = MailApis.getApiModeForAccount(this, account);
            Object request = params.getRequest();
            String fid;
            // The fid is known only when the request is a message-list request; otherwise it stays
            // null.
            if (request instanceof YMailGetMessageListRequest.YMailGetMessageListParam) {
                fid = ((YMailGetMessageListRequest.YMailGetMessageListParam) request).getFid();
            } else {
                fid = null;
            }
            // Defaults to the plain fid. Only under JWS_V3, and only when the folder is found, is
            // it swapped for the folder's encoded fid.
            String encodedFid = fid;
            ProtocolType jwsV3 = ProtocolType.JWS_V3;
            if (apiMode == jwsV3) {
                FolderModel folder = YMailDataManager.getFolder(this, fid, account);
                if (folder != null) {
                    encodedFid = folder.getFolderId();
                }
            }
            YMailGetMessageDetailRequest.YMailGetMessageDetailParam param = new YMailGetMessageDetailRequest.YMailGetMessageDetailParam(fid,
                    encodedFid, list);
            param.setTruncateAt(30000);
            String folderToken;
            // This check uses the current account's API mode, not the account taken from params.
            // When that mode is JWS_V3, the encoded fid chosen above is replaced by the resolved
            // one.
            if (MailApis.getApiModeForAccount(this, getCurrentAccount()) == jwsV3) {
                folderToken = JwsModelConverter.getOldFolderId(this, account.getAccountName(), fid);
                param.setEncodedFid(folderToken);
            } else {
                folderToken = null;
            }
            MailRequestManager.getInstance().fetchMessageDetail(this, account, param, folderToken, this, this);
        }
    }

    static boolean isIgnoreDrawerClick(YMailMessageListActivity activity) {
        return activity.ignoreDrawerClick;
    }

    static void callLaunchPromotion(YMailMessageListActivity activity, Context context, YMailPromotionJsonModel model) {
        activity.applyPromotionBanner(context, model);
    }

    private void releaseThemeManager() {
        // The download is cancelled before release. The field is nulled so a second call does
        // nothing.
        ThemeUpdateHandler handler = this.themeManager;
        if (handler != null) {
            handler.cancelDownload();
            this.themeManager.clearReferences();
            this.themeManager = null;
        }
    }

    private void openLink(String url, String title, String[] args, String from) {
        // Only URLs with the "yjmailapp" prefix are handled in-app; null and all other URLs go to
        // LinkNavigator, and only that path marks an external link as opened.
        if (url != null && url.startsWith("yjmailapp")) {
            handleDeepLink(url, from);
        } else {
            LinkNavigator.handleLink(this, title, url, args, isEnabled());
            externalLinkOpened = true;
        }
    }

    private void startSearchActivity(Intent intent) {
        startActivityForResult(intent, 57);
        awaitingActivityResult = true;
    }

    private void onPromotionDialog(MessageListDisplayPermission.PromotionDialog dialog) {
        if (dialog != null) {
            showPromotion2(dialog.getPromoJson());
        }
    }

    private void fetchExternalMail(Object target) {
        FolderModel folder = getCurrentFolder();
        List<YMailFetchExternalRequest.YMailFetchExternalParam> params = null;
        String fid;
        if (folder != null) {
            fid = folder.getFid();
        } else {
            fid = null;
        }
        AccountModel account = getCurrentAccount();
        // With no current folder or an empty fid, the account's inbox id for its API mode is used.
        String targetFid = TextUtils.isEmpty(fid)
                ? FolderFinder2.findFolderId(account, FolderType.INBOX, MailApis.getApiModeForAccount(this, account))
                : fid;
        // A String target only logs the default-from event and sends no params. An AccountProfile
        // sends just that account. Anything else sends every external account from the sidebar.
        if (target instanceof String) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "default_from", null, null, true);
        } else if (target instanceof AccountProfile) {
            YMailFetchExternalRequest.YMailFetchExternalParam param = ApiMapper
                    .buildFetchExternalParam((AccountProfile) target);
            if (param != null) {
                params = new ArrayList<>(1);
                params.add(param);
            }
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "ext_account", null, null, true);
        } else {
            List<AccountProfile> externalAccounts = sideBarAdapter.getExternalAccounts();
            if (externalAccounts != null) {
                for (AccountProfile externalAccount : externalAccounts) {
                    YMailFetchExternalRequest.YMailFetchExternalParam param = ApiMapper
                            .buildFetchExternalParam(externalAccount);
                    if (param != null) {
                        // The list is created lazily, so params stays null when no account
                        // converts to a param.
                        if (params == null) {
                            params = new ArrayList<>(externalAccounts.size());
                        }
                        params.add(param);
                    }
                }
            }
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "all_ext_account", null, null, true);
        }
        showProgressDialog();
        MailRequestManager.getInstance().fetchExternalMessages(this, account, targetFid, 100, ApiMapper.FlagFilter.All, params);
    }

    private void handleReminderIntent(Intent intent) {
        // The tap is logged before the account check, so it counts even when nothing opens.
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(Screen.Reminder.INSTANCE, "reminder", "tap", null, null, true);
        String accountName = AppUtils.getAccountNameFromIntent(intent);
        if (!isAccountAvailable(accountName)) {
            return;
        }
        closeDrawer();
        AccountModel account = findAccount(accountName);
        FolderModel folder = YMailDataManager.getFolder(this, resolveFolderId(intent.getStringExtra("extra_fid")),
                account);
        if (folder == null) {
            return;
        }
        NotificationHelper.MailMessage message = BundleUtils.getSerializableExtra(intent, "fcm_message",
                NotificationHelper.MailMessage.class);
        if (message != null) {
            openReminderMessage(message, folder);
            hasPendingLoad = true;
            setPendingRefresh(true);
        }
    }

    private void scrollToFolder(String fid) {
        MenuGroup group = MenuGroup.GROUP_INDIVISUAL_FOLDER;
        // Only a user folder is a row of the folder group; for a system folder (the inbox a first
        // sync selects) the list stays at its top, where the accounts are.
        if (sideBarAdapter.indexOfFolder(fid) < 0) {
            return;
        }
        // Flat position is the group header + 1, plus the folder index + 1 when the group is
        // expanded. Example: header at 5, folder index 3, expanded gives 10 and scrolls to 8;
        // collapsed gives 6.
        scrollToPosition(getGroupFlatPosition(group.ordinal()) + 1
                + (folderListView.isGroupExpanded(group.ordinal()) ? sideBarAdapter.indexOfFolder(fid) + 1 : 0), 2);
    }

    private void onThemeDownloadError() {
        ThemeUpdateHandler handler = getThemeUpdateHandler();
        handler.cancelDownload();
        BaseDialogFragment dialog = FragmentUtils.findFragmentAs(this, String.valueOf(1029), BaseDialogFragment.class);
        // The cancel callback runs only if the download dialog (tag 1029) still holds theme info;
        // the error dialog is always shown.
        if (dialog != null) {
            Serializable serializable = dialog.getSerializableArgument("key_download_theme_info");
            if (serializable instanceof YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) {
                applyDynamicTheme(handler, (YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) serializable);
            }
        }
        showErrorDialogWithCode(2131821913, 2131821912, 1041);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "theme_download_error", "show", null, null, true);
    }

    private void openPrefTopActivity(Uri uri, Bundle bundle) {
        Intent intent = new Intent(this, YMailPrefTopActivity.class);
        if (uri != null) {
            intent.setData(uri);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 1);
    }

    static boolean isLoadingMore(YMailMessageListActivity activity) {
        return activity.isLoadingMore;
    }

    static void callUpdateOverlayState(YMailMessageListActivity activity, boolean first, boolean second) {
        activity.updateGuideBalloon(first, second);
    }

    private void handleThemeUri(Uri uri) {
        String authority = uri.getAuthority();
        CybeVioHelper helper = CybeVioHelper.from(this);
        String yid = helper.getCurrentYid();
        if (yid == null) {
            yid = null;
        }
        String hashedGuid = DigestUtils.md5(yid != null ? helper.getTokenForYid(yid) : null);
        String queryParameter = uri.getQueryParameter("hashed_guid");
        // Warns when the link was issued for a different account
        if (!TextUtils.isEmpty(hashedGuid) && !TextUtils.isEmpty(queryParameter)
                && !TextUtils.equals(hashedGuid, queryParameter)) {
            showToast(getString(2131821272, getCurrentAccount().getDisplayAddress()));
        }
        // A "theme" authority opens the preferences screen and holds a refresh until it returns.
        // Otherwise only the "/set_theme" path applies a theme.
        if ("theme".equals(authority)) {
            openPrefTopActivity(uri, null);
            awaitingActivityResult = true;
            setPendingRefresh(true);
        } else if ("/set_theme".equals(uri.getPath())) {
            handleThemeUri(uri);
        }
    }

    private void startSettingsActivity(Intent intent) {
        startActivityForResult(intent, 58);
        awaitingActivityResult = true;
    }

    private void onUpdateLoginGuideTutorial(AccountModel account,
            MessageListDisplayPermission.UpdateLoginGuideTutorial tutorial) {
        if (tutorial != null) {
            mainViewModel.onLoginGuideTutorialUpdated();
            loginGuideTutorialUpdated = true;
            getTutorialController().startUpdateTutorial(account, tutorial.getLoginGuide());
        }
    }

    /**
     * Handles the sync error dialogs by dialog id. It returns true only when relogin starts. Any
     * other id is ignored and returns false. accountName is null when the dialog arguments carry
     * no account.
     */
    private boolean onSyncErrorDialogResult(final DialogArguments<?> dialogArguments, final int which, final int buttonCode) {
        final String accountName = dialogArguments instanceof IAccountProvider
                ? ((IAccountProvider) dialogArguments).getAccountName()
                : null;

        switch (which) {
            case -109:
                if (buttonCode == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "retry_sync_err", "relogin", null, null, true);
                    // The second argument is true only when the failing account is the one shown
                    // now.
                    logoutAccount(accountName, TextUtils.equals(accountName, getCurrentAccount().getAccountName()), false, true);
                    return true;
                } else {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "retry_sync_err", "finish", null, null, true);
                    finish();
                    return false;
                }

            // The offline dialog logs its own event and then falls through, so its retry and close
            // buttons share the -100 handling below.
            case -101:
                final String offlineErrAction = buttonCode == DialogInterface.BUTTON_POSITIVE ? "retry" : "close";
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "init_sync_error_offline", offlineErrAction, null, null, true);
                //$FALL-THROUGH$

            case -100:
                // This guard keeps the -101 path from also logging init_sync_err, since that case
                // falls through into this block.
                if (which == -100) {
                    final String initSyncErrAction = buttonCode == DialogInterface.BUTTON_POSITIVE ? "retry" : "finish";
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "init_sync_err", initSyncErrAction, null, null, true);
                }
                if (buttonCode == DialogInterface.BUTTON_POSITIVE) {
                    // The account is flagged for initial sync again before the retry is sent.
                    getAccountSettings(accountName).setInitialSync(true);

                    // A missing task argument yields -1, which matches no SyncAction ordinal
                    // (ordinals start at 0), so such a retry goes to the resetSyncListener branch.
                    final int syncAction = dialogArguments.getIntArgument(
                            "ymail:args:async_task_name_value", -1);

                    // アカウント名が存在しない場合は即終了する。
                    if (syncAction == ActionListener.SyncAction.GetUserData.ordinal()) {
                        // Fetching user data needs an account name, so without one the activity
                        // closes instead of retrying.
                        if (accountName == null) {
                            finish();
                            return false;
                        }
                        AccountModel accountModel = findAccount(accountName);
                        MailRequestManager.getInstance().fetchUserLfData(
                                this, accountModel, ActionListener.SyncAction.InitialSync);
                    } else {
                        resetSyncListener();
                    }
                    if (isSearchAvailable()) {
                        showErrorToast(accountName);
                    }
                } else {
                    finish();
                }

                break;
        }
        return false;
    }

    /** サスペンド初期同期通知タップ時処理：初期同期中のアカウントのリクエスト登録を解除する */
    private void onSuspendSyncNotificationTapped() {
        List<AccountModel> accountModels =
                ReturnFlowValueController.getLoginImapAccounts(getAccountUseCase());
        // Only the first account still in initial sync is handled. The break at the end of the
        // body stops the loop after it. The tap is logged even when no account matches.
        for (AccountModel accountModel : accountModels) {
            if (!getAccountSettings(accountModel.getAccountName()).isInitialSync()) continue;

            CallbackRegistry registry = CallbackRegistry.getInstance();
            if (registry.isRequestRegistered(
                    ActionListener.SyncAction.InitialSyncOtherAccount,
                    accountModel.getAccountName())) {
                registry.unregisterRequest(
                        ActionListener.SyncAction.InitialSyncOtherAccount,
                        accountModel.getAccountName());
            }
            break;
        }

        // トラッキング実装
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                Screen.SuspendInitialSyncNotification.INSTANCE,
                "suspend_initial_sync_notification",
                "tap", null, null, false
        );
    }


    /** すべて既読ダイアログ表示時のエラーログを送信する */
    private void logAllMessageReadError(final RequestParams params) {
        final String accountName = RequestParams.getAccountName(params);
        if (accountName == null) return;

        final String detail;
        // Boolean.TRUE.equals treats a missing or non-Boolean flag as false. The detail is set
        // only for an explicit true.
        if (Boolean.TRUE.equals(params.get("jws_large"))) {
            detail = "split_operation";
        } else {
            detail = null;
        }

        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                getScreen(), "all_message_read_error_dialog", "show", detail, null, false);
    }

    /** エラーメッセージを表示する */
    private void showAllReadErrorMessage() {
        showToast(R.string.mail_list_activity_all_message_read_error_message);
    }

    static ProgressBar getProgressBar(YMailMessageListActivity activity) {
        return activity.progressBar;
    }

    static DelayedProgressBar getController(YMailMessageListActivity activity) {
        return activity.controller;
    }

    static void setRefreshTimer(YMailMessageListActivity activity, Timer timer) {
        activity.timer = timer;
    }

    static void applyThemeIcon(YMailMessageListActivity activity, Drawable themedIcon, String updateTime, String linkUrl) {
        activity.showSidebarBanner(themedIcon, updateTime, linkUrl);
    }

    /**
     * メニューのアイコンを着せかえイラスト+NEWマークにします。
     */
    private void updateMenuIconWithNewMark(Menu menu, AccountModel accountModel) {
        // badgeType is reset to NONE whenever no icon can be drawn, so logCalendarActionBarShown
        // never reports a badge that is not on screen.
        if (accountMenuItem == null || menu == null || accountModel == null) {
            badgeType = CalendarBadgeKind.NONE;
            return;
        }
        final String accountName = accountModel.getAccountName();
        final boolean showAddCalendar = CalendarWebViewHelper.shouldPromptAddCalendar(
                getApplicationContext(),
                getAccountSettings(accountName).isCalendarEnabled(),
                hasPendingNavigation
        );
        Drawable drawable = jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.createThemedIconDrawable(
                this, accountName, showAddCalendar);
        accountMenuItem.setIcon(drawable);
        jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.applyCustomViewTheme(this, actionBar, accountName);
        // badgeType must match the icon just set, because the action bar log reads it later.
        badgeType = showAddCalendar ? CalendarBadgeKind.NEW_MARK : CalendarBadgeKind.NONE;
    }

    /**
     * Intentを結果待ちで起動します
     *
     * @param newIntent 起動するIntent
     */
    private void launchIntentForResult43(final Intent newIntent) {
        startActivityForResult(newIntent, 43);
        // The flag is set after the launch. Each launcher uses its own request code so their
        // results can be told apart.
        awaitingActivityResult = true;
    }

    /** サイドバーのガイドを表示する */
    private void onSidebarGuide(MessageListDisplayPermission.SidebarGuide model) {
        if (model != null) showSidebarGuide();
    }

    private boolean onEditFolderDialogResult(final DialogArguments<?> dArgs, final int which) {
        FolderModel folderModel;
        String newFolderName;
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (editText == null) return false;
                folderModel = BundleUtils.getSerializable(dArgs.getArguments(), "bind_key_operation_folder", FolderModel.class);
                if (folderModel == null) return false;
                newFolderName = editText.getText().toString();
                // When confirmFolderMove refuses the name, the method returns true without
                // renaming or logging.
                if (!confirmFolderMove(newFolderName, folderModel.getName())) {
                    return true;
                }
                renameFolder(folderModel.getFid(), folderModel.getName(), newFolderName);
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "edit_folder", "ok", null, null, true);
                break;

            // Every non-positive result, including dismissal, is logged as cancel.
            default:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "edit_folder", "cancel", null, null, true);
                break;
        }
        return false;
    }

    private void showDeleteFolderDialog(IApiFolderBaseModel mailFolderModel) {
        hideOverlayImage();
        // The folder is looked up again by fid, so the dialog shows the current name and sort
        // order. It stops if the folder no longer exists.
        FolderModel folder = findFolder(mailFolderModel.getFid()); // 再取得しておく
        if (folder == null) return;

        // A sort order of 0 or less selects the predefined-folder warning. A positive order
        // selects the user-created warning, which also shows the order.
        final String message = folder.getSortOrder() <= 0
                ? String.format(getString(R.string.delete_folder_dialog_warning_message_predefined_flodr), folder.getName())
                : getString(R.string.delete_folder_dialog_warning_message_user_created_flodr, folder.getName(), folder.getSortOrder())
                ;
        // The folder is serialized under bind_key_operation_folder. Dialog result handlers read
        // the folder back from the arguments under this same key.
        Dialogs.showSerializableDialogWithNotes(
                this,
                R.string.delete_folder_dialog_title_text,
                message,
                R.string.dialog_button_delete_label,
                1018,
                "bind_key_operation_folder",
                folder
        );
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "delete_folder", "show", null, null, true);
    }

    private void logCalendarActionBarShown(boolean force) {
        // Logs the calendar action bar at most once per activity. While a welcome or update
        // tutorial is showing, it is skipped unless forced.
        if (calendarActionLogged) return;

        final TutorialController tutorialController =
                getTutorialController();
        if (!force && (tutorialController.isWelcomeTutorialShown() ||
                tutorialController.isUpdateTutorialShown())) {
            return;
        }

        calendarActionLogged = Boolean.TRUE;
        String badgeValue = null;
        switch (badgeType) {
            case NEW_MARK: badgeValue = "new_mark"; break;
            case SCHEDULE_BADGE: badgeValue = "schedule_badge"; break;
        }
        // The badge count is sent only with the new mark. A schedule badge or no badge sends null.
        if (badgeType == CalendarBadgeKind.NEW_MARK) {
            int badgeNumber = getSettings2().getCalendarBadgeCount();
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "action_bar", "show_calender", badgeValue, badgeNumber, false);
        } else {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "action_bar", "show_calender", badgeValue, null, false);
        }
    }

    private void showExternalMailFetchResult(final List<YMailFetchExternalMailResultModel> resultList) {
        if (resultList == null || resultList.isEmpty()) {
            showToast(R.string.mail_list_activity_fetch_external_error_toast);
            return;
        }

        // Example: three results where two succeed with 4 and 0 new mails give total 3, success 2
        // and fetched 4. That shows the success toast for 4 mails, then the partial-failure toast,
        // and reports an exception.
        int total = resultList.size();
        int success = 0;
        int fetched = 0;
        for (final YMailFetchExternalMailResultModel result : resultList) {
            if (!"success".equals(result.getStatus())) continue;
            success++;
            fetched += result.getNumFetched();
        }

        // Any failed source reports an exception, even when other sources succeeded.
        if (success < total) {
            CrashReporter.recordSampledException(new Exception("error=fetch_external_mail_failed"), 0.01f);
        }
        if (success == 0) {
            if (total == 1) {
                showToast(R.string.mail_list_activity_fetch_external_mail_empty_toast);
            } else if (total > 1) {
                showToast(R.string.mail_list_activity_fetch_new_multiple_mails_empty_toast);
            } else {
                return;
            }
        } else {
            // When some source succeeded but none fetched new mail, the toast without a count is
            // shown.
            if (fetched > 0) {
                showToast(getString(R.string.mail_list_activity_fetch_new_mail_success_toast, fetched));
            } else {
                showToast(R.string.mail_list_activity_fetch_new_mails_success_toast);
            }

            if (success < total) {
                showToast(R.string.mail_list_activity_fetch_some_mails_failed_toast);
            }
        }
    }

    static String getAccountName2(YMailMessageListActivity activity) {
        return activity.pendingQuery;
    }

    static void applyDynamicThemeStatic(YMailMessageListActivity activity, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo) {
        activity.applyDynamicTheme(themeInfo);
    }

    private void updateMenuIconPlain(Menu menu, AccountModel currentAccount) {
        if (accountMenuItem == null || menu == null || currentAccount == null) return;

        final String accountName = currentAccount.getAccountName();
        Drawable iconDrawable = jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.createThemedIconDrawable(
                this, accountName, false);
        accountMenuItem.setIcon(iconDrawable);
        jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.applyCustomViewTheme(this, actionBar, accountName);
    }

    /**
     * This is tri-state. It returns false when dynamic themes are unavailable or there is no entry
     * for the theme key, and null while the theme map is not loaded yet. It returns true only when
     * the banner has an image URL. Callers must handle null.
     */
    private Boolean isDynamicThemePromotionShown() {
        if (!getDynamicTheme().isAvailable(this)) return false;
        if (themeInfoMap == null) return null;
        final String accountId = getDynamicTheme().getThemeName(this);
        final YMailDynamicThemeResult.YMailDynamicThemeBaseInfo baseInfo = themeInfoMap.get(accountId);
        if (baseInfo == null) return false;
        final YMailDynamicThemeResult.YMailDynamicThemePromotionInfo promoInfo = baseInfo.getBannerInfo();
        return promoInfo != null && promoInfo.getImageUrl() != null;
    }

    private void launchIntent(final Intent newIntent) {
        startActivity(newIntent);
        // The flag is set here too, although startActivity delivers no result.
        awaitingActivityResult = true;
    }

    private void onGuideInSidebar(MessageListDisplayPermission.GuideInSidebar model) {
        if (model != null) {
            showGmailGuide();
            showImapLoginGuide();
            showHighlightNotificationGuide();
        }
    }

    /**
     * 新着通知を表示する
     */
    private void onNewNotificationPopup(MessageListDisplayPermission.NewNotificationPopup model) {
        if (model != null) {
            final NewFeatureAnnouncementResult result = model.getResult();
            showNewFeatureDialog(
                    this,
                    result
            );
            // The update time is stored only after the dialog is shown. result must not be null
            // once model is present.
            getSettings2().setNewFeatureAnnouncementUpdateTime(result.getUpdateTime(this));
        }
    }

    private void onRestartMailEditDialogResult(final int which) {
        // Any other button value does nothing and logs nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                onMelviRaEvent(DraftState.Loaded.INSTANCE);
                Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "restart_mail_edit", "restart", null, null, true);
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                refreshFolderMessages();
                Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "restart_mail_edit", "save", null, null, true);
                break;

            // Discarding moves the draft to the Empty state, which is the same as the delete
            // choice after a failed save.
            case DialogInterface.BUTTON_NEGATIVE:
                onMelviRaEvent(DraftState.Empty.INSTANCE);
                Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "restart_mail_edit", "del", null, null, true);
                break;
        }
    }

    private void onFolderChanged(final FolderModel folderModel) {
        setCurrentFolder(folderModel);
        selectFolder(folderModel);
        // The options menu is rebuilt only on the first folder change after loading, and the flag
        // is cleared so later changes skip it.
        if (isLoading) {
            supportInvalidateOptionsMenu();
            isLoading = false;
        }
    }

    private void applyEasyFilter(final YMailEasyFilterModel easyFilterModel) {
        requestFilterEdit(easyFilterModel.getEasyFilterFromAddress(), easyFilterModel.getEasyFilterFolder(), this);
    }

    static MessageListMainViewModel getMessageListViewModel(YMailMessageListActivity activity) {
        return activity.mainViewModel;
    }

    static void invokeDeferredRefresh(YMailMessageListActivity activity) {
        activity.updateBannerVisibility();
    }

    /**
     * メニューのアイコンをイラスト+予定数バッジにします。
     */
    private void updateMenuIconWithBadge(Menu menu, AccountModel accountModel, int eventCount) {
        if (accountMenuItem == null || menu == null || accountModel == null) {
            badgeType = CalendarBadgeKind.NONE;
            return;
        }
        final String accountName = accountModel.getAccountName();
        Drawable iconDrawable = jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.createCompositeIconDrawable(
                this, getAccountSettings(accountName).getCustomTheme(), accountModel, eventCount);
        accountMenuItem.setIcon(iconDrawable);
        jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.applyCustomViewTheme(this, actionBar, accountName);
        // The schedule badge is recorded only after the composite icon is set.
        badgeType = CalendarBadgeKind.SCHEDULE_BADGE;
    }

    private void dismissCalendarListGuide() {
        ViewUtils.setVisible(findViewById(GuideHelper.GuideType.CALENDAR_LIST_GUIDE.getResId()), false);
        // The view is hidden and the flag cleared together, so the flag matches what is on screen.
        calendarListGuideShown = false;
    }

    private void launchIntentForResultSecond(Intent newIntent) {
        startActivityForResult(newIntent, 59);
        awaitingActivityResult = true;
    }

    private void onRetrySaveMelviRaResult(final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // 下書きを保存し直す
                openComposeScreen();
                Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "retry_save_melvira", "retry", null, null, true);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                // 下書きをこのまま削除する
                onMelviRaEvent(DraftState.Empty.INSTANCE);
                Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "retry_save_melvira", "del", null, null, true);
                break;
        }
    }

    private void applyDynamicThemeIfNeeded(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo, boolean forceApply) {
        // A null theme cancels any theme download still running for the account.
        if (themeInfo == null) {
            getThemeHelper().cancelDownload();
            return;
        }
        // applyThemeInfo runs only when the apply is not forced and search is unavailable. Its
        // true result means the theme is already handled, so the full apply is skipped.
        if (!forceApply && !isSearchAvailable() && applyThemeInfo(themeInfo)) {
            return;
        }
        applyDynamicTheme(themeInfo);
    }

    private void logSidebarInducementShown(String id) {
        // Nothing is logged until inducement data has loaded or when no id is given.
        if (inducementResult == null || id == null) return;
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "show_inducement", id, null, false);
    }

    private void showHighlightNotificationGuide() {
        if (isSyncing()) return;
        final AccountModel currentAccount = getCurrentAccount();
        if (currentAccount.isMailAddressBased()) return;
        if (getSettings2().isGuideDisplayBlocked()) return;

        // The highlight guide stays hidden while the IMAP login or Gmail switch guide is visible,
        // so only one guide shows at a time.
        if (GuideHelper.isGuideShown(this, android.R.id.content, GuideHelper.GuideType.IMAP_LOGIN_GUIDE)) {
            return;
        }
        if (GuideHelper.isGuideShown(this, android.R.id.content, GuideHelper.GuideType.SWITCH_GMAIL_ACCOUNT_GUIDE)) {
            return;
        }

        // 通知が拒否されている場合は出さない
        if (!NotificationChannelManager.from(this).areNotificationsEnabled()) {
            return;
        }

        String accountName = currentAccount.getAccountName();
        if (!getAccountSettings(accountName).getNotificationState().isActive()) {
            return;
        }

        // すでに表示済みの場合は出さない
        if (GuideHelper.isGuideShown(this, android.R.id.content, GuideHelper.GuideType.HIGHLIGHT_NOTIFICATION_SIDEBAR)) {
            return;
        }
        // The guide is offered only when the account has no stored highlight notifications yet.
        if (!YMailHighlightNotificationUtils.loadHighlightNotifications(this, accountName).isEmpty()) return;

        GuideHelper.showGuideWithClick(this, android.R.id.content, GuideHelper.GuideType.HIGHLIGHT_NOTIFICATION_SIDEBAR, new GuideHelper.GuideActionListener() {

            @Override
            public void onGuideShown() {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "highlight_notification_guide", "show", null, null, true);
            }

            @Override
            public void onGuideDismissed() {
                setFooterView(YMailMessageListActivity.this, null);
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "highlight_notification_guide", "close", null, null, true);
            }
        }, () -> {
            openHighlightNotifications();
        });

        // The guide view is looked up only after showGuideWithClick, since it is found by the
        // guide's resource id.
        footerView = findViewById(GuideHelper.GuideType.HIGHLIGHT_NOTIFICATION_SIDEBAR.getResId());
    }

    /**
     * 削除済みトーストを表示し、アカウントの状態を同期します
     *
     * @param TARGET_ACCOUNT 対象アカウント
     */
    private void startAccountRemoval(final AccountModel TARGET_ACCOUNT) {
        showToast(R.string.delete_account_dialog_toast_deleted);

        MailRequestManager.getInstance().syncAccountStatus(getApplicationContext(), TARGET_ACCOUNT);
    }

    static ViewabilityScrollListener getCoachMarkWidget(final YMailMessageListActivity PARENT) {
        return PARENT.coachMarkWidget;
    }

    static boolean checkAnnounceNotice(YMailMessageListActivity activity, AnnounceNoticeModel model) {
        return activity.applyAnnounceNotice(model);
    }

    /** 日替わり処理 */
    private void runDailyStartupTasks() {
        final AccountModel currentAccount = getCurrentAccount();
        final String accountId = currentAccount.getAccountName();
        final AppPrefs accountPrefs =
                AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountId);

        // 以降の処理は一日に一回実行
        final long previousCheckedTime = accountPrefs.getSentNotificationDataDate();
        final long currentTime = System.currentTimeMillis();

        long nowtime = NotificationStatusUtils.nextDayStart(previousCheckedTime);

        // A stored time of 0 means these tasks never ran for this account, so they run at once.
        // Otherwise they are skipped while the current time is still before
        // nextDayStart(previousCheckedTime).
        if (!(previousCheckedTime == 0) && currentTime - nowtime < 0) return;

        final Context appContext = getApplicationContext();

        // The time is saved before the tasks below run, so a failure in them does not make them
        // run again the same day.
        accountPrefs.setReminderSentNotificationDataDate(currentTime);

        CustomLogger.INSTANCE.sendOpenAppEvent(appContext);

        // 日替わりログを発行する
        if (accountId != null) {
            final DailyLog dailyLog = new DailyLog(appContext, currentAccount);
            dailyLog.createAndSendLogData();
            updateLaunchCount(accountPrefs, currentAccount);

            loadJsonConfig();
        }

        // バッジ更新を行う
        updateBadges();
    }

    private void launchIntentForResultThird(Intent newIntent) {
        startActivityForResult(newIntent, 60);
        awaitingActivityResult = true;
    }

    private void onLocalNewFeaturePromoUp(MessageListDisplayPermission.LocalNewFeatureAnnounceForPromoPVUp model) {
        if (model != null) {
            showNewFeatureAnnouncement();
        }
    }

    /**
     * アカウントを切り替えます
     *
     * @param newAccount 対象アカウント
     * @param folder     表示するフォルダ
     */
    private void switchToAccount(final AccountModel newAccount, final String folder) {
        AccountModel sourceAccount;
        AppPrefs accountStore;
        // Mail-address-based accounts read their settings and restriction state from the parent
        // account. The info dialog is also shown for the parent.
        if (newAccount.isMailAddressBased()) {
            sourceAccount = getAccountUseCase().findRoot(newAccount);
            accountStore = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(sourceAccount.getAccountName());
        } else {
            accountStore = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(newAccount.getAccountName());
            sourceAccount = newAccount;
        }
        if(accountStore.isAccountRestricted()){
            Dialogs.showAccountInfoDialog(this, sourceAccount);
            return;
        }
        // The token check covers only accounts that are not address-based. A failed check starts
        // relogin instead of the switch.
        if (!newAccount.isMailAddressBased() && !AccountTokenHelper.from(this).isSecretValid(newAccount)) {
            logoutAccount(newAccount.getAccountName(), true, false, true);
        }else {
            showProgressDialog();

            // The folder name is stored before the list load starts, so the load can pick it up.
            pendingFolderName = folder;

            loadMessageList(newAccount, false);

            // Cached requests for the target folder are dropped so the new account's list is not
            // answered from the previous account.
            MessageListRequestCache.getInstance().clearRequests(folder);

            getSettings2().setRefreshRequested(true);
        }
    }

    private void updateFolderAdapters(final List<AccountProfile> labels) {
        // The same filtered list feeds both the sidebar and the message list label colors, so the
        // two agree.
        final List<AccountProfile> filteredLabels = MailUtil.filterComplete(labels);

        // サイドバーメニューアダプタを更新
        if (sideBarAdapter != null) {
            sideBarAdapter.setExternalAccounts(filteredLabels);
            sideBarAdapter.notifyDataSetChanged();
            // Error accounts are reloaded only when the sidebar adapter exists.
            mainViewModel.loadErrorAccounts();
        }

        BaseMessageListFragment fragment = findMessageListFragment();
        // With no message list fragment, only the sidebar is updated.
        if (fragment == null) {
            return;
        }

        final MailListAdapter mail_list_adapter = fragment.getAdapter();
        mail_list_adapter.setLabelColors(filteredLabels);
        mail_list_adapter.notifyDataSetChanged();
    }

    /** 大容量削除画面のメール削除失敗ログを送信する */
    private void logLargeMessageDeleteError(RequestParams params) {
        // params must not be null. The log is sent only when the large flag is explicitly true.
        if (Boolean.TRUE.equals(params.get("jws_large"))) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                    getScreen(), "large_message_delete_error_dialog", "show", null, null, false);
        }
    }

    /** IMAPログインガイドを表示 */
    private void showImapLoginGuide() {
        final AccountModel currentAccount = getCurrentAccount();
        if (currentAccount.isMailAddressBased()) return;
        // The guide needs an account that is not address-based, must not have been shown or
        // suppressed, and must be enabled in settings. It is also skipped while it is already
        // visible.
        if (getSettings2().isUpdateLoginGuideTutorialShown()) return;
        if (imapGuideSuppressed) return;
        if (!getSettings2().isImapLoginGuideAvailable()) return;

        if (GuideHelper.isGuideShown(this, android.R.id.content, GuideHelper.GuideType.IMAP_LOGIN_GUIDE)) {
            return;
        }

        GuideHelper.showGuide(
                this,
                android.R.id.content,
                GuideHelper.GuideType.IMAP_LOGIN_GUIDE,
                new GuideHelper.GuideActionListener() {
                    @Override
                    public void onGuideShown() {
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "imap_login_guide", "show", null, null, true);
                    }

                    @Override
                    public void onGuideDismissed() {
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "imap_login_guide", "close", null, null, true);
                    }
                });
        FragmentUtils.clearActivityBackStack(this);
        int ordinal = MenuGroup.GROUP_ACCOUNT_COLLAPSED.ordinal();
        attachStickyHeader(headerView = findViewById(GuideHelper.GuideType.IMAP_LOGIN_GUIDE.getResId()), ordinal, ordinal);
        // The offset is a third of the header dimension in whole pixels, for example 100 px gives
        // 33. coachMarkWidget must already be set here.
        coachMarkWidget.setScrollOffset(headerView, ResourceUtils.getDimensionPixelSize(this, R.dimen.mail_list_header_factor) / 3);
        // When the account group is collapsed, the top tip is hidden so it does not show next to
        // the guide header.
        if (isAccountGroupCollapsed()) {
            setTopTipVisible(false);
        }
    }

    private void sendMelviRa(AccountModel accountModel, ExtractedMessageBean extractedMessageBean, ProtocolType protocolType) {
        // Saving stops silently when there is no draft, no draft content or no folder data.
        final UiMelviRa uiMelviRa = mainViewModel.getMelviRa().getValue();
        if (uiMelviRa == null) return;
        final MelviRa melviRa = uiMelviRa.getDraft();
        if (melviRa == null) return;
        final MelviRaBase base = melviRa.getBase();
        final Map<RecipientType, List<YMailMailAddressModel>> groupedAddresses = AddressesByTypeKt.groupAddressesByType(melviRa.getAddresses());
        final FolderDataModel folderDataModel = melviRa.getFolderDataModel();
        if (folderDataModel == null) return;
        final FolderModel folderEntity = ModelMappersKt.toFolderEntity(folderDataModel);
        // The compose session id comes from the extracted message only when it asks for an update.
        // Otherwise the draft's own session id is used.
        final ComposeSessionId composeSessionIdForSave = extractedMessageBean.getShouldUpdateComposeSessionId() ? extractedMessageBean.getComposeSessionIdForUpdate() : base.getComposeSessionId();
        final IYMailSaveMessageParam saveParam = SaveMessageParamFactory.createSaveMessageParam(
                protocolType,
                accountModel,
                extractedMessageBean.getMessageBean(),
                MailAddressModelKt.toMailAddressModel(base),
                groupedAddresses.get(RecipientType.TO),
                groupedAddresses.get(RecipientType.CC),
                groupedAddresses.get(RecipientType.BCC),
                base.getSubject(),
                base.getBody(),
                AttachmentModelsKt.toAttachmentModels(melviRa.getAttachments()),
                base.getSavedDraftMid(),
                base.getSendMessageMid(),
                base.getSendMessageType(),
                composeSessionIdForSave,
                folderEntity,
                base.isChangedDraftMid()
        );
        MailRequestManager.getInstance().saveDraft(this, saveParam, accountModel, this, null);
    }

    private void updateSideBarItem(SideBarUpdate operationResult) {
        sideBarAdapter.applyOperationResult(operationResult);
        sideBarAdapter.notifyDataSetChanged();
        // The change is applied and the list notified first. Only a Reload result also tells the
        // view model.
        if (operationResult instanceof SideBarUpdate.Reload) {
            mainViewModel.onSideBarReloaded();
        }
    }

    private boolean shouldShowSidebarGuide() {
        // The guide is shown only if it has not been shown before and GuideHelper allows it on
        // this screen.
        return !this.getSettings2().isSidebarGuideSuppressed() && !GuideHelper.isGuideShown(this, 2131297215, GuideHelper.GuideType.SIDEBAR_GUIDE);
    }

    /**
     * The flag is set on every launch with request code 44, whatever the result turns out to be.
     */
    private void startActivityWithCode44(Intent intent) {
        this.startActivityForResult(intent, 44);
        this.awaitingActivityResult = true;
    }

    /**
     * Same as the code 44 launcher, but with request code 45.
     */
    private void startActivityWithCode45(Intent intent) {
        this.startActivityForResult(intent, 45);
        this.awaitingActivityResult = true;
    }

    /**
     * Same as the code 44 launcher, but with request code 61.
     */
    private void startActivityWithCode61(Intent intent) {
        this.startActivityForResult(intent, 61);
        this.awaitingActivityResult = true;
    }

    private void removeCurrentFragment() {
        // The fragment is released before the remove transaction is committed. Nothing happens
        // when no list fragment is attached.
        MessageListFragment frag = this.findMessageListFragment();
        if (frag != null) {
            frag.clearItems();
            this.getSupportFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
        }
    }

    private boolean dispatchOperation(ActionListener.SyncAction type, boolean showDialog, String title, String sessionKey) {
        MessageListRequestCache handler = MessageListRequestCache.getInstance();
        // The dialog is prepared only on request. The operation is dispatched in both cases, and
        // its result is returned.
        if (showDialog) {
            handler.refreshRequestParams(this, sessionKey);
        }
        return handler.executeMatchingRequest(this, type, title, sessionKey);
    }

    private void onEmergencyAnnouncement(MessageListDisplayPermission.EmergencyAnnouncement announcement) {
        // A null announcement shows no dialog.
        if (announcement != null) {
            this.showEmergency(announcement.getTitle(), announcement.getUrl());
        }
    }

    private boolean onFolderActionSelected(ListDialogFragment<?> dialog, int which) {
        String label = dialog.getItemLabel(which);
        FolderModel folder = BundleUtils.getSerializable(dialog.getArguments(), "bind_key_operation_folder", FolderModel.class);
        // Without the bound folder the choice is dropped and no folder_action event is logged.
        if (folder == null) {
            return false;
        }
        AccountModel account = this.getCurrentAccount();
        String action;
        if (TextUtils.equals(label, this.getString(2131821096))) {
            // The delete asks first (dialog 1018); its answer deletes the folder.
            this.showDeleteFolderDialog(YMailPostFolderRequest.createFolderModelWithFid(folder.getFid(), MailApis.getApiModeForAccount(this, account)));
            action = "delete";
        } else if (TextUtils.equals(label, this.getString(2131821097))) {
            DialogLauncher.showFolderInputDialog(this, 2131821706, 2131821705, 1019, "bind_key_operation_folder", folder);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), "edit_folder", "show", null, null, true);
            action = "edit";
        } else if (TextUtils.equals(label, this.getString(2131821095))) {
            this.showAllReadConfirm(folder);
            action = "all_read";
        } else {
            action = "cancel";
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), "folder_action", action, null, null, true);
        return false;
    }

    private void logProgressCanceled(int dialogCode) {
        String key;
        // 1106 and 1107 share one log key. Codes other than 1106, 1107, 1112 and 1161 are not
        // logged.
        if (dialogCode != 1106 && dialogCode != 1107) {
            if (dialogCode != 1112) {
                if (dialogCode != 1161) {
                    return;
                }
                key = "all_read_appeal_progress";
            } else {
                key = "large_read_request_progress";
            }
        } else {
            key = "large_delete_request_progress";
        }
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), key, "cancel", null, null, true);
    }

    private void loadInducementBanner(Context context, YMailInducementResult bean) {
        // A null result starts no download.
        if (bean == null) {
            return;
        }
        File cacheDir = this.getCacheDir();
        String url = bean.getBannerUrl(context);
        this.downloadTheme(context, cacheDir, new InducementCallback(this, bean), url, false);
    }

    private void sendMelviRa(AccountModel account, AccountInfo message) {
        String draftFid = FolderFinder2.findFolderId(account, FolderType.DRAFT, MailApis.getApiModeForAccount(this, account));
        // Each missing piece stops the send without any message to the user: no draft folder id,
        // no local draft, or no draft content.
        if (draftFid == null) {
            return;
        }
        UiMelviRa draft = (UiMelviRa) this.mainViewModel.getMelviRa().getValue();
        if (draft == null) {
            return;
        }
        MelviRa content = draft.getDraft();
        if (content == null) {
            return;
        }
        MelviRaBase header = content.getBase();
        Map<RecipientType, List<YMailMailAddressModel>> map = AddressesByTypeKt.groupAddressesByType(content.getAddresses());
        MailRequestManager.getInstance()
                .saveComposedMessage(this, account, MailAddressModelKt.toMailAddressModel(header), map.get(RecipientType.TO), map.get(RecipientType.CC), map.get(RecipientType.BCC), header.getSubject(),
                header.getBody(), AttachmentModelsKt.toAttachmentModels(content.getAttachments()), header.getSendMessageType(), message, draftFid, this);
    }

    private void setReminders(List<AccountInfo> messages, long remindTime) {
        Context applicationContext = this.getApplicationContext();
        AccountModel account = this.getCurrentAccount();
        List list = new ArrayList<>();
        for (AccountInfo message : messages) {
            String fid = message.getFid();
            // Messages in bulk or trash never get a reminder request. onListLoaded still runs even
            // when every message was skipped and the list is empty.
            if (FolderFinder2.isFolderOneOf(account, fid, FolderType.BULK, FolderType.TRASH)) {
                continue;
            }
            FolderModel folder = this.getCurrentFolder();
            // The current folder wins. The folder is only looked up by the message's fid when none
            // is set, for example after a simple search clears it.
            list.add(MailTaskFactory.createSetReminderTask(this, account, folder == null ? YMailDataManager.getFolder(applicationContext, fid, account) : folder, message, remindTime));
        }
        this.onListLoaded(list, false);
        BaseMessageListFragment listFragment = this.getMessageListFragment();
        if (listFragment != null) {
            listFragment.refreshList();
        }
        BaseExpandableListAdapter adapter = this.sideBarAdapter;
        // The sidebar state is refreshed only when the sidebar adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.mainViewModel.refreshSideBarState();
        }
        ReminderListFragment reminderFragment = this.getReminderFolder();
        if (reminderFragment != null) {
            reminderFragment.getAdapter().notifyDataSetChanged();
            reminderFragment.updateCountText();
        }
        ToastUtils.showShortToast(this,
                this.getString(2131821664,
                new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(remindTime)));
        // The first-set dialog is shown at most once. The flag is written after the dialog and its
        // log event.
        if (this.getSettings2().isReminderFirstSetDialogSuppressed()) {
            return;
        }
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(this.getScreen(), "reminder_first_set", "show", null, null, true);
        Dialogs.showImageDialog(this, 2131821654, 2131821653, 2131231074, 1139);
        this.getSettings2().setSuppressReminderFirstSetDialog(true);
    }

    private void onSendSummaryChanged(ExtractedMessageBean summary) {
        if (summary == null) {
            return;
        }
        // The argument only acts as a trigger. sendPendingDraft reads the summary again from the
        // view model.
        this.sendPendingDraft();
    }

    private boolean onChildClicked(int groupPosition, int childPosition) {
        Object child = this.sideBarAdapter.getChild(groupPosition, childPosition);
        switch (MenuGroupKt.fromPosition(groupPosition)) {
            case GROUP_ACCOUNT:
                this.onSideBarItemClick(child);
                break;
            case GROUP_EXT_ACCOUNT:
                this.fetchExternalMail(child);
                break;
            case GROUP_SEARCH:
                // Only child 0 and child 1 are logged. Every child still switches to search mode
                // with no current folder.
                if (childPosition == 0) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "simple_search_unread", null, null, true);
                } else if (childPosition == 1) {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "simple_search_starred", null, null, true);
                }
                this.removeCurrentFragment();
                this.updateTitleForMode(childPosition);
                this.setCurrentFolder(null);
                this.closeDrawer();
                this.supportInvalidateOptionsMenu();
                this.hideOverlayImage();
                break;
            case GROUP_INDIVISUAL_FOLDER:
                // A child that is not a Folder in this group is the create-folder entry.
                if (child instanceof FolderModel) {
                    FolderModel folder = (FolderModel) child;
                    // Checked in order: star, then important, then all mail. Any other folder is
                    // logged as user_folder.
                    String key = folder.isFolderType(FolderType.STAR) ? "star"
                            : folder.isFolderType(FolderType.IMPORTANT) ? "important" : folder.isFolderType(FolderType.ALL_MAIL) ? "all" : "user_folder";
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", key, null, null, true);
                    this.selectFolder(folder, null, true, true);
                    break;
                }
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "create_folder", null, null, true);
                this.showCreateFolderDialog(1016);
                break;
            default:
                break;
        }
        return false;
    }

    private void onThemeInfoLoaded(Map<String, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> loadedThemeInfoMap, boolean noVideo, AppPrefs preferences) {
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                // Assigned before the null check, so a failed load clears any earlier map instead
                // of keeping a stale one.
                YMailMessageListActivity.this.themeInfoMap = loadedThemeInfoMap;
                if (loadedThemeInfoMap == null) {
                    return;
                }
                String themeName = preferences.getCustomTheme();
                // A requested theme name only replaces the stored one when applyDownloadedTheme
                // accepts it. If it does not, nothing is saved or applied.
                if (!TextUtils.isEmpty(YMailMessageListActivity.getRequestedThemeName(YMailMessageListActivity.this))) {
                    YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info = loadedThemeInfoMap.get(YMailMessageListActivity.getRequestedThemeName(YMailMessageListActivity.this));
                    if (!YMailMessageListActivity.this.applyDownloadedTheme(info, themeName)) {
                        return;
                    }
                    themeName = info.getName();
                }
                if (themeName != null) {
                    YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info = loadedThemeInfoMap.get(themeName);
                    if (info != null) {
                        YMailDynamicThemeUtils.setThemeInfo(preferences, info.getName(), info.getThemeId(), info.getType(), new ThemeNumber(info.getNumber()));
                    } else {
                        YMailDynamicThemeUtils.setThemeInfo(preferences, preferences.getCustomTheme(), preferences.getDynamicThemeName(), preferences.getDynamicThemeType(), new ThemeNumber(preferences.getThemeNumber()));
                    }
                    YMailMessageListActivity.this.applyDynamicThemeIfNeeded(
                            loadedThemeInfoMap.get(themeName), noVideo);
                }
            }
        });
    }

    private void sendScreenLog() {
        this.logPageView(this.getSearchQuery(), this.getScreen());
    }

    private void applyInducementBanner(YMailInducementResult bean, Drawable drawable) {
        // The result is stored before the null checks, so a later retry sees the latest bean even
        // when this call draws nothing.
        this.inducementResult = bean;
        if (bean == null || drawable == null) {
            return;
        }
        Context context = this.getApplicationContext();
        int closeColor;
        try {
            String colorString = bean.getCloseColor(context).trim();
            // Adds a leading '#' when the configured colour lacks one, so "ff0000" becomes
            // "#ff0000". A null, blank or unparseable value throws, and the catch then drops the
            // banner.
            closeColor = Color.parseColor(colorString.charAt(0) != '#' ? "#" + colorString : colorString);
        } catch (Exception e) {
            return;
        }
        Boolean themeResult = this.isDynamicThemePromotionShown();
        if (themeResult == null) {
            // Theme state is not known yet; the banner is applied later
            this.hasLoadedSideBar = true;
            return;
        }
        TintedImageHolder hiddenItem;
        View itemView;
        String position;
        TintedImageHolder targetItem;
        // True puts the banner in the footer and false puts it in the header. The other view is
        // always hidden, so only one banner is ever shown.
        if (themeResult) {
            hiddenItem = this.getAccountNameDialog();
            targetItem = this.getAccountDialog();
            itemView = this.footerView2;
            position = "footer";
        } else {
            hiddenItem = this.getAccountDialog();
            targetItem = this.getAccountNameDialog();
            itemView = this.headerView2;
            position = "header";
        }
        hiddenItem.hide();
        this.setInducementIcon(targetItem, itemView, drawable, bean.getUrl(context), position);
        targetItem.tintImage(this.getResources(), closeColor);
    }

    private void sendPendingDraft() {
        ExtractedMessageBean summary = (ExtractedMessageBean) this.mainViewModel.getSendSummary().getValue();
        if (summary == null) {
            return;
        }
        AccountModel account = this.getCurrentAccount();
        // IMAP accounts send the locally stored draft. Other accounts send through sendDraft with
        // the account's saved compose settings.
        if (account.isMailAddressBased()) {
            this.sendMelviRa(account, summary.getMessageBean());
        } else {
            this.sendMelviRa(account, summary, MailApis.getApiModeForAccount(this, account));
        }
    }

    private void cancelReminders(List<AccountInfo> messages) {
        Context applicationContext = this.getApplicationContext();
        this.getCurrentAccountName();
        AccountModel account = this.getCurrentAccount();
        List list = new ArrayList<>();
        for (AccountInfo message : messages) {
            String fid = message.getFid();
            // Bulk and trash messages are skipped here as well, so no cancel request is sent for
            // them.
            if (FolderFinder2.isFolderOneOf(account, fid, FolderType.BULK, FolderType.TRASH)) {
                continue;
            }
            FolderModel folder = this.getCurrentFolder();
            if (folder == null) {
                folder = YMailDataManager.getFolder(applicationContext, fid, account);
            }
            list.add(MailTaskFactory.createUnsetReminderTask(this, account, folder, message, true));
        }
        this.onListLoaded(list, false);
        BaseMessageListFragment listFragment = this.getMessageListFragment();
        if (listFragment != null) {
            listFragment.refreshList();
        }
        BaseExpandableListAdapter adapter = this.sideBarAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.mainViewModel.refreshSideBarState();
        }
        ReminderListFragment reminderFragment = this.getReminderFolder();
        if (reminderFragment != null) {
            MailListAdapter reminderAdapter = reminderFragment.getAdapter();
            MailListAdapter updatingAdapter = reminderFragment.getAdapter();
            // Items are updated and removed from the list before the adapter is notified, and
            // marked deleted for later reloads. The reminder sync then sees only the items that remain.
            for (AccountInfo message : messages) {
                updatingAdapter.updateItem(message);
                updatingAdapter.removeMailItem(message);
            }
            reminderAdapter.notifyDataSetChanged();
            reminderFragment.markDeleted(messages);
            reminderFragment.updateCountText();
            reminderFragment.updateState(ViewState.NO_CONTENT, true);
            SessionCache.setSearchResults(reminderAdapter.getMailItems(), this.getCurrentAccountName());
        }
        this.showToast(this.getString(2131821692));
    }

    private boolean onSideBarItemClicked(int index) {
        // The case labels are values from the SwitchMaps.menuGroupMap table, looked up by the resolved
        // group's ordinal. They are not MenuGroup ordinals, so reordering the enum or the table
        // changes which branch runs.
        int[] groupSwitchMap = SwitchMaps.menuGroupMap;
        int group = groupSwitchMap[MenuGroupKt.fromPosition(index).ordinal()];
        switch (group) {
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 10:
                this.onSideBarItemClick(this.sideBarAdapter.getActiveAccountItem());
                break;
            case 11:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "reminder_sidebar", "tap", null, null, true);
                this.refreshAll();
                break;
            case 12:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "feedback", null, null, true);
                // The feedback id is put into the id query parameter of the URL.
                this.showFolderCreated(String.format("https://support.example/voc/s/mail-appandroid?id=%s", EiCookieProvider.getEiCookieOrEmpty(this)));
                break;
            case 13:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "main", null, null, true);
                this.selectFolder(this.sideBarAdapter.getFolder(MenuGroup.GROUP_MAIN_FOLDER.ordinal()), InboxTabType.MAIN, true, true);
                break;
            case 14:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "promotion", null, null, true);
                this.selectFolder(this.sideBarAdapter.getFolder(MenuGroup.GROUP_PROMO_FOLDER.ordinal()), InboxTabType.PROMOTION, true, true);
                break;
            case 15:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "ymail_info", null, null, true);
                this.showFolderCreated("https://news.example/");
                break;
            case 16:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "app_info", null, null, true);
                this.showFolderCreated("https://app.example/android/");
                break;
            case 17:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "ymobile_info", null, null, true);
                this.showFolderCreated("https://notice.example/sp/");
                break;
            case 18:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "collaboration_info", null, null, true);
                this.showFolderCreated("https://news.example/mailcal/");
                break;
            case 19:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "help", null, null, true);
                this.showFolderCreated(SupportUrl.INSTANCE.getUrl());
                break;
            case 20:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "about_app", null, null, true);
                this.startActivity(new Intent(this, YMailAboutAppActivity.class));
                break;
            case 21:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "emergency", null, null, true);
                this.openFolderPage(this.sideBarAdapter.getEmergencyAnnouncement());
                break;
            case 22: {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "lab_data_provision_information", "tap", null, null, true);
                this.mainViewModel.getDataProvisionIntent().observe(this, intent -> this.startActivityWithRequest(intent));
                break;
            }
            case 23: {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "address_book", null, null, true);
                Intent intent2AddressBook = new Intent(this, YMailAddressBookWebViewActivity.class);
                intent2AddressBook.putExtra("title", this.getString(2131821720));
                this.startActivityForResult(intent2AddressBook, 17);
                break;
            }
            case 24: {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "promotion_link", null, null, true);
                YMailPromotionJsonModel model = this.getPromotionModel();
                // Without a promotion model the tap is logged but opens nothing.
                if (model != null) {
                    this.openLink(model.getLinkUrl(), model.getScreenName(), model.getAllowedUrls(), "promo_sidebar");
                }
                break;
            }
            case 25:
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "logout", null, null, true);
                this.showLogoutDialog(this.getCurrentAccount(), true);
                break;
            case 26:
            case 27:
            case 28:
                break;
            case 29: {
                Intent intent2Newdevice = this.mainViewModel.createIncentiveIntent(this, true);
                // The intent is started only when some activity can handle it, so otherwise the
                // tap does nothing. Cases 29 and 30 differ only in the flag passed to
                // createIncentiveIntent, and both use request code 40.
                if (IntentUtils2.isIntentResolvable(this.getApplicationContext(), intent2Newdevice)) {
                    this.startActivityForResult(intent2Newdevice, 40);
                }
                break;
            }
            case 30: {
                Intent intent2Newdevice = this.mainViewModel.createIncentiveIntent(this, false);
                if (IntentUtils2.isIntentResolvable(this.getApplicationContext(), intent2Newdevice)) {
                    this.startActivityForResult(intent2Newdevice, 40);
                }
                break;
            }
            case 31:
                this.onUserTrainingClick();
                break;
            // Groups 5 to 9 only pick a log key here. Every group without its own case, logged or
            // not, falls through to folder selection by the raw sidebar index.
            default: {
                switch (group) {
                    case 5:
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "inbox", null, null, true);
                        break;
                    case 6:
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "sent", null, null, true);
                        break;
                    case 7:
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "bulk", null, null, true);
                        break;
                    case 8:
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "trash", null, null, true);
                        break;
                    case 9:
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "draft", null, null, true);
                        break;
                    default:
                        break;
                }
                FolderModel folder = this.sideBarAdapter.getFolder(index);
                // Only an IMAP account with no folder at this index gets the snackbar naming the
                // group. Any other account passes the null folder straight to selectFolder.
                if (folder == null && this.getCurrentAccount().isMailAddressBased()) {
                    // A system folder is missing on this account
                    String missingFolderMessage = this.getString(2131820670, this.sideBarAdapter.getGroupItem(index).getName());
                    this.showErrorDialogWithCode(2131820671, missingFolderMessage, -150);
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), "missing_system_folder", "show", null, null, true);
                } else {
                    this.selectFolder(folder, null, true, true);
                }
                return false;
            }
        }
        // Every branch reports the click as not consumed.
        return false;
    }

    private void applyAccountAction(ActionListener.SyncAction type) {
        AccountModel accountModel = this.getCurrentAccount();
        String accountId = accountModel.getAccountName();
        MailRequestManager.getInstance().requestAccountAction(this, accountModel, type);
        // The sync time, in milliseconds, is stamped as soon as the request is issued. It is set
        // before fetchContacts runs.
        this.getAccountSettings(accountModel.getAccountName()).setFolderUpdateTime(System.currentTimeMillis());
        this.fetchContacts(true);
    }

    /**
     * Does nothing unless updated. keepList suppresses both the screen-view report and the
     * refresh, and skipReport suppresses only the report.
     */
    private void onListUpdated(boolean updated, boolean skipReport, boolean keepList) {
        if (!updated) {
            return;
        }
        if (!skipReport && !keepList) {
            logPageView(getSearchQuery(), getScreen());
        }
        if (!keepList) {
            MessageListFragment fragment = findMessageListFragment();
            if (fragment != null) {
                fragment.refreshList();
            }
        }
    }

    private void showNoticeDialog() {
        showAlertDialog(2131821898, 251);
    }

    private void openSearch(FolderModel folder) {
        // Nothing opens when the current account has no name or the folder is null. The flag is
        // set only when the search activity was started.
        if (!TextUtils.isEmpty(getCurrentAccountOrDummy().getAccountName()) && folder != null) {
            Intent intent = new Intent(this, YMailSearchActivity.class);
            intent.putExtra("key_intent_folder_info", folder);
            startActivityWithAnimation(intent, 12);
            awaitingActivityResult = true;
        }
    }

    static void setAccountList(YMailMessageListActivity activity, List accounts) {
        activity.accountList = accounts;
    }

    static void applyPromotion(YMailMessageListActivity activity, YMailPromotionJsonModel promotionModel, File file) {
        activity.showPromotion2(promotionModel);
    }

    /**
     * Routes a yjmailapp:// link to the matching screen. Returns false when the link is not handled.
     */
    private boolean handleDeepLink(String link, String position) {
        Uri uri = Uri.parse(link);
        if (uri == null) {
            return false;
        }
        if (!"yjmailapp".equals(uri.getScheme())) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        AccountModel currentAccountOrDummy = getCurrentAccountOrDummy();
        // Mail-address-based accounts accept only hosts that the view model allows. Every other
        // account type goes straight to the switch.
        if (currentAccountOrDummy.isMailAddressBased() && !mainViewModel.isHostAllowed(host)) {
            return false;
        }
        switch (host) {
            case "image_block":
                mainViewModel.postImageBlockSettingIntent().observe(this, intent -> launchIntentForResult48(intent));
                return true;
            case "blocked_foreign_access":
                mainViewModel.postBlockedForeignAccessSettingIntent().observe(this, intent -> launchIntentForResult49(intent));
                return true;
            case "string_size":
                mainViewModel.postStringSizeSettingIntent().observe(this, intent -> openStringSizeSetting(intent));
                return true;
            case "safety_address":
                mainViewModel.postSafetyAddressSettingIntent().observe(this, intent -> openSafetyAddressSetting(intent));
                return true;
            case "filter":
                mainViewModel.getMessageFilterListIntent().observe(this, intent -> openFilterSetting(intent));
                return true;
            case "smart_category_pref":
                mainViewModel.postSmartCategorySettingMenuIntent().observe(this, intent -> launchIntentForResult50(intent));
                return true;
            case "mail_address":
                mainViewModel.postMailAddressSettingIntent(getCurrentAccountOrDummy()).observe(this, intent -> launchIntentForResultThird(intent));
                return true;
            case "highlight_notification":
                mainViewModel.postHighlightNotificationListIntent().observe(this, intent -> launchIntentForResult66(intent));
                return true;
            case "blocked_address":
                mainViewModel.blockedAddressSettingIntent().observe(this, intent -> startActivityWithCode44(intent));
                return true;
            case "highlight_notification_preset":
                mainViewModel.postHighlightNotificationPresetSettingIntent().observe(this, intent -> startActivityWithCode61(intent));
                return true;
            case "blocked_imap_pop_smtp":
                mainViewModel.postBlockedImapPopSmtpSettingIntent().observe(this, intent -> launchIntentForResultSecond(intent));
                return true;
            case "new_mail_notification":
                mainViewModel.getNotificationPrefIntent().observe(this, intent -> openNewMailNotificationSetting(intent));
                return true;
            case "smart_category":
                mainViewModel.postSmartCategorySettingIntent(uri.getQuery()).observe(this, intent -> startActivityCode52(intent));
                return true;
            // Any "list" link counts as handled, but only the /set_theme path does anything.
            case "list":
                if ("/set_theme".equals(uri.getPath())) {
                    handleThemeLink(uri);
                }
                return true;
            case "pref":
                mainViewModel.getPrefTopIntent().observe(this, intent -> launchIntentForResult(intent));
                return true;
            case "folder_notification":
                mainViewModel.postFolderNotificationSettingIntent().observe(this, intent -> startActivityCode54(intent));
                return true;
            case "new_domain_address":
                mainViewModel.getNewMailSettingIntent().observe(this, intent -> openNewDomainAddressSetting(intent));
                return true;
            case "login":
                // When exactly six IMAP accounts are logged in, the limit dialog is shown instead
                // of the login flow, and the link still counts as handled.
                if (ReturnFlowValueController.getLoginImapAccounts(getAccountUseCase()).size() == 6) {
                    Dialogs.showAccountLimitDialog(this, currentAccountOrDummy.getAccountName(), LimitType.LIMIT_IMAP_ACCOUNT, getScreen());
                    return true;
                }
                showToast(2131821572);
                mainViewModel.postGoogleLoginIntent(position).observe(this, intent -> handleLaunchIntent(position, intent));
                return true;
            case "theme":
                // A negative tab from the URI leaves the theme list on its default tab.
                openThemeList(getThemeTypeFromUri(uri), false, false);
                return true;
            case "data_provision":
                mainViewModel.postDataProvisionSettingIntent().observe(this, intent -> startActivityWithRequest(intent));
                return true;
            case "calendar_collaboration":
                mainViewModel.postCalendarCollaborationSettingIntent().observe(this, intent -> startActivityCode51(intent));
                return true;
            case "voice_data_provision":
                mainViewModel.getVoiceSettingIntent().observe(this, intent -> startActivityCode53(intent));
                return true;
            case "new_mail_guideline":
                mainViewModel.postNewMailGuidelineSettingIntent().observe(this, intent -> startSettingsActivity(intent));
                return true;
            case "signature":
                mainViewModel.postSignatureSettingIntent().observe(this, intent -> startActivityWithCode45(intent));
                return true;
            case "change_mail_address":
                mainViewModel.postChangeMailAddressSettingIntent().observe(this, intent -> launchIntentForResultThird(intent));
                return true;
            case "display":
                mainViewModel.postDisplaySettingIntent().observe(this, intent -> launchIntentForResult43(intent));
                return true;
            default:
                return false;
        }
    }

    private void hideOverlayImage() {
        View imageView = this.bannerImageView;
        if (imageView != null) {
            Animation animation = imageView.getAnimation();
            if (animation != null) {
                // The listener is detached before clearing, so clearAnimation cannot run its end
                // callback on a banner that is being hidden.
                animation.setAnimationListener(null);
            }
            this.bannerImageView.clearAnimation();
            // INVISIBLE rather than GONE, so the banner keeps its layout space.
            this.bannerImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void openNewDomainAddressSetting(Intent intent) {
        startActivityForResult(intent, 38);
        this.awaitingActivityResult = true;
    }

    private void handlePromptStatus(NotShowReason status) {
        // NotShowByConfig records the prompt as skipped. Statuses other than NotShowByConfig and
        // Show leave the prompt untouched.
        switch (status) {
            case NotShowByConfig:
                mainViewModel.skipPrompt();
                break;
            case Show:
                showNewFeatureAnnouncement();
                break;
            default:
                break;
        }
    }

    private void onSpoofingDialogButton(DialogArguments<?> dialog, int which) {
        // The negative button opens the flagged message anyway. The positive button only logs
        // "not_open", and any other value does nothing.
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Tracker.getInstance(getApplication())
                        .sendEventLog(getScreen(), "spoofing_mail_open_alert_dialog", "not_open", null, null, true);
            }
        } else {
            // The list type and name follow whichever easy-search or remind list fragment is
            // present, checked in this order. With none present, the plain list is used, with type
            // 0 and no name.
            int listType;
            String listName;
            if (getUnreadList() != null) {
                listType = 3;
                listName = "easy_search_unread";
            } else if (getStarredFragment() != null) {
                listType = 4;
                listName = "easy_search_starred";
            } else if (getReminderFolder() != null) {
                listType = 7;
                listName = "remind_list";
            } else {
                listType = 0;
                listName = null;
            }
            openMessageDetail((AccountInfo) dialog.getSerializable("ymail:args:spoofing_message"), listType, listName, filterType);
            Tracker.getInstance(getApplication())
                    .sendEventLog(getScreen(), "spoofing_mail_open_alert_dialog", "open", null, null, true);
        }
    }

    private boolean onSideBarItemClick(ExpandableListView listView, int flatPosition) {
        long expandableListPosition = listView.getExpandableListPosition(flatPosition);
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(expandableListPosition);
        switch (MenuGroupKt.fromPosition(packedPositionGroup)) {
            case GROUP_ACCOUNT: {
                int packedPositionChild = ExpandableListView.getPackedPositionChild(expandableListPosition);
                // -1 means the group row itself was tapped, not an account child. Returning false
                // leaves the expand or collapse to the list view.
                if (packedPositionChild == -1) {
                    return false;
                }
                Object child = sideBarAdapter.getChild(packedPositionGroup, packedPositionChild);
                if (!(child instanceof AccountModel)) {
                    return false;
                }
                prepareAccountSwitch();
                resetAccountSwitchState();
                switchAccount((AccountModel) child, false);
                break;
            }
            case GROUP_INDIVISUAL_FOLDER: {
                int packedPositionChild = ExpandableListView.getPackedPositionChild(expandableListPosition);
                FolderModel folder = sideBarAdapter.getFolder(packedPositionChild);
                if (folder == null) {
                    return false;
                }
                // For accounts that are not mail-address based, folders whose path has a separator
                // show an error instead of opening. The click is still reported as consumed.
                if (FolderUtils.hasPathSeparator(folder) && !getCurrentAccountOrDummy().isMailAddressBased()) {
                    showFolderEditErrorDialog();
                    break;
                }
                selectFolder(folder);
                break;
            }
            case GROUP_INBOX:
            case GROUP_MAIN_FOLDER:
            case GROUP_PROMO_FOLDER: {
                FolderModel folder = sideBarAdapter.getFolderForGroup(packedPositionGroup);
                if (folder == null) {
                    return false;
                }
                selectFolder(folder);
                break;
            }
            // Tapping the collapsed account row re-runs the switch for the account that is already
            // current.
            case GROUP_ACCOUNT_COLLAPSED:
                prepareAccountSwitch();
                resetAccountSwitchState();
                switchAccount(getCurrentAccountOrDummy(), false);
                break;
            default:
                return false;
        }
        // True tells the list view that the click was consumed.
        return true;
    }

    private void refreshSideBar() {
        getApplicationContext();
        SidebarAdapter adapter = sideBarAdapter;
        if (adapter != null) {
            List<MenuGroup> groups = adapter.getGroups();
            if (groups != null) {
                groups.isEmpty();
            }
            sideBarAdapter.updateAccountItems();
            sideBarAdapter.updateFolderItems();
            sideBarAdapter.updateHeader();
            sideBarAdapter.updateFooter();
            sideBarAdapter.updateBadges();
        }
        if (ViewUtils.isVisible(sideBarBannerView)) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "show_banner", null, null, false);
        }
        if (inducementResult != null) {
            logSidebarInducementShown(getOverlayPosition());
        }
    }

    private void showAsyncTaskDialog(int dialogId, Object message, boolean register, String accountName, ActionListener.SyncAction action) {
        Integer titleResId = register ? Integer.valueOf(2131821271) : Integer.valueOf(2131820655);
        Integer cancelResId = 2131820653;
        MessageDialogBuilder dialog = Dialogs.createLayoutDialog(2131820643, message, titleResId, cancelResId, dialogId);
        dialog.setCancelable(false);
        dialog.putArgument("extra_account_name", accountName);
        // The action is stored by its ordinal, so reordering the SyncAction constants changes what
        // an already-created dialog hands back. Whoever reads this argument must map it through
        // the same enum order.
        dialog.putIntArg("ymail:args:async_task_name_value", action.ordinal());
        dialog.showInActivity(this, String.valueOf(dialogId));
    }

    /**
     * The launch_message_list extra is the inverse of fromMessageList. A negative selectTab omits
     * the tab extra.
     */
    private void openThemeList(int selectTab, boolean loadPushThemeColor, boolean fromMessageList) {
        Intent intent = new Intent(this, YMailThemeListActivity.class);
        intent.putExtra("launch_message_list", !fromMessageList);
        if (loadPushThemeColor) {
            intent.putExtra("extra_launch", "load_mail_push_theme_color");
        }
        if (selectTab >= 0) {
            intent.putExtra("default_select_tab", selectTab);
        }
        startActivityForResult(intent, 15);
        this.awaitingActivityResult = true;
    }

    static void setFooterView(YMailMessageListActivity activity, View view) {
        activity.footerView = view;
    }

    static void dispatchDynamicTheme(YMailMessageListActivity activity, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info) {
        activity.applyDynamicTheme(info);
    }

    private void expandGroupIfNeeded(int groupPosition, boolean expand) {
        // The adapter's expansion state and the list view are updated together so the two agree.
        // Either may still be unset.
        if (expand) {
            SidebarAdapter adapter = this.sideBarAdapter;
            if (adapter != null) {
                adapter.setGroupExpanded(groupPosition);
            }
            ExpandableListView listView = this.folderListView;
            if (listView != null) {
                listView.expandGroup(groupPosition);
            }
        }
    }

    private void showNewFeatureDialog(Activity activity, NewFeatureAnnouncementResult announcementResult) {
        String slk = announcementResult.getSlk(this);
        // Without an slk for this context, nothing is shown or logged.
        if (TextUtils.isEmpty(slk)) {
            return;
        }
        FeatureAnnouncementViews.setCloseVisible(drawerLayout, false);
        FeatureAnnouncementViews.setAnnouncementVisible(drawerLayout, true);
        // The overlay banner is hidden while the announcement is visible.
        hideOverlayImage();
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "new_feature", "show", slk, null, true);
    }

    private void openSafetyAddressSetting(Intent intent) {
        startActivityForResult(intent, 46);
        this.awaitingActivityResult = true;
    }

    private void finishActivity() {
        finish();
    }

    /**
     * The tap is logged for every available promotion before the subtype is handled. Web pages,
     * named screens and deep links are mutually exclusive branches.
     */
    private void onTargetPromotionClick() {
        BannerContent promotion = (BannerContent) mainViewModel.getTargetPromotion().getValue();
        if (promotion instanceof BannerContent.Banner) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "target_promotion_position", "tap", ((BannerContent.Banner) promotion).getPatternId(), null, true);
        }
        if (promotion instanceof BannerContent.Banner.AllowlistBanner) {
            BannerContent.Banner.AllowlistBanner webPage = (BannerContent.Banner.AllowlistBanner) promotion;
            Intent intent = new Intent(this, UserTrainingPromotionWebViewActivity.class);
            intent.setData(Uri.parse(webPage.getUrl()));
            intent.putExtra("allowed_domains", webPage.getAllowedDomains());
            intent.putExtra("allowed_urls", webPage.getAllowedUrls());
            // The web view opens only when something resolves the intent. An unresolvable page is
            // neither started nor logged as invalid.
            if (IntentUtils2.isIntentResolvable(getApplicationContext(), intent)) {
                startActivityForResult(intent, 41);
            }
            return;
        }
        if (promotion instanceof BannerContent.Banner.NamedBanner) {
            BannerContent.Banner.NamedBanner named = (BannerContent.Banner.NamedBanner) promotion;
            if (!LinkNavigator.openScreenByName(this, named.getName(), null)) {
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "target_promotion_position", "invalid", named.getPatternId(), null, false);
            }
            return;
        }
        if (promotion instanceof BannerContent.Banner.UriBanner) {
            BannerContent.Banner.UriBanner deepLink = (BannerContent.Banner.UriBanner) promotion;
            // A deep link that handleDeepLink rejects is logged as invalid under this position.
            if (!handleDeepLink(deepLink.getUri(), "target_promotion_position")) {
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "target_promotion_position", "invalid", deepLink.getPatternId(), null, false);
            }
        }
    }

    private void handleFolderError(String accountName, RequestParams params) {
        // The sync error is hidden first, so whatever onFolderError shows is not cleared by it.
        hideSyncError();
        onFolderError(accountName, params);
    }

    private void handleUpdateNoticeDialog(DialogArguments<?> dialog, int which) {
        YMailUpdateNoticeResult.UpdateNoticeInfo info = UpdateNoticeManager.getUpdateInfo(dialog);
        if (info == null) {
            return;
        }
        YMailUpdateNoticeResult.ButtonContent button = info.getButton();
        if (button == null) {
            return;
        }
        // The slk is picked from the button index that arrives here. Any button other than -1 logs
        // the positive slk, and -1 logs the negative one.
        String slk = which != -1 ? button.getPositiveSlk() : button.getNegativeSlk();
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "update_notice_dialog", slk, null, null, true);
    }

    private void showLargeRequestCancelDialog(int titleResId, int messageResId, int dialogId) {
        Dialogs.showDialogWithNotes(this, titleResId, messageResId, null, 2131821034, dialogId);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "large_request_cancel", "show", null, null, true);
    }

    private void loadMessageList(AccountModel account, boolean forceLogin) {
        // The target account name is recorded before the switch starts, so it is already set when
        // the resulting event is handled.
        switchTargetAccountName = account.getAccountName();
        CustomLogger.INSTANCE.sendOpenAppEvent(getApplicationContext());
        mainViewModel.switchSelectedAccount(account, forceLogin).observe(this, event -> onMainEvent(event));
    }

    static void setHasPendingNavigation(YMailMessageListActivity activity, boolean hasPendingNavigation) {
        activity.hasPendingNavigation = hasPendingNavigation;
    }

    static void dispatchOpenFolderPage(YMailMessageListActivity activity, String accountName) {
        activity.openFolderPage(accountName);
    }

    /**
     * Returns true only when a list fragment exists and no dialog is shown, which is the only case
     * where loading starts. Any open action mode is finished first, even when loading does not
     * start.
     */
    private boolean tryShowMessageList() {
        selectFolder(getCurrentFolder());
        MessageListFragment fragment = findMessageListFragment();
        if (fragment != null) {
            if (isActionModeActive()) {
                fragment.finishActionMode();
            }
            if (!dialogShown) {
                showProgress();
                // Filter tabs stay disabled while messages load.
                FilterTabViews.setFilterEnabled(anchorView, false);
                fragment.loadMessages(filterType, 100);
                return true;
            }
        }
        return false;
    }

    private View setupSidebarHeader() {
        View view = findViewById(2131297574);
        // Returns null when the layout has no sidebar header.
        if (view == null) {
            return null;
        }
        ThemeDrawables theme = getDynamicTheme();
        ViewUtils.setBackgroundDrawable(view, theme.getNavDrawerDrawable(this));
        View iconView = view.findViewById(2131297573);
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(theme.getDrawerIcon(this));
        }
        View titleView = view.findViewById(2131297578);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setTextColor(theme.getHeaderTextColor(this));
        }
        view.setOnClickListener(v -> onSettingClick(v));
        ImageView accountIconView = (ImageView) view.findViewById(2131297576);
        // sideBarAdapter must already be set here, since its account icon is read without a check.
        if (accountIconView != null) {
            bindClickListener(accountIconView);
            accountIconView.setImageDrawable(sideBarAdapter.getAccountIcon());
        }
        return view;
    }

    private void openNewMailNotificationSetting(Intent intent) {
        startActivityForResult(intent, 47);
        this.awaitingActivityResult = true;
    }

    private void handleAllReadEvent(AllReadEvent event) {
        if (event instanceof AllReadEvent.ShowAppeal) {
            String tag = DialogTags.Appeal.ALL_READ.getTag();
            // One appeal dialog per tag: a second ShowAppeal event while it is visible is ignored.
            if (FragmentUtils.hasFragment(this, tag)) {
                return;
            }
            FolderModel folder = ModelMappersKt.toFolderEntity(((AllReadEvent.ShowAppeal) event).getFolder());
            SpamDialog.Companion.create(this, folder).showInActivity(this, tag);
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "all_read_appeal", "show", null, null, false);
        } else if (event instanceof AllReadEvent.Close) {
            // The activity finishes only from the review callback, so the review request gets to
            // run first.
            reviewViewModel.requestShowReviewDialogIfNeeded(Destination.Init.INSTANCE, () -> finishActivity());
        }
    }

    private void onUserTrainingClick() {
        Message2 promotion = (Message2) mainViewModel.getUserTrainingPromotion().getValue();
        if (promotion instanceof Message2.MessageBase) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(Screen.SideBar.INSTANCE, "user_training", "tap", ((Message2.MessageBase) promotion).getPatternId(), null, true);
        }
        // Request code 41 is shared with the target promotion web page, so the result handler
        // cannot tell the two apart by code.
        if (promotion instanceof Message2.MessageBase.AllowlistMessage) {
            Message2.MessageBase.AllowlistMessage webPage = (Message2.MessageBase.AllowlistMessage) promotion;
            Intent intent = new Intent(this, UserTrainingPromotionWebViewActivity.class);
            intent.setData(Uri.parse(webPage.getUrl()));
            intent.putExtra("allowed_domains", webPage.getAllowedDomains());
            intent.putExtra("allowed_urls", webPage.getAllowedUrls());
            if (IntentUtils2.isIntentResolvable(getApplicationContext(), intent)) {
                startActivityForResult(intent, 41);
            }
            return;
        }
        if (promotion instanceof Message2.MessageBase.NamedMessage) {
            if (!LinkNavigator.openScreenByName(this, ((Message2.MessageBase.NamedMessage) promotion).getName(), null)) {
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(Screen.SideBar.INSTANCE, "user_training", "invalid", ((Message2.MessageBase) promotion).getPatternId(), null, false);
            }
            return;
        }
        // User training passes "user_training_pr" as the deep link position. Only the login host
        // uses it.
        if (promotion instanceof Message2.MessageBase.UriMessage
                && !handleDeepLink(((Message2.MessageBase.UriMessage) promotion).getUri(), "user_training_pr")) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(Screen.SideBar.INSTANCE, "user_training", "invalid", ((Message2.MessageBase) promotion).getPatternId(), null, false);
        }
    }

    private void onSearchCleared(int resultType) {
        pendingQuery = null;
        stopAndRefresh();
        // Result type 2 selects its own toast, and every other value gets the default one.
        makeToast(resultType == 2 ? 2131821932 : 2131821926);
    }

    private void updateAccountFlag(String accountName, boolean enabled) {
        // The flag is written to both the stored settings and the in-memory map, which must stay
        // in step.
        getAccountSettings(accountName).setNotificationEnabled(enabled);
        getAccountFlags().put(accountName, enabled);
    }

    private void changeFilter(ApiMapper.FlagFilter filter, String label) {
        // The filter is stored even when the list cannot load now, so the next load uses it. The
        // label is logged only when loading started.
        this.filterType = filter;
        if (!tryShowMessageList()) {
            return;
        }
        logEvent(label);
    }

    private void handleIntentUri(Intent intent) {
        if (intent == null) {
            return;
        }
        // A passed URI is picked up only when returning from login or a YID change. Other intents
        // keep the current pendingUri.
        if (intent.getBooleanExtra("extra_from_login", false) || intent.getBooleanExtra("extra_change_yid", false)) {
            Parcelable uriParcel = intent.getParcelableExtra("extra_passed_uri");
            if (uriParcel instanceof Uri) {
                pendingUri = (Uri) uriParcel;
            }
            // The deeplink completion dialog is shown only for deeplink launches, and only while
            // search is unavailable.
            if (launchedFromDeeplink) {
                fromDeeplinkSelectYid = intent.getBooleanExtra("extra_from_deeplink_select_yid", false);
                if (!isSearchAvailable()) {
                    showDeeplinkCompleteDialog(fromDeeplinkSelectYid);
                }
            }
            AccountModel currentAccount = getCurrentAccountOrDummy();
            // The needs-login toast is skipped while a tutorial guide is showing or search is
            // available.
            if (!getTutorialController().isBlocked(currentAccount.isMailAddressBased()) && !isSearchAvailable()) {
                applyAccountAction(ActionListener.SyncAction.NeedsLoginToast);
            }
        }
        // These dialogs are dismissed before handleLaunchIntent runs, so any dialog it opens is
        // not closed again straight away.
        dismissDialogs(new int[]{1041, 1039, 1040});
        handleLaunchIntent(intent);
    }

    static void setDialogShown(YMailMessageListActivity activity, boolean dialogShown) {
        activity.dialogShown = dialogShown;
    }

    static void dispatchLyIdFederation(YMailMessageListActivity activity) {
        activity.startLyIdFederation();
    }

    /**
     * Restores the fid, the filters and the pending-result flag only when the activity is
     * recreated. On a first launch the bundle is null and both filters stay All. The drawer and
     * content are built in both cases. The request listener is registered under the class's simple
     * name.
     */
    private void restoreState(Bundle savedInstanceState) {
        FontSizeHelper.setTitleEllipsizeMiddle(actionBar);

        if (savedInstanceState != null) {
            currentFid = savedInstanceState.getString(KEY_BUNDLE_FID);
            awaitingActivityResult = savedInstanceState.getBoolean(KEY_BUNDLE_IS_STARTED_ANOTHER_ACTIVITY);
            hasPendingLoad = filterType != ApiMapper.FlagFilter.All;
            // This key is written inline and has to match the key used when the state is saved.
            filterType = BundleUtils.getSerializable(savedInstanceState, "key_bundle_filter_type", ApiMapper.FlagFilter.class);
            inboxFilterType = BundleUtils.getSerializable(savedInstanceState, KEY_BUNDLE_INBOX_FILTER_TYPE, ApiMapper.FlagFilter.class);
            applyCurrentFilter();
            registerResultCodes();
        }

        setupDrawer();
        bindRetryClick();
        layoutMenuContainer();
        localNotificationViewModel.loadLocalNotificationSetting();
        updateFolderContent();
        MailRequestManager.getInstance()
                .addListener(YMailMessageListActivity.class.getSimpleName(), this);
    }

    /**
     * The flag is set after starting so that showRecommendSettings skips while this screen is
     * open. Request code 48.
     */
    private void launchIntentForResult48(Intent i) {
        startActivityForResult(i, 48);
        awaitingActivityResult = true;
    }

    /**
     * Does nothing until setupDrawer has created the adapter.
     */
    private void setAdapterFlag(Boolean useStatusIcon) {
        if (sideBarAdapter == null) {
            return;
        }
        sideBarAdapter.setUseStatusIcon(useStatusIcon);
    }

    /**
     * Nothing is opened or logged when the banner view has no URI tag. The log uses a separate URL
     * tag, which may differ from the opened URI.
     */
    private void openBannerLink() {
        AbstractAnimatedImageView holder = getAccountTheme();
        ImageView imageView = holder.getImageView();
        String uri = holder.getTagValue(imageView, R.id.array_index_banner_uri);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        ThemeApplier.openUri(this, Uri.parse(uri));

        String bannerUrl = holder.getTagValue(imageView, R.id.array_index_banner_url_log);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(Screen.SideBar.INSTANCE,
                        "sidebar", "banner", bannerUrl, null, true
                );
    }

    /**
     * Switches the list to the given folder. It does nothing without a folder or an account name.
     * Re-selecting the shown folder only closes the drawer, and only when dispatch is true. The
     * current folder is set and the filter reset to All before the fragment loads, so that load
     * passes a null filter.
     */
    private void selectFolder(FolderModel folder, InboxTabType tab, boolean dispatch, boolean reload) {
        String accountName = getCurrentAccount().getAccountName();
        if (folder == null || TextUtils.isEmpty(accountName)) {
            return;
        }

        String fid = folder.getFid();
        FolderModel selected = getCurrentFolder();

        // With automatic organization the inbox tab also has to match
        if (TelreBexUtils.isOrganizationAllowed(accountName)) {
            // With automatic organization, the same fid under a different inbox tab counts as a
            // new selection.
            if (selected != null && TextUtils.equals(fid, selected.getFid())
                    && Objects.equals(tab, TelreBexUtils.resolveFolderType(selected))) {
                if (dispatch) {
                    closeDrawer();
                }
                return;
            }
        } else {
            if (selected != null && TextUtils.equals(fid, selected.getFid())) {
                if (dispatch) {
                    closeDrawer();
                }
                return;
            }
        }

        setCurrentFolder(folder);
        resetFilterToAll();

        MessageListFragment fragment = findMessageListFragment();
        if (fragment != null) {
            fragment.dismissSenderIconGuide();
            fragment.setFolder(folder);
            setSelectionMode(false);
            fragment.loadMessages(folder, null, 100);
            fragment.setFilterType(filterType);

            showMessageListFragment(fragment);
        }

        if (dispatch) {
            closeDrawer();
        }
    }

    static void setLaunchedFromPush(YMailMessageListActivity activity, boolean fromPush) {
        activity.initialFlow = fromPush;
    }

    static void updateMessageItem(YMailMessageListActivity activity, AccountInfo accountInfo, FolderModel folderModel) {
        activity.showCalendarMessage(accountInfo, folderModel);
    }

    /**
     * Acts only when the filter is not already All. It marks a pending load and moves the filter
     * tabs back to All before the filter is re-applied.
     */
    private void resetFilterToAll() {
        if (filterType != ApiMapper.FlagFilter.All) {
            filterType = ApiMapper.FlagFilter.All;
            hasPendingLoad = true;
            FilterTabViews.selectAllFilter(anchorView);
            applyCurrentFilter();
        }
    }

    /**
     * Same as the 48 launcher, with request code 49.
     */
    private void launchIntentForResult49(Intent i) {
        startActivityForResult(i, 49);
        awaitingActivityResult = true;
    }

    private void handleSideBarAction(MailState mailState) {
        if (mailState instanceof MailState.Loading) {
            openSearch(mainViewModel.getSearchFolder(getCurrentAccount()));
            setFilterChanged(true);
        } else if (mailState instanceof MailState.Idle) {
            refreshUnreadMessages();
        } else if (mailState instanceof MailState.Failed) {
            startActivity(new Intent(this, TelvaTraSettingActivity.class));
            setFilterChanged(true);
        }
    }

    /**
     * Repeated taps are dropped. Any item that is not an account starts the add-account flow. A
     * different account switches to it and returns; if that account can't be resolved, nothing
     * happens. For the same account, the default folder is opened unless it is already shown.
     */
    private void onSideBarItemClick(Object object) {
        if (!DoubleTapUtils.isDoubleTap()) {
            return;
        }

        if (!(object instanceof AccountModel)) {
            startAddAccountFlow();
            return;
        }

        String previousAccount = ((AccountModel) object).getAccountName();
        AccountModel currentAccount = getCurrentAccount();

        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "account", null, null, true);

        String folderId = FolderFinder2.findFolderId(currentAccount,
                TelreBexUtils.getFolderTypeForAccount(currentAccount).getFolderType(),
                MailApis.getApiModeForAccount(getApplicationContext(), currentAccount));
        String currentAccountName = currentAccount.getAccountName();

        if (!currentAccountName.equals(previousAccount)) {
            AccountModel candidate = ReturnFlowValueController.getAccountModel(getAccountUseCase(), previousAccount);
            if (candidate != null) {
                switchToAccount(candidate, currentAccountName);
            }
            return;
        }

        FolderModel current = getCurrentFolder();
        if (current != null && folderId.equals(current.getFid())) {
            closeDrawer();
            return;
        }

        FolderModel targetFolder = YMailDataManager.getFolder(this, folderId, currentAccount);
        selectFolder(targetFolder, null, true, true);
    }

    /**
     * Any shown sync error is hidden first, so only one offline dialog (code -101) is up at a
     * time.
     */
    private void showSyncError(final ActionListener.SyncAction action, final RequestParams params) {
        hideSyncError();
        showAsyncTaskDialog(-101, R.string.dialog_message_init_sync_error_offline,
                false, RequestParams.getAccountName(params), action);

        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(
                        getScreen(),
                        "init_sync_error_offline",
                        "show",
                        null,
                        null,
                        false
                );
    }

    /**
     * Returns true only when a theme id was found and applied. The URI must be hierarchical, use
     * the "yjmailapp" scheme and carry a non-empty theme_id query parameter. A null URI returns
     * false.
     */
    private boolean handleThemeLink(Uri uri) {
        if (uri == null) {
            return false;
        }

        Intent intent = getIntent();
        if (IntentUtils2.hasExtraFlag(intent)) {
            // Clears only the launched-from-history bit and keeps every other flag. The link is
            // then not handled on this pass.
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            return false;
        }

        // getQueryParameter throws UnsupportedOperationException on an opaque URI, so
        // non-hierarchical URIs must return false before the theme_id lookup below.
        if (!uri.isHierarchical()) {
            return false;
        }

        String scheme = uri.getScheme();
        if (!"yjmailapp".equals(scheme)) {
            return false;
        }

        return applyThemeId(uri.getQueryParameter("theme_id"));
    }

    /**
     * For accounts that are not mail-address based, the associated account names are passed to the
     * dialog. A non-empty list switches the logged page key. If a dialog tagged "1065" is already
     * present, nothing is shown or logged.
     */
    private void showLogoutDialog(AccountModel account, boolean theme) {
        LogoutDialogFragment fragment = new LogoutDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_LOGOUT_ACCOUNT, account.getAccountName());
        args.putBoolean(KEY_ARGS_APPLY_THEME, theme);

        String pageKey;
        if (!account.isMailAddressBased()) {
            List<String> imapAccounts = ReturnFlowValueController.getAssociatedAccountNames(getAccountUseCase(), account);
            args.putStringArray(KEY_ARGS_CHINESE_ACCOUNTS, imapAccounts.toArray(new String[imapAccounts.size()]));
            pageKey = imapAccounts.size() > 0 ? "logout_dialog_with_imap" : "logout_dialog";
        } else {
            pageKey = "logout_dialog";
        }

        fragment.setArguments(args);

        String tag = String.valueOf(1065);
        if (FragmentUtils.hasFragment(this, tag)) {
            return;
        }

        fragment.show(getSupportFragmentManager(), tag);
        Tracker.getInstance(getApplication())
                .sendEventLog(getScreen(), pageKey, "show", null, null, true);
    }

    /**
     * The folder change is reported before the fragment is shown. menuMode is reset to 0 before
     * the options menu is invalidated, so the rebuilt menu uses it.
     */
    private void showMessageListFragment(MessageListFragment fragment) {
        onFolderChanged(getCurrentFolder());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(fragment).commitAllowingStateLoss();
        fragment.onShown();

        clearNotifications(getSelectedAccount());
        openStarredList();
        openReminderList();
        menuMode = 0;
        supportInvalidateOptionsMenu();

        getCurrentAccount();
        observeSyncState(fragment);
    }

    static void setLoadingMore(YMailMessageListActivity activity, boolean flag) {
        activity.isLoadingMore2 = flag;
    }

    static void applyFilterType(YMailMessageListActivity activity, ApiMapper.FlagFilter flagFilter, String accountName) {
        activity.changeFilter(flagFilter, accountName);
    }

    /**
     * Does nothing until both the progress bar and its controller exist.
     */
    private void refreshAdapterView() {
        if (controller == null || progressBar == null) {
            return;
        }
        controller.resetScroll();
        cancelTimer();
    }

    /**
     * Without a current folder nothing happens. Without a fragment, one is created with initial
     * loading set, and the method returns without showing it. With reload, a given list is
     * appended; otherwise the folder is loaded with the current filter.
     */
    private void reloadMessages(List<AccountInfo> list, boolean reload) {
        FolderModel folder = getCurrentFolder();
        if (folder == null) {
            return;
        }

        MessageListFragment fragment = findMessageListFragment();
        if (fragment == null) {
            createMessageListFragment(folder, true);
            return;
        }

        fragment.setFolder(folder);
        if (reload) {
            if (list != null) {
                fragment.appendMessages(list, 100);
            } else {
                fragment.loadMessages(folder, filterType, 100);
            }
            fragment.setFilterType(filterType);
        }

        showMessageListFragment(fragment);
    }

    /**
     * The clicked view's id selects between close and detail. On close, one fixed announcement
     * text turns off the boot-after-first-login setting for the current account. Any other text
     * records this id as closed.
     */
    private void onNewFeatureClick(NewFeatureAnnouncementResult featureResult, long id, String path, String target, Uri redirectUri, FragmentActivity activity, View view) {
        int featureId = view.getId();

        if (featureId == 2131298005) {
            if (TextUtils.equals(
                    featureResult.getText(getApplicationContext()),
                    "アプリ起動時に「メニュー（フォルダー一覧）」が表示されるようになります")
            ) {
                AccountConfigHolder.instance.resolveAccountStoreForApp(getCurrentAccount().getAccountName())
                        .setBootAfterFirstLogin(false);
            } else {
                GlobalConfig globalConfig = getSettings2();
                globalConfig.setClosedNewFeature(id);
            }
            FeatureAnnouncementViews.setAnnouncementVisible(drawerLayout, false);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                    getScreen(),
                    "new_feature",
                    "close",
                    path,
                    null,
                    true
            );
        } else if (featureId == 2131298008) {
            // An empty target falls back to the deep link. Otherwise the named screen opens with
            // the redirect as a string, or null.
            if (TextUtils.isEmpty(target)) {
                handleUri(redirectUri, false);
            } else {
                LinkNavigator.openScreenByName(activity, target,
                        redirectUri != null ? redirectUri.toString() : null);
            }
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                    getScreen(),
                    "new_feature",
                    "detail",
                    path,
                    null,
                    true
            );
        }
    }

    /**
     * Skipped during migration, while another started screen has not returned, or while finishing.
     * The shown mark and both flags are set before launching, so a second call made before the
     * result arrives does nothing. Request code 67.
     */
    private void showRecommendSettings(BrileTraStatusList statusList) {
        if (isMigrationRequired()) {
            return;
        }
        // Set by the result launchers and the settings click, and restored from the saved state,
        // so this also holds across recreation.
        if (awaitingActivityResult) {
            return;
        }
        if (isFinishing()) {
            return;
        }

        mainViewModel.markBrileTraShown();
        addingAccount = true;
        awaitingActivityResult = true;

        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, null);
        Intent intent = BrileTraActivity.createIntent(this, statusList);
        startActivityForResult(intent, 67, options.toBundle());
    }

    /**
     * Events for unknown accounts are ignored. A missing notification flag in the params counts as
     * true. Only JWS_V3 accounts also open folder selection.
     */
    private void onAccountEvent(RequestParams params) {
        final AccountModel accountModel = getAccountByName(RequestParams.getAccountName(params));
        if (accountModel == null) {
            return;
        }

        String accountName = accountModel.getAccountName();
        updateAccountFlag(accountName, !Boolean.FALSE.equals(RequestParams.getRequestAs(params, Boolean.class)));

        if (isAccountSwitchingFor(accountName)) {
            handleMessageListResponse(params, accountModel);
        }

        final Context context = getApplicationContext();
        Boolean useNotification = RequestParams.getRequestAs(params, Boolean.class);
        if (useNotification == null || useNotification) {
            if (MailApis.getApiModeForAccount(context, accountModel) == ProtocolType.JWS_V3) {
                clearNotifications(accountModel);
                openFolderSelection(accountModel);
            } else {
                clearNotifications(accountModel);
            }

            final AccountUseCase accountUseCase = getAccountUseCase();
            // The update is posted to the main thread in the alternate layout; otherwise it runs
            // inline. The captured locals are final for the anonymous Runnable.
            if (ConnectivityUtil.isTablet(this)) {
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        NotificationHelper.clearAccountNotifications(context, accountUseCase, accountModel);
                    }
                });
            } else {
                NotificationHelper.clearAccountNotifications(context, accountUseCase, accountModel);
            }
        }
    }

    /**
     * An empty id returns false and leaves pendingQuery unchanged.
     */
    private boolean applyThemeId(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        pendingQuery = uri;
        return applyThemeIfMatches(null);
    }

    /**
     * folderModel must not be null, because its count and fid are read into the arguments.
     * All-read appeal progress is logged with the last flag false; every other code uses true.
     */
    private void showProgressDialog(String title, Object message, String progressCode, FolderModel folderModel, int code) {
        DialogArguments arguments = Dialogs.createNonCancelableDialogV(title, message, null, progressCode, code);

        arguments.putArgument("ymail:args:folder_mail_count", folderModel.getUnreadCount());
        arguments.putArgument("ymail:args:folder_id_text", folderModel.getFid());
        Dialogs.showDialogIfNotShown(this, arguments, code);

        if (code == 1161) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "all_read_appeal_progress", "show", null, null, false);
        } else {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "large_request_progress", "show", null, null, true);
        }
    }

    /**
     * Reselects only when the folder being refreshed is the one on screen. dispatch is false, so
     * the drawer is left as it is.
     */
    private void refreshFolderIfSelected(String folderId, String accountName) {
        FolderModel current = getCurrentFolder();
        if (current == null) {
            return;
        }

        String fid = current.getFid();
        if (!TextUtils.equals(fid, folderId)) {
            return;
        }

        FolderModel candidate = findFolder(accountName);
        if (candidate == null) {
            return;
        }

        selectFolder(candidate, TelreBexUtils.resolveFolderType(candidate), false, true);
    }

    static void setHasPendingLoad(YMailMessageListActivity activity, boolean force) {
        activity.hasPendingLoad = force;
    }

    /**
     * The footer is inflated once and reused. It is added as not selectable, showing the app
     * version.
     */
    private void addEmptyFooter() {
        if (folderListView == null) {
            return;
        }

        if (footerView2 == null) {
            footerView2 = getLayoutInflater().inflate(R.layout.list_item_copyright_with_margin, folderListView, false);
            TextView text = (TextView) footerView2.findViewById(R.id.txt_version);
            text.setText(PackageUtils.getVersionName(this));
            footerView2.setClickable(false);
        }

        folderListView.addFooterView(footerView2, null, false);
    }

    /**
     * Tags are the codes as strings and must match the tags used when the dialogs were shown. An
     * empty array does nothing.
     */
    private void dismissDialogs(int[] codes) {
        for (int code : codes) {
            FragmentDialogs.dismissDialog(this, String.valueOf(code));
        }
    }

    private void setupDrawer() {
        YMailMessageListActivity activity = YMailMessageListActivity.this;
        AccountModel account = getCurrentAccount();
        String theme = account.getAccountName();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new DrawerToggleHelper(this, drawerLayout, R.drawable.ic_drawer, R.string.txt_open_navi, R.string.txt_close_navi);
        // The action bar's home button opens the drawer.
        enableHomeUp();
        // The arrow icon is always drawn first. When the badge is drawn, it goes after super.draw
        // so it sits on top. The badge is cleared instead while the drawer layout is missing or
        // the start-edge check is true.
        drawerToggle.setDrawerArrowDrawable(new DrawerArrowDrawable(this) {
            @Override
            public void draw(Canvas canvas) {
                if (accessDrawerLayout(YMailMessageListActivity.this) == null
                        || accessDrawerLayout(YMailMessageListActivity.this).isDrawerOpen(Gravity.START)) {
                    getDrawerBadge(YMailMessageListActivity.this).clear();
                    super.draw(canvas);
                } else {
                    super.draw(canvas);
                    FolderModel current = getCurrentFolder();
                    if (current == null) {
                        return;
                    }

                    // Draw the unread count badge over the drawer icon
                    int unreadCount = MailUtil.sumUnreadCounts(YMailDataManager.getFolderList(getApplicationContext(), account, false));
                    if (unreadCount <= 0) {
                        return;
                    }

                    UnreadBadge unreadBadge = new UnreadBadge(activity, getResources(), account);
                    Bitmap badge = unreadBadge.createBadge(unreadCount);
                    canvas.drawBitmap(
                            badge,
                            UnreadBadge.scaleX(
                                    getIntrinsicWidth(),
                                    unreadCount
                            ),
                            UnreadBadge.scaleY(getIntrinsicHeight()),
                            null
                    );
                }
            }
        });
        drawerToggle.getDrawerArrowDrawable().setColor(
                YMailDynamicThemeUtils.getCachedTheme(theme).getIconColor(this)
        );
        drawerLayout.removeDrawerListener(drawerToggle);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerContentView = findViewById(2131297157);
        GlobalConfig config = getSettings2();

        sideBarAdapter = new SidebarAdapter(
                activity,
                getCurrentAccount(),
                new SideBarClickListener()
        );

        AccountUseCase useCase = getAccountUseCase();
        sideBarAdapter.setAccounts(useCase.getSortedListOfAssociatedAccounts());
        mainViewModel.loadSideBarState();

        List<AccountModel> imapAccounts = ReturnFlowValueController.getLoginImapAccounts(useCase);
        Map<AccountModel, AccountModel> aliasMap = new HashMap<>();

        // Only IMAP accounts that have a parent account get an entry. Accounts without a parent
        // stay out of the alias map.
        for (AccountModel accountModel : imapAccounts) {
            AccountModel parent = useCase.findRoot(accountModel);
            if (parent == null) {
                continue;
            }
            parent.getAccountName();
            aliasMap.put(accountModel, parent);
        }

        sideBarAdapter.setAccountAliases(aliasMap);

        folderListView = (ExpandableListView) findViewById(R.id.list_folders);
        folderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                return activity.onItemLongClick2(parent, view, position, id);
            }
        });
        // Inflated once, so a second setupDrawer reuses the same header view.
        if (headerView2 == null) {
            headerView2 = getLayoutInflater().inflate(R.layout.list_item_option_menu, folderListView, false);
        }

        // Header and footer are added before setAdapter. On older Android releases, adding a
        // header after the adapter is set throws.
        folderListView.addHeaderView(headerView2, null, false);
        addEmptyFooter();
        folderListView.setAdapter(sideBarAdapter);
        setupSidebarHeader();

        // Each group's saved expanded state is applied by enum ordinal, so the MenuGroup order has
        // to match the group positions in SidebarAdapter.
        MenuGroup group = MenuGroup.GROUP_ACCOUNT;
        expandGroupIfNeeded(group.ordinal(), config.isAccountGroupExpanded());
        group = MenuGroup.GROUP_EXT_ACCOUNT;
        expandGroupIfNeeded(group.ordinal(), config.isExtAccountGroupExpanded());
        group = MenuGroup.GROUP_INDIVISUAL_FOLDER;
        expandGroupIfNeeded(group.ordinal(), config.isFolderGroupExpanded());
        group = MenuGroup.GROUP_SEARCH;
        expandGroupIfNeeded(group.ordinal(), config.isSearchGroupExpanded());

        folderListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                return YMailMessageListActivity.this.onSideBarItemClicked(groupPosition);
            }
        });

        folderListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int index) {
                YMailMessageListActivity.this.setGroupExpanded(index, true);
            }
        });

        folderListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int index) {
                YMailMessageListActivity.this.setGroupExpanded(index, false);
            }
        });

        folderListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                return handleChildClick(YMailMessageListActivity.this, groupPosition, childPosition);
            }
        });
    }

    private void onBannerViewClick(View v) {
        openBannerLink();
    }

    /**
     * The page key is null unless an unread badge is showing.
     */
    private void onThemeClick(View v) {
        if (!DoubleTapUtils.isDoubleTap()) {
            return;
        }

        openThemeList(-1, false, false);

        String pageKey = hasUnreadBadge() ? "theme_unread_badge" : null;
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "theme", pageKey, null, true);
    }

    /**
     * Only ACTION_UP on a link opens the guide and returns false. Null events, other actions,
     * touches without a URL and exceptions from the lookup all return true.
     */
    private boolean onGuidelineLinkTouch(MotionEvent event, TextView textView) {
        if (event == null) {
            return true;
        }

        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP) {
            return true;
        }

        try {
            String url = TextLinks.getTouchedUrl(textView, event, false);
            if (!TextUtils.isEmpty(url)) {
                showFolderCreated(url);

                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "deactivate_dialog", "guideline_link", null, null, true);
                return false;
            }
        } catch (Exception ignored) {
        }

        return true;
    }

    /**
     * Does nothing when the view has no full-name TextView.
     */
    private void setFooterText(View view, String text) {
        TextView textView = (TextView) view.findViewById(R.id.txt_account_fullname);
        if (textView == null) {
            return;
        }

        textView.setText(text);
    }

    /**
     * Runs at most once per account name for this activity instance. It runs only for the current,
     * mail-address-based account, and not while syncing or when the alert is suppressed. The name
     * is recorded before the folder check, so an account with all folders present is not checked
     * again.
     */
    private void showMissingFolderDialog(AccountModel account) {
        if (!account.isMailAddressBased()) {
            return;
        }

        if (account.equals(getCurrentAccount()) && !missingFolderChecked.contains(account.getAccountName())
                && !getSettings2().isMissingSystemFolderAlertSuppressed() && !isSyncing()) {
            missingFolderChecked.add(account.getAccountName());

            SystemFolder[] requiredFolders = new SystemFolder[]{
                    SystemFolder.DRAFT,
                    SystemFolder.SENT,
                    SystemFolder.SPAM,
                    SystemFolder.TRASH
            };

            StringBuilder names = new StringBuilder();
            for (SystemFolder folder : requiredFolders) {
                if (FolderFinder2.hasFolderOfType(account, folder.getFolderType())) {
                    continue;
                }

                // Missing folder names are joined with "、", e.g. two missing folders give "A、B".
                // With none missing, no dialog or log happens.
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(folder.getFolderName());
            }

            if (names.length() == 0) {
                return;
            }

            String message = getString(R.string.dialog_message_missing_system_folder2, names.toString());
            DialogArguments arguments = Dialogs.createLayoutDialog(
                    R.string.dialog_title_missing_system_folder2,
                    message,
                    R.string.dialog_positive_create,
                    R.string.dialog_negative_dont_create,
                    -150
            );
            Dialogs.showDialogIfNotShown(this, arguments, -150);

            Screen screen = getScreen();
            // An undefined screen is logged as the inbox screen.
            if (Screen.Undefined.INSTANCE.equals(screen)) {
                screen = Screen.MailListInbox.INSTANCE;
            }

            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(screen, "missing_system_folder", "show", null, null, true);
        }
    }

    static void setHasNoticeUpdate(YMailMessageListActivity activity, boolean flag) {
        activity.hasNoticeUpdate = flag;
    }

    /**
     * The bundle is sized for the five arguments below. The filter in effect now is fixed into the
     * new fragment's arguments.
     */
    private MessageListFragment createMessageListFragment(FolderModel folder, boolean needDelay) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle(5);
        args.putSerializable("folder", folder);
        args.putBoolean("initial_loading", needDelay);

        args.putBoolean("extra_launch_from_push", initialFlow);
        args.putBoolean("extra_launch_redirect", isEditing());
        args.putSerializable("extra_filter_type", filterType);
        fragment.setArguments(args);
        showListHint(fragment, FRAGMENT_TAG_MESSAGE_LIST);
        observeSyncState(fragment);

        return fragment;
    }

    private void enableDrawerLock() {
        setDrawerLocked(true);
    }

    private boolean onItemLongClick2(AdapterView parent, View view, int position, long id) {
        if (parent instanceof ExpandableListView) {
            return handleItemLongClick((ExpandableListView) parent, position);
        }

        return false;
    }

    /**
     * The flag is set after opening the settings screen, so recommend settings stay hidden until
     * it returns.
     */
    private void onSettingClick(View v) {
        if (!DoubleTapUtils.isDoubleTap()) {
            return;
        }

        clearSidebarHighlight(android.R.id.content);
        openPrefTopActivity(null, null);
        awaitingActivityResult = true;

        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "setting", null, null, true);
    }

    /**
     * Handles each event type with a separate if rather than else-if, so the checks run in order
     * and do not exclude one another.
     */
    private void onMainEvent(MessageListMainViewModel.Event event) {
        if (event instanceof MessageListMainViewModel.Event.ShowProgress) {
            MessageListMainViewModel.Event.ShowProgress progressEvent = (MessageListMainViewModel.Event.ShowProgress) event;
            String tag = String.valueOf(1145);
            if (progressEvent.isShowing()) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                ProgressDialogFragment progressDialog;
                if (fragment instanceof ProgressDialogFragment) {
                    progressDialog = (ProgressDialogFragment) fragment;
                    // A progress dialog that is already on screen is kept as is, so repeated show
                    // events never stack a second dialog under the same tag.
                    if (progressDialog.getDialog().isShowing()) {
                        return;
                    }
                } else {
                    progressDialog = ProgressDialogFragment.newInstance();
                    Bundle args = new Bundle();
                    args.putString("Message", getString(2131821566));
                    progressDialog.setArguments(args);
                }
                // A fragment found under the tag but not showing is shown again as the same
                // instance, keeping the arguments it was created with.
                progressDialog.show(getSupportFragmentManager(), tag);
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment instanceof ProgressDialogFragment) {
                    ((ProgressDialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        }
        if (event instanceof MessageListMainViewModel.Event.AccountChanged) {
            MessageListMainViewModel.Event.AccountChanged changedEvent = (MessageListMainViewModel.Event.AccountChanged) event;
            AccountModel account = changedEvent.getAccount();
            // The short-name limit is 20 characters for mail-address based accounts and 18 otherwise.
            int maxLength = account.isMailAddressBased() ? 20 : 18;
            if (changedEvent.shouldShowToast()) {
                ToastUtils.showShortToast(getApplicationContext(), getString(2131821892, account.getMaskedMailAddress(maxLength)));
            }
            SwitchState currentState = mainViewModel.getAddAccountLoginState();
            SwitchState idle = SwitchState.IDLE;
            // The add-account login state goes back to IDLE when the account changes, and is only
            // written when it differs, undoing the TRANSITIONING state saved by the forced
            // re-login launch.
            if (currentState != idle) {
                mainViewModel.saveAddAccountLoginState(idle);
            }
            startActivity(changedEvent.getIntent());
            // The flag is set before finish() so this instance's later lifecycle callbacks see
            // that it is leaving for an account switch.
            isSwitchingAccount = true;
            finish();
        }
        if (event instanceof MessageListMainViewModel.Event.StartForResult) {
            startActivityForResult(((MessageListMainViewModel.Event.StartForResult) event).getIntent(), 23);
        }
    }

    private void onInducementClicked() {
        if (inducementResult == null) {
            return;
        }
        TintedImageHolder holder = getActiveFolderView();
        // Returns without opening anything when the inducement has no link.
        String linkUrl = holder.getTagValue(holder.getImageView(), R.id.view_animated_image_url_tag);
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        openLink(this, linkUrl);
        // Header and footer are checked separately; when both are visible, two events are sent.
        if (ViewUtils.isVisible(getAccountDialog().getImageView())) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "inducement", "header", null, true);
        }
        if (ViewUtils.isVisible(getAccountNameDialog().getImageView())) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "inducement", "footer", null, true);
        }
    }

    private void handleLaunchIntent(Intent intent) {
        String launchExtra = intent.getStringExtra("extra_launch");
        if (launchExtra == null) {
            String action = intent.getAction();
            handleActionIntent(intent, action == null ? "android.intent.action.MAIN" : action);
        } else {
            dispatchLaunchExtra(intent, launchExtra);
        }
    }

    private void updateHeaderVisibility(boolean visible, boolean enabled) {
        // Does nothing unless both the coach-mark widget and the header view exist.
        if (this.coachMarkWidget != null) {
            View view = this.headerView_;
            if (view != null) {
                ViewUtils.setVisible(view, visible);
                this.coachMarkWidget.setViewEnabled(this.headerView_, enabled);
            }
        }
    }

    private void showReactivateError() {
        // The progress dialog is dismissed first so the error dialog is not shown under it.
        this.dismissProgressDialog();
        Dialogs.showActivityDialog(
                this,
                2131820643,
                2131820662,
                2131820635,
                null,
                -116
        );

        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(),"reactivate_error_dialog", "show", null, null, false);
    }

    static boolean callApplyAnnouncement(YMailMessageListActivity activity, AnnounceNoticeSource source) {
        return activity.applyAnnouncement(source);
    }

    private void updateBannerHeight() {
        if (this.bannerImageView_ != null) {
            // two fifths of the portrait screen width
            int width = ScreenUtils.getPortraitSize(this)[0] * 2 / 5;
            // For example, a 1080 px portrait width gives 432 px; the integer division drops any
            // remainder.
            ImageViewUtils.scaleWidthToDrawable(this.bannerImageView_, width);
        }
    }

    private CompoundButton.OnCheckedChangeListener createFilterCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Only the newly checked button is handled; the uncheck event of the previous one
                // is ignored so each switch is applied once.
                if (!isChecked) {
                    return;
                }
                // While a dialog is pending, the change is discarded and the filter-changed flag
                // is reset.
                if (YMailMessageListActivity.isPendingDialog(YMailMessageListActivity.this)) {
                    YMailMessageListActivity.setFilterChanged(YMailMessageListActivity.this, false);
                    return;
                }
                switch (button.getId()) {
                    case 2131296940:
                        YMailMessageListActivity.applyFilterType(YMailMessageListActivity.this, ApiMapper.FlagFilter.All, "all");
                        break;
                    case 2131296943:
                        YMailMessageListActivity.applyFilterType(YMailMessageListActivity.this, ApiMapper.FlagFilter.Read, "read");
                        break;
                    case 2131296944:
                        YMailMessageListActivity.applyFilterType(YMailMessageListActivity.this, ApiMapper.FlagFilter.Flag, "star");
                        break;
                    case 2131296945:
                        YMailMessageListActivity.applyFilterType(YMailMessageListActivity.this, ApiMapper.FlagFilter.Unread, "unread");
                        break;
                    // Unknown button ids leave the filter unchanged.
                    default:
                        break;
                }
            }
        };
    }

    private boolean handleNoticeTime(Intent intent) {
        // Returns true only for an extra_launch intent whose notice time is non-zero and differs
        // from the stored one; storing it means the same notice time counts once. A zero time
        // means the extra is absent.
        if (intent != null && intent.getStringExtra("extra_launch") != null) {
            long newNoticeTime = intent.getLongExtra("extra_notice_time", 0L);
            if (newNoticeTime == 0L) {
                return false;
            } else {
                GlobalConfig globalConfig = this.getSettings2();
                long currentNoticeTime = globalConfig.getPushNoticeTime();
                if (newNoticeTime == currentNoticeTime) {
                    return false;
                } else {
                    globalConfig.setPushNoticeTime(newNoticeTime);
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    private void closeActivity() {
        this.finish();
    }

    private void handleActionIntent(Intent intent, String action) {
        Uri data = intent.getData();
        // The not-logged-in flag makes any action behave like MAIN.
        if (action.equals("android.intent.action.MAIN") || intent.getBooleanExtra("from_external_intent_action_in_not_logged_in", false)) {
            // The drawer is opened automatically only when notifications are off.
            if (!this.getSettings2().isNotifyOn()) {
                this.launchedFromLauncher = true;
                this.openDrawer();
            }

            this.refreshStarredMessages();
        } else if ((action.equals("android.intent.action.VIEW") || action.equals("android.intent.action.SENDTO")) && (data == null || AppUtils.isAppScheme(data))) {
            if (!this.getSettings2().isNotifyOn()) {
                this.openDrawer();
            }
            // A link to one of the app's screens opens it (onSchemeUri: the app's scheme received).
            if (data != null) {
                this.onSchemeUri(data);
            }

            this.refreshStarredMessages();
        } else if (action.equals("android.intent.action.SENDTO") || action.equals("android.intent.action.VIEW") || action.equals("android.intent.action.SEND") || action.equals("android.intent.action.SEND_MULTIPLE")) {
            String uri = this.getIntentUriString(action, data);
            String path = this.getSharedStreamUri(action, intent);
            this.launchedByExternalIntent = true;
            this.loadDraftFromIntent(uri, path, intent);
        }

    }

    private void closeInducement() {
        YMailInducementResult result = this.inducementResult;
        if (result == null) {
            return;
        }
        long time = result.getUpdateTime(this);
        // A zero update time means there is nothing to record, so the inducement is left as is.
        if (time == 0L) {
            return;
        }
        this.getAccountDialog().clear();
        this.getAccountNameDialog().clear();
        // The same update time is recorded on the result and in the global config, so a later
        // inducement with the same time stays closed.
        this.inducementResult.setInduceClosedTime(this, time);
        this.getSettings2().setClosedInducement(time);
        // These checks run after clear(), so the logs fire only for views that are still visible
        // afterwards.
        if (ViewUtils.isVisible(this.getAccountDialog().getImageView())) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "close_inducement", "header", null, true);
        }
        if (ViewUtils.isVisible(this.getAccountNameDialog().getImageView())) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "close_inducement", "footer", null, true);
        }
    }

    private void loadAnnounceNotice(String id) {
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {

            @Override
            public boolean shouldRun() {
                YMailMessageListActivity activity = YMailMessageListActivity.this;
                // shouldRun installs the state listener as a side effect even when it returns
                // false because the adapter is still null.
                YMailMessageListActivity.setStateListener(activity,
                        activity.loadAnnounceSource(id, true));
                return YMailMessageListActivity.getListAdapter(YMailMessageListActivity.this) != null;
            }

            @Override
            public void runTask() {
                // Relies on the list adapter being non-null, which shouldRun checks.
                AnnounceNoticeModel[] notices = YMailMessageListActivity.getListAdapter(
                        YMailMessageListActivity.this).getNotices();
                EmergencyAnnounceControl control = new EmergencyAnnounceControl(
                        notices,
                        YMailMessageListActivity.this.getApplicationContext());
                control.refresh();

                AnnounceNoticeModel model = control.getCurrentAnnounce();
                YMailMessageListActivity.setFolderList(
                        YMailMessageListActivity.this,
                        control.getMatchedAccounts());
                YMailMessageListActivity activity = YMailMessageListActivity.this;
                boolean guideShown = YMailMessageListActivity.isLoginGuideShown(activity);
                // Non-short-circuit OR: once the login guide is marked shown it stays shown, and a
                // missing account id also sets it.
                YMailMessageListActivity.setLoginGuideShown(activity, control.isAccountIdMissing() | guideShown);

                if (model != null) {
                    YMailMessageListActivity.checkAnnounceNotice(YMailMessageListActivity.this, model);
                }
            }
        });
    }

    private void setInducementIcon(TintedImageHolder container,
                                   View view,
                                   Drawable image,
                                   String link,
                                   String closeKey) {
        this.bindGuideView(
                container,
                view,
                this.getHeaderClickListener(),
                image,
                link,
                null);

        // The shown event is logged only when both image and link are present and the drawer is
        // open.
        if (image != null && !TextUtils.isEmpty(link) && this.isDrawerOpen()) {
            this.logSidebarInducementShown(closeKey);
        }
    }

    private void retryThemeDownload(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info, int themeId) {
        if (info==null) return;
        // The theme info is applied before the retry dialog is offered; the same number serves as
        // the dialog id and its fragment tag.
        applyDynamicTheme(getThemeHelper(), info);
        DialogArguments dialogInfo = ThemeDialogFactory.createRetryDialog(getApplicationContext(), info, 1039, themeId);
        if (dialogInfo!=null) {
            dialogInfo.show(getSupportFragmentManager(), String.valueOf(1039));
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(),"theme_retry_download", "show", null, null, true);
        }
    }

    private void showUnreadCountMessage(String text, int count) {
        showToast(appendUnreadCount(text, count));
    }

    static void callApplyInducement(YMailMessageListActivity activity, YMailInducementResult result) {
        activity.applyInducement(result);
    }

    private void applyPendingTheme() {
        // A theme link in the pending URI takes precedence; the stored pending theme id is then
        // left in place for a later call.
        if (handleThemeLink(this.pendingUri)) {
            return;
        }
        GlobalConfig globalConfig = this.getSettings2();
        String themeId = globalConfig.getPendingThemeId();
        if (!TextUtils.isEmpty(themeId)) {
            // The pending theme id is cleared before it is applied, so it is used at most once
            // even if applying it fails.
            globalConfig.setPendingThemeId(null);
            applyThemeId(themeId);
            this.pendingThemeApplied = true;
        }
    }

    private FolderModel findFolder(String folderId) {
        return YMailDataManager.getFolder(this, folderId, getCurrentAccount());
    }

    private boolean isAdSettingChanged(String key) {
        Boolean current = this.adSettingViewModel2.isEnableAdUser(key);
        Boolean initial = (Boolean) getInitialAdSettings().get(key);
        // True only when the setting went from false to true. A missing initial value returns
        // false. When the initial value is present, current is unboxed and must be non-null.
        return initial != null && current && !initial;
    }

    private void startActivityWithRequest(Intent intent) {
        startActivityForResult(intent, 5000);
    }

    private void dispatchLaunchExtra(Intent intent, String namespace) {
        switch (namespace) {
            case "load_mail_push_filter":
                openMessageFilterList(true, Boolean.TRUE);
                setPendingRefresh(true);
                accountAddFlow = true;
                break;
            case "load_mail_push_folder":
            case "load_mail_push_account":
                accountAddFlow = true;
                break;
            case "load_reminder":
                handleReminderIntent(intent);
                break;
            case "load_mail_push_theme_color":
                openThemeList(-1, true, false);
                setPendingRefresh(true);
                accountAddFlow = true;
                break;
            case "remote_notification": {
                String screenName = null;
                LaunchType launchType = (LaunchType) intent.getSerializableExtra("remote_notification_launch_type");
                String[] allowedUrls;
                String url;
                // The launch type decides the target: a screen name, a web view URL with its
                // allowlist, or a browser URL. Any other type yields neither, and nothing is
                // opened.
                if (launchType instanceof LaunchType.Screen) {
                    screenName = ((LaunchType.Screen) launchType).getScreenName();
                    allowedUrls = null;
                    url = null;
                } else if (launchType instanceof LaunchType.WebView) {
                    LaunchType.WebView webView = (LaunchType.WebView) launchType;
                    url = webView.getUrl();
                    allowedUrls = webView.getAllowedUrl().toArray(new String[0]);
                } else if (launchType instanceof LaunchType.Browser) {
                    url = ((LaunchType.Browser) launchType).getUrl();
                    allowedUrls = null;
                } else {
                    url = null;
                    allowedUrls = null;
                }
                // Opening happens only when a screen or URL was resolved; the push log below is
                // sent either way.
                if (screenName != null || url != null) {
                    openLink(url, screenName, allowedUrls, "remote_notification");
                    setPendingRefresh(true);
                }

                String pushLogName = intent.getStringExtra("remote_notification_log");
                if (pushLogName != null) {
                    mainViewModel.sendScreenLaunchLog(pushLogName);
                }
                accountAddFlow = true;
                break;
            }
            case "load_mail_push_message": {
                TutorialController controller = this.getTutorialController();
                // Any tutorial on screen is removed before the notified message is opened.
                if (controller.isAnyTutorialShown()) {
                    controller.removeTutorials();
                }
                handlePushNotificationIntent(intent);
                break;
            }
            case "load_force_logout_with_relogin": {
                // -1 is the default when the extra is absent. When no provider results, nothing is
                // started and no state is saved.
                int accountType = intent.getIntExtra("account_type", -1);
                final AccountType.Provider provider = new AccountType(accountType).getProvider();
                if (provider != null) {
                    addingAccount = true;
                    // TRANSITIONING is saved before the add-account screen starts; the
                    // AccountChanged event resets it to IDLE.
                    mainViewModel.saveAddAccountLoginState(SwitchState.TRANSITIONING);
                    final Intent intent2 = new Intent(this, SelectAddAccountActivity.class);
                    intent2.putExtra("account_type", provider.getCode());
                    intent2.putExtra("extra_account_name", getCurrentAccount().getAccountName());
                    this.startActivityForResult(intent2, 21);
                }
                break;
            }
            case "load_screen_transition":
            case "load_external_site":
                handleLocalNotificationIntent(namespace, intent);
                break;
            case "load_wake_up_notification":
                mainViewModel.sendWakeUpNotificationLaunchLog(intent.getStringExtra("wake_up_log_name"));
                openLink(intent.getStringExtra("wake_up_url"), intent.getStringExtra("wake_up_screen"), intent.getStringArrayExtra("wake_up_allowed_urls"), "wake_up_notification");
                setPendingRefresh(true);
                accountAddFlow = true;
                break;
            case "load_suspend_initial_sync":
                onSuspendSyncNotificationTapped();
                accountAddFlow = true;
                break;
            case "load_mail_calendar_message":
                handleMessageNotificationIntent(intent);
                break;
            case "load_new_feature":
                handleUri((Uri) intent.getParcelableExtra("load_new_feature_uri"), true);
                setPendingRefresh(true);
                accountAddFlow = true;
                break;
            case "load_failed_push_subscribe":
                openPrefTopActivity((Uri) null, intent.getExtras());
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), "notification_failed_push_subscription", "tap", null, null, false);
                setPendingRefresh(true);
                accountAddFlow = true;
                break;
            case "quick_tool":
                accountAddFlow = true;
                mainViewModel.onTelvaTraIntent(intent);
                break;
            case "load_promotion_notification": {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.PromotionNotification.INSTANCE, "promotion_notification","tap", null, null, false);
                // The tap is logged before this check, so it is counted even when the promotion
                // extra is missing; the early return then skips the pending refresh and
                // accountAddFlow.
                PromotionNotificationActionModel promoNoticeModel = (PromotionNotificationActionModel) intent.getSerializableExtra("promotion_data");
                if (promoNoticeModel == null) {
                    return;
                }
                long promotionStartAt = promoNoticeModel.getStartDate();
                long promotionEndAt = promoNoticeModel.getEndDate();
                // Only an expired or not-yet-started promotion is routed to its out-of-date
                // target; inside the period only the flags below are set.
                if (!AppUtils.isWithinPeriod(getApplicationContext(), promotionStartAt, promotionEndAt)) {
                    openLink(promoNoticeModel.getOutDateUrl(), promoNoticeModel.getOutDateScreenName(), promoNoticeModel.getOutDateAllowedUrls().toArray(new String[0]), "promo_out_date_notification");
                }
                setPendingRefresh(true);
                accountAddFlow = true;
                break;
            }
            default:
                break;
        }
    }

    private void showNetworkError() {
        // The progress dialog is dismissed first so the network error dialog is not shown under
        // it.
        dismissProgressDialog();
        Dialogs.showNetworkErrorDialog(this);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "network_error", "show", null, null, true);
    }

    private void dispatchPendingLaunch(String name, Intent intent, String targetAccount) {
        openSendMessageWithExtras(name, intent, targetAccount);
        // Unlike the push launches, this path clears the pending-refresh flag.
        setPendingRefresh(false);
        accountAddFlow = true;
    }

    /**
     * Stores the value in isEditing; no other field is touched.
     */
    private void setPendingRefresh(boolean allEnabled){
        isEditing = allEnabled;
    }

    private void updateCalendarButton() {
        AccountModel currentAccount = this.getCurrentAccount();
        String userId = currentAccount.getAccountName();
        boolean isEmpty = TextUtils.isEmpty(userId);
        boolean isVisible = false;

        // The calendar notice shows only for a named account in JWS_V3 mode whose calendar
        // collaboration status exists and is ENABLED, with the calendar preference on; in every
        // other case it is hidden.
        if (!isEmpty && MailApis.getApiModeForAccount(this, currentAccount) == ProtocolType.JWS_V3) {
            AccountStatus status = YMailDataManager.getUserCollaborationStatusByType(getApplicationContext(), currentAccount, CollaborationType.CALENDAR);
            if (status != null && getAccountSettings(userId).isCalendarEnabled() && ToggleState.ENABLED == status.getTone()) {
                isVisible = true;
            }
        }
        this.sideBarAdapter.setCalendarNoticeVisible(isVisible);
    }

    static void callStopAndRefresh(YMailMessageListActivity activity) {
        activity.stopAndRefresh();
    }

    private void openFolderSelection(AccountModel account) {
        MailRequestManager.getInstance().resetUnseenMessage(this, account, this);
    }

    private List<FolderModel> getFolderList(AccountModel account) {
        return YMailDataManager.getFolderList(this, account, true);
    }

    private boolean isCurrentAccountOptionEnabled() {
        String accountName = getCurrentAccount().getAccountName();
        // A null account name counts as disabled without reading preferences.
        return accountName != null && getAccountSettings(accountName).isOptionEnabled();
    }

    private void onTutorialEvent(ImapLoginGuideTutorial tutorial) {
        accountSwitched = false;
        if (tutorial.getItem() != null) {
            // Resets accountSwitched even when the tutorial has no data and no filter is applied.
            getTutorialController().startUpdateTutorial(getCurrentAccount(), tutorial);
        }
    }

    private AnnounceNoticeSource loadAnnounceSource(String id, boolean clearCache) {
        GzipRequest requester = new GzipRequest(this);
        AnnouncementCache<AnnouncementModelContainer> loader = new AnnouncementCache<>(requester, new AnnouncementModelLoader(), getAnnouncementPreferences(getApplicationContext()), id);
        if (clearCache) {
            // clearCache drops the cached copy before load, so the result comes from a fresh
            // request.
            loader.clearCache();
        }
        return (AnnounceNoticeSource) loader.load();
    }

    private void onEmptyFolderDialogResult(int dialogResult, DialogArguments<?> args, SystemFolder folder) {
        if (dialogResult == DialogInterface.BUTTON_POSITIVE) {
            AccountModel accountModel = this.getCurrentAccount();
            String folderUrl = FolderFinder2.findFolderId(accountModel, folder.getFolderType(), MailApis.getApiModeForAccount(this, accountModel));
            // The operation folder must be in the dialog arguments under this key, since its sort
            // order is read unchecked.
            FolderModel operationFolder = BundleUtils.getSerializable(args.getArguments(), "bind_key_operation_folder", FolderModel.class);
            // A batch that is too large shows a progress dialog carrying the operation folder;
            // otherwise the folder is emptied directly.
            if (MailApis.isBatchTooLarge(this, accountModel, operationFolder.getSortOrder())) {
                this.showProgressDialog(this.getString(2131821700), null, this.getString(2131821023), operationFolder, 1106);
            } else {
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), "large_delete_request_progress", "show", null, null, false);
                this.showProgressDialog(2131821700);
                MailRequestManager.getInstance().emptyFolder(this, accountModel, folderUrl, null);
            }
        }
        // Every result other than the positive button is logged as cancel.
        String event = dialogResult == DialogInterface.BUTTON_POSITIVE ? "ok" : "cancel";
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(this.getScreen(), "empty_folder", event, null, null, true);
    }

    private void applyFilterToMessageList() {
        if (this.isDraftFolderSelected()) {
            // The filter reaches the list only while isDraftFolderSelected() holds and the
            // fragment exists.
            MessageListFragment fragment = this.findMessageListFragment();
            if (fragment != null) {
                fragment.setFlagFilter(this.filterType);
            }
        }
    }

    private boolean applyDownloadedTheme(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info, String currentName) {
        if (info == null) {
            return false;
        }
        ThemeUpdateHandler themeHelper = getThemeHelper();
        String name = info.getName();
        boolean isCurrent = currentName != null && currentName.equals(name);
        boolean downloaded = YMailDynamicThemeResult.isDownloaded(getApplicationContext(), info);
        if (!downloaded) {
            // Not yet downloaded: the download dialog gets mode 3 if this is the current theme and
            // 2 otherwise, and the caller gets false.
            showThemeDownloadDialog(info, isCurrent ? 3 : 2);
            return false;
        }
        // A theme that is already current is not applied again, but the method still returns true
        // and clears pendingQuery.
        if (name != null && !isCurrent) {
            themeHelper.saveThemeSetting(name, info.getThemeId(), info.getType(), new ThemeNumber(info.getNumber()));
            onSearchCleared(2);
            dismissProgressDialog();
        }
        pendingQuery = null;
        return true;
    }

    private void showSidebarGuide() {
        AccountModel account = getCurrentAccount();
        GlobalConfig global = this.getSettings2();
        // External accounts and a suppressed guide never show it.
        if (!account.isMailAddressBased() && !global.isSidebarGuideSuppressed()) {
            // When the stored guide time has expired, this delegates to shouldShowSidebarGuide and
            // returns without moving the time forward.
            if (TimeUtils.isExpired(global.getSidebarGuideTime())) {
                shouldShowSidebarGuide();
                return;
            }
            GuideHelper.showGuide(this, 2131297215, GuideHelper.GuideType.SIDEBAR_GUIDE, new GuideHelper.GuideActionListener() {
                @Override
                public void onGuideDismissed() {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(YMailMessageListActivity.this.getScreen(), "sidebar_guide", "close", null, null, true);
                }

                @Override
                public void onGuideShown() {
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(YMailMessageListActivity.this.getScreen(), "sidebar_guide", "show", null, null, true);
                }
            });
            // Moving the time one day ahead after showing limits the guide to once per day for
            // this config.
            global.setSidebarGuideTime(TimeUtils.oneDayFromNow());
        }
    }

    private void reloadSideBarAccounts() {
        // Accounts are reloaded first so the sidebar gets the fresh current account and sorted
        // list before it is notified.
        this.reloadAccounts();
        AccountModel account = this.getCurrentAccount();
        AccountUseCase accountUseCase = this.getAccountUseCase();
        this.sideBarAdapter.setCurrentAccount(account);
        this.sideBarAdapter.setAccounts(accountUseCase.getSortedListOfAssociatedAccounts());
        // Notify runs once, after both setters, so the adapter redraws with a consistent account
        // and list.
        this.sideBarAdapter.notifyDataSetChanged();
        this.mainViewModel.loadErrorAccounts();
    }

    static void callShowToastById(YMailMessageListActivity activity, int resId) {
        activity.dismissDialogById(resId);
    }

    /**
     * Points the list at the account's default folder with the restored filter. The folder is
     * resolved only while currentFolder2 is null and the account name is non-empty. An already
     * chosen folder is kept, and an empty name leaves it unset.
     */
    private void updateFolderContent() {
        MessageListFragment messageListFragment = findMessageListFragment();
        AccountModel currentAccount = getSelectedAccount();
        String accountId = currentAccount.getAccountName();
        if (!TextUtils.isEmpty(accountId) && currentFolder2 == null) {
            ProtocolType apiMode = MailApis.getApiModeForAccount(this, currentAccount);
            // MAIN is picked only when organization is allowed for the account and notify is on
            // but not enabled. Every other case falls back to INBOX.
            if (TelreBexUtils.isOrganizationAllowed(accountId) && getSettings2().isNotifyOn() && !getSettings2().isNotifyEnabled()) {
                currentFolder2 = findFolder(FolderFinder2.findFolderId(currentAccount, FolderType.MAIN, apiMode));
            } else {
                currentFolder2 = findFolder(FolderFinder2.findFolderId(currentAccount, FolderType.INBOX, apiMode));
            }
        }
        folderContentUpdated = true;
        // The filter is compared before it is assigned, so applyCurrentFilter runs only on a real
        // change. It runs before the reload, so the list loads with the restored filter.
        if (filterType != inboxFilterType) {
            filterType = inboxFilterType;
            applyCurrentFilter();
        }
        if (messageListFragment != null) {
            messageListFragment.clearAdapter();
            setCurrentFolder(currentFolder2);
            messageListFragment.reloadFolder(currentFolder2, filterType, 100);
            messageListFragment.onRemindAction(filterType);
            showMessageListFragment(messageListFragment);
        }
        // The filter tab is updated even when no message list fragment is present.
        FilterTabViews.selectFilter(anchorView, inboxFilterType);
    }

    /**
     * The count is added only for a regular folder with a positive count. Zero, negative or
     * non-regular folders return the name unchanged.
     */
    private String appendUnreadCount(String currentFolderName, int unreadCount) {
        return unreadCount > 0 && isRegularFolder(currentFolderName) ? getString(2131820572, currentFolderName, unreadCount) : currentFolderName;
    }

    /**
     * Acts only on the back key's ACTION_UP, so one press logs and finishes once rather than on
     * both down and up. The label is "checked" or null. Returning false leaves the key unconsumed
     * for the dialog.
     */
    private boolean onAllReadAppealKey(DialogInterface dialog, DialogArguments arguments, DialogInterface dialogInterface, int kC, KeyEvent keyEvent) {
        if (kC == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            String completedLog = Dialogs.isCheckboxChecked(dialog, arguments) ? "checked" : null;
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "all_read_appeal", "back", completedLog, null, true);
            finish();
        }
        return false;
    }

    private void forwardAccountAction(String first, String second) {
        mainViewModel.onAccountAction(getSelectedAccount(), first, second);
    }

    /**
     * Handles a finished mark-all-read request. A missing result only dismisses the progress
     * dialog.
     */
    private void onMarkAllReadResult(RequestParams params) {
        IApiFolderBaseModel result = RequestParams.getRequestAs(params, IApiFolderBaseModel.class);
        if (result == null) {
            dismissProgressDialog();
            return;
        }

        // An absent "canceled" param counts as not canceled.
        boolean isCanceled = RequestParams.hasParam(params, "canceled") ? RequestParams.getParam(params, "canceled", Boolean.class) : false;
        Integer dialogId = RequestParams.getParam(params, "dialog_id", Integer.class);
        // Only uncanceled requests carrying 1112 or 1161 get a toast by id here. Other ids show
        // none at this point.
        if (!isCanceled && dialogId != null) {
            if (dialogId.equals(1112)) {
                dismissDialogById(1112);
            } else if (dialogId.equals(1161)) {
                dismissDialogById(1161);
            }
        }

        String fid = result.getFid();
        FolderModel adapterFolder = getCurrentFolder();
        // The visible list is cleared only when the result's folder is the one on screen and the
        // request was not canceled.
        if (adapterFolder != null && TextUtils.equals(fid, adapterFolder.getFid()) && !isCanceled) {
            MessageListFragment messageListFragment = findMessageListFragment();
            if (messageListFragment != null) {
                messageListFragment.getAdapter().clearItems();
            }
        }

        // The unread list takes precedence; the starred list is used only when no unread list is
        // found.
        SearchMessageListFragment searchListFragment = getUnreadList();
        if (searchListFragment == null) {
            searchListFragment = getStarredFragment();
        }
        if (searchListFragment != null) {
            searchListFragment.applyOrganizationStatus(getSelectedAccount().getAccountName());
        }

        String accountId = RequestParams.getAccountName(params);
        fetchMessageList(fid, findAccount(accountId), TelreBexUtils.resolveFolderTypeById(fid));
        dismissProgressDialog();
        // The cached folder's unread count is zeroed only for uncanceled requests. A folder
        // missing from the cache is skipped.
        if (!isCanceled) {
            FolderModel folder = FolderLists.findByFid(SessionCache.getFolders(accountId), fid);
            if (folder != null) {
                folder.setUnreadCount(0);
            }
            // A null id or 1112 gets the plain toast. 1161 also gets the completion dialog and its
            // log. Any other id gets no toast.
            if (dialogId != null && !dialogId.equals(1112)) {
                // The appeal dialog is followed by a completion dialog
                if (dialogId.equals(1161)) {
                    showToast(getString(2131821348));
                    InfoDialog.Companion.create(this).show(this);
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "all_read_appeal_complete", "show", null, null, false);
                }
            } else {
                showToast(getString(2131821348));
            }
        } else {
            showLargeRequestCancelDialog(2131820896, 2131820880, 1114);
        }
    }

    private void refreshMessageList2() {
        MessageListFragment fragment = findMessageListFragment();
        if (fragment == null) {
            return;
        }
        fragment.refreshHeaderViews();
    }

    /**
     * Does nothing unless the list, drawer, adapter and name are set and the announcement
     * container shows its inner view. The match is searched in accounts but removed from
     * accountList.
     */
    private void removeAccountFromSideBar(final String accountName, List<AccountModel> accounts) {
        if (accountList == null || accountList.isEmpty() || drawerLayout == null || sideBarAdapter == null || TextUtils.isEmpty(accountName)) {
            return;
        }
        View container = FeatureAnnouncementViews.findAnnouncementContainer(drawerLayout);
        if (container == null || !ViewUtils.isVisible(container.findViewById(2131298004))) {
            return;
        }
        AccountModel accountModel = null;
        for (AccountModel item : accounts) {
            if (item.getAccountName().equals(accountName)) {
                accountModel = item;
                break;
            }
        }
        if (accountModel != null) {
            accountList.remove(accountModel);
        }

        List<AccountModel> loginYahooOwners = ReturnFlowValueController.getLoginYahooAccounts(getAccountUseCase());
        // With no accounts left, the announcement is hidden and the mailbox info cleared. With
        // more than one Yahoo login the list is rebuilt; otherwise only the close control is
        // hidden.
        if (accountList.size() == 0) {
            FeatureAnnouncementViews.setAnnouncementVisible(drawerLayout, false);
            sideBarAdapter.setMailboxInfo(null, null, false);
            sideBarAdapter.notifyDataSetChanged();
            mainViewModel.loadErrorAccounts();
        } else if (loginYahooOwners.size() > 1) {
            FeatureAnnouncementViews.initRecyclerView(this, container, accountList);
        } else {
            FeatureAnnouncementViews.setCloseVisible(container, false);
        }
    }

    private void invalidateDrawerToggle() {
        ActionBarDrawerToggle toggle = drawerToggle;
        if (toggle != null) {
            toggle.getDrawerArrowDrawable().invalidateSelf();
        }
    }

    /**
     * Static accessor so the anonymous task in loadAccountAsync can reach getFolderItems.
     */
    static List accessFolderItems(YMailMessageListActivity activity, String accountId) {
        return activity.getFolderItems(accountId);
    }

    /**
     * Every condition must hold. The promotion must be newer than the stored update time, with no
     * initial sync running for the account. The network must be up and no fragment tagged 1042 may
     * be present. The model needs a link or a screen name, must be in period and targeted, and the
     * account must not have just been switched.
     */
    private boolean shouldShowPromotion(YMailPromotionJsonModel model) {
        String accountId = getSelectedAccount().getAccountName();
        return model != null && accountId != null && !CallbackRegistry.getInstance().isRequestRegistered(SyncAction.InitialSync, accountId) && model.getUpdateTime() > getSettings2().getPromotionJsonUpdateTime()
                && NetworkUtils.isNetworkAvailable(this) && !FragmentUtils.hasFragment(this, String.valueOf(1042))
                && (!TextUtils.isEmpty(model.getLinkUrl()) || !TextUtils.isEmpty(model.getScreenName()))
                && model.isInPeriodOfTime(getApplicationContext()) && model.isTarget(getApplicationContext()) && isDialogShowable()
                && !accountSwitched;
    }

    /**
     * Counts visible groups plus the children of visible, expanded groups. Children of hidden
     * groups are never counted. Example: groups 0 and 2 visible, group 2 expanded with 4 children,
     * group 1 hidden gives 1 + 1 + 4 = 6.
     */
    private int countVisibleListItems(int groupCount) {
        int count = 0;
        for(int i = 0; i < groupCount; i++) {
            if(this.sideBarAdapter.isGroupVisible(i)) {
                count++;
                if(this.folderListView.isGroupExpanded(i)) {
                    count += sideBarAdapter.getChildrenCount(i);
                }
            }
        }
        return count;
    }

    private boolean isCalendarMessageLaunch(Intent intent) {
        return TextUtils.equals("load_mail_calendar_message", intent.getStringExtra("extra_launch"));
    }

    /**
     * Same back-key rule as the appeal dialog: ACTION_UP only, finish, and the key is not
     * consumed.
     */
    private boolean onAllReadCompleteKey(DialogInterface dialogInterface, int kC, KeyEvent keyEvent) {
        if (kC == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "all_read_appeal_complete", "back", null, null, true);
            finish();
        }
        return false;
    }

    private void onMainRefresh() {
        mainViewModel.syncAccount(getSelectedAccount());
    }

    /**
     * Handles a finished move-to-spam or move-to-trash request. The toast for 1106 is shown before
     * the list is updated, and only when not canceled.
     */
    private void onMoveToSpamOrTrashResult(RequestParams params) {
        IApiFolderBaseModel result = RequestParams.getRequestAs(params, IApiFolderBaseModel.class);
        if (result == null) {
            dismissProgressDialog();
            return;
        }

        boolean isCanceled = RequestParams.hasParam(params, "canceled") ? RequestParams.getParam(params, "canceled", Boolean.class) : false;
        if (!isCanceled) {
            dismissDialogById(1106);
            dismissProgressDialog();
        }

        String fid = result.getFid();
        FolderModel adapterFolder = getCurrentFolder();
        if (adapterFolder != null && TextUtils.equals(fid, adapterFolder.getFid()) && !isCanceled) {
            MessageListFragment messageListFragment = findMessageListFragment();
            if (messageListFragment != null) {
                messageListFragment.getAdapter().clearItems();
            }
        }

        SearchMessageListFragment searchListFragment = getUnreadList();
        if (searchListFragment == null) {
            searchListFragment = getStarredFragment();
        }

        if (searchListFragment != null) {
            searchListFragment.applyOrganizationStatus(getSelectedAccount().getAccountName());
        }

        String accountId = RequestParams.getAccountName(params);
        fetchMessageList(fid, findAccount(accountId), TelreBexUtils.resolveFolderTypeById(fid));
        dismissProgressDialog();
        if (!isCanceled) {
            FolderModel folder = FolderLists.findByFid(SessionCache.getFolders(accountId), fid);
            // A folder missing from the cache ends handling here, after the progress dialog is
            // already dismissed.
            if (folder == null) {
                return;
            }
            folder.setUnreadCount(0);
            folder.setSortOrder(0);
            SystemFolder moveToFolderId;
            // BULK maps to SPAM and TRASH to TRASH. Any other folder type stops after the counts
            // are zeroed, with no label toast and no sidebar reset.
            if (folder.isFolderType(FolderType.BULK)) {
                moveToFolderId = SystemFolder.SPAM;
            } else if (folder.isFolderType(FolderType.TRASH)) {
                moveToFolderId = SystemFolder.TRASH;
            } else {
                return;
            }
            String moveToFolderLabel = KanaUtils.getMailboxLabel(getApplicationContext(), folder);
            // Without a label, neither the toast nor the sidebar count reset happens.
            if (TextUtils.isEmpty(moveToFolderLabel)) {
                return;
            }
            showToast(getString(2131821108, moveToFolderLabel));
            if (sideBarAdapter != null) { sideBarAdapter.resetFolderCount(moveToFolderId.getFolderId()); }
        } else {
            showLargeRequestCancelDialog(2131821245, 2131821244, 1113);
        }
    }

    /**
     * Acts only when "update_status" is true. Pending actions are applied only when "show_message"
     * is also true. observeFolderMessages runs even without a list fragment.
     */
    private void onStatusUpdateIntent(Intent intent, boolean shouldReload) {
        if (intent != null && intent.getBooleanExtra("update_status", false)) {
            BaseMessageListFragment listFragment = getMessageListFragment();
            if (listFragment != null) {
                listFragment.clearPending();
                listFragment.getAdapter().notifyDataSetChanged();
                if (intent.getBooleanExtra("show_message", false)) {
                    listFragment.applyPendingActions(shouldReload);
                }
            }
            observeFolderMessages();
        }
    }

    /**
     * Themes both progress drawables. Without a large loading drawable, only the progress drawable
     * is replaced.
     */
    private void applyThemeToProgressBar(ProgressBar progressBar) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgressDrawable(ThemeApplier.createProgressDrawable(this));
        Drawable loadingDrawable = progressBar.getIndeterminateDrawable();
        AnimationDrawable largeLoadingDrawable = ThemeApplier.createLoadingAnimation(this);
        if (largeLoadingDrawable == null) {
            return;
        }

        // Copies the old indeterminate bounds so the replacement draws at the same size.
        if (loadingDrawable != null) {
            largeLoadingDrawable.setBounds(loadingDrawable.getBounds());
        }
        progressBar.setIndeterminateDrawable(largeLoadingDrawable);
        // An AnimationDrawable does not run until started, so a spinner already on screen is
        // restarted here.
        if (progressBar.isShown() && progressBar.isIndeterminate()) {
            AnimationHelper.startAnimatedDrawable(largeLoadingDrawable, progressBar);
        }
    }

    private void showFolderEditErrorDialog() {
        Dialogs.showDialogWithNote(this, 2131820643, 2131821176, -117);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "error_edit_sub_folder_dialog", "show", null, null, false);
    }

    /**
     * Sizes the sidebar header image to span the draft-through-sent groups, or clears it when
     * those groups are hidden.
     */
    private void updateHeaderIcon() {
        if(folderListView == null) {
            return;
        }
        View accountGroup = ViewUtils.findOrInflate(drawerContentView, 2131296845, 2131296844);
        if(accountGroup == null) {
            return;
        }
        ImageView accountIconView = (ImageView) accountGroup.findViewById(2131296846);
        if(isDraftAndSentGroupVisible()) {
            int draftOrdinal = MenuGroup.GROUP_DRAFT.ordinal();
            int sentOrdinal = MenuGroup.GROUP_SENT.ordinal();
            // Header image spans the rows from the draft group to the sent group
            int headerHeight = ResourceUtils.getDimensionPixelSize(this, 2131166013) * (sentOrdinal - draftOrdinal + 1) - ResourceUtils.getDimensionPixelSize(this, 2131166042);
            Drawable backgroundDrawable = getDynamicTheme().getNavDrawerDrawable(this);
            if(backgroundDrawable != null) {
                // Width keeps the image's aspect ratio. A 200x100 image at 136 px high gives a
                // ratio of 1.36 and a width of 272, truncated to an int.
                float ratio = (float)headerHeight / backgroundDrawable.getIntrinsicHeight();
                ViewUtils.applyLayoutSize(accountIconView, (int)(backgroundDrawable.getIntrinsicWidth() * ratio), headerHeight);
                accountIconView.setImageDrawable(backgroundDrawable);
                attachStickyHeader(accountGroup, draftOrdinal, sentOrdinal);
                return;
            }
        } else if(coachMarkWidget != null) {
            coachMarkWidget.unregisterView(accountGroup);
            // The scroll listener is detached once it tracks no views.
            if(coachMarkWidget.getViewCount() < 1) {
                folderListView.setOnScrollListener(null);
            }
        }
        accountIconView.setImageDrawable(null);
    }

    static void reloadSideBarSections(YMailMessageListActivity activity) {
        activity.resetFilterToAll();
    }

    /**
     * Nulling the field makes a repeat call a no-op.
     */
    private void cancelTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The header view wins when both are visible. Returns null when neither is.
     */
    private String getOverlayPosition() {
        if(ViewUtils.isVisible(getAccountDialog().getImageView())) {
            return "header";
        }
        if(ViewUtils.isVisible(getAccountNameDialog().getImageView())) {
            return "footer";
        }
        return null;
    }

    private boolean isReminderLaunch(Intent intent) {
        return TextUtils.equals("load_reminder", intent.getStringExtra("extra_launch"));
    }

    private void onAccountListChanged(List accounts) {
        updateFolderList(accounts);
        invalidateDrawerToggle();
    }

    private void onPullRefresh() {
        mainViewModel.loadAccount(getSelectedAccount());
    }

    private void onFetchExternalResult(RequestParams params) {
        storeRequestParams(params);
        MessageListFragment listFragment = findMessageListFragment();
        if (listFragment != null) {
            listFragment.onSearchMore(getCurrentFolder(), null, 100);
            listFragment.updateState(ViewState.NO_CONTENT, true);
        }
        dismissProgressDialog();
        // A value of another type throws in the cast and ends handling without showing results. A
        // null value passes the cast and is handed on as null.
        Object resultObject = params.get("fetch_external_result");
        List resultModels;
        try {
            resultModels = (List) resultObject;
        } catch (Exception e) {
            return;
        }
        showExternalMailFetchResult(resultModels);
    }

    /**
     * Opens the unread, starred and reminder lists, then passes every dialog id below to
     * dismissDialogs.
     */
    private void registerResultCodes() {
        openUnreadList();
        openStarredList();
        openReminderList();
        dismissDialogs(new int[]{1000, 1001, 1100, 1101, 1002, 1003, 1120, 1121, 1031, 1033, 1032, 1034, 1035, 1036, 1041, 1039,
                1040, 1065, 1078, -90, -100, -101, 1069, 1106, 1107, 1112, 1161, 1134, 1138, 1137, 1140, 1135, 1136,
                1139, 1150, 1151, -170, -171, -172, -173});
    }

    /**
     * Hides the header and registers it with one shared scroll listener, created once and reused.
     * Its visible range is given as group positions min through max.
     */
    private void attachStickyHeader(View headerView, int minVisible, int maxVisible) {
        if(folderListView != null && headerView != null) {
            headerView.setVisibility(View.INVISIBLE);
            folderListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            if(coachMarkWidget == null) {
                coachMarkWidget = new ViewabilityScrollListener() {
                    @Override
                    protected int getItemIndex(View view) {
                        return getIntTag(view, 2131296847);
                    }

                    @Override
                    protected int getFirstVisibleIndex(AbsListView listView, int firstVisibleItem) {
                        // Converts the flat first visible row to a group index, so it compares
                        // against the group ordinals used as min and max.
                        return ExpandableListView.getPackedPositionGroup(((ExpandableListView)listView).getExpandableListPosition(firstVisibleItem));
                    }
                };
            }
            coachMarkWidget.registerView(headerView);
            coachMarkWidget.setMinPosition(headerView, minVisible);
            coachMarkWidget.setMaxPosition(headerView, maxVisible);
            folderListView.setOnScrollListener(coachMarkWidget);
        }
    }

    /**
     * Shows the Gmail switch guide for the first IMAP account flagged for an announcement or an
     * IMAP login from a promotion. The guide is suppressed for good only when no account
     * qualifies. An already shown guide returns without suppressing.
     */
    private void showGmailGuide() {
        if (getSelectedAccount().isDeleted()) {
            return;
        }
        GlobalConfig globalConfig = getSettings2();
        if (globalConfig.isSwitchGmailAccountGuideSuppressed()) {
            return;
        }
        for(AccountModel account : ReturnFlowValueController.getLoginImapAccounts(getAccountUseCase())) {
            AppPrefs appPrefs = getAccountSettings(account.getAccountName());
            if(!appPrefs.isLocalNewFeatureAnnounceShouldShow() && !appPrefs.isImapLoginFromPromotion()) {
                continue;
            }
            GuideHelper.GuideType guidType = GuideHelper.GuideType.SWITCH_GMAIL_ACCOUNT_GUIDE;
            if(GuideHelper.isGuideShown(this, android.R.id.content, guidType)) {
                return;
            }
            GuideHelper.showGuide(this, android.R.id.content, guidType, new GuideHelper.GuideActionListener() {
                @Override
                public void onGuideDismissed() {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(Screen.SideBar.INSTANCE, "gmail_guide", "close", null, null, true);
                }

                @Override
                public void onGuideShown() {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(Screen.SideBar.INSTANCE, "gmail_guide", "show", null, null, true);
                }
            });
            FragmentUtils.clearActivityBackStack(this);
            int accountCollapse = MenuGroup.GROUP_ACCOUNT_COLLAPSED.ordinal();
            attachStickyHeader(accountGroupView = findViewById(guidType.getResId()), accountCollapse, accountCollapse);
            // Offset is four thirds of the dimension in integer math, for example 48 * 4 / 3 = 64.
            coachMarkWidget.setScrollOffset(accountGroupView, ResourceUtils.getDimensionPixelSize(this, 2131166013) * 4 / 3);
            if (isAccountGroupCollapsed()) {
                setBottomTipVisible(false);
            }
            return;
        }
        globalConfig.setSwitchGmailAccountGuideSuppressed(true);
    }

    /**
     * shouldRun does the loading and always returns true. run2 applies the result only if that
     * account is still selected, so a result for an account switched away from is dropped.
     */
    private void loadAccountAsync(final String accountId) {
        TaskExecutor.executeTask(new ConditionalTask() {
            private List<AccountProfile> accountProfiles;

            @Override
            public boolean shouldRun() {
                accountProfiles = YMailMessageListActivity.accessFolderItems(YMailMessageListActivity.this, accountId);
                return true;
            }

            @Override
            public void runTask() {
                if (YMailMessageListActivity.this.isCurrentAccount(accountId)) {
                    updateFolderAdapters(accountProfiles);
                }
            }
        });
    }

    static boolean isAccountValid(YMailMessageListActivity activity, String accountName) {
        return activity.isAccountAvailable(accountName);
    }

    /**
     * An enabled account is saved with false. Failing that, an enabled ad slot is saved with true.
     * With neither, nothing is saved, but headers are always refreshed.
     */
    private void handleFolderSelection(String accountId) {
        if (AccountPrefsHelper.isAccountEnabled(getAccountSettings(accountId))) {
            getAccountSettings(accountId).setHasAd(false);
        } else if(adSettingViewModel2.isEnableAdUser(accountId)) {
            getAccountSettings(accountId).setHasAd(true);
        }
        refreshMessageList2();
    }

    private View.OnClickListener getHeaderClickListener() {
        if(clickListener2 == null) {
            clickListener2 = createToolbarClickListener();
        }
        return clickListener2;
    }

    private void refreshSelectionState() {
        checkOnResume();
    }

    private void showNewFeatureAnnouncement(NewFeatureAnnouncementResult result) {
        mainViewModel.showNewFeatureAnnouncement(getSelectedAccount(), result);
    }

    /**
     * Ignores callbacks aimed at another target and empty lists. Address info is filled into the
     * adapter's own item list in shouldRun, then run2 notifies the adapter.
     */
    private void onMessageItemsChanged(RequestParams params) {
        if (params == null || !params.isCallbackTarget(this)) {
            return;
        }
        BaseMessageListFragment listFragment = getMessageListFragment();
        if (listFragment == null) {
            return;
        }

        final MailListAdapter adapter2 = listFragment.getAdapter();
        final List items = adapter2.getMailItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        final Context context = getApplicationContext();
        final AccountModel account = getSelectedAccount();
        TaskExecutor.executeTask(new ConditionalTask() {
            @Override
            public void runTask() {
                adapter2.notifyDataSetChanged();
            }

            @Override
            public boolean shouldRun() {
                MessageInfoDao.attachContactInfo(context, account, items);
                return true;
            }
        });
    }

    /**
     * Removes every AccountDialogFragment held by the fragment's manager, by tag.
     */
    private void dismissFragmentPromos(Fragment fragment) {
        List<Fragment> fragments = fragment.getFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment child : fragments) {
            if (child instanceof AccountDialogFragment) {
                FragmentUtils.removeFragment(this, child.getTag());
            }
        }
    }

    /**
     * The fallback drawable and GIF URL are required, or the view is hidden; the PNG URL is passed
     * through as is. The view is attached only once.
     */
    private void bindGuideView(AbstractAnimatedImageView imageLoader, View container, View.OnClickListener clickListener, Drawable fallbackDrawable, String gifUrl, String pngUrl) {
        if (fallbackDrawable == null || TextUtils.isEmpty(gifUrl)) {
            imageLoader.hide();
            return;
        }
        if (imageLoader.getImageView() == null) {
            imageLoader.show(container, clickListener);
        }
        imageLoader.setImage(fallbackDrawable, gifUrl, pngUrl);
    }

    private void showDynamicTheme(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeBaseInfo) {
        showThemeForceDownloadDialog(themeBaseInfo, 1, false);
    }

    private void updateEmptyView() {
        FilterTabViews.applyThemeToFilters(this, anchorView, getSelectedAccount().getAccountName());
    }

    static boolean isMigrationPending(YMailMessageListActivity activity) {
        return activity.isSyncing();
    }

    private void showInboxForAccount() {
        getSettings2().setDefaultLaunchDisplay(false);
        AccountModel account = getSelectedAccount();
        AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(account.getAccountName()).setForcedChangeOfDefaultLaunchDisplay(true);
        showAddressPicker(FolderFinder2.findFolderId(account, FolderType.INBOX, MailApis.getApiModeForAccount(this, account)));
        openDrawer();
    }

    private TintedImageHolder getActiveFolderView() {
        // A null flag counts as not shown.
        Boolean dynamicThemePromotionShown = isDynamicThemePromotionShown();
        if (dynamicThemePromotionShown != null && dynamicThemePromotionShown) {
            return getAccountNameDialog();
        }
        return getAccountDialog();
    }

    /**
     * Without a token for the account this is always false. With one, it is true while busy, while
     * a fragment tagged 1164 exists, or once the premium notice was shown.
     */
    private boolean isMigrationRequired() {
        String accountId = getSelectedAccount().getAccountName();
        if (CybeVioHelper.from(this).getTokenForYid(accountId) == null) {
            return false;
        }
        if (busy) {
            return true;
        }
        if (FragmentUtils.hasFragment(this, String.valueOf(1164))) {
            return true;
        }
        if (!isPremiumAwareShown) {
            return false;
        }
        return true;
    }

    /**
     * The show event is logged before showing. An existing fragment under the same tag is recorded
     * as shown, and the new dialog is then shown under that tag regardless. The review state is
     * cleared afterwards.
     */
    private void onReviewDialogRequested(UiReviewDialog uiReviewDialog) {
        if (uiReviewDialog == null) {
            return;
        }
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "review_dialog", "show", uiReviewDialog.getReviewDialogId().getIdentifier(), null, true);
        String dialogFragmentId = uiReviewDialog.getReviewDialogId().getIdentifier();
        if (FragmentUtils.findFragment(this, dialogFragmentId) != null) {
            FragmentUtils.removeFragment(this, dialogFragmentId);
        }
        ReviewDialog.Factory.create(getSelectedAccount(), uiReviewDialog).show(getSupportFragmentManager(), dialogFragmentId);
        reviewViewModel.clearReviewState();
    }

    private void showPromotion2(YMailPromotionJsonModel model) {
        if (isMigrationRequired()) {
            return;
        }
        mainViewModel.loadPromotionDialog(getSelectedAccount(), model);
    }

    private void onGetMessageListResult(RequestParams params) {
        // The refresh indicator is turned on before the sync operation is dispatched.
        FilterTabViews.setRefreshing(anchorView, true);
        String accountId = RequestParams.getAccountName(params);
        final boolean activeAccount = JwsModelConverter.isActive(params);
        dispatchOperation(SyncAction.GetMessageList, activeAccount, null, accountId);
    }

    private void showErrorToast(String accountId) {
        showProgressDialog(2131821700);
        MailRequestManager.getInstance().queueRequest(this, getSelectedAccount(), accountId);
    }

    /**
     * The promotion entry is shown only when the model is non-null, in period, targeted, has a
     * non-empty title, has a link URL or a screen name, and canShowPromotion() allows it.
     * Otherwise the entry is hidden.
     */
    private void applyPromotionBanner(Context context, YMailPromotionJsonModel promoModel) {
        // Nothing happens before the sidebar adapter exists, so neither the show path nor the hide
        // path can run early.
        if (this.sideBarAdapter == null) {
            return;
        }
        if (promoModel != null && promoModel.isInPeriodOfTime(context) && promoModel.isTarget(context) && !TextUtils.isEmpty(promoModel.getTitle()) && (!TextUtils.isEmpty(promoModel.getLinkUrl()) || !TextUtils.isEmpty(promoModel.getScreenName())) && this.needsBannerDisplay()) {
            this.updatePromotionList(promoModel);
            return;
        }
        // Hiding always notifies the adapter. The show path through updatePromotionList notifies
        // only when the title or visibility actually changed.
        this.sideBarAdapter.setPromotionVisible(false);
        this.sideBarAdapter.notifyDataSetChanged();
        this.mainViewModel.loadErrorAccounts();
    }

    private void showThemeDownloadDialog(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo, int nextState) {
        this.showThemeForceDownloadDialog(themeInfo, nextState, false);
    }

    /**
     * Counts are copied only when the displayed folder has the same fid as the updated one.
     * Otherwise the call does nothing. The updated folder must be non-null once a displayed folder
     * exists.
     */
    private void refreshCurrentFolderCounts(FolderModel updated) {
        MessageListFragment messageList = this.findMessageListFragment();
        if (messageList == null) {
            return;
        }
        FolderModel current = messageList.getFolder();
        if (current == null || !TextUtils.equals(current.getFid(), updated.getFid())) {
            return;
        }
        current.setUnreadCount(updated.getUnreadCount());
        current.setSortOrder(updated.getSortOrder());
    }

    /**
     * Static forwarder to isMultiPane().
     */
    static boolean isMultiPaneEnabled(YMailMessageListActivity activity) {
        return ConnectivityUtil.isTablet(activity);
    }

    // Runs the post-login step once for an account whose permission state is ALLOW.
    private void handleAccountSetupAction(String yid, SetupEntry trigger) {
        // With no account id there is no settings record to check, so the call does nothing.
        if (yid == null) {
            return;
        }
        // The settings object is used without a null check, so the store must return a record for
        // any non-null yid.
        AppPrefs settings = AccountConfigHolder.INSTANCE.getAccountPrefs(yid);
        if (settings.isPermissionHandled()) {
            return;
        }
        if (!AccountInfo.getPermissionState(yid).equals(PermissionState.ALLOW)) {
            return;
        }
        // The handled flag is set only in the NEW_INSTALLATION branch. ADD_ACCOUNT and any other
        // trigger leave it as it was.
        switch (trigger) {
            case NEW_INSTALLATION:
                this.getSettings2().setShowPermissionDialog(false);
                settings.setPermissionHandled(true);
                break;
            case ADD_ACCOUNT:
                this.selectUnsyncedAccount();
                this.showNewFeatureAnnouncement();
                break;
            default:
                break;
        }
    }

    /**
     * Created once and reused. The account name is refreshed on every call, so the balloon follows
     * the current account after a switch.
     */
    private TintedImageHolder getAccountNameDialog() {
        if (this.accountNameDialog == null) {
            this.accountNameDialog = new TintedImageHolder(this) {

                @Override
                protected void applyPlaceholder() {
                }
            };
        }
        this.accountNameDialog.setAccountName(this.getCurrentAccount().getAccountName());
        return this.accountNameDialog;
    }

    /**
     * Logging out a non-default account first picks the first other account in list order as the
     * switch target. For the default account, or when no other account exists,
     * switchTargetAccountName keeps its previous value.
     */
    private void onLogoutConfirmed(String yid) {
        Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "logout_dialog", "logout", null, null, true);
        if (!this.findAccount(yid).getSelected()) {
            List<AccountModel> accounts = this.getAccounts();
            for (int i = 0; i < accounts.size(); i++) {
                AccountModel account = accounts.get(i);
                if (!yid.equals(account.getAccountName())) {
                    this.switchTargetAccountName = account.getAccountName();
                    break;
                }
            }
        }
        // The switch target must be set before logout starts, because it is the only state this
        // method leaves for later steps.
        this.logoutAccount(yid, false, false, false);
    }

    private void initCurrentAccount() {
        this.mainViewModel.initAccount(this.getCurrentAccount());
    }

    /**
     * The default folder kind of the response's account picks the folder to show. If that folder
     * is missing from the response, or folders is null, nothing is shown, but every refresh below
     * still runs.
     */
    private void onFolderLoaded(RequestParams model) {
        AccountModel acc = this.findAccount(RequestParams.getAccountName(model));
        String aid = acc.getAccountName();
        List<FolderModel> folders = this.extractFolders(model);
        if (folders != null) {
            FolderModel inbox = FolderLists.findByFid(folders, FolderFinder2.findFolderId(acc, AccountInfo.of(acc).getDefaultFolderKind(), MailApis.getApiModeForAccount(this.getApplicationContext(), acc)));
            if (inbox != null) {
                this.showMessageListForFolder(inbox, acc);
            }
        }
        this.updateHeaderIcon();
        this.refreshAdapter();
        this.loadAccountAsync(aid);
        AppPreferences globalConfig = this.getSettings2();
        this.supportInvalidateOptionsMenu();
        this.refreshMessageList();
        // The current setting is recorded as the last applied one only after the message list
        // reload has been requested.
        globalConfig.setLastAppliedSetting(globalConfig.getCurrentSetting());
        this.applyPromotionBanner(this, this.getPromotionModel());
        this.applyInducement(this.inducementResult2);
    }

    private void checkScreenTrigger(String screenName) {
        if (ReviewPrompt.shouldShow(this, screenName)) {
            ReviewPrompt.show(this);
        }
    }

    private void updateGuideBalloon(boolean visible, boolean animate) {
        // Both the coach mark and its anchor view must exist. The view's visibility is set before
        // show() so the balloon anchors to it in its new state.
        if (this.coachMarkBalloon == null || this.guideBalloonView == null) {
            return;
        }
        ViewUtils.setVisible(this.guideBalloonView, visible);
        this.coachMarkBalloon.show(this.guideBalloonView, animate);
    }

    /**
     * A null theme or a null dialog means nothing is shown and no event is logged. The dialog tag
     * is the string form of request code 1029, so the shown fragment can be found by that code.
     */
    private void showThemeForceDownloadDialog(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo, int nextState, boolean forceUpdate) {
        if (themeInfo == null) {
            return;
        }
        String promotionId = themeInfo.getThemeId();
        MessageDialogBuilder dialog = ThemeDialogFactory.createProgressDialog(this.getApplicationContext(), themeInfo, 1029, nextState, promotionId);
        if (dialog == null) {
            return;
        }
        dialog.showInActivity(this, String.valueOf(1029));
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(this.getScreen(), "theme_force_download", "show", null, null, true);
    }

    /**
     * The held current folder is updated in place with the counts from the entry with the same
     * fid, then reselected. If no entry matches, the folder stays unchanged and is not reselected.
     * The sidebar always receives the full list.
     */
    private void updateFolderList(List<FolderModel> folders) {
        FolderModel current = this.getCurrentFolder();
        if (current != null) {
            FolderModel match = FolderLists.findByFid(folders, current.getFid());
            if (match != null) {
                current.setUnreadCount(match.getUnreadCount());
                current.setSortOrder(match.getSortOrder());
                this.selectFolder(current);
            }
        }
        if (this.sideBarAdapter != null) {
            this.sideBarAdapter.setFolders(folders);
        }
    }

    /**
     * Static forwarder to createAccountRequest().
     */
    static BaseApiTask createAccountRequestFor(YMailMessageListActivity activity, String yid, boolean flag) {
        return activity.createAccountRequest(yid, flag);
    }

    /**
     * The user-data request of the account yid names, with this screen as its listener. With flag
     * set it is kept as the request waiting for the list (see resetPendingTask).
     */
    BaseApiTask createAccountRequest(String yid, boolean flag) {
        AccountModel account = findAccount(yid);
        Map<String, ActionListener> listeners = new HashMap<>();
        listeners.put(yid, this);
        BaseApiTask task = new UserDataTask(this, account, listeners,
                new YMailGetUserDataRequest.YMailGetUserDataParam(),
                new YMailGetUserLFDataRequest.YMailGetUserLFDataParam(),
                MailApis.getMailboxId(this, account));
        if (flag) {
            this.pendingRequest = task;
        }
        return task;
    }

    private void onMessageListReady() {
        YMailMessageListActivity self = this;
        // Posted to the UI thread, so the sidebar loads after this method returns and does not
        // hold up the list setup.
        TaskExecutor.postToMain(() -> self.reloadSideBarAccounts());
        // The theme link and the deeplink-complete dialog wait while the tutorial is showing.
        // pendingUri may be null and is passed on as it is.
        if (!this.getTutorialController().isTutorialDisplayed()) {
            this.handleThemeLink(this.pendingUri);
            if (this.showDeeplinkDialogPending) {
                this.showDeeplinkCompleteDialog(this.deeplinkSucceeded);
            }
        }
    }

    /**
     * Same lazy, reused pattern as getAccountNameDialog. The balloon is rebound to the current
     * account on each call.
     */
    private TintedImageHolder getAccountDialog() {
        if (this.accountDialog == null) {
            this.accountDialog = new TintedImageHolder(this);
        }
        this.accountDialog.setAccountName(this.getCurrentAccount().getAccountName());
        return this.accountDialog;
    }

    private boolean isOnboardingDone() {
        return this.getSettings2().isOnboardingDone();
    }

    /**
     * Same target choice as onLogoutConfirmed. Only the logged event name differs.
     */
    private void onImapLogoutConfirmed(String yid) {
        Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "logout_dialog_with_imap", "logout", null, null, true);
        if (!this.findAccount(yid).getSelected()) {
            List<AccountModel> accounts = this.getAccounts();
            for (int i = 0; i < accounts.size(); i++) {
                AccountModel account = accounts.get(i);
                if (!yid.equals(account.getAccountName())) {
                    this.switchTargetAccountName = account.getAccountName();
                    break;
                }
            }
        }
        this.logoutAccount(yid, false, false, false);
    }

    private void applyListOption(ApiMapper.FlagFilter option) {
        this.mainViewModel.applyListOption(this.getCurrentAccount(), option);
    }

    private void onNotificationTurnedOff(RequestParams model) {
        AccountModel account = this.findAccount(RequestParams.getAccountName(model));
        // When the response's account is unknown, nothing changes and no toast is shown.
        if (account == null) {
            return;
        }
        // The preference is cleared for the response's account, but the status refresh runs for
        // the current account.
        this.getAccountSettings(account.getAccountName()).setNotificationEnabled(false);
        this.onAccountChanged(this.getCurrentAccount());
        this.mainViewModel.refreshTelvaTra();
        this.showToast(this.getString(2131821239));
        Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), DialogNames.NotificationOff.INSTANCE.getValue(), "done", null, null, false);
    }

    /**
     * The flag is cleared and the cached view reference dropped only when a highlight is recorded
     * for this viewId.
     */
    private void clearSidebarHighlight(int viewId) {
        GuideHelper.GuideType type = GuideHelper.GuideType.HIGHLIGHT_NOTIFICATION_SIDEBAR;
        if (GuideHelper.isGuideShown(this, viewId, type)) {
            this.sidebarHighlightView = null;
            GuideHelper.dismissGuide(this, viewId, type);
        }
    }

    private void showSidebarBanner(Drawable icon, String title, String description) {
        // The banner is always bound, even with a null icon or an empty title. It is logged only
        // when the icon and title are present and the drawer is open.
        this.bindSideBarBanner(this.getAccountTheme(), this.sideBarBannerView, ThemeApplier.getDefaultIconDrawable(this, this.getCurrentAccountName()), icon, title, description);
        if (icon != null && !TextUtils.isEmpty(title) && this.isDrawerOpen()) {
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "show_banner", null, null, false);
        }
    }

    private void showThemeUnavailable(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo) {
        // This one flag chooses both the dialog variant and the logged event name. Request code
        // 1040 doubles as the dialog tag.
        boolean unavailable = ThemeApplier.isBaseInfoAvailable(this.getApplicationContext(), themeInfo);
        MessageDialogBuilder dialog = ThemeDialogFactory.createDownloadErrorDialog(this.getApplicationContext(), themeInfo, 1040, unavailable);
        if (dialog != null) {
            dialog.showInActivity(this, String.valueOf(1040));
            if (unavailable) {
                Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(this.getScreen(), "theme_not_available", "show", null, null, true);
            } else {
                Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(this.getScreen(), "theme_not_valid_date", "show", null, null, true);
            }
        }
    }

    /**
     * The adapter is used without a null check, so callers must run this only after the sidebar
     * adapter exists.
     */
    private void refreshAdapter() {
        this.sideBarAdapter.setAccounts(this.getAccountUseCase().getSortedListOfAssociatedAccounts());
        this.sideBarAdapter.notifyDataSetChanged();
        this.mainViewModel.loadErrorAccounts();
    }

    /**
     * Static forwarder to updateMainContent().
     */
    static void refreshMainContent(YMailMessageListActivity activity) {
        activity.refreshSideBar();
    }

    private void updatePromotionList(YMailPromotionJsonModel promoModel) {
        boolean listUpdated = false;
        // A null model leaves the adapter untouched.
        if (promoModel == null) {
            return;
        }
        if (this.sideBarAdapter != null) {
            String promoTitle = promoModel.getTitle();
            // The promotion entry is visible exactly when the title is non-empty.
            boolean promoOn = !TextUtils.isEmpty(promoTitle);
            if (!TextUtils.equals(this.sideBarAdapter.getPromotionTitle(), promoTitle)) {
                this.sideBarAdapter.setPromotionTitle(promoTitle);
                listUpdated = true;
            }
            if (this.sideBarAdapter.isPromotionVisible() != promoOn) {
                this.sideBarAdapter.setPromotionVisible(promoOn);
                listUpdated = true;
            }
            // The adapter is notified only when the title or visibility changed, which avoids
            // redundant list redraws.
            if (!listUpdated) {
                return;
            }
            this.sideBarAdapter.notifyDataSetChanged();
            this.mainViewModel.loadErrorAccounts();
        }
    }

    /**
     * With no stored fid, the MAIN folder is used when the account supports it, the preference
     * enables it and the user has not opted out. Otherwise INBOX is used. onFolderActionResult
     * repeats this rule, so both must change together.
     */
    private String getInitialFolderId(AccountModel account) {
        if (this.currentFid == null) {
            String aid = account.getAccountName();
            ProtocolType engine = MailApis.getApiModeForAccount(this, account);
            if ((AccountInfo.isMainFolderSupported(aid) && this.getSettings2().isMainFolderEnabled() && !this.getSettings2().isMainFolderOptedOut())) {
                return FolderFinder2.findFolderId(account, FolderType.MAIN, engine);
            }
            return FolderFinder2.findFolderId(account, FolderType.INBOX, engine);
        }
        return this.resolveFolderId(this.currentFid);
    }

    /**
     * A null result returns false before any dismissal, so existing balloons stay as they are.
     */
    private boolean shouldShowInducement(Context context, YMailInducementResult inducementResult) {
        boolean ok = false;
        if (inducementResult == null) {
            return false;
        }
        if (this.sideBarAdapter != null && inducementResult.isCorrectJsonVal(context) && inducementResult.isTarget(context) && this.isAdVisibleForInducement(context, inducementResult) && this.shouldShowUrlInducement(context, inducementResult)) {
            ok = true;
        }
        // A failed check dismisses both balloons, so none stays visible for an inducement that no
        // longer applies.
        if (!ok) {
            this.getAccountDialog().hide();
            this.getAccountNameDialog().hide();
        }
        return ok;
    }

    private void onLogoutCancelled(Unit noData) {
        Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "logout_dialog", "cancel", null, null, true);
    }

    /**
     * An unknown fid falls back to the account's default folder. If even that is missing, the
     * error is reported, the folder cache is marked invalid and the activity restarts to rebuild
     * it.
     */
    private void openFolder(String fid, AccountModel account) {
        FolderModel folder = YMailDataManager.getFolder(this, fid, account);
        if (folder == null) {
            folder = YMailDataManager.getFolder(this, FolderFinder2.findFolderId(account, FolderType.INBOX, MailApis.getApiModeForAccount(this, account)), account);
        }
        if (folder == null) {
            CrashReporter.recordException(new IllegalStateException());
            this.getSettings2().setFolderCacheValid(false);
            this.recreate();
        } else {
            this.onFolderChanged(folder);
        }
    }

    /**
     * The folder-dependent steps run only when the default folder is in the response. Account
     * loading, reload, promotion and inducement run in every case.
     */
    private void onAccountSwitched(RequestParams model) {
        AccountModel acc = this.findAccount(RequestParams.getAccountName(model));
        String aid = acc.getAccountName();
        List<FolderModel> folders = this.extractFolders(model);
        if (folders != null) {
            FolderModel inbox = FolderLists.findByFid(folders, FolderFinder2.findFolderId(acc, AccountInfo.of(acc).getDefaultFolderKind(), MailApis.getApiModeForAccount(this.getApplicationContext(), acc)));
            if (inbox != null) {
                this.sideBarAdapter.setSelectedFid(inbox.getFid());
                this.checkScreenTrigger("message_list");
                // currentFolder is assigned only after the fragment for the folder has been
                // created and has started loading.
                this.createMessageListFragment(inbox, false).loadMessages(null, 100);
                this.currentFolder = inbox;
                this.logPageView(getSearchQuery(), getScreen());
                this.selectFolder(inbox);
                this.onMessageListReady();
                this.supportInvalidateOptionsMenu();
                this.updateSidebarIcon();
                this.updateAccountTheme(acc);
            }
        }
        this.loadAccountAsync(aid);
        this.supportInvalidateOptionsMenu();
        this.refreshMessageList();
        this.applyPromotionBanner(this, this.getPromotionModel());
        this.applyInducement(this.inducementResult2);
    }

    private void dismissImapLoginGuide() {
        this.hideImapLoginGuide(false);
    }

    private void applyDynamicTheme(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo) {
        // Runs once after the sidebar has loaded. The flag is cleared so later theme updates do
        // not reapply the inducement.
        if (this.hasLoadedSideBar) {
            this.applyInducement(this.inducementResult2);
            this.hasLoadedSideBar = false;
        }

        YMailDynamicThemeResult.YMailDynamicThemePromotionInfo promotionInfo = themeInfo.getBannerInfo();
        // A theme without promotion info hides the banner and starts no download.
        if (promotionInfo == null) {
            this.getAccountTheme().hide();
            return;
        }

        String themeId = themeInfo.getName();

        Context context = this.getApplicationContext();
        // Files go to a directory keyed by the theme name. The resource URL is the download
        // source, and the download is not forced.
        File workDir = YMailDynamicThemeUtils.getThemeFile(context, themeId);
        String promotionId = promotionInfo.getImageUrl();
        ImageQueueWorker.ImageListener listener = new DynamicThemeCallback(this, promotionInfo, themeId);
        this.downloadTheme(context, workDir, listener, promotionId, false);
    }

    /**
     * Opens the system screen for the exact-alarm permission, scoped to this package.
     */
    private void openExactAlarmSettings() {
        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
        intent.putExtra("android.provider.extra.APP_PACKAGE", this.getPackageName());
        this.startActivity(intent);
    }

    private void updateSidebarIcon() {
        // The banner is left untouched in search mode.
        if (this.isSearchAvailable()) {
            return;
        }
        if (this.bannerImageView == null) {
            View v2 = this.findViewById(2131297777);
            // If the view is missing or is not an ImageView, nothing is cached and the next call
            // looks it up again.
            if (!(v2 instanceof ImageView)) {
                return;
            }
            this.bannerImageView = (ImageView) v2;
        }
        if (this.getDynamicTheme().isAvailable(this)) {
            Drawable logo = this.getDynamicTheme().getNavDrawerDrawable(this);
            if (logo != null) {
                this.bannerImageView.setImageDrawable(logo);
                this.updateBannerHeight();
                // The logo is visible only while navigation is closed and no folder fragment is
                // active.
                ViewUtils.setVisible(this.bannerImageView, !this.isNavigationOpen() && this.getActiveFolderFragment() == null);
                return;
            }
        }
        // Without a themed logo, the view is cleared and hidden and the reference dropped, so a
        // later theme change looks it up afresh.
        this.bannerImageView.setImageDrawable(null);
        this.bannerImageView.setVisibility(View.GONE);
        this.bannerImageView = null;
    }

    /**
     * Static forwarder to showPromotion().
     */
    static void showPromotionForActivity(YMailMessageListActivity activity, YMailPromotionJsonModel promoModel) {
        activity.showPromotion2(promoModel);
    }

    /**
     * A null expected value applies the theme unconditionally. Otherwise the theme is applied only
     * when the current applied state equals expected. Returns whether apply ran.
     */
    private boolean applyThemeIfMatches(Boolean expected) {
        ThemeUpdateHandler themeHelper = this.getThemeHelper();
        if (expected != null && !expected.equals(themeHelper.isCatalogCached())) {
            return false;
        }
        themeHelper.refresh();
        return true;
    }

    private Intent buildFederationIntent(Context context) {
        String[] allowed = context.getResources().getStringArray(2130903058);
        String[] starts = context.getResources().getStringArray(2130903091);
        Intent intent = new Intent(context, LineYahooIdFederationWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Uri uri = Uri.parse(new LineYahooIdFederationStart(false).getUrl());
        intent.setData(uri);
        intent.putExtra("allowed_domains", allowed);
        intent.putExtra("start_browser_urls", starts);
        intent.putExtra("cache_mode", -1);
        return intent;
    }

    private void onImapLogoutCancelled(Unit noData) {
        Tracker.getInstance(this.getApplication()).sendEventLog(this.getScreen(), "logout_dialog_with_imap", "cancel", null, null, true);
    }

    /**
     * withResourceDownload is passed on as the loader's placeholder setting.
     */
    private void downloadTheme(Context context, File workDir, ImageQueueWorker.ImageListener listener, String promotionId, boolean withResourceDownload) {
        BitmapCache storeBuilder = new BitmapCache(context, workDir, BitmapUtils.ResizeOptions.DEFAULT_INSTANCE);
        ImageUrlLoader loader = new ImageUrlLoader(null, context, storeBuilder, listener);
        loader.setPlaceholderEnabled(withResourceDownload);
        loader.processUrl(promotionId);
    }

    private void onFolderActionResult(RequestParams model) {
        // The folders the deletion answered with go to the drawer, as a rename's do (handleFolderResult).
        this.storeRequestParams(model);
        this.dismissDialogById(1107);
        this.dismissProgressDialog();
        // A canceled request shows the cancel dialog and returns early, so the reminder is not
        // rescheduled on that path.
        if (RequestParams.hasParam(model, "canceled") && RequestParams.getParam(model, "canceled", Boolean.class).booleanValue()) {
            this.showLargeRequestCancelDialog(2131821245, 2131821244, 1113);
            String option = RequestParams.getParam(model, "option", String.class);
            String displayOption = this.getDisplayOption();
            // The filter is reapplied only when the displayed option matches the option of the
            // canceled request.
            if (displayOption != null && displayOption.equals(option)) {
                MessageListFragment messageList = this.findMessageListFragment();
                if (messageList != null) {
                    messageList.applyFilter(this.filterType);
                }
            }
            return;
        }
        this.dismissDialogById(1106);
        this.dismissProgressDialog();
        this.showToast(2131821701);
        IApiFolderBaseModel updatedFolder = RequestParams.getRequestAs(model, IApiFolderBaseModel.class);
        AccountModel account = this.getCurrentAccount();
        String aid = account.getAccountName();
        if (updatedFolder != null) {
            // IMAP responses identify the folder by their IMAP fid, and other responses by their
            // normal fid.
            String updatedFid = JwsModelConverter.isActive(model) ? updatedFolder.getFolderId() : updatedFolder.getFid();
            ProtocolType engine = MailApis.getApiModeForAccount(this, account);
            String defaultFid = FolderFinder2.findFolderId(account, FolderType.INBOX, engine);
            this.refreshFolderIfSelected(updatedFid, AccountInfo.isMainFolderSupported(aid) && this.getSettings2().isMainFolderEnabled() && !this.getSettings2().isMainFolderOptedOut() ? FolderFinder2.findFolderId(account, FolderType.MAIN, engine) : defaultFid);
        }
        YMailReminderNotificationUtils.INSTANCE.deleteStaleReminders(this, account);
    }

    /**
     * Without force, the guide stays while preferences still require it. Otherwise the highlight
     * flag is recorded, the guide and its balloon are hidden and the view reference is dropped.
     */
    private void hideImapLoginGuide(boolean force) {
        if (!force && this.getSettings2().isImapLoginGuideRequired()) {
            return;
        }
        GuideHelper.dismissGuide(this, 2131297157, GuideHelper.GuideType.IMAP_LOGIN_GUIDE);
        this.setTopTipVisible(false);
        this.updateHeaderVisibility(false, false);
        this.imapLoginGuideView = null;
    }

    /**
     * currentAccount is captured once here, so the folder and login-guide handlers keep using this
     * account even after a later switch.
     */
    private void observeViewModels() {
        YMailMessageListActivity self = this;

        this.reviewViewModel.getReviewStateLiveData().observe(this, dialog -> self.onReviewDialogRequested(dialog));
        this.accountDialogViewModel.getMessage().observe(this, accountId -> self.onLogoutConfirmed(accountId));
        this.accountDialogViewModel.getTitle().observe(this, accountId -> self.onImapLogoutConfirmed(accountId));
        this.accountDialogViewModel.getRetryEvent().observe(this, noData -> self.onLogoutCancelled(noData));
        this.accountDialogViewModel.getShowDialogEvent().observe(this, noData -> self.onImapLogoutCancelled(noData));
        // The login SDK's delete-ID screen tells of an ID deleted (the one it no longer holds): the app leaves it as at
        // its logout, and the screen of the ID shown (or of a Gmail account linked to it, which goes with it) closes as the
        // start goes on with the IDs left; the screen of another ID stays, its drawer read again without the ID deleted
        // (no start follows that would).
        YJLoginManager.getInstance().getLiveData().observe(this, event -> {
            if (event != null && "onDeleteIDSuccess".equals(event.get("event"))) {
                List<String> yids = CybeVioHelper.from(self).getYidList();
                for (AccountModel account : self.getAccountUseCase().getSortedListOfAssociatedAccounts()) {
                    String name = account.getAccountName();
                    if (!account.isMailAddressBased() && !account.isDeleted() && !AccountKeyUtils.contains(yids, name)) {
                        self.logoutAccount(name, false, self.isCurrentAccount(name), true);
                    }
                }
                if (!self.isFinishing() && self.getCurrentAccount() == null) {
                    self.logoutAccount(null, true, true, false);
                }
                self.refreshAdapter();
                // The ID shown stays: the login SDK, left without a current ID, takes it as current again as at the start.
                AccountModel shown = self.getCurrentAccount();
                if (!self.isFinishing() && shown != null && AccountKeyUtils.contains(yids, shown.getAccountName()) && CybeVioHelper.from(self).getCurrentYid() == null) {
                    self.startActivity(CybeVioHelper.from(self).getSwitchIntent(shown.getAccountName()));
                }
            }
        });
        AccountModel currentAccount = this.getCurrentAccount();

        this.mainViewModel.getFolders(currentAccount).observe(this, folders -> self.onFoldersLoaded(currentAccount, folders));
        this.mainViewModel.getFolderUpdates().observe(this, folders -> self.onFoldersUpdated(folders));
        this.mainViewModel.getBannerEvent().observe(this, event -> self.onBannerEvent(event));
        this.accountDialogViewModel.getLabel().observe(this, accountId -> self.switchAccount(accountId));
        this.mainViewModel.getDataProvisionState().observe(this, state -> self.updateDataProvisionBanner(state));
        this.mainViewModel.getSyncItems().observe(this, model -> self.onSyncItemsLoaded(currentAccount, model));
        this.mainViewModel.getFolderAdapterUpdate().observe(this, folders -> self.refreshFolderAdapter(folders));
        this.mainViewModel.getItemUpdate().observe(this, itemUpdate -> self.applyItemUpdate(itemUpdate));
        this.mainViewModel.getPromotionPopup().observe(this, popup -> self.onPromotionDialog(popup));
        this.accountDialogViewModel.getCompletedEvent().observe(this, noData -> self.onTargetPromotionClick());
        this.accountDialogViewModel.getCancelEvent().observe(this, noData -> self.onTargetPromotionClosed(noData));
        this.accountDialogViewModel.getEnabled().observe(this, ok -> self.onPromotionResult(ok));
        this.mainViewModel.getPremiumDialog().observe(this, model -> self.handlePremiumAwareDialog(model));
        this.accountDialogViewModel.getShowErrorEvent().observe(this, noData -> self.openPremiumBenefitPage(noData));
        this.accountDialogViewModel.getReloadEvent().observe(this, noData -> self.logPremiumDialogClose(noData));
        this.accountDialogViewModel.getClickEvent().observe(this, noData -> self.openPremiumHelp(noData));
        this.mainViewModel.getSelectedItems().observe(this, items -> self.setSelectedItems(items));
        this.mainViewModel.getMelviRa().observe(this, draft -> self.onMelviRaChanged(draft));
        this.mainViewModel.getPromotionDialog().observe(this, dialog -> self.showPromotionDialog(dialog));
        this.mainViewModel.getLoginGuideTutorial().observe(this, tutorial -> self.onUpdateLoginGuideTutorial(currentAccount, tutorial));
        this.mainViewModel.getSidebarGuide().observe(this, guide -> self.onSidebarGuide(guide));
        this.mainViewModel.getRecommendSettings().observe(this, statusList -> self.showRecommendSettings(statusList));
        this.mainViewModel.getGuideInSidebar().observe(this, guideInSidebar -> self.onGuideInSidebar(guideInSidebar));
        this.mainViewModel.getNewNotificationPopup().observe(this, popup -> self.onNewNotificationPopup(popup));
        this.mainViewModel.getLocalNewFeatureAnnounce().observe(this, promo -> self.onLocalNewFeaturePromoUp(promo));
        this.mainViewModel.getEmergencyAnnouncement().observe(this, emergency -> self.onEmergencyAnnouncement(emergency));
        this.mainViewModel.getActionResult().observe(this, action -> self.onActionCompleted(action));
        this.mainViewModel.getSideBarItem().observe(this, model -> self.updateSideBarItem(model));
        this.mainViewModel.getBannerState().observe(this, model -> self.onBannerState(model));
        this.mainViewModel.getAllReadAppeal().observe(this, appeal -> self.handleAllReadEvent(appeal));
        this.mainViewModel.getAdapterFlag().observe(this, allRead -> self.setAdapterFlag(allRead));
        this.mainViewModel.getSideBarAction().observe(this, model -> self.handleSideBarAction(model));
        this.mainViewModel.getRecommendSettings().observe(this, model -> self.showRecommendSettings(model));
        this.mainViewModel.getPrivacyPolicyAgreement().observe(this, decision -> self.onPrivacyPolicyAgreement(decision));
    }

    /** Where the configuration asks for it, the privacy policy SDK checks the selected account's agreement and shows its dialog while it is missing. */
    private void onPrivacyPolicyAgreement(ShowDecision decision) {
        AccountModel account = getSelectedAccount();
        if (decision != ShowDecision.ShouldShow || account == null || account.isMailAddressBased()) {
            return;
        }
        String guid = CybeVioHelper.from(this).getTokenForYid(account.getAccountName());
        String token = CybeVioAccountManager.Companion.getInstance(this).getAccessTokenSafely(account.getAccountName(), false);
        if (guid != null && token != null) {
            PrivacyPolicyAgreement.fetchAndDisplayIfNeeded(guid, token);
        }
    }

    /**
     * The activity is registered under its simple class name before the link starts, so results
     * can reach it. In-flight list loading is cancelled first. 100 messages are fetched.
     */
    private void startAccountLink(AccountModel account) {
        MailRequestManager manager = MailRequestManager.getInstance();
        manager.addListener(YMailMessageListActivity.class.getSimpleName(), this);
        MessageListFragment listFragment = this.findMessageListFragment();
        if (listFragment != null) {
            listFragment.cancelLoading();
        }
        manager.startOtherAccountSync(this, account, 100);
        this.showToast(this.getString(2131821240));
    }

    /**
     * Returns true only when a notice was actually shown.
     */
    private boolean applyThemeInfo(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo themeInfo) {
        if (!YMailDynamicThemeResult.needsNotice(this.getApplicationContext(), themeInfo)) {
            return false;
        }
        this.showThemeUnavailable(themeInfo);
        return true;
    }

    /**
     * Static forwarder to onChildClicked().
     */
    static boolean handleChildClick(YMailMessageListActivity activity, int groupPosition, int childPosition) {
        return activity.onChildClicked(groupPosition, childPosition);
    }

    private boolean handleAnnounceResult(AnnounceNoticeSource announceResult) {
        AnnounceNoticeModel[] models;
        AnnounceNoticeModel model;
        if (announceResult != null && (models = announceResult.getNotices()) != null) {
            EmergencyAnnounceControl resolver = new EmergencyAnnounceControl(models, getApplicationContext());
            resolver.refresh();
            model = resolver.getCurrentAnnounce();
            noticeAccounts = resolver.getMatchedAccounts();
            boolean hadNewNotice = hasNewNotice;
            // The flag is sticky. Once set, a later result without unread notices cannot clear it.
            // The non-short-circuit | still calls hasUnread every time.
            hasNewNotice = resolver.isAccountIdMissing() | hadNewNotice;
        } else {
            model = null;
        }
        // With no notice, any mailbox info in the sidebar is cleared. The feature announcement
        // stays visible only if the controller still holds one.
        if (model == null) {
            if (sideBarAdapter.isMailboxInfoShown()) {
                sideBarAdapter.setMailboxInfo(null, null, false);
                sideBarAdapter.notifyDataSetChanged();
                mainViewModel.loadErrorAccounts();
            }
            NewFeatureController controller = newFeatureController;
            if (controller == null || controller.getAnnouncement() == null) {
                FeatureAnnouncementViews.setAnnouncementVisible(drawerLayout, false);
            }
            return false;
        }
        // Only reached when announceResult was non-null, because model is set only in the first
        // branch. A non-empty redirect url takes priority over the notice and counts as handled.
        String redirectUrl = announceResult.getLabel();
        if (!TextUtils.isEmpty(redirectUrl)) {
            openFolderPage(redirectUrl);
            return true;
        }
        return applyAnnounceNotice(model);
    }

    private String getIntentUriString(String action, Uri uri) {
        // Returns a uri string only for SENDTO or VIEW intents whose uri is non-null and not an
        // app link. action must be non-null, since equals is called on it.
        return !action.equals("android.intent.action.SENDTO") && !action.equals("android.intent.action.VIEW") || uri == null
                || AppUtils.isAppScheme(uri) ? null : String.valueOf(uri);
    }

    private boolean isDraftFolderSelected() {
        return getCurrentFolder().isFolderType(FolderType.DRAFT);
    }

    private void onSyncItemsLoaded(AccountModel accountModel, List list) {
        sideBarAdapter.setSyncStates(list);
        sideBarAdapter.notifyDataSetChanged();
        mainViewModel.loadErrorAccounts();
        Iterator iterator = list.iterator();
        boolean isSyncing;
        // The loop stops at the first syncing draft or sent folder. An empty list leaves isSyncing
        // false, so the header child is shown.
        while (true) {
            if (!iterator.hasNext()) {
                isSyncing = false;
                break;
            }
            // Every list element must be an ImapUidDateSyncInfo, or this cast throws.
            ImapUidDateSyncInfo syncInfo = (ImapUidDateSyncInfo) iterator.next();
            if (syncInfo.getState() == SyncState.SYNCING
                    && FolderFinder2.isFolderOneOf(accountModel, syncInfo.getFolderId(), FolderType.DRAFT, FolderType.SENT)) {
                isSyncing = true;
                break;
            }
        }
        ViewUtils.setChildVisible(headerView, 2131296846, !isSyncing);
    }

    private void handleIntentFolder(Intent intent, Bundle bundle) {
        AccountModel selectedAccount = getSelectedAccount();
        List<FolderModel> folderList = getFolderList(selectedAccount);
        onMessageListLoaded(folderList, selectedAccount, false);
        String folderId;
        // The folder id from the intent extra is used only on a fresh start (no saved state) and
        // only for notice, calendar or reminder launches. Otherwise the default folder url is
        // used.
        if (bundle == null && (handleNoticeTime(intent) || isCalendarMessageLaunch(intent) || isReminderLaunch(intent))) {
            folderId = resolveFolderId(intent.getStringExtra("extra_fid"));
        } else {
            folderId = null;
        }
        openFolder(folderId == null ? getInitialFolderId(selectedAccount) : folderId, selectedAccount);
        // Passing bundle == null makes a restored activity reload differently from a fresh one.
        reloadMessages(null, bundle == null);
    }

    private void handleFolderResult(RequestParams requestParams) {
        storeRequestParams(requestParams);
        dismissProgressDialog();
        showToast(2131821708);
        // folder_id must be a String if present. An empty or missing id skips the folder refresh
        // and the account wait.
        String folderId = (String) requestParams.get("folder_id");
        if (!TextUtils.isEmpty(folderId)) {
            Object request = requestParams.getRequest();
            if (request instanceof IApiFolderBaseModel) {
                refreshFolderIfSelected(((IApiFolderBaseModel) request).getFid(), folderId);
            }
            waitForAccountReady(folderId);
        }
    }

    private void hideSyncError() {
        FragmentDialogs.dismissDialog(this, String.valueOf(251));
        View view = this.progressBar;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void setClickListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(clickedView -> onBannerViewClick(clickedView));
    }

    private void selectUnsyncedAccount() {
        // isSyncing reports whether any tutorial is shown, so no account is linked while a
        // tutorial is up.
        if (isSyncing()) {
            return;
        }
        for (AccountModel account : ReturnFlowValueController.getLoginImapAccounts(getAccountUseCase())) {
            AppPrefs appPrefs = AccountConfigHolder.instance.resolveAccountStoreForApp(account.getAccountName());
            // Only the first unselected account still awaiting its initial sync is linked, then
            // the loop stops.
            if (!account.getSelected() && appPrefs.isInitialSync()) {
                startAccountLink(account);
                break;
            }
        }
    }

    private void reloadAccountMessages(AccountModel accountModel) {
        mainViewModel.loadOtherAccountFolderUnreadCount(accountModel, false);
    }

    static boolean unusedPlaceholderGuard() {
        return false;
    }

    private void deleteFolder(String fid) {
        showProgressDialog(2131821697);
        sendRequest(YMailPostFolderRequest.createFolderModelWithFid(fid, MailApis.getApiModeForAccount(this, getSelectedAccount())), SyncAction.DeleteFolder, this);
    }

    @SuppressLint("NonConstantResourceId")
    private View.OnClickListener createFeatureClickListener(NewFeatureAnnouncementResult newFeatureAnnouncementResult) {
        Uri uri = newFeatureAnnouncementResult.getUri(this);
        String slk = newFeatureAnnouncementResult.getSlk(this);
        long updateTime = newFeatureAnnouncementResult.getUpdateTime(this);
        String screenName = newFeatureAnnouncementResult.getScreenName(this);
        // Returns null unless there is a uri or a screen name, a non-empty slk, a non-zero update
        // time and a drawer to attach to.
        if ((uri == null && TextUtils.isEmpty(screenName)) || TextUtils.isEmpty(slk) || updateTime == 0L || this.drawerLayout == null) {
            return null;
        }
        return view -> onNewFeatureClick(newFeatureAnnouncementResult, updateTime, slk, screenName, uri, this, view);
    }

    private boolean isSyncing() {
        // Returns the tutorial state, not a sync state.
        return getTutorialController().isAnyTutorialShown();
    }

    private void updateUnreadCounts(List list) {
        // Does nothing while the sidebar adapter is not set up.
        if (this.sideBarAdapter == null) {
            return;
        }
        // Entries must be Pairs of AccountModel and Integer. The casts are unchecked and fail on
        // other types.
        for (Pair pair2 : (List<Pair>) list) {
            this.sideBarAdapter.putUnreadCount(((AccountModel) pair2.getFirst()).getAccountName(), (Integer) pair2.getSecond());
        }
        this.sideBarAdapter.notifyDataSetChanged();
        mainViewModel.loadErrorAccounts();
        checkParentExpired();
    }

    private void observeFolderMessages() {
        AccountModel selectedAccount = getSelectedAccount();
        mainViewModel.getFolderMessages(selectedAccount).observe(this, list -> onFolderMessagesLoaded(selectedAccount, list));
    }

    private void stopLoadingAnimation() {
        // Safe to call repeatedly. The drawable reference is dropped so a later start can use a
        // new one.
        if (this.isAnimating) {
            AnimationDrawable animationDrawable = this.loadingAnimation;
            if (animationDrawable != null) {
                animationDrawable.stop();
                this.loadingAnimation = null;
            }
            this.isAnimating = false;
        }
    }

    private void updateBannerVisibility() {
        View findViewById = findViewById(R.id.main_header_data_provision_parent);
        if (findViewById != null && needsBannerDisplay()) {
            ViewUtils.setVisible(findViewById, true);
            ViewUtils.setBackgroundDrawable(findViewById, ThemeApplier.createThemedOvalDrawable(this, ResourceUtils.getColor(this, 2131100472)));
            return;
        }
        ViewUtils.setVisible(findViewById, false);
    }

    private void openPage(String url) {
        openFolderPage(url);
    }

    private void applyInducement(YMailInducementResult yMailInducementResult) {
        if (yMailInducementResult == null) {
            return;
        }
        // The result's cache is cleared before it is stored. A null result leaves the previous one
        // in place.
        yMailInducementResult.clearCache();
        Context applicationContext = getApplicationContext();
        this.inducementResult = yMailInducementResult;
        if (shouldShowInducement(applicationContext, yMailInducementResult)) {
            loadInducementBanner(applicationContext, yMailInducementResult);
        }
    }

    private void handleAccountEvent(MessageListMainViewModel.DialogEvent dialogEvent) {
        if (dialogEvent instanceof MessageListMainViewModel.DialogEvent.Finished) {
            this.isMigrating = Boolean.TRUE;
            String accountName = ((MessageListMainViewModel.DialogEvent.Finished) dialogEvent).getAccount().getAccountName();
            this.migrationAccountName = accountName;
            // Uses request code 23, the same as startMigration, so both paths reach the same
            // result handling.
            startActivityForResult(CybeVioHelper.from(this).getSwitchIntent(accountName), 23);
        }
        // This check is independent of the Finished check above; the two branches are not
        // exclusive.
        if (dialogEvent instanceof MessageListMainViewModel.DialogEvent.DeleteImapAccountDialog) {
            MessageListMainViewModel.DialogEvent.DeleteImapAccountDialog deleteImapAccountDialog = (MessageListMainViewModel.DialogEvent.DeleteImapAccountDialog) dialogEvent;
            List<AccountModel> childAccountList = deleteImapAccountDialog.getChildAccountList();
            // Child addresses are passed masked, in list order, as a String array argument.
            List arrayList = new ArrayList<>();
            for (AccountModel accountModel : childAccountList) {
                arrayList.add(accountModel.getMaskedMailAddress(17));
            }
            LoginImapAccountDeleteDialogFragment loginImapAccountDeleteDialogFragment = new LoginImapAccountDeleteDialogFragment();
            Bundle arguments = loginImapAccountDeleteDialogFragment.getArguments();
            arguments.putStringArray("args:child_array", (String[]) arrayList.toArray(new String[0]));
            arguments.putString("args:login_account_name", deleteImapAccountDialog.getLoginAccount().getAccountName());
            loginImapAccountDeleteDialogFragment.setArguments(arguments);
            loginImapAccountDeleteDialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    private void loadInducement() {
        // The loader and its listener are created once and reused. Every call triggers a new load.
        if (this.inducementConfigLoader == null) {
            ConfigLoader configLoader = new ConfigLoader(this);
            this.inducementConfigLoader = configLoader;
            configLoader.addListener(new JsonConfigManager.ConfigResultListener() {
                @Override
                public void onError(Throwable th, IYMailJsonConfigResult iYMailJsonConfigResult) {
                    if (iYMailJsonConfigResult instanceof YMailInducementResult) {
                        YMailMessageListActivity.this.applyInducement((YMailInducementResult) iYMailJsonConfigResult);
                    }
                }

                @Override
                public void onResult(IYMailJsonConfigResult iYMailJsonConfigResult) {
                    if (iYMailJsonConfigResult instanceof YMailInducementResult) {
                        YMailMessageListActivity.this.applyInducement((YMailInducementResult) iYMailJsonConfigResult);
                    }
                }
            });
        }
        this.inducementConfigLoader.refresh(this.inducementConfigLoader.getStore());
    }

    private void updateSidebarState(Boolean bool) {
        AbstractAnimatedImageView abstractAnimatedImageView = getAccountTheme();
        // The animated image is always cleared first. It is then themed for IMAP login or hidden
        // otherwise.
        abstractAnimatedImageView.clear();
        if (isImapLogin()) {
            applyThemeIfMatches(bool);
        } else {
            abstractAnimatedImageView.hide();
        }
    }

    private void openReminderList() {
        removeListFragment("reminder_list");
    }

    /** Shows the first of the source's notices that applies; false when none does or it holds none. */
    private boolean applyAnnouncement(AnnounceNoticeSource source) {
        AnnounceNoticeModel[] notices = source == null ? null : source.getNotices();
        if (notices == null) {
            return false;
        }
        for (AnnounceNoticeModel notice : notices) {
            if (applyAnnounceNotice(notice)) {
                return true;
            }
        }
        return false;
    }

    private boolean applyAnnounceNotice(AnnounceNoticeModel announceNoticeModel) {
        List<AccountModel> list = this.noticeAccounts;
        boolean emergencyShown = false;
        if (list != null && !list.isEmpty()) {
            // The first target account is the reference; only its prefs decide whether the
            // emergency notice is shown. A null or empty account list returns false with nothing
            // shown and the sidebar untouched.
            String accountName = this.noticeAccounts.get(0).getAccountName();
            AppPrefs appPrefs = getAccountSettings(accountName);
            boolean isEmergencyPopupShown = appPrefs.isEmergencyPopupShown();
            long emergencyUpdateTime = appPrefs.getEmergencyUpdateTime();
            String title = announceNoticeModel.getTitle();
            String url = announceNoticeModel.getUrl();
            long updateTime = announceNoticeModel.getUpdateTime();
            // The emergency notice is shown when the first target account's popup flag is already
            // set or its stored update time differs from this notice's; for example, a stored time
            // of 100 against a notice time of 200 shows it. Otherwise the new-feature announcement
            // is shown instead.
            if (isEmergencyPopupShown || emergencyUpdateTime != updateTime) {
                emergencyShown = true;
            }
            if (emergencyShown) {
                appPrefs.setEmergencyPopupShown(true);
                appPrefs.setEmergencyUpdateTime(updateTime);
                // Every other target account gets the same flag and time, so all of them agree
                // with the reference account. The reference account was written just above and is
                // skipped here.
                for (AccountModel accountModel : this.noticeAccounts) {
                    if (TextUtils.equals(accountName, accountModel.getAccountName())) {
                        continue;
                    }
                    AppPrefs appPrefs2 = getAccountSettings(accountModel.getAccountName());
                    appPrefs2.setEmergencyPopupShown(true);
                    appPrefs2.setEmergencyUpdateTime(updateTime);
                }
                showEmergency(title, url);
            } else {
                showNewFeatureAnnouncement();
            }
            // The sidebar is rebuilt only when the title or url really changed, which avoids a
            // needless redraw and error-account reload.
            if (!TextUtils.equals(title, this.sideBarAdapter.getMailboxTitle()) || !TextUtils.equals(url, this.sideBarAdapter.getMailboxSubtitle())) {
                this.sideBarAdapter.setMailboxInfo(title, url, true);
                this.sideBarAdapter.notifyDataSetChanged();
                mainViewModel.loadErrorAccounts();
            }
        }
        return emergencyShown;
    }

    private void openExternalUri(Uri uri, boolean forResult) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // If no activity can handle the uri, nothing happens and no error is shown.
        if (!IntentUtils2.isIntentResolvable(this, intent)) {
            return;
        }
        // Request code 22 is shared with openInBrowser. waitingForBrowserResult is set only when a
        // result is expected.
        if (forResult) {
            startActivityForResult(intent, 22);
            this.waitingForBrowserResult = true;
        } else {
            startActivity(intent);
        }
    }

    private boolean needsBannerDisplay() {
        // Returns false only when the user both came to IMAP login from the promotion and is a
        // Jedi user.
        return !getAccountSettings().isImapLoginFromPromotion() || !getAccountSettings().isJediUser();
    }

    private YMailPromotionJsonModel getPromotionModel() {
        ConfigLoader configLoader = this.promotionConfigLoader;
        if (configLoader == null) {
            return null;
        }
        return configLoader.getConfig();
    }

    private boolean isAdVisibleForInducement(Context context, YMailInducementResult yMailInducementResult) {
        AccountModel selectedAccount = getSelectedAccount();
        // Inducement counts as ad-visible when the selected account has ads enabled, or when the
        // result's ad-hidden-user-invisible setting is false.
        return selectedAccount != null && adSettingViewModel2.loadAdSetting(selectedAccount).getEnable()
                || !yMailInducementResult.getAdHiddenUserInvisible(context);
    }

    private void startMigration(String accountName) {
        this.isMigrating = Boolean.TRUE;
        this.migrationAccountName = accountName;
        startActivityForResult(CybeVioHelper.from(this).getSwitchIntent(accountName), 23);
    }

    private void refreshUnreadMessages() {
        mainViewModel.refreshUnread(getSelectedAccount());
    }

    private void handleLoadError(RequestParams requestParams, Throwable th) {
        Integer num = RequestParams.getParam(requestParams, "dialog_id", Integer.class);
        // Only dialog ids 1112 and 1161 are shown here. Any other id is ignored, but progress is
        // always dismissed.
        if (num != null) {
            if (num.equals(1112)) {
                dismissDialogById(1112);
            } else if (num.equals(1161)) {
                dismissDialogById(1161);
            }
        }
        dismissProgressDialog();
        // IMAP failures get their own screen. Every other error is shown and logged as a read
        // error.
        if (th instanceof ImapException.ImapFailureException) {
            showFolderNotExistError();
        } else {
            showAllReadErrorMessage();
            logAllMessageReadError(requestParams);
        }
    }

    private void openStarredList() {
        removeListFragment("starred_list");
    }

    private void bindRetryClick() {
        View findReminderView = findReminderView();
        if (findReminderView == null) {
            return;
        }
        findReminderView.setOnClickListener(clickedView -> onRetryViewClicked(clickedView));
    }

    private void openInBrowser(String url, boolean forResult) {
        if (forResult) {
            BrowserLauncher.openInBrowser(this, url, 0, false, 22);
            this.waitingForBrowserResult = true;
        } else {
            openFolderPage(url);
        }
    }

    private boolean confirmFolderMove(String name, String currentName) {
        AccountModel selectedAccount = getSelectedAccount();
        // Fails only when the name is invalid and also differs from the current one, so an
        // unchanged name always passes.
        if (!FolderNameValidator.isValidName(this, selectedAccount, name, currentName) && !name.equals(currentName)) {
            FolderNameValidator.showHint(FolderNameValidator.getNameErrorCode(this, selectedAccount, name, currentName), hintAnchorView, hintTextView);
            return false;
        }
        return true;
    }

    private ReminderListFragment getReminderFolder() {
        return FragmentUtils.findFragmentAs(this, "reminder_list", ReminderListFragment.class);
    }

    private boolean shouldShowUrlInducement(Context context, YMailInducementResult yMailInducementResult) {
        if (yMailInducementResult == null) {
            return false;
        }
        String url = yMailInducementResult.getUrl(context);
        if (url == null) {
            return false;
        }
        // A market url is suppressed when its "id" package is already installed. Any other
        // non-null url is shown.
        if (AppUtils.isMarketUrl(url)) {
            String param = UriUtils.getParam(Uri.parse(url), "id");
            if (!TextUtils.isEmpty(param) && PackageUtils.isInstalled(context, param)) {
                return false;
            }
        }
        return true;
    }

    private void updateDataProvisionBanner(UiDataProvisionInfo uiDataProvisionInfo) {
        boolean isEmpty = getAccountDialog().isEmpty();
        boolean showBanner;
        // The banner needs the setting on, no mailbox info showing, and a non-empty account
        // dialog. The show event is logged only when it is displayed, but the adapter is updated
        // either way.
        if (uiDataProvisionInfo.getShowSetting() && !this.sideBarAdapter.isMailboxInfoShown() && !isEmpty) {
            showBanner = true;
        } else {
            showBanner = false;
        }
        if (showBanner) {
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "lab_data_provision_information", "show", null, null, true);
        }
        this.sideBarAdapter.setDataProvisionVisible(showBanner);
        this.sideBarAdapter.notifyDataSetChanged();
        mainViewModel.loadErrorAccounts();
    }

    private void refreshMessageList() {
        mainViewModel.refreshMessageList(getSelectedAccount());
    }

    private void handleErrorDialog() {
        dismissProgressDialog();
        dismissDialogById(1106);
    }

    private void showSwitchGuide() {
        // Returns early on first launch; otherwise it dismisses the switch guide and resets the
        // tip and FAB state.
        if (getSettings2().isFirstLaunch()) {
            return;
        }
        GuideHelper.dismissGuide(this, R.id.switch_guide_layout, GuideHelper.GuideType.SWITCH_GMAIL_ACCOUNT_GUIDE, true);
        setBottomTipVisible(false);
        updateFabVisibility(false, false);
        this.switchGuideView = null;
    }

    private void setupDialogTouch(View view) {
        ScrollView scrollView = (ScrollView) view.findViewById(jp.co.weltalin.android.customlog.R.id.scrollView);
        if (scrollView == null) {
            return;
        }
        scrollView.setScrollbarFadingEnabled(false);
        TextView textView = (TextView) view.findViewById(android.R.id.message);
        if (textView == null) {
            return;
        }
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view2, MotionEvent motionEvent) {
                // Returns whether the touch falls on the message text; a true result consumes the
                // event.
                return YMailMessageListActivity.this.onGuidelineLinkTouch(motionEvent, textView);
            }
        });
    }

    private SearchResultFragment getActiveFolderFragment() {
        SearchMessageListFragment starredFragment = getStarredFragment();
        return starredFragment == null ? getUnreadList() : starredFragment;
    }

    private boolean isAccountGroupCollapsed() {
        ExpandableListView listView = this.folderListView;
        // Reports false when the sidebar list does not exist yet.
        return listView != null && !listView.isGroupExpanded(MenuGroup.GROUP_ACCOUNT.ordinal());
    }

    private void selectAccount(AccountModel accountModel) {
        showProgressDialog(2131821572);
        // A null account still flashes the progress indicator, which is dismissed at once.
        if (accountModel == null) {
            dismissProgressDialog();
            return;
        }
        startAccountLink(accountModel);
        mainViewModel.resetMelviRa();
        TutorialController tutorialController = getTutorialController();
        // A blocked account starts the welcome tutorial. Mail-address-based accounts pass their
        // paired account; others pass null.
        if (tutorialController.isBlocked(accountModel.isMailAddressBased())) {
            AccountModel pairedAccount = accountModel.isMailAddressBased() ? getPairedAccount(accountModel) : null;
            dismissProgressDialog();
            tutorialController.startWelcomeTutorial(accountModel, pairedAccount);
        }
        // Pending requests for the current request id are cleared before the switch, so their
        // results do not land on the new account.
        String requestId = this.currentRequestId;
        MessageListRequestCache.getInstance().clearRequests(requestId);
        applyAccountAction(null);
        switchAccount(accountModel, true);
        dismissProgressDialog();
    }

    private void refreshStarredMessages() {
        mainViewModel.loadStarredMessages(getSelectedAccount());
    }

    private void retrySync(SyncAction syncAction, RequestParams requestParams) {
        hideSyncError();
        String accountName = RequestParams.getAccountName(requestParams);
        ReturnFlowValueController.getAccountModel(getAccountUseCase(), accountName);
        int retryCount = this.syncRetryCount;
        Integer messageId = 2131820654;
        // Three retries are allowed. With counts 0, 1 and 2 the retryable dialog -100 is shown and
        // the count rises. From the fourth failure on, the final dialog -109 is shown. The count
        // is not reset in this method.
        if (retryCount >= 3) {
            showAsyncTaskDialog(-109, messageId, true, accountName, syncAction);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "retry_sync_err", "show", null, null, true);
        } else {
            retryCount++;
            this.syncRetryCount = retryCount;
            showAsyncTaskDialog(-100, messageId, false, accountName, syncAction);
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "init_sync_err", "show", null, null, true);
        }
    }

    private void openUnreadList() {
        removeListFragment("unread_list");
    }

    private void setupOptionsMenu(Menu menu) {
        if (menu == null) {
            return;
        }
        getMenuInflater().inflate(2131558421, menu);
        this.emergencyMenuItem = menu.findItem(R.id.message_list_menu_emergency);
        this.accountMenuItem = calendarMenuItem = menu.findItem(R.id.menu_item_calendar);
        updateEmergency(menu, getSelectedAccount());
        // The loading overlay is turned off when a starred, unread or reminder list is active. The
        // menu is kept only after setup finishes.
        if (getActiveFolderFragment() != null) {
            toggleLoadingOverlay(false);
        } else if (getReminderFolder() != null) {
            toggleLoadingOverlay(false);
        } else {
            updateLoadingOverlay(false);
        }
        this.optionsMenu = menu;
    }

    private void startInitialSync() {
        // The sync action is applied before the adapters and organization folder are set up, and
        // the account listener is added last.
        applyAccountAction(SyncAction.InitialSync);
        updateFolderAdapters(null);
        selectFolder(TelreBexUtils.getSettingForAccount(getSelectedAccount()).getSelectedFolderId());
        MailRequestManager.getInstance().addListener(YMailMessageListActivity.class.getSimpleName(), this);
    }

    private void clearNotifications(AccountModel accountModel) {
        Context applicationContext = getApplicationContext();
        AccountUseCase accountUseCase = getAccountUseCase();
        NotificationHelper.cancelNotification(applicationContext, accountUseCase, accountModel, false);
        NotificationHelper.clearAllNotificationsForAccount(applicationContext, accountUseCase, accountModel);
        mainViewModel.refreshBadge();
    }

    private SimpleSearchStarredFragment getStarredFragment() {
        return FragmentUtils.findFragmentAs(this, "starred_list", SimpleSearchStarredFragment.class);
    }

    private void unsubscribeFolders(List list, Context context) {
        // The list holds account ids. Their message caches are cleared before running actions are
        // retried.
        for (String str : (List<String>) list) {
            YMailDataManager.clearMessageCache(context, findAccount(str));
        }
        MessageActionBatcher.retryRunningActions(context, list);
    }

    private void refreshFolderAdapter(BrandColorInformation brandInfo) {
        // Brand info is stored even when no message list fragment exists. Only the redraw is
        // skipped.
        BrandLogoResolver.setBrandInfo(brandInfo);
        MessageListController messageListController = findMessageListFragment();
        if (messageListController == null) {
            return;
        }
        messageListController.getAdapter().notifyDataSetChanged();
    }

    private void loadDraftFromIntent(String mailto, String streamUri, Intent intent) {
        mainViewModel.loadDraftFromIntent(getSelectedAccount(), mailto, streamUri, intent, () -> openSendMessageWithExtras(mailto, intent, streamUri));
    }

    private void showErrorDialog(Throwable th, RequestParams requestParams) {
        hideSyncError();
        handleTaskError(th, requestParams, getScreen());
    }

    private void renameFolder(String fid, String currentName, String newName) {
        AccountModel selectedAccount = getSelectedAccount();
        // A rename is sent only when the name changed and is valid. Otherwise nothing happens and
        // no hint is shown.
        if (!TextUtils.equals(currentName, newName) && FolderNameValidator.isValidName(this, selectedAccount, newName, currentName)) {
            showProgressDialog(2131821707);
            sendRequest(YMailPostFolderRequest.createFolderModelWithIds(newName, null, fid, MailApis.getApiModeForAccount(this, selectedAccount)), SyncAction.RenameFolder, this);
        }
    }

    private void observeSyncState(MessageListFragment messageListFragment) {
        LiveData<ImapUidDateSyncInfo> liveData = this.syncInfoLiveData;
        // Removes every observer this activity holds on the previous LiveData before observing the
        // new folder. Without this, callbacks for older folders would keep firing.
        if (liveData != null) {
            liveData.removeObservers(this);
        }
        this.syncInfoLiveData = mainViewModel.getFolderLiveData(getSelectedAccount(), getSelectedFolderId());
        this.syncInfoLiveData.observe(this, syncInfo -> onSyncInfoChanged(messageListFragment, syncInfo));
    }

    private void resetSyncListener() {
        MailRequestManager instance = MailRequestManager.getInstance();
        // The listener is registered under this class's simple name.
        instance.addListener(YMailMessageListActivity.class.getSimpleName(), this);
        MessageListFragment findMessageListFragment = findMessageListFragment();
        if (findMessageListFragment != null) {
            findMessageListFragment.registerResultListener();
        }
        instance.initialSync(this, getSelectedAccount(), 100);
        SidebarAdapter adapter = this.sideBarAdapter;
        if (adapter != null) {
            adapter.setBadgeEnabled(false);
        }
    }

    private void stopAndRefresh() {
        getProgressController().resetScroll();
        applyThemeChange();
    }

    private View.OnClickListener getViewClickListener() {
        // Created once so the same listener instance is reused across views.
        if (clickListener == null) {
            clickListener =
                (View view) -> onBannerViewClick(view);
        }
        return clickListener;
    }

    private void applyMenuState(Menu menu, AccountModel accountModel, GetCalendarScheduleNumberInfo getCalendarScheduleNumberInfo) {
        AppPrefs prefs = getAccountSettings(getCurrentAccount().getAccountName());
        switch (getCalendarScheduleNumberInfo.getState()) {
            case SUCCESS: {
                // Only a successful fetch records the time of the schedule number request.
                prefs.setExecuteGetScheduleNumberApiDate(System.currentTimeMillis());
                int scheduleNumber = getCalendarScheduleNumberInfo.getScheduleNumber();
                // A zero or negative count falls back to the new-mark icon instead of a numeric
                // badge.
                if (scheduleNumber <= 0) {
                    updateMenuIconWithNewMark(menu, accountModel);
                    break;
                }
                // A positive count clears the already-opened-today flag before the badge is drawn.
                prefs.setAlreadyOpenedCalendarWithScheduleNumberBadgeAtToday(false);
                updateMenuIconWithBadge(menu, accountModel, scheduleNumber);
                break;
            }
            case NOT_EXECUTED: {
                // The count is reused as it stands, and no preferences are written.
                int scheduleNumber2 = getCalendarScheduleNumberInfo.getScheduleNumber();
                if (scheduleNumber2 <= 0) {
                    updateMenuIconWithNewMark(menu, accountModel);
                    break;
                }
                updateMenuIconWithBadge(menu, accountModel, scheduleNumber2);
                break;
            }
            case FAILED:
            case CALENDAR_NOT_OPEN:
            case OPENED_CALENDAR_TODAY:
            case BADGE_HIDDEN_SETTING:
                // These states clear the badge kind; SUCCESS and NOT_EXECUTED leave badgeType
                // unchanged.
                this.badgeType = CalendarBadgeKind.NONE;
                updateMenuIconWithNewMark(menu, accountModel);
                break;
            case FORBIDDEN:
                this.badgeType = CalendarBadgeKind.FORBIDDEN_CAN_NOT_DISPLAY;
                updateMenuIconPlain(menu, accountModel);
                break;
            default:
                break;
        }
        // Logged for every state, including the default branch.
        logCalendarActionBarShown(false);
    }

    private void applyItemUpdate(Message2 message) {
        this.mainViewModel.logUserTrainingShown(message);
        this.sideBarAdapter.setHeaderInfo(message);
        this.sideBarAdapter.notifyDataSetChanged();
    }

    private void loadJsonConfig() {
        new ConfigLoader(this).loadAll();
    }

    private void setGroupExpanded(int groupPosition, boolean expanded) {
        GlobalConfig config = getSettings2();
        // Each group's open state is persisted in the global config; the account group also
        // toggles the header, both tips and the FAB.
        switch (MenuGroupKt.fromPosition(groupPosition)) {
            case GROUP_ACCOUNT:
                config.setGroupYidMenuOpen(expanded);
                setTopTipVisible(expanded);
                updateHeaderVisibility(expanded, true);
                setBottomTipVisible(expanded);
                updateFabVisibility(expanded, true);
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "expand_account", expanded ? "open" : "close", null, true);
                break;
            case GROUP_EXT_ACCOUNT:
                config.setGroupExtAccountMenuOpen(expanded);
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "expand_ext_account", expanded ? "open" : "close", null, true);
                break;
            case GROUP_SEARCH:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "expand_simple_search", expanded ? "open" : "close", null, true);
                config.setGroupSearchOpen(expanded);
                break;
            case GROUP_INDIVISUAL_FOLDER:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "expand_user_folder", expanded ? "open" : "close", null, true);
                config.setGroupFolderOpen(expanded);
                break;
            default:
                break;
        }
        // The adapter is expanded or collapsed for any position, even ones outside the known
        // groups.
        if (expanded) {
            this.sideBarAdapter.expandGroup(groupPosition);
        } else {
            this.sideBarAdapter.collapseGroup(groupPosition);
        }
        this.sideBarAdapter.notifyDataSetChanged();
        // Error accounts are reloaded after every expand or collapse.
        this.mainViewModel.loadErrorAccounts();
    }

    private void showRenameFolderDialog(IApiFolderBaseModel iApiFolderBaseModel) {
        MailRequestManager.getInstance().renameFolder(this, getCurrentAccount(), iApiFolderBaseModel.getFid(), iApiFolderBaseModel.getName(), iApiFolderBaseModel.getParentFid());
    }

    private void bindPromoImage(DialogInterface di, DialogArguments<?> arguments, View view) {
        File promoImage = BundleUtils.getSerializable(arguments.getArguments(), "bind_key_promo_image_file", File.class);
        // Without a promo image file, no key listener is set and nothing is bound.
        if (promoImage == null) {
            return;
        }
        if (di instanceof Dialog) {
            ((Dialog) di).setOnKeyListener((dialog, keyCode, event) -> onPromotionDialogKey(dialog, keyCode, event));
        }
        // The image is decoded into the badge view only for non-WebView dialogs, and the icon
        // theme is applied after it.
        if (!(arguments instanceof WebViewDialogFragment)) {
            (this.badgeImageView = (ImageView) view.findViewById(2131296538)).setImageBitmap(BitmapUtils.decodeFile(promoImage));
            applyIconTheme();
        }
    }

    private void startLyIdFederation() {
        startActivityForResult(buildFederationIntent(this), 65);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "ly_id_federation", "show", null, null, false);
    }

    /**
     * Static accessors let other classes reach this activity's private members.
     */
    static SidebarAdapter accessSideBarAdapter(YMailMessageListActivity activity) {
        return activity.sideBarAdapter;
    }

    static void accessFolderItemsUpdated(YMailMessageListActivity activity, List list) {
        activity.onAccountListChanged(list);
    }

    static MessageListMainViewModel getMainViewModel(YMailMessageListActivity activity) {
        return activity.mainViewModel;
    }

    static void setPendingRunnable(YMailMessageListActivity activity, Runnable runnable) {
        activity.pendingRunnable = runnable;
    }

    static void setCurrentFolderId(YMailMessageListActivity activity, String folderId) {
        activity.currentFid = folderId;
    }

    static void dismissDialogById(YMailMessageListActivity activity, int id) {
        activity.dismissDialogById(id);
    }

    static View anchorViewOf(YMailMessageListActivity activity) {
        return activity.anchorView;
    }

    static View bannerViewOf(YMailMessageListActivity activity) {
        return activity.bannerView;
    }

    static void setFilterBarAnimating(YMailMessageListActivity activity, boolean animating) {
        activity.filterBarAnimating = animating;
    }

    static AnnouncementCache<AnnouncementModelContainer> getAnnouncementHolder(YMailMessageListActivity activity) {
        return activity.announcementHolder;
    }

    static AnnounceNoticeSource getEmergencyNotice(YMailMessageListActivity activity) {
        return activity.emergencyNotice;
    }

    static void setEmergencyNotice(YMailMessageListActivity activity, AnnounceNoticeSource notice) {
        activity.emergencyNotice = notice;
    }

    static void invokeApplyInducementBanner(YMailMessageListActivity activity, YMailInducementResult result, Drawable drawable) {
        activity.applyInducementBanner(result, drawable);
    }

    static void setSidebarState(YMailMessageListActivity activity, Boolean open) {
        if (Boolean.TRUE.equals(open)) {
            activity.openDrawer();
        } else {
            activity.closeDrawer();
        }
    }

    private void closeDrawer() {
        DrawerLayout layout = this.drawerLayout;
        // Does nothing until both the drawer layout and its content view are set.
        if (layout != null) {
            View contentView = this.drawerContentView;
            if (contentView != null) {
                layout.closeDrawer(contentView);
            }
        }
    }

    private void openDrawer() {
        setDrawerOpen(true);
    }

    /**
     * Opens the side bar, with or without the slide animation.
     */
    private void setDrawerOpen(boolean animate) {
        if (drawerLayout != null && drawerContentView != null) {
            drawerLayout.openDrawer(drawerContentView, animate);
        }
    }

    /**
     * True while any part of the side bar is on screen, including while it slides.
     */
    private boolean isDrawerOpen2() {
        return drawerLayout != null && drawerContentView != null && drawerLayout.isDrawerVisible(drawerContentView);
    }

    private void setDrawerLockMode(int lockMode) {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(lockMode);
        }
    }

    private void setDrawerLocked(boolean locked) {
        setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    private ThemeDialogView getAccountTheme() {
        if (themeDialogView == null) {
            themeDialogView = new ThemeDialogView(this);
        }
        // The cached view is reused, but the account name is refreshed on every call so it follows
        // account switches.
        themeDialogView.setAccountName(getCurrentAccount().getAccountName());
        return themeDialogView;
    }

    private void handleLaunchIntent(String str, Intent intent) {
        // A login exception carried in the intent takes priority; the error is shown and no
        // activity is started.
        Serializable serializableExtra = intent.getSerializableExtra("google_login_exception");
        if (serializableExtra instanceof Exception) {
            Dialogs.showNavigationError(this, getCurrentAccount(), (Exception) serializableExtra, str);
        } else {
            // Request code used for the launched screen
            int requestCode = -1;
            // Launch actions not listed here keep request code -1. A null action throws
            // NullPointerException, as a Java switch on String does.
            switch (str) {
                case "promo_out_date_notification":
                    requestCode = 37;
                    break;
                case "promo_sidebar":
                    requestCode = 35;
                    break;
                case "target_promotion_position":
                    requestCode = 64;
                    break;
                case "remote_notification":
                    requestCode = 69;
                    break;
                case "wake_up_notification":
                    requestCode = 68;
                    break;
                case "promo_dialog":
                    requestCode = 34;
                    break;
                case "user_training_pr":
                    requestCode = 42;
                    break;
                default:
                    break;
            }
            startOtherActivityForResult(intent, requestCode);
            // Marks that a result is expected; every launcher here sets it right after starting
            // the activity.
            awaitingActivityResult = true;
        }
        // Runs on both branches so the loading indicator is always hidden after 100 ms.
        TaskExecutor.postDelayed(this::hideLoadingOverlay, 100L);
    }

    private void showPromotionDialog(BannerContent content) {
        if (content instanceof BannerContent.Banner) {
            BannerContent.Banner banner = (BannerContent.Banner) content;
            if (isSyncing()) {
                return;
            }
            if (sideBarAdapter.isSidebarVisible()) {
                return;
            }
            // Each guard below skips the bottom sheet: syncing, open sidebar, a live promotion in
            // its period, pending migration, a sheet already present, or no bitmap.
            YMailPromotionJsonModel promotionModel = getPromotionModel();
            if (promotionModel != null && promotionModel.hasContent() && promotionModel.isInPeriodOfTime(this)) {
                return;
            }
            if (isMigrationRequired()) {
                return;
            }
            // This tag is shared with onPromotionResult so only one bottom sheet can exist at a
            // time.
            String tag = String.valueOf(1154);
            if (FragmentUtils.hasFragment(this, tag)) {
                return;
            }
            if (banner.getBannerImageBitmap() == null) {
                return;
            }
            // Logged before showing and saved as displayed after showing, so both happen only when
            // the sheet is actually created.
            this.mainViewModel.logTargetPromotionShown(banner, getScreen());
            new BannerBottomSheetFragment(banner.getBannerImageBitmap(), banner.getPositiveButtonText(), banner.getNegativeButtonText())
                    .show(getSupportFragmentManager(), tag);
            this.mainViewModel.saveTargetPromotionPositionDisplayedInfo(banner);
        }
    }

    private void loadPromotion() {
        // The loader and its listener are created once and reused on later calls.
        if (primaryDialog == null) {
            (primaryDialog = new ConfigLoader(this, YMailPromotionJsonModel.class)).addListener(new JsonConfigManager.ConfigResultListener() {
                @Override
                public void onError(Throwable th, IYMailJsonConfigResult iymailJsonConfigResult) {
                    // Even on failure, a promotion-typed result (the stored one) still updates the
                    // sidebar's promotion entry.
                    if (iymailJsonConfigResult instanceof YMailPromotionJsonModel) {
                        YMailMessageListActivity activity = YMailMessageListActivity.this;
                        YMailMessageListActivity.callLaunchPromotion(activity, activity,
                                (YMailPromotionJsonModel) iymailJsonConfigResult);
                    }
                }

                @Override
                public void onResult(IYMailJsonConfigResult iymailJsonConfigResult) {
                    if (iymailJsonConfigResult instanceof YMailPromotionJsonModel) {
                        YMailPromotionJsonModel ymailpromotionjsonmodel = (YMailPromotionJsonModel) iymailJsonConfigResult;
                        // While migration is pending, the promotion dialog is neither shown nor
                        // hidden.
                        if (YMailMessageListActivity.this.shouldShowPromotion(ymailpromotionjsonmodel)
                                && !YMailMessageListActivity.isMigrationPending(YMailMessageListActivity.this)) {
                            YMailMessageListActivity.showPromotionForActivity(YMailMessageListActivity.this, ymailpromotionjsonmodel);
                        } else if (!YMailMessageListActivity.isMigrationPending(YMailMessageListActivity.this)) {
                            YMailMessageListActivity.getMessageListViewModel(YMailMessageListActivity.this).hidePromotionDialog();
                        }
                        YMailMessageListActivity activity = YMailMessageListActivity.this;
                        // The sidebar's promotion entry is updated on every promotion result, whichever
                        // branch above was taken.
                        YMailMessageListActivity.callLaunchPromotion(activity, activity, ymailpromotionjsonmodel);
                    }
                }
            });
        }
        this.primaryDialog.refresh(this.primaryDialog.getStore());
    }

    private boolean isTopFragmentVisible(RequestParams requestParams) {
        // Pending task reset and filter re-enable happen whatever the return value is.
        resetPendingTask();
        FilterTabViews.setFilterEnabled(anchorView, true);
        Fragment fragment = findMessageListFragment();
        // False when no message list fragment exists or it is hidden.
        return fragment != null && !fragment.isHidden();
    }

    private void handleFolderAction(ActionListener.SyncAction syncAction, IApiFolderBaseModel iApiFolderBaseModel) {
        switch (syncAction) {
            case RenameFolder:
                // The rename dialog opens only for folders that pass validateFolder.
                if (FolderNameValidator.validateFolderName(this, getCurrentAccount(), iApiFolderBaseModel.getName())) {
                    showRenameFolderDialog(iApiFolderBaseModel);
                    return;
                }
                return;
            case DeleteFolder:
                showDeleteFolderDialog(iApiFolderBaseModel);
                return;
            default:
                return;
        }
    }

    // True when the last list item is at the bottom edge or hidden behind the banner
    private boolean isListBottomExposed(AbsListView absListView, int visibleItemCount, int totalItemCount) {
        boolean exposed = false;
        // An empty list (totalItemCount 0) or a last visible position short of the final item
        // always yields false.
        if (totalItemCount >= 1 && visibleItemCount <= totalItemCount && absListView != null
                && absListView.getLastVisiblePosition() == totalItemCount - 1) {
            BaseMessageListFragment messageListFragment = getMessageListFragment();
            // The bottom check only applies while the message list fragment is suppressed;
            // otherwise the result stays false.
            if (messageListFragment != null && messageListFragment.isSuppressed()) {
                View childAt = absListView.getChildAt(absListView.getChildCount() - 1);
                if (childAt == null) {
                    return false;
                }
                View banner = this.bannerImageView;
                int bannerHeight = banner != null ? banner.getHeight() : 0;
                int bottom = childAt.getBottom();
                int listHeight = absListView.getHeight();
                if (bottom == listHeight) {
                    return true;
                }
                View progress = this.progressBar;
                int progressHeight = progress != null ? progress.getHeight() : 0;
                // The banner and progress bar heights are 0 when their views are unset. Example:
                // listHeight 1000, bottom 950, banner 100, progress 20 gives 950 + 100 - 20 = 1030
                // > 1000, so the last row counts as exposed.
                if (bottom < listHeight && bottom + bannerHeight - progressHeight > listHeight) {
                    exposed = true;
                }
            }
        }
        return exposed;
    }

    private void refreshAccountList(String str) {
        this.sideBarAdapter.setAccounts(getAccounts());
        this.sideBarAdapter.notifyDataSetChanged();
        this.mainViewModel.loadErrorAccounts();
        refreshToolbar();
    }

    static ExpandableListView accessFolderListView(YMailMessageListActivity activity) {
        return activity.folderListView;
    }

    static void accessApplyDynamicThemes(YMailMessageListActivity activity, Map map, boolean force, AppPrefs prefs) {
        updateDynamicTheme(activity, map, force, prefs);
    }

    private void updateLaunchCount(AppPrefs prefs, AccountModel accountModel) {
        // The count grows by one per call. The prompt can be marked pending from the third call on
        // (counts 1 and 2 never mark it).
        int count = prefs.getLaunchCount() + 1;
        prefs.setLaunchCount(count);
        if (count >= 3) {
            GlobalConfig config = getSettings2();
            // All three must hold: permission ALLOW, prompt enabled in the global config, and the
            // prompt not yet shown.
            if (AccountInfo.getPermissionState(accountModel.getAccountName()).equals(PermissionState.ALLOW)
                    && config.isPermissionPromptEnabled() && !prefs.isPermissionPromptShown()) {
                prefs.setPermissionPromptPending(true);
            }
        }
    }

    private Animation createSlideAnimation(boolean isShow) {
        View banner = this.bannerImageView;
        if (banner == null) {
            return null;
        }
        int height = banner.getHeight();
        // A banner that has not been laid out yet cannot be animated, so it is made invisible and
        // no animation is returned.
        if (height == 0) {
            this.bannerImageView.setVisibility(View.INVISIBLE);
            return null;
        }
        if (!AnimationHelper.setVisibleAnimated(this.bannerImageView, isShow)) {
            return null;
        }
        int toY;
        // Showing translates Y from 1 to the banner height; hiding goes from the height to 1.
        // Example: height 120 shows as 1 -> 120 and hides as 120 -> 1.
        if (isShow) {
            toY = height;
            height = 1;
        } else {
            toY = 1;
        }
        // The X delta is 1 at both ends, so only the vertical position changes.
        Animation animation = new TranslateAnimation(1.0F, 1.0F, height, toY);
        animation.setDuration(300L);
        animation.setStartOffset(500L);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Keeps the end position after the 300 ms run, which starts 500 ms after startAnimation.
        animation.setFillAfter(true);
        animation.setAnimationListener(AnimationHelper.createVisibilityListener(this.bannerImageView, isShow));
        return animation;
    }

    private void launchIntentForResult(Intent intent) {
        startActivityForResult(intent, 1);
        awaitingActivityResult = true;
    }

    private void onRefreshEvent(Unit event) {
        onRefreshRequested();
    }

    private boolean isSingleAccountDeeplink(Intent intent) {
        // True only for a deep link when neither the intent nor the global config reports another
        // account.
        return intent != null && intent.getBooleanExtra("extra_from_deeplink", false)
                && !intent.getBooleanExtra("has_other_account", false) && !getSettings2().hasOtherAccount();
    }

    private void showCalendarMessage(AccountInfo messageBean, FolderModel folderModel) {
        Intent createDetailActivityIntent = createDetailActivityIntent(folderModel);
        createDetailActivityIntent.putExtra("extra_message_bean", messageBean);
        createDetailActivityIntent.putExtra("extra_launch", "load_mail_calendar_message");
        startActivityForResult(createDetailActivityIntent, 7);
        awaitingActivityResult = true;
    }

    static DrawerLayout accessDrawerLayout(YMailMessageListActivity activity) {
        return activity.drawerLayout;
    }

    /** The unread badges drawn over the drawer icon (see UnreadBadge), emptied while the drawer is open. */
    static Map<String, Bitmap> getDrawerBadge(YMailMessageListActivity activity) {
        return UnreadBadge.getDrawnBadges();
    }

    static void accessSelectSidebarItem(YMailMessageListActivity activity, int position) {
        activity.onSideBarItemClicked(position);
    }

    private ProgressController createProgressController(ProgressBar bar) {
        // A null bar skips initialization but still produces a controller; setScrollOffset ignores a
        // null view.
        if (bar != null) {
            applyThemeToProgressBar(bar);
        }
        ProgressController controller = new ProgressController(bar) {
            boolean completed = false;

            @Override
            public void setScrollEnabled(boolean indeterminate) {
                // Any request is forced to false, so this bar never shows indeterminate progress.
                super.setScrollEnabled(false);
            }

            @Override
            public void setScrollPosition(int progress) {
                super.setScrollPosition(progress);
                setScrollOffset(progress);
                // Once the maximum is reached, close the related dialogs a single time
                if (progress >= getScrollPosition() && !completed) {
                    completed = true;
                    YMailMessageListActivity.dismissDialogById(YMailMessageListActivity.this, 1107);
                    YMailMessageListActivity.dismissDialogById(YMailMessageListActivity.this, 1106);
                    YMailMessageListActivity.dismissDialogById(YMailMessageListActivity.this, 1112);
                    YMailMessageListActivity.dismissDialogById(YMailMessageListActivity.this, 1161);
                    YMailMessageListActivity.this.showToast(2131821572);
                }
            }

            @Override
            public void updateProgress(int progress) {
                // Progress is offset by secondaryProgress. Example: secondaryProgress 50 and
                // progress 30 report 80.
                super.updateProgress(secondaryProgress + progress);
            }

            @Override
            public void setScrollOffset(int progress) {
                ProgressBar view = progressBar;
                if (view != null) {
                    view.setProgress(progress);
                }
            }
        };
        controller.setScrollOffset(0);
        return controller;
    }

    private int getThemeType(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info) {
        // A null info or any type other than "original" maps to 2.
        if (info != null && "original".equals(info.getType())) {
            return 1;
        }
        return 2;
    }

    private void launchIntentForResult66(Intent intent) {
        startActivityForResult(intent, 66);
        awaitingActivityResult = true;
    }

    private void onTargetPromotionClosed(Unit event) {
        BannerContent content = (BannerContent) this.mainViewModel.getTargetPromotion().getValue();
        if (content instanceof BannerContent.Banner) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "target_promotion_position", "close", ((BannerContent.Banner) content).getPatternId(), null, true);
        }
    }

    private FolderModel resolveTargetMessage(RequestParams requestParams) {
        // getAccount's result is used directly, so the request must name a known account.
        AccountModel accountModel = findAccount(RequestParams.getAccountName(requestParams));
        String accountName = accountModel.getAccountName();
        List folders = extractFolders(requestParams);
        // Falls back to the stored folder list when no cached list exists for this request.
        if (folders == null) {
            folders = YMailDataManager.getFolderList(this, accountModel, false);
        }
        // Runs before the account check, so the loaded list is handled even for a non-current
        // account.
        onMessageListLoaded(folders, accountModel, false);
        if (!isCurrentAccount(accountName)) {
            return null;
        }
        // When the folder list handler reports true, the current folder is returned without
        // looking up the requested id.
        if (onFolderListLoaded(folders, true)) {
            return getCurrentFolder();
        }
        String folderId = ApiMapper.getFolderId(requestParams);
        if (folderId != null) {
            // Lookup by the request's folder id; a missing id or missing index yields null.
            Map indexByFidEntity = MailUtil.indexByFidEntity(folders);
            if (indexByFidEntity != null) {
                return (FolderModel) indexByFidEntity.get(folderId);
            }
        }
        return null;
    }

    private void showErrorMessage() {
        dismissProgressDialog();
        showToast(2131820646);
    }

    private void showPermissionDialog() {
        Dialogs.showImageDialog(this, 2131820639, 2131820687, 2131231143, 1008);
    }

    private void openPushMessage(NotificationHelper.MailMessage mailMessage, FolderModel folderModel, boolean singleOverviewNewMail) {
        Intent createDetailActivityIntent = createDetailActivityIntent(folderModel);
        createDetailActivityIntent.putExtra("extra_launch", "load_mail_push_message");
        createDetailActivityIntent.putExtra("fcm_message", mailMessage);
        createDetailActivityIntent.putExtra("extra_key_single_overview_new_mail", singleOverviewNewMail);
        startActivityForResult(createDetailActivityIntent, 7);
        awaitingActivityResult = true;
    }

    static DrawerToggleHelper accessDrawerToggle(YMailMessageListActivity activity) {
        return activity.drawerToggle;
    }

    static boolean accessTextViewTouch(YMailMessageListActivity activity, MotionEvent event, TextView view) {
        return activity.onGuidelineLinkTouch(event, view);
    }

    /**
     * お知らせの取得結果と有効期限を保存する設定。
     */
    private static SharedPreferences getAnnouncementPreferences(Context context) {
        return context.getSharedPreferences("announcement", Context.MODE_PRIVATE);
    }

    private AnnouncementCache<AnnouncementModelContainer> createAnnouncementLoader(String key, boolean refresh) {
        GzipRequest request = new GzipRequest(this);
        AnnouncementCache<AnnouncementModelContainer> loader = new AnnouncementCache<>(request,
                new AnnouncementModelLoader(), getAnnouncementPreferences(getApplicationContext()), key);
        // Refresh is optional; callers that pass false get a loader that has not been refreshed.
        if (refresh) {
            loader.refresh();
        }
        return loader;
    }

    private int getThemeTypeFromUri(Uri uri) {
        // getQueryParameter throws UnsupportedOperationException on opaque URIs such as
        // "mailto:x", so non-hierarchical URIs return -1 first.
        if (uri != null && uri.isHierarchical()) {
            String queryParameter = uri.getQueryParameter("type");
            if (queryParameter == null) {
                return -1;
            }
            // Mapping is color -> 0, original -> 1, collabo -> 2; any other value or a missing
            // "type" gives -1.
            switch (queryParameter) {
                case "color":
                    return 0;
                case "collabo":
                    return 2;
                case "original":
                    return 1;
                default:
                    return -1;
            }
        }
        return -1;
    }

    private void launchIntentForResult50(Intent intent) {
        startActivityForResult(intent, 50);
        awaitingActivityResult = true;
    }

    private void onPromotionResult(Boolean result) {
        // A false value is ignored and the show flag is left as it is.
        if (!result) {
            return;
        }
        BannerContent value = (BannerContent) this.mainViewModel.getTargetPromotion().getValue();
        if (value instanceof BannerContent.Banner) {
            BannerContent.Banner banner = (BannerContent.Banner) value;
            String tag = String.valueOf(1154);
            // Returning here also skips resetting the show flag below.
            if (FragmentUtils.hasFragment(this, tag)) {
                return;
            }
            new BannerBottomSheetFragment(banner.getBannerImageBitmap(), banner.getPositiveButtonText(), banner.getNegativeButtonText())
                    .show(getSupportFragmentManager(), tag);
        }
        // Reset after handling so the same request is not shown again.
        mainViewModel.getShowTargetPromotion().setValue(Boolean.FALSE);
    }

    private void animateSlideView(boolean isShow) {
        ImageView banner = this.bannerImageView;
        // Without a drawable there is nothing to slide, so no animation starts.
        if (banner != null && banner.getDrawable() != null) {
            Animation createSlideAnimation = createSlideAnimation(isShow);
            if (createSlideAnimation != null) {
                this.bannerImageView.startAnimation(createSlideAnimation);
            }
        }
    }

    private void reloadFolderMessages() {
        AccountModel accountModel = getCurrentAccount();
        this.mainViewModel.loadOtherAccountFolderUnreadCount(accountModel, true);
    }

    private void openReminderMessage(NotificationHelper.MailMessage mailMessage, FolderModel folderModel) {
        Intent createDetailActivityIntent = createDetailActivityIntent(folderModel);
        createDetailActivityIntent.putExtra("extra_launch", "load_reminder");
        createDetailActivityIntent.putExtra("fcm_message", mailMessage);
        startActivityForResult(createDetailActivityIntent, 7);
        awaitingActivityResult = true;
    }

    @Override
    protected MiffyFilterItem getFilterItem() {
        BaseMessageListFragment messageListFragment = getMessageListFragment();
        if (messageListFragment != null) {
            return messageListFragment.getAdSettings();
        }
        return super.getFilterItem();
    }

    @Override
    public boolean onDialogButtonClick(DialogInterface dialog, DialogArguments<?> args, int which) {
        int requestCode = args.getRequestCode();
        // Starts at 1 and is lowered to 0 only in the 1137 case, so the reminder events report
        // "reminder_edit" unless that case clears it.
        int editing = 1;
        switch (requestCode) {
            case -174:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(Screen.MailListInbox.INSTANCE, "ly_privacy_policy_error", "ok", null, null, true);
                return false;
            case -161:
                onRetrySaveMelviRaResult(which);
                return false;
            case -160: {
                // For -160, 1038 and 1078 the arguments must be an AccountDialogFragment, or the
                // cast throws ClassCastException.
                String accountName = ((AccountDialogFragment) args).getAccountName();
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(), "parent_expired", "relogin", null, null, true);
                        // The lookup result is observed with this activity as lifecycle owner, so
                        // startMigration runs on each value delivered while the activity is
                        // active.
                        mainViewModel.getAccountByName(accountName)
                                .observe(this, account -> startMigration(accountName));
                    }
                } else {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "parent_expired", "logout", null, null, true);
                    logoutAccount(accountName, false, false, true);
                }
                // Runs for every button, including ones that neither log in again nor log out.
                logDialogCode(String.valueOf(-160));
                return false;
            }
            case -150:
            case 1126:
                // The checkbox marks the list for refresh whichever button closed the dialog; only
                // the positive button is logged.
                if (Dialogs.isCheckboxChecked(dialog, args)) {
                    getSettings2().setRefreshRequired(true);
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "missing_system_folder", "ok", null, null, true);
                }
                return false;
            case -116:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "reactivate_error_dialog", "finish", null, null, true);
                finish();
                return false;
            case -109:
            case -101:
            case -100:
                return onSyncErrorDialogResult(args, requestCode, which);
            case -106: {
                // The URL is handled before the search check. Without search this returns false.
                // With search, negative logs out the current account and every other button
                // returns true.
                Dialogs.openUrlIfConfirmed(this, args, which);
                if (isSearchAvailable()) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        logoutAccount(getCurrentAccount().getAccountName(), true, true, true);
                        return false;
                    }
                    return true;
                }
                return false;
            }
            case 1008: {
                FeatureAnnouncementViews.setAnnouncementVisible(drawerLayout, false);
                // Hides the feature announcement, then disables the fragment of every known
                // account; a null or empty account list skips only the loop.
                List<AccountModel> accountModels = this.accountList;
                if (accountModels != null && !accountModels.isEmpty()) {
                    for (AccountModel account : this.accountList) {
                        getAccountSettings(account.getAccountName()).setEmergencyPopupShown(false);
                    }
                }
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "emergency_notice_confirm_dialog", "ok", null, null, true);
                return false;
            }
            case 1013:
                onEmptyFolderDialogResult(which, args, SystemFolder.TRASH);
                return false;
            case 1014:
                onEmptyFolderDialogResult(which, args, SystemFolder.SPAM);
                return false;
            case 1017:
                return onFolderActionSelected((ListDialogFragment<?>) args, which);
            case 1018:
                // The large-folder progress path is only considered when the account's API mode is
                // not CASCADE; CASCADE accounts go straight to onDeleteFolderDialogResult.
                if (MailApis.getApiModeForAccount(this, getCurrentAccount()) != ProtocolType.CASCADE) {
                    FolderModel selectedFolder =
                            BundleUtils.getSerializable(args.getArguments(), "bind_key_operation_folder", FolderModel.class);
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Large folders are deleted behind a cancelable progress dialog
                        if (selectedFolder != null && selectedFolder.getSortOrder() > 200) {
                            // Request code 1107 routes this progress dialog's negative button into
                            // the shared 1106/1107/1112/1161 case, which cancels progressListener;
                            // returning here skips onDeleteFolderDialogResult.
                            showProgressDialog(getString(2131821700), null, getString(2131821023), selectedFolder, 1107);
                            return false;
                        }
                        // Reached only for a positive click on a folder that is null or has a sort
                        // order of 200 or less; the event is logged before the normal delete
                        // result handling.
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(), "large_delete_request_progress", "show", null, null, false);
                    }
                }
                return onDeleteFolderDialogResult(args, which);
            case 1019:
                return onEditFolderDialogResult(args, which);
            case 1029:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    logDialogCode(String.valueOf(1029));
                    // The running download is cancelled first, then a retry starts only if the
                    // stored info has the expected type; the type defaults to 1 when the key is
                    // absent.
                    getThemeHelper().cancelDownload();
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "theme_force_download", "cancel", null, null, true);
                    Serializable info = args.getSerializable("key_download_theme_info");
                    if (info instanceof YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) {
                        int type = args.getIntArgument("key_download_theme_type", 1);
                        retryThemeDownload((YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) info, type);
                        return false;
                    }
                }
                return false;
            case 1038: {
                // Positive starts removal of the account; negative logs it out and is the only
                // branch here that returns true.
                String accountName = ((AccountDialogFragment) args).getAccountName();
                AccountModel forceSessionCloseAccount = findAccount(accountName);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startAccountRemoval(forceSessionCloseAccount);
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "deactivate_dialog", "reactivate", null, null, true);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    logoutAccount(accountName, isCurrentAccount(accountName), false, true);
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "deactivate_dialog", "logout", null, null, true);
                    return true;
                }
                return false;
            }
            case 1039:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    logDialogCode(String.valueOf(1039));
                    Serializable info = args.getSerializable("key_download_theme_info");
                    if (info instanceof YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) {
                        int type = args.getIntArgument("key_download_theme_type", 1);
                        // Negative reopens the force-download dialog for the same theme with the
                        // retry flag set. Any other button only logs "ok".
                        showThemeForceDownloadDialog((YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) info, type, true);
                    }
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "theme_retry_download", "retry", null, null, true);
                    return false;
                }
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "theme_retry_download", "ok", null, null, true);
                return false;
            case 1040: {
                YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info = BundleUtils.getSerializable(args.getArguments(),
                        "key_download_theme_info", YMailDynamicThemeResult.YMailDynamicThemeBaseInfo.class);
                // The event name depends on whether the theme info is still available, but the
                // negative button opens the theme list in both branches.
                if (!ThemeApplier.isBaseInfoAvailable(getApplicationContext(), info)) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(), "theme_not_valid_date", "ok", null, null, true);
                    } else {
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(), "theme_not_valid_date", "find", null, null, true);
                    }
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "theme_not_available", "ok", null, null, true);
                } else {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "theme_not_available", "find", null, null, true);
                }
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    openThemeList(getThemeType(info), false, true);
                }
                return false;
            }
            case 1041:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "theme_download_error", "OK", null, null, true);
                return false;
            case 1042:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "promotion_dialog", "positive", null, null, true);
                    Serializable json = args.getSerializable("bind_key_promo_json");
                    if (json instanceof YMailPromotionJsonModel) {
                        YMailPromotionJsonModel model = (YMailPromotionJsonModel) json;
                        // Only a YMailPromotionJsonModel is opened; any other stored value lets
                        // the positive click just log.
                        openLink(model.getLinkUrl(), model.getScreenName(), model.getAllowedUrls(), "promo_dialog");
                    }
                    return false;
                }
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "promotion_dialog", "negative", null, null, true);
                return false;
            case 1064:
                handleUpdateNoticeDialog(args, which);
                // The activity's own handling runs before UpdateNoticeManager decides the return
                // value.
                return UpdateNoticeManager.onUpdateDialogResult(this, args, which);
            case 1067:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "deeplink_complete_change", "ok", null, null, true);
                return false;
            case 1068:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "deeplink_complete_not_change", "ok", null, null, true);
                return false;
            case 1078:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    refreshAccountList(((AccountDialogFragment) args).getAccountName());
                }
                return false;
            case 1100: {
                String accountName = getCurrentAccount().getAccountName();
                FolderModel currentFolder = getCurrentFolder();
                // The selected index is shifted by one when automatic organization applies outside the inbox
                int buttonWhich = !TextUtils.isEmpty(accountName)
                        && TelreBexUtils.isOrganizationAllowed(accountName)
                        && (currentFolder == null || !currentFolder.isFolderType(FolderType.INBOX)) ? which - 1 : which;
                // handleDialogConfirm and the button checks below get the unshifted which; only
                // the folder lookup uses buttonWhich.
                Dialogs.handleDialogConfirm(dialog, args, getSettings2(), which);
                boolean isCheckedAllMessages = Dialogs.isCheckboxChecked(dialog, args);
                FolderModel targetFolder = args.getItemValue(buttonWhich, FolderModel.class);
                // With all messages checked, applyMoveResult runs only when the fragment is a
                // MessageListFragment; otherwise the list jumps to the target folder, except when
                // that folder is trash.
                if (isCheckedAllMessages) {
                    BaseMessageListFragment messageListFragment = getMessageListFragment();
                    if (messageListFragment instanceof MessageListFragment) {
                        applyMoveResult(dialog, targetFolder, ((MessageListFragment) messageListFragment).getSingleFolderId(), this);
                    }
                } else if (targetFolder != null && !targetFolder.isFolderType(FolderType.TRASH)) {
                    selectFolder(targetFolder.getFid());
                }
                // Runs for every button, including negative, and targetFolder may be null here
                // when no folder matches buttonWhich.
                moveMessagesToFolder(dialog, targetFolder, isCheckedAllMessages);
                String bucketId;
                // The bucket id is attached to the move events only when the dialog shows
                // organization settings; otherwise those events carry null.
                if (Dialogs.isCheckboxShown(dialog, args)) {
                    bucketId = getFilterItem().getBucketId();
                } else {
                    bucketId = null;
                }
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "move", "cancel", bucketId, null, true);
                    return false;
                }
                if (targetFolder != null) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "move", "select", bucketId, null, true);
                }
                return false;
            }
            case 1106:
            case 1107:
            case 1112:
            case 1161:
                // All four progress dialogs share this cancel path: the negative button logs the
                // code, cancels progressListener and shows a toast. Other buttons do nothing.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    logProgressCancel(requestCode);
                    progressListener.cancel();
                    showToast(2131821572);
                }
                return false;
            case 1111:
                onMarkAllReadDialogResult(which, args);
                return false;
            case 1123: {
                String label;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    openDrawer();
                    scrollToTop();
                    label = "ok";
                } else {
                    FragmentDialogs.dismissDialog(this, String.valueOf(1123));
                    label = "close";
                }
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "start_automatic_organization_dialog", label, null, null, true);
                return false;
            }
            case 1134:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_setting", "cancel", null, null, true);
                }
                return false;
            case 1137:
                if (args instanceof ReminderDialog) {
                    ReminderDialog dlg = (ReminderDialog) args;
                    List<AccountInfo> messages = dlg.getMessages();
                    // Edit mode needs exactly one message that already has an expiry time; zero,
                    // several, or one without expiry all log as "reminder_confirm".
                    if (messages.size() != 1 || messages.get(0).getExpiryTime() == null) {
                        editing = 0;
                    }
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        String label = editing != 0 ? "reminder_edit" : "reminder_confirm";
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(), label, "set", null, null, true);
                        // A time in the past only shows an error, and the reminder is not applied
                        // to the messages.
                        if (dlg.isPast()) {
                            dlg.logAndShowError();
                            return false;
                        }
                        setReminders(dlg.getMessages(), dlg.getTimeMillis());
                        return false;
                    }
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        String label = editing != 0 ? "reminder_edit" : "reminder_confirm";
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(), label, "cancel", null, null, true);
                        return false;
                    }
                }
                return false;
            case 1138:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_unset", "ok", null, null, true);
                    if (args instanceof MessageSelectionDialog) {
                        cancelReminders(((MessageSelectionDialog) args).getMessages());
                    }
                    return false;
                }
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_unset", "cancel", null, null, true);
                }
                return false;
            case 1139:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_first_set", "ok", null, null, true);
                }
                return false;
            case 1140:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_error", "ok", null, null, true);
                }
                return false;
            case 1147:
                onRestartMailEditDialogResult(which);
                return false;
            case 1150:
                handleAuthDialogResult(args, which);
                return false;
            case 1152:
                onSpoofingDialogButton(args, which);
                return false;
            case 1160: {
                String checked;
                if (Dialogs.isCheckboxChecked(dialog, args)) {
                    checked = "checked";
                } else {
                    checked = null;
                }
                // Positive starts the all-read progress with the ALL_READ_APPEAL request code;
                // negative closes the activity; any other button returns without logging.
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        return false;
                    }
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "all_read_appeal", "execute", checked, null, true);
                    FolderModel pendingFolder =
                            BundleUtils.getSerializable(args.getArguments(), "bind_key_operation_folder", FolderModel.class);
                    // Without a stored folder no progress dialog is shown, even though the execute
                    // event was already sent.
                    if (pendingFolder == null) {
                        return false;
                    }
                    showProgressDialog(getString(2131821570), null, getString(2131821023), pendingFolder,
                            1161);
                    return false;
                }
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "all_read_appeal", "close", checked, null, true);
                finish();
                return false;
            }
            case 1162:
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "all_read_appeal_complete", "finish", null, null, true);
                finish();
                return false;
            case 1163:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_setting_permission_dialog", "allow", null, null, true);
                    if (args instanceof SelectedMessagesDialog) {
                        openExactAlarmSettings();
                    }
                    // Both buttons break instead of returning, so the superclass also receives
                    // this click.
                    break;
                }
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "reminder_setting_permission_dialog", "close", null, null, true);
                    dialog.dismiss();
                }
                break;
            case 1300:
            case 1301:
            case 1302:
                // The review dialog id falls back to "init" when the arguments lack it.
                handleReviewDialogResult(args, which, args.getStringArgument("args_review_dialog_id", "init"));
                return false;
            default:
                break;
        }
        // Only the default case and 1163, which uses break, reach the superclass; every other
        // handled code returns its own result and skips it.
        return super.onDialogButtonClick(dialog, args, which);
    }

    @Override
    protected void onSchemeUri(Uri uri) {
        super.onSchemeUri(uri);
        handleDeepLink(uri.toString(), null);
    }

    /**
     * Returns progressBar, not progressBar2, which the theme download dialog binds.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Selects the first row of the folder list; the 1123 positive button calls this right after
     * opening the drawer.
     */
    public void scrollToTop() {
        folderListView.setSelection(0);
    }

    @Override
    protected void handleCreateFolderResult(final SyncAction action, Object result) {
        switch (action) {
            case RenameFolder:
            case DeleteFolder:
                if (!(result instanceof IApiFolderBaseModel)) {
                    return;
                }
                final IApiFolderBaseModel folder = (IApiFolderBaseModel) result;
                handleFolderAction(action, folder);
                break;
            default:
                super.handleCreateFolderResult(action, result);
                break;
        }
    }

    protected void saveFolderList(List<FolderModel> folderList, AccountModel account) {
        // The loaded list replaces the account's rows of the folder table (read by the drawer and the
        // folder lookups), the shown folder of the account in use takes its counts (a list action counts
        // on from them), then the list goes to onMessageListLoaded with false.
        List<FolderModel> stored = YMailDataManager.getFolderList(this, account, true);
        for (FolderModel old : stored != null ? stored : new ArrayList<FolderModel>()) {
            YMailDataManager.deleteFolder(this, account, old.getFid());
        }
        for (FolderModel folder : folderList) {
            folder.setAccountName(account.getAccountName());
            FolderDao.getInstance().insertFolder(app.sync.ContentProviderHelper.getYMailProvider(this), folder);
            if (isCurrentAccount(account.getAccountName())) {
                refreshCurrentFolderCounts(folder);
            }
        }
        onMessageListLoaded(folderList, account, false);
    }

    public void onMelviRaEvent(DraftState state) {
        // Only DraftState.Loaded and DraftState.Empty act. A null draft returns before either is
        // checked, and any other state is ignored.
        UiMelviRa draft = (UiMelviRa) mainViewModel.getMelviRa().getValue();
        if (draft == null) {
            return; // Just in case
        }

        if (state instanceof DraftState.Loaded) {
            openComposeScreen();
        } else if (state instanceof DraftState.Empty) {
            // The list is reset before a new compose screen opens or a pending launch is
            // dispatched, so those run against a reset list.
            resetMessageList();

            // Check for pending compose-related launches or transitions
            if (draft instanceof UiMelviRa.CreateNew) {
                openComposeScreen();
            } else if (draft instanceof UiMelviRa.RedirectFromMessageList) {
                UiMelviRa.RedirectFromMessageList redirect = (UiMelviRa.RedirectFromMessageList) draft;
                dispatchPendingLaunch(redirect.getMailto(), redirect.getIntent(), redirect.getUri());
            }
        }
    }

    @Override
    public void onDialogViewCreated(final DialogInterface dialog, final DialogArguments<?> args, View view) {
        // The superclass sets up the view first. A null view skips all setup below and also the
        // update-notice logging at the end.
        super.onDialogViewCreated(dialog, args, view);
        if (view == null) {
            return;
        }

        int code = args.getRequestCode();
        switch (code) {
            case 1019: {
                Serializable folder = args.getSerializable("bind_key_operation_folder");
                if (folder instanceof FolderModel) {
                    setupFolderNameText(view, ((FolderModel) folder).getName());
                }
                break;
            }
            case 1029: {
                Serializable info = args.getSerializable("key_download_theme_info");
                if (info instanceof YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) {
                    ThemeUpdateHandler updater = getThemeHelper();
                    int type = args.getIntArgument("key_download_theme_type", 1);
                    progressBar2 = ((ProgressBar) view.findViewById(R.id.progress_bar));
                    ProgressController controller = new ProgressController(progressBar2) {
                        @Override
                        public void setScrollOffset(int position) {
                            // Every scroll offset is shifted by secondaryProgress before the base
                            // implementation sees it.
                            super.setScrollOffset(position + secondaryProgress);
                        }
                    };
                    updater.downloadTheme(getApplicationContext(), (YMailDynamicThemeResult.YMailDynamicThemeBaseInfo) info,
                            controller, type, getCurrentAccount());
                }
                break;
            }
            case 1038:
                setupDialogTouch(view);
                break;
            case 1042:
                bindPromoImage(dialog, args, view);
                break;
            case 1057: {
                editText = (EditText) view.findViewById(android.R.id.edit);
                TextView countView = editCountView = (TextView) view.findViewById(R.id.edit_size);
                setupEditor(args, view, editText, countView);
                editText = (EditText) view.findViewById(android.R.id.edit);
                break;
            }
            case 1106:
            case 1107:
            case 1112:
            case 1161:
                // A dialog restored from saved state skips handleListAction, so the list action
                // starts only when the dialog is first created.
                if (!((AccountDialogFragment) args).hasSavedState()) {
                    handleListAction(args, view, code);
                }
                break;
            case 1134:
                // The reminder settings dialog lists its preset times, each of which opens the time it stands for.
                Dialogs.setupReminderPresets(this, args, view, getLayoutInflater(), getCurrentAccountName(), getScreen());
                break;
            case 1151:
                editText = (EditText) view.findViewById(android.R.id.edit);
                break;
            case 1160:
                ((Dialog) dialog).setOnKeyListener((dialogInterface, keyCode, event) ->
                        onAllReadAppealKey(dialog, args, dialogInterface, keyCode, event));
                break;
            case 1162:
                ((Dialog) dialog).setOnKeyListener((dialogInterface, keyCode, event) ->
                        onAllReadCompleteKey(dialogInterface, keyCode, event));
                break;
            default:
                break;
        }
        // The dialog tag is logged only while an update is pending, and never for the update
        // dialog (1064) itself.
        if (UpdateNoticeManager.hasPendingUpdate(this, true) && code != 1064) {
            logDialogCode(args.getTag());
        }
    }

    public void showLocalNewFeatureAnnouncement() {
        // The announcement is parsed from a JSON literal held in code, so no fetch is needed.
        NewFeatureAnnouncementResult result = new Gson()
                .fromJson("\n        {\n            \"info\": [\n                {\n                    \"content\": {\n                        \"button\": \"\u8a73\u7d30\u3092\u898b\u308b\",\n                        \"slk\": \"ao_nf\",\n                        \"text\": \"\u30a2\u30d7\u30ea\u8d77\u52d5\u6642\u306b\u300c\u30e1\u30cb\u30e5\u30fc\uff08\u30d5\u30a9\u30eb\u30c0\u30fc\u4e00\u89a7\uff09\u300d\u304c\u8868\u793a\u3055\u308c\u308b\u3088\u3046\u306b\u306a\u308a\u307e\u3059\",\n                        \"uri\": \"https://info.example/android/info/20210128.html\"\n                    },\n                    \"target\": {\n                        \"max_os_version\": -1,\n                        \"min_os_version\": -1,\n                        \"max_app_version\": -1,\n                        \"min_app_version\": -1\n                    },\n                    \"update_time\": 1920726000\n                }\n            ]\n        }\n        ",
                        NewFeatureAnnouncementResult.class);
        result.copyTargetFeature();
        // The announcement view is hidden first. The dialog follows only when show reports that
        // the announcement was shown.
        FeatureAnnouncementViews.setAnnouncementVisible(drawerLayout, false);
        if (FeatureAnnouncementViews.bindNewFeature(this, result, FeatureAnnouncementViews.findAnnouncementContainer(drawerLayout),
                ResourcesCompat.getDrawable(getApplicationContext().getResources(), 2131231007, null),
                createFeatureClickListener(result), getCurrentAccount().getAccountName())) {
            showNewFeatureDialog(this, result);
        }
    }

    /**
     * Does nothing for a null context or an empty url.
     */
    public void openLink(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            boolean isPlayStoreUrl = AppUtils.isMarketUrl(url);
            // For a store link, the package id is read from the "id" query parameter so the store
            // web page can be built when no app can handle the link.
            String packageName = isPlayStoreUrl ? Uri.parse(url).getQueryParameter("id") : null;
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // Falls back to the store web page when no installed app can open the link
            if (isPlayStoreUrl && !IntentUtils2.isIntentResolvable(context, intent)) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            }
            try {
                // Exceptions from starting the activity, such as no matching activity, are
                // swallowed. Nothing is shown to the user.
                context.startActivity(intent);
            } catch (Exception ignored) {}
        }
    }

    protected void showEmptyFolderDialog(FolderModel folder) {
        if (folder == null) {
            return;
        }
        getCurrentAccount().getAccountName();
        String folderName = KanaUtils.getMailboxLabel(this, folder);
        // Separate request codes let the confirm result tell a bulk-folder empty apart from any
        // other folder.
        int requestCode = folder.isFolderType(FolderType.BULK) ? 1014 : 1013;
        int unreadCount = folder.getUnreadCount();
        String message = getString(2131820872, folderName);
        // With unread mail, the unread-count text is put in front of the confirmation message.
        if (unreadCount > 0) {
            String text = getString(2131820874, Integer.valueOf(unreadCount));
            message = new StringBuilder(text).append(message).toString();
        }
        Dialogs.showDialogWithSerializable(this, 2131820639, message, 2131822009, 2131821033, requestCode, "bind_key_operation_folder",
                folder);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "empty_folder", "show", null, null, true);
    }

    public void showProgress() {
        View bar = progressBar;
        // A new controller is built only when there is none yet or the bar is not shown, so a
        // visible, running bar is not restarted.
        if (bar != null && (controller == null || !bar.isShown())) {
            DelayedProgressBar previous = controller;
            // The old controller is dismissed first so two controllers never drive the same bar.
            if (previous != null) {
                previous.dismiss();
            }
            controller = new DelayedProgressBar(progressBar);
            // The bar and the controller share the range 0 to 1000, so controller progress maps
            // one to one onto the bar.
            progressBar.setMax(1000);
            controller.setScrollRange(1000);
            controller.setScrollEnabled(false);
            controller.setScrollOffset(0);
            // Posted to the bar's message queue, so the timeout is scheduled after the current UI
            // work is done.
            progressBar.post(() -> YMailMessageListActivity.this.scheduleTimeout());
        }
    }

    @Override
    public void onError(ActionListener.SyncAction action, Throwable e, RequestParams params) {
        onAction(action, params);
        if (action == null) {
            return;
        }
        switch (action) {
            case InitialSync:
                retrySync(action, params);
                break;
            case GetUserData: {
                // A GetUserData task started as part of initial sync counts as an initial sync
                // error. Any other GetUserData error goes to the base class.
                Object relatedTaskName = params.get("related_task_name");
                if (relatedTaskName instanceof ActionListener.SyncAction
                        && ActionListener.SyncAction.InitialSync.equals(relatedTaskName)) {
                    retrySync(action, params);
                    break;
                }
                super.onError(action, e, params);
                break;
            }
            case AllMessageRead:
                handleLoadError(params, e);
                break;
            case GetMessageList:
                if (isTopFragmentVisible(params)) {
                    if (e instanceof ImapException.ImapFailureException) {
                        showFolderNotExistError();
                        break;
                    }
                    showGeneralError();
                }
                break;
            case GetPushedMessage:
                isTopFragmentVisible(params);
                break;
            case GetMoreMessages: {
                onGetMoreMessagesFinished(params);
                // Unlike GetMessageList, visibility is judged by the message list fragment not
                // being hidden, not by isTopFragmentVisible.
                Fragment fragment = findMessageListFragment();
                if (fragment != null && !fragment.isHidden()) {
                    if (e instanceof ImapException.ImapFailureException) {
                        showFolderNotExistError();
                        break;
                    }
                    showGeneralError();
                }
                break;
            }
            case RenameFolder:
            case DeleteFolder:
                onFolderOperationError(params, e);
                onFolderOperationFinished(params);
                break;
            case EmptyFolder: {
                dismissProgressDialog();
                dismissDialogById(1106);
                // The folder name and the finish steps depend on the request holding a folder id.
                // For any other request only the progress dialog and error code 1106 are handled.
                Object request = params.getRequest();
                if (request instanceof IApiFolderBaseModel) {
                    String folderName = KanaUtils.getMailboxLabel(this, YMailDataManager.getFolder(this,
                            ((IApiFolderBaseModel) request).getFid(), getCurrentAccount()));
                    finishEmptyFolder();
                    if (e instanceof ImapException.ImapFailureException) {
                        showFolderNotExistError();
                    } else {
                        showFolderMessage(folderName);
                    }
                    onFolderOperationFinished(params);
                }
                break;
            }
            case FetchExternalMail:
                showErrorMessage();
                break;
            case ReviveMailBox:
                showReactivateError();
                break;
            case GetAndroidContacts:
            case GetAddressBookContacts:
                break;
            case GetMessageFilter:
            case AddMessageFilter:
                if (params != null && params.isCallbackTarget(this)) {
                    dismissProgressDialog();
                }
                break;
            case SaveMessage:
                // No break here: after the save result is handled, the base class also gets the
                // error.
                onTaskFailed(params, e);
                // falls through to the default handling
            default:
                super.onError(action, e, params);
                break;
        }
        // Every error with a non-null action reaches this sampled report at a 0.1 rate. A null
        // action returns early and is never recorded.
        CrashReporter.recordSampledException(e, 0.1F);
    }

    @Override
    protected List<FolderModel> getMovableFolders() {
        List<FolderModel> folderList = super.getMovableFolders();
        if (folderList == null) {
            return null;
        }
        BaseMessageListFragment fragment = getMessageListFragment();
        if (!(fragment instanceof SimpleSearchStarredFragment) && !(fragment instanceof SimpleSearchUnreadFragment)) {
            return folderList;
        }
        // Search results do not offer the bulk folder as a move target
        for (FolderModel folder : folderList) {
            if (folder != null && folder.isFolderType(FolderType.BULK)) {
                folderList.remove(folder);
                break;
            }
        }
        return folderList;
    }

    protected void showTaskMessage(String message, RequestParams params) {
        String accountName = RequestParams.getAccountName(params);
        // Messages for accounts other than the current one are dropped.
        if (!isCurrentAccount(accountName)) {
            return;
        }
        // The string resource depends on whether search mode is active.
        showAccountError(accountName, message, isSearchAvailable() ? 2131821891 : 2131821314);
    }

    public boolean isOpenedFromExternal() {
        return awaitingActivityResult;
    }

    public void refreshAll() {
        openUnreadList();
        openStarredList();
        openReminderList();
        showReminderList();
        resetCategoryChange();
        setCurrentFolder(null);
        closeDrawer();
        supportInvalidateOptionsMenu();
        hideOverlayImage();
        MessageListFragment fragment = findMessageListFragment();
        if (fragment != null) {
            fragment.showBackToInboxGuide();
        }
    }

    protected void logEvent(String actionCode) {
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), InteractionType.Filter2.INSTANCE.getName(), actionCode, null, null, true);
    }

    public void updateLoadingOverlay(boolean animate) {
        // The banner and filter bar are looked up or inflated lazily. When either is missing, the
        // method returns and tries again on the next call.
        if (bannerView == null
                && (bannerView = ViewUtils.findOrInflate(findViewById(2131297215), 2131297992, 2131297991)) == null) {
            return;
        }
        if (anchorView == null) {
            if ((anchorView = bannerView.findViewById(2131296939)) == null) {
                return;
            }
            // The progress bar, the filter listener and the selected filter are wired only once,
            // when the anchor is first found.
            applyThemeToProgressBar(progressBar = (ProgressBar) bannerView.findViewById(2131297312));
            CompoundButton.OnCheckedChangeListener listener = createFilterCheckedListener();
            FilterTabViews.setFilterCheckListener(anchorView, listener);
            FilterTabViews.selectFilter(anchorView, filterType);
        }
        if (animate) {
            showLoadingOverlay();
        } else {
            if (bannerView.getAnimation() != null) {
                bannerView.clearAnimation();
            }
            // Without animation, any running banner animation is cleared first so it cannot
            // override the visibility set here.
            updateEmptyView();
            if (!ViewUtils.isVisible(anchorView)) {
                ViewUtils.setVisible(anchorView, true);
            }
        }
    }

    @Override
    public void onSuccess(ActionListener.SyncAction action, RequestParams params) {
        onAction(action, params);
        if (action == null) {
            return;
        }
        switch (action) {
            case InitialSync:
                showSyncError(action, params);
                break;
            case GetUserData: {
                Object relatedTaskName = params.get("related_task_name");
                if (relatedTaskName instanceof ActionListener.SyncAction
                        && ActionListener.SyncAction.InitialSync.equals(relatedTaskName)) {
                    showSyncError(action, params);
                    break;
                }
                super.onSuccess(action, params);
                break;
            }
            case AllMessageRead:
                onMarkAllReadResult(params);
                break;
            case GetMessageList:
                if (isTopFragmentVisible(params)) {
                    Dialogs.showNetworkErrorDialog(this);
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(), "network_error", "show", null, null, true);
                }
                break;
            case GetPushedMessage:
                isTopFragmentVisible(params);
                break;
            case GetMoreMessages:
                onGetMoreMessagesFinished(params);
                break;
            // A failed delete reports error 1107 and finishes the folder operation, then falls
            // through so it shares the rename network-error handling.
            case DeleteFolder:
                dismissDialogById(1107);
                onFolderOperationFinished(params);
                // falls through
            case RenameFolder:
                showNetworkError();
                break;
            case EmptyFolder:
                finishEmptyFolder();
                Dialogs.showNetworkErrorDialog(this);
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "network_error", "show", null, null, true);
                onFolderOperationFinished(params);
                break;
            case FetchExternalMail:
                showNetworkError();
                break;
            case GetAndroidContacts:
            case GetAddressBookContacts:
                break;
            case GetMessageFilter:
            case AddMessageFilter:
                if (params != null && params.isCallbackTarget(this)) {
                    showNetworkError();
                }
                break;
            case SaveMessage:
                onTaskFailed(params, null);
                break;
            default:
                super.onSuccess(action, params);
                break;
        }
    }

    @Override
    protected void resetListView(BaseMessageListFragment messageListFragment) {
        // The base reset runs first, then the message list headers are redrawn for the current
        // theme.
        super.resetListView(messageListFragment);
        if (messageListFragment instanceof MessageListFragment) {
            MessageListFragment fragment = (MessageListFragment) messageListFragment;
            fragment.refreshHeaderViews();
            fragment.updateEmgBackground();
            fragment.updateHeaderColors();
        }
    }

    @Override
    public Screen getScreen() {
        FolderModel currentFolder = getCurrentFolder();
        // An unread or starred list being present means search mode, which takes priority over any
        // folder.
        if (getUnreadList() == null && getStarredFragment() == null) {
            if (getReminderFolder() != null) {
                return Screen.ReminderList.INSTANCE;
            }
            if (currentFolder == null) {
                return Screen.Undefined.INSTANCE;
            }
            // Standard folder types map to screens only for visible folders. Star, important and
            // all-mail are checked whatever the visibility, and anything else counts as a user
            // folder.
            if (currentFolder.isVisible()) {
                if (currentFolder.isFolderType(FolderType.INBOX)) {
                    return Screen.MailListInbox.INSTANCE;
                }
                if (currentFolder.isFolderType(FolderType.MAIN)) {
                    return Screen.MailListMain.INSTANCE;
                }
                if (currentFolder.isFolderType(FolderType.PROMOTION)) {
                    return Screen.MailListPromotion.INSTANCE;
                }
                if (currentFolder.isFolderType(FolderType.DRAFT)) {
                    return Screen.MailListDraft.INSTANCE;
                }
                if (currentFolder.isFolderType(FolderType.SENT)) {
                    return Screen.MailListSent.INSTANCE;
                }
                if (currentFolder.isFolderType(FolderType.BULK)) {
                    return Screen.MailListBulk.INSTANCE;
                }
                if (currentFolder.isFolderType(FolderType.TRASH)) {
                    return Screen.MailListTrash.INSTANCE;
                }
            }
            if (currentFolder.isFolderType(FolderType.STAR)) {
                return Screen.MailListStar.INSTANCE;
            }
            if (currentFolder.isFolderType(FolderType.IMPORTANT)) {
                return Screen.MailListImportant.INSTANCE;
            }
            if (currentFolder.isFolderType(FolderType.ALL_MAIL)) {
                return Screen.MailListAll.INSTANCE;
            }
            return Screen.MailListUser.INSTANCE;
        }
        return Screen.SearchResult.INSTANCE;
    }

    public void setActionBarBusyFlag(boolean isBusy) {
        // Busy hides the bar with the slide-out animation. Not busy hides the anchor at once, with
        // no animation.
        if (isBusy) {
            hideLoadingOverlay();
        } else {
            ViewUtils.setVisible(anchorView, false);
        }
    }

    public void onMessageListLoaded(List<FolderModel> folders, AccountModel account, boolean isSwitchingAccount) {
        // Folders and the sidebar unread total are cached for every loaded account, even when the
        // sidebar is not ready or the account is not the current one.
        String accountName = account.getAccountName();
        SessionCache.setFolders(folders, accountName);
        SidebarAdapter adapter = sideBarAdapter;
        if (adapter == null) {
            return;
        }
        adapter.putUnreadCount(accountName, MailUtil.sumUnreadCounts(folders));
        showMissingFolderDialog(account);
        // The loaded account is not the one currently selected
        if (!isCurrentAccount(accountName)) {
            sideBarAdapter.notifyDataSetChanged();
            mainViewModel.loadErrorAccounts();
            return;
        }
        defaultFolder = MailUtil.findByFidEntity(folders, FolderFinder2.findFolderId(account,
                AccountInfo.of(account).getDefaultFolderKind(),
                MailApis.getApiModeForAccount(getApplicationContext(), account)));
        sideBarAdapter.setFolders(folders);
        // The sidebar already shows this account, so only its contents need refreshing.
        if (TextUtils.equals(sideBarAdapter.getCurrentAccount().getAccountName(), accountName)) {
            sideBarAdapter.notifyDataSetChanged();
            mainViewModel.loadErrorAccounts();
            return;
        }
        sideBarAdapter.setCurrentAccount(account);
        sideBarAdapter.setAccounts(getAccounts());
        mainViewModel.loadErrorAccounts();
        // The old theme is released before the new account's theme is applied.
        releaseThemeManager();
        applyThemeChange();
        updateSidebarState(null);
        // When an account switch is already in progress, that switch does the loading, so it is
        // not started a second time.
        if (!isSwitchingAccount) {
            loadAccountAsync(accountName);
        }
    }

    public void onRefreshRequested() {
        refreshFolderList();
    }

    @Override
    protected void onAccountError(Throwable e, AccountModel account, Screen screen) {
        dismissProgressDialog();
        super.onAccountError(e, account, screen);
    }

    public String getToolbarTitle() {
        if (getUnreadList() == null && getStarredFragment() == null) {
            Context applicationContext = getApplicationContext();
            return MailStrings.getFolderNameForAccount(applicationContext,
                    MailApis.getApiModeForAccount(applicationContext, getCurrentAccount()), getCurrentFolder());
        }
        return MailStrings.getSearchFolderName(getApplicationContext());
    }

    @Override
    public void onFailure(ActionListener.SyncAction action, Throwable e, RequestParams params) {
        onAction(action, params);
        if (action == null) {
            return;
        }
        switch (action) {
            case InitialSync:
                retrySync(action, params);
                break;
            case GetUserData: {
                Object relatedTaskName = params.get("related_task_name");
                if (relatedTaskName instanceof ActionListener.SyncAction
                        && ActionListener.SyncAction.InitialSync.equals(relatedTaskName)) {
                    retrySync(action, params);
                    break;
                }
                super.onFailure(action, e, params);
                break;
            }
            case AllMessageRead:
                handleLoadError(params, e);
                break;
            case GetMessageList:
                if (isTopFragmentVisible(params)) {
                    handleTaskError(e, params, getScreen());
                }
                break;
            case GetPushedMessage:
                isTopFragmentVisible(params);
                break;
            case GetMoreMessages:
                // Load-more failures are always passed to handleTaskError, whatever fragment is on
                // top. GetMessageList failures are shown only when it is visible.
                onGetMoreMessagesFinished(params);
                handleTaskError(e, params, getScreen());
                break;
            // A delete failure also sends 1107 and dismisses the dialog before the shared
            // handleTaskError call. A rename failure only reaches that call.
            case DeleteFolder:
                dismissDialogById(1107);
                dismissProgressDialog();
                onFolderOperationFinished(params);
                // falls through
            case RenameFolder:
            case FetchExternalMail:
                handleTaskError(e, params, getScreen());
                break;
            case EmptyFolder:
                finishEmptyFolder();
                handleTaskError(e, params, getScreen());
                onFolderOperationFinished(params);
                break;
            case GetAndroidContacts:
            case GetAddressBookContacts:
            // Failures of these actions are ignored here and never reach the base class.
            case SendMessage:
                break;
            case GetMessageFilter:
            case AddMessageFilter:
                if (params != null && params.isCallbackTarget(this)) {
                    dismissProgressDialog();
                    handleTaskError(e, params, getScreen());
                }
                break;
            default:
                super.onFailure(action, e, params);
                break;
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        refreshActionBar();
        updateHeaderIcon();
        updateSidebarIcon();
        // While a search query is pending, the theme step for the list is skipped.
        if (TextUtils.isEmpty(pendingQuery)) {
            applyThemeIfMatches(Boolean.FALSE);
        }
    }

    @Override
    public void onProgress(ActionListener.SyncAction action, String message, RequestParams params) {
        if (action == null) {
            return;
        }
        switch (action) {
            case InitialSync:
                onInitialSyncMessage(message, params);
                break;
            case GetUserData: {
                Object relatedTaskName = params.get("related_task_name");
                if (relatedTaskName instanceof ActionListener.SyncAction
                        && ActionListener.SyncAction.InitialSync.equals(relatedTaskName)) {
                    onInitialSyncMessage(message, params);
                    break;
                }
                super.onProgress(action, message, params);
                break;
            }
            case AllMessageRead:
                onMarkAllReadResult(params);
                break;
            case GetMessageList:
                if (isTopFragmentVisible(params)) {
                    showTaskMessage(message, params);
                }
                break;
            case GetPushedMessage:
                isTopFragmentVisible(params);
                break;
            case GetMoreMessages:
                onGetMoreMessagesFinished(params);
                break;
            case RenameFolder:
            case DeleteFolder:
                dismissDialogById(1107);
                dismissProgressDialog();
                showTaskMessage(message, params);
                onFolderOperationFinished(params);
                break;
            case EmptyFolder:
                // An empty-folder message reports error code 1106, while rename and delete
                // messages report 1107.
                dismissDialogById(1106);
                dismissProgressDialog();
                showTaskMessage(message, params);
                onFolderOperationFinished(params);
                break;
            case FetchExternalMail:
                dismissProgressDialog();
                showTaskMessage(message, params);
                break;
            case GetAndroidContacts:
            case GetAddressBookContacts:
                break;
            case GetMessageFilter:
            case AddMessageFilter:
                if (params != null && params.isCallbackTarget(this)) {
                    dismissProgressDialog();
                    showTaskMessage(message, params);
                }
                break;
            default:
                super.onProgress(action, message, params);
                break;
        }
    }

    @Override
    protected boolean onMenuKey(KeyEvent keyEvent) {
        if (keyEvent == null) {
            return false;
        }
        // Only ACTION_DOWN toggles the drawer. Up and other actions keep the base class behaviour.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onMenuKey(keyEvent);
        }
        // The menu key toggles the drawer
        if (keyEvent.getRepeatCount() <= 0 && !isBusy()) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                openDrawer();
            }
        }
        return true;
    }

    public void restartMailEdit() {
        DialogArguments arguments = ConfirmDialogFragment.Companion.create();
        Dialogs.showDialogIfNotShown(this, arguments, arguments.getDialogId());
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "restart_mail_edit", "show", null, null, true);
    }

    public void showLoadingOverlay() {
        View filterBar = anchorView;
        if (filterBar != null && !ViewUtils.isVisible(filterBar) && !filterBarAnimating) {
            Animation anim = AnimationUtils.loadAnimation(this, 2130772013);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtils.setVisibility(YMailMessageListActivity.anchorViewOf(YMailMessageListActivity.this), 0);
                    YMailMessageListActivity.bannerViewOf(YMailMessageListActivity.this).clearAnimation();
                    YMailMessageListActivity.setFilterBarAnimating(YMailMessageListActivity.this, false);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    YMailMessageListActivity.setFilterBarAnimating(YMailMessageListActivity.this, true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            // The anchor is made visible before the animation starts so the bar is drawn while the
            // banner animates in. On hide it is set to GONE only in onAnimationEnd.
            ViewUtils.setVisibility(anchorView, View.VISIBLE);
            bannerView.startAnimation(anim);
        }
    }

    /**
     * Non-hierarchical URIs are ignored. Others are dispatched by scheme: the app's own scheme
     * opens an app screen, http(s) opens a browser, and anything else goes to an external handler.
     */
    public void handleUri(Uri uri, boolean fromExternal) {
        if (!AppUtils.isHierarchicalUri(uri)) {
            return;
        }
        String scheme = uri.getScheme();
        if ("yjmailapp".equals(scheme)) {
            handleDeepLink(uri.toString(), null);
        } else if (WebUtils.isHttpScheme(scheme)) {
            openInBrowser(uri.toString(), fromExternal);
        } else {
            openExternalUri(uri, fromExternal);
        }
        // Only set here and never cleared in this class. isOpenedFromExternal reports it.
        if (fromExternal) {
            awaitingActivityResult = true;
        }
    }

    public void setLoadingMessages(boolean loadingMore) {
        this.isLoadingMore = loadingMore;
    }

    public void retrySaveMelviRa() {
        DialogArguments arguments = InfoDialogFragment.Companion.create();
        Dialogs.showDialogIfNotShown(this, arguments, arguments.getDialogId());
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "retry_save_melvira", "show", null, null, false);
    }

    public void hideLoadingOverlay() {
        if (ViewUtils.isVisible(anchorView) && !filterBarAnimating) {
            Animation anim = AnimationUtils.loadAnimation(this, 2130772020);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtils.setVisibility(YMailMessageListActivity.anchorViewOf(YMailMessageListActivity.this), 8);
                    YMailMessageListActivity.bannerViewOf(YMailMessageListActivity.this).clearAnimation();
                    // The flag must be cleared before showLoadingOverlay below. That method
                    // returns early while filterBarAnimating is true, so the re-show would do
                    // nothing.
                    YMailMessageListActivity.setFilterBarAnimating(YMailMessageListActivity.this, false);
                    StatefulListFragment fragment = YMailMessageListActivity.this.findMessageListFragment();
                    if (fragment == null) {
                        return;
                    }
                    AdapterView<?> listView = fragment.getCallbackListener();
                    if (listView == null) {
                        return;
                    }
                    // Shows the bar again when the list is still scrolled near its top
                    if (listView.getFirstVisiblePosition() <= 7) {
                        YMailMessageListActivity.this.showLoadingOverlay();
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    YMailMessageListActivity.setFilterBarAnimating(YMailMessageListActivity.this, true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            bannerView.startAnimation(anim);
        }
    }

    @Override
    public void onStart2(ActionListener.SyncAction action, RequestParams params) {
        switch (action) {
            case GetMessageList:
                showProgress();
                // The filter tabs are disabled while a list load runs, so the filter cannot change
                // mid-load.
                FilterTabViews.setFilterEnabled(anchorView, false);
                break;
            case GetMoreMessages:
                FilterTabViews.setFilterEnabled(anchorView, false);
                break;
            case SaveMessage:
                // Save progress is shown only for saves this activity started. Other saves return
                // without calling the base class.
                if (!params.isCallbackTarget(this)) {
                    return;
                }
                showToast(2131821076);
                break;
            default:
                super.onStart2(action, params);
                break;
        }
    }

    /**
     * Scans IMAP-login accounts and acts once, on the first one flagged as logged in from the
     * tutorial; the account linked is activeAccounts.get(0). Unlike selectActiveAccount, the
     * action-bar log is sent only when a flagged account exists, and an empty list does nothing.
     */
    public void selectInitialAccount() {
        List<AccountModel> activeAccounts = ReturnFlowValueController.getLoginImapAccounts(getAccountUseCase());
        for (AccountModel accountModel : activeAccounts) {
            AppPrefs appPrefs = getAccountSettings(accountModel.getAccountName());
            if (appPrefs.isImapLoginFromYmailTutorial()) {
                startAccountLink(activeAccounts.get(0));
                refreshAdapter();
                // The drawer is locked only when the IMAP login guide is already shown.
                if (GuideHelper.isGuideShown(this, android.R.id.content, GuideHelper.GuideType.IMAP_LOGIN_GUIDE)) {
                    enableDrawerLock();
                }
                GlobalConfig globalConfig = AccountConfigHolder.instance.getConfig();
                globalConfig.setSuppressSwitchGmailAccountGuide(false);
                // If the drawer is already open, the Gmail guide is shown directly; otherwise the
                // drawer is opened instead.
                if (isDrawerOpen()){
                    showGmailGuide();
                }else {
                    openDrawer();
                }
                logCalendarActionBarShown(true);
                return;
            }
        }
    }


    protected void resetSessionState() {
        clearPendingLoad();
        // The first-load marker is reset to FALSE, not null, after pending loads are cleared.
        isFirstMessageListLoad = Boolean.FALSE;
    }


    /**
     * アクティブアカウントの選択
     */
    public void selectActiveAccount() {
        // Same scan as selectInitialAccount, but the action-bar log is sent even when no account
        // matches.
        List<AccountModel> activeAccounts = ReturnFlowValueController.getLoginImapAccounts(getAccountUseCase());
        for (AccountModel accountModel : activeAccounts) {
            AppPrefs appPrefs = getAccountSettings(accountModel.getAccountName());
            if (appPrefs.isImapLoginFromYmailTutorial()) {
                startAccountLink(activeAccounts.get(0));
                refreshAdapter();
                openDrawer();
                break;
            }
        }
        logCalendarActionBarShown(true);
    }


    /**
     * 相手先リストからのフォルダ選択用
     *
     * @param address 相手先
     */
    public void showAddressPicker(String address) {
        selectFolder(YMailDataManager.getFolder(this, address, getCurrentAccount()), null, true, false);
    }

    /**
     * Sends only the back log while the side menu is open,
     * otherwise handles the back press normally.
     */
    @Override
    protected void handleBackPress() {
        if (isDrawerOpen()) {
            final Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
            tracker.sendEventLog(getScreen(), "action_bar", "back", null, null, true);
        } else {
            super.handleBackPress();
        }
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    /**
     * Runs when forced, or when contacts changed and the last sync is stale. An already registered
     * GetAndroidContacts request blocks a duplicate.
     */
    protected void fetchAndroidContacts(boolean forceLoad) {
        if (forceLoad || (ContactsLoader.isContactsChanged() && ContactsLoader.isSyncStale(getSettings2().getAndroidContactListSyncTime()))) {
            if (!CallbackRegistry.getInstance().isRequestRegisteredAny(ActionListener.SyncAction.GetAndroidContacts)) {
                final AccountModel selectedAccount = getSelectedAccount();
                if (selectedAccount != null) {
                    MailRequestManager.getInstance().getAndroidContacts(this, selectedAccount, this);
                }
                // The changed flag is cleared even when no account is selected, so that change is
                // not retried later.
                ContactsLoader.setContactsChanged(false);
            }
        }
    }

    protected void fetchContacts(boolean forceLoad) {
        // 連絡先取得
        fetchAndroidContacts(forceLoad);

        // アドレス帳
        fetchAddressBookContacts(forceLoad);
    }

    /**
     * False until both the drawer layout and its content view are set.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerContentView != null && drawerLayout.isDrawerOpen(drawerContentView);
    }

    /**
     * Without a selected account nothing is fetched. Staleness is read from the per-account
     * preferences, and a registered request blocks a duplicate.
     */
    protected void fetchAddressBookContacts(boolean forceLoad) {
        AccountModel accountModel = getSelectedAccount();
        if (accountModel == null) {
            return;
        }
        AppPrefs appPrefs = getAccountSettings(accountModel.getAccountName());
        if (forceLoad || ContactsLoader.isSyncStale(appPrefs.getReminderAddressBookLastSyncTime())) {
            if (!CallbackRegistry.getInstance().isRequestRegisteredAny(ActionListener.SyncAction.GetAddressBookContacts)) {
                MailRequestManager.getInstance().getAddressBookContacts(this, accountModel, this);
            }
        }
    }

    @Override
    public void onResultsReady() {
        supportInvalidateOptionsMenu();
    }

    protected void onFolderNameResult(String folderName) {
        MessageListFragment messageListFragment = findMessageListFragment();
        if (messageListFragment != null) {
            messageListFragment.showFilterMenu(folderName);
        }
    }

    public void scrollToTop2() {
        expandGroup(0);
    }

    @Override
    public void onMessageClicked(AccountInfo accountInfo, int position) {
        // Clicks are ignored while there is no list fragment or it is busy.
        BaseMessageListFragment fragment = getMessageListFragment();
        if (fragment == null || fragment.isBusy()) {
            return;
        }
        // Suspected spoofing shows the alert instead of opening the message, and
        // isLaunchingOtherScreen is then left unchanged.
        if (accountInfo.isSpoofing()) {
           showSpoofingAlert(fragment, accountInfo);
        } else if (isDraftFolderSelected()) {
            // A draft opens on the compose screen to be edited, with Drafts as its origin folder.
            openSendMessageWithExtras(null, new Intent().putExtra("send_message_type", SendMessageType.SEND_MESSAGE_EDIT_DRAFT)
                    .putExtra("extra_message_bean", accountInfo), null);
        } else {
            String logScreen;
            int logMode;
            // The first non-null list wins in this order: unread, starred, reminder, then the
            // normal list (mode 0, no screen name).
            if (getUnreadList() != null) {
                // easy serch unread
                logMode = 3;
                logScreen = "easy_search_unread";
            } else if (getStarredFragment() != null) {
                // easy serch starred
                logMode = 4;
                logScreen = "easy_search_starred";
            } else if (getReminderFolder() != null) {
                // reminder list
                logMode = 7;
                logScreen = "remind_list";
            } else {
                // normal message list
                logMode = 0;
                logScreen = null;
            }
            openMessageDetail(accountInfo, logMode, logScreen, filter);
            isLaunchingOtherScreen = true;
        }
    }

    protected void onFolderCreated(String folderName, boolean success, boolean folderSwitcherVisible, Object popupMessage){
        // With the folder switcher visible the new folder name goes to the filter menu; otherwise
        // it waits for the account to be ready.
        if (folderSwitcherVisible) {
            onFolderNameResult(folderName);
        } else {
            waitForAccountReady(folderName);
        }
    }

    @Override
    protected BroadcastReceiver createLocalReceiver() {
        return new LocalReceiverTask(this);
    }

    /**
     * A null folder only refreshes the toolbar. The display name becomes the auto-organization tab
     * name only when a message list fragment exists and the folder type is defined.
     */
    protected void selectFolder(FolderModel targetFolder) {
        if (targetFolder != null) {
            String displayName = targetFolder.getName();
            MessageListFragment messageListFragment = findMessageListFragment();
            InboxTabType folderType = TelreBexUtils.resolveFolderType(targetFolder);
            if (messageListFragment != null && !InboxTabType.UNDEFINED.equals(folderType)){
                displayName = folderType.getDisplayName();
            }
            showLocalizedToast(displayName, targetFolder.getUnreadCount());
        }
        updateToolbar();
    }

    /**
     * Back is handled only on ACTION_UP, and every branch then returns true, so a back key-up
     * never reaches super. ACTION_DOWN and other keys pass through unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // During an active tutorial the back key is consumed and nothing else happens.
            if (getTutorialController().hasActiveTutorial()) {
                // チュートリアル中の場合戻る処理は無効
                return true;
            }
            BaseMessageListFragment listFragment = getMessageListFragment();
            if (listFragment != null && hasPendingScroll()) {
                listFragment.finishActionMode();
                return true;
            } else if (isDrawerOpen()) {
                routeAfterFolderCheck();
                return true;
            } else {
                routeToFolderOrMain();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Touches inside the list are swallowed in this drawer state while no tutorial is displayed.
     * An exception thrown by normal dispatch is caught and reported as not handled (false) instead
     * of propagating.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!getTutorialController().isTutorialDisplayed() &&
                ev != null && isDrawerOpen2() &&
                !isDrawerOpen() && isTouchInsideList(ev)) {
            return true;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onResultsCleared() {
        supportInvalidateOptionsMenu();
    }

    public boolean isReviewEnabled() {
        return initialFlow;
    }

    public boolean isNavigationOpen() {
        // True only when the announcement container exists and is currently shown.
        final View bannerContainer = drawerLayout != null ? FeatureAnnouncementViews.findAnnouncementContainer(drawerLayout) : null;
        return bannerContainer != null && bannerContainer.isShown();
    }

    /**
     * The final argument is false only for the reminder list. showDialogIfNotShown keys on the
     * request code, so a repeated click does not stack the dialog.
     */
    public void showSpoofingAlert(BaseMessageListFragment fragment, AccountInfo accountInfo) {
        // アラート表示
        DialogArguments args = SpoofingWarningDialog.Companion.create(
                getApplicationContext(),
                accountInfo,
                !(fragment instanceof ReminderListFragment));
        Dialogs.showDialogIfNotShown(this, args, args.getRequestCode());
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "spoofing_mail_open_alert_dialog", "show", null, null, true);
    }

    @Override
    public void finish() {
        super.finish();
        unsubscribeFoldersAsync();
    }

    @Override
    public void onAction(ActionListener.SyncAction action, RequestParams params) {
        if (!JwsModelConverter.isActive(params)) {
            return;
        }
        final MessageListFragment fragment = findMessageListFragment();
        if (fragment == null) {
            return;
        }
        FolderModel target = resolveTargetMessage(params);
        if (target != null) {
            fragment.setFolder(target);
            fragment.reloadFolder(target, filter, fragment.getPageSize());
        }
    }

    protected boolean onFolderListLoaded(List<FolderModel> folders, boolean hasRecentImapSync) {
        if (folders == null) {
            return false;
        }

        String currentLocation = null;
        FolderModel currentFolder = getCurrentFolder();
        if (currentFolder != null) {
            currentLocation = currentFolder.getFid();
        } else if (!hasRecentImapSync) {
            return false;
        }

        boolean isCurrentFolder = false;
        String folderId = null;
        for (FolderModel folder : folders) {
            if (hasRecentImapSync) {
                if (folder.isVisible()) {
                    folderId = folder.getFolderId();
                    if (SystemFolder.INBOX.getEncodedFid().equals(folderId)) {
                        currentFolder2 = folder;
                    }
                } else {
                    folderId = JwsModelConverter.normalizeFolderPath(folder.getFolderId());
                }
            } else {
                folderId = folder.getFid();
            }
            if (currentLocation != null && currentLocation.equals(folderId)) {
                setCurrentFolder(folder);
                selectFolder(folder);
                BaseMessageListFragment messageList = findMessageListFragment();
                if (messageList != null) {
                    messageList.setFolder(folder);
                }
                isCurrentFolder = true;
            }
        }

        return isCurrentFolder;
    }

    @Override
    public void onCancel(ActionListener.SyncAction action, RequestParams params) {
        onAction(action, params);
        switch (action) {
            case InitialSync:
                storeRequestParams(params);
                onFolderLoaded(params);
                dismissProgressDialog();
                break;
            case GetUserData: {
                Object relatedTaskName = params.get("related_task_name");
                boolean isSyncAction = relatedTaskName instanceof ActionListener.SyncAction;
                // After RegenerateDatabase this branch ends without super.onCancel, unlike the
                // other GetUserData outcomes.
                if (isSyncAction && ActionListener.SyncAction.RegenerateDatabase.equals(relatedTaskName)) {
                    String accountName = RequestParams.getAccountName(params);
                    AccountConfigHolder.instance.resolveAccountStoreForApp(accountName).setLoadingAccount(false);
                    sideBarAdapter.notifyDataSetChanged();
                    mainViewModel.loadErrorAccounts();
                    break;
                }
                if (isSyncAction && ActionListener.SyncAction.InitialSync.equals(relatedTaskName)){
                    hideSyncError();
                }
                // While no account is selected (the shown one just removed) the drawer and the list take no result.
                if (getCurrentAccount() == null) {
                    super.onCancel(action, params);
                    break;
                }
                final BaseExpandableListAdapter adapter = sideBarAdapter;
                if (adapter != null) {
                    // The adapter keeps the accounts it was given: they are read again with the address just stored.
                    reloadSideBarAccounts();
                }
                // The user data is stored (addresses, external mailboxes): the list and the drawer follow it.
                onSyncCompleted(params);
                super.onCancel(action, params);
                break;
            }
            case AllMessageRead:
                onMarkAllReadResult(params);
                break;
            case InitialSyncOtherAccount:
                onAccountSwitched(params);
                break;
            case GetFolders:
                // The folders fetched again (as after a notification's action) go to the drawer.
                storeRequestParams(params);
                if (params.isRelatedTask(ActionListener.SyncAction.ChangeTelreBexStatus)) {
                    clearPendingLoad();
                    sideBarAdapter.notifyDataSetChanged();
                    mainViewModel.loadErrorAccounts();
                    if (TelreBexUtils.isOrganizationAllowed(RequestParams.getAccountName(params))) {
                        AutoOrganizationDialogs.showStartDialog(this);
                    }
                }
                super.onCancel(action, params);
                break;
            case GetMessageList:
            case GetPushedMessage: {
                GlobalConfig config = AccountConfigHolder.instance.getConfig();
                // 移行完了ログ
                if (!config.isCybevioMigrationSucceededLogSent()) {
                    if (MigrationLogger.INSTANCE.isSingleAccount()) {
                        MigrationLogger.INSTANCE.logSingleAccountMigrationSucceeded();
                    } else {
                        MigrationLogger.INSTANCE.logMultiAccountMigrationSucceeded();
                    }
                    config.setCybevioMigrationSucceededLogSent(true);
                }
                onMessageItemsChanged(params);
                storeRequestParams(params);
                dismissProgressDialog();
                break;
            }
            case GetMoreMessages:
                onGetMessageListResult(params);
                break;
            case CreateFolder:
                // The folders the creation answered with (the new one among them) go to the drawer.
                storeRequestParams(params);
                super.onCancel(action, params);
                break;
            case RenameFolder:
                handleFolderResult(params);
                break;
            case DeleteFolder:
                onFolderActionResult(params);
                break;
            case EmptyFolder:
                onMoveToSpamOrTrashResult(params);
                break;
            case FetchExternalMail:
                onFetchExternalResult(params);
                break;
            case ReviveMailBox:
                onSyncResult(params);
                break;
            case GetAndroidContacts:
                onAndroidContactsResult(params);
                break;
            case GetAddressBookContacts:
                break;
            case GetMessageFilter:
                requestMessageFilter(params, filterCallback, this);
                break;
            case AddMessageFilter:
                // Only the registered callback target handles the added filter. This case returns
                // rather than breaks, so super.onCancel is never reached.
                if (params == null || !params.isCallbackTarget(this)) {
                    return;
                }
                clearPendingLoad();
                // A response that is not a List skips the count, but the finally block still hides
                // the progress indicator.
                try {
                    int filterCount = ((List<?>) params.getResponse()).size();
                    showAddedFilterCount(filterCount);
                } catch (ClassCastException e) {
                    // Do nothing
                } finally {
                    setProgressVisible(false);
                }
                Boolean isSuperEasyFilter = RequestParams.getParam(params, "super_easy_filter", Boolean.class);
                if (isSuperEasyFilter != null && isSuperEasyFilter) {
                    showSnackbarMessage(2131820947);
                    // スーパーイージーフィルター成功ログ
                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "super_easy_filter_dialog", "success", getFilterItem().getBucketId(), null, false);
                } else {
                    showSnackbarMessage(2131820946);
                    if (TelreBexUtils.isOrganizationAllowed(RequestParams.getAccountName(params))) {
                        final JWSMessageFilterResponse.JWSFilterResult jwsFilterResult = RequestParams.getRequestAs(params, JWSMessageFilterResponse.JWSFilterResult.class);
                        // A missing filter result ends handling before any folder is opened. The
                        // target folder is opened only when both the move action and its folder
                        // are present.
                        if (jwsFilterResult == null) {
                            return;
                        }
                        final IApiMessageFilterModel filterModel = jwsFilterResult.getFilter();
                        if (filterModel.getMoveFolderAction() != null) {
                            if (filterModel.getMoveFolderAction().getFolder() != null) {
                                selectFolder(filterModel.getMoveFolderAction().getFolder().getFid());
                            }
                        }
                    }
                }
                return;
            case GetReminderMessageList:
                toggleLoadingOverlay(false);
                break;
            case SaveMessage:
                onTaskSucceeded(params);
                break;
            default:
                super.onCancel(action, params);
                break;
        }
    }

    public boolean isMessageListShown() {
        return getMessageListFragment() instanceof MessageListFragment;
    }

    @Override
    protected void applyThemeChange() {
        // super runs first, then the view tree is re-traversed and cached drawer, list and header
        // views are reset.
        super.applyThemeChange();
        final View activityContent = findViewById(android.R.id.content);
        ViewUtils.traverseViewTree(activityContent, this);
        final SidebarAdapter adapter = sideBarAdapter;
        if (adapter != null) {
            adapter.clearSelection(folderListView);
        }
        final SidebarDrawerToggle drawerToggleHelper = drawerToggle;
        if (drawerToggleHelper != null) {
            drawerToggleHelper.onDrawerClosed(drawerLayout);
        }
        setupSidebarHeader();
        resetListView(findMessageListFragment());
        resetListView(getUnreadList());
        resetListView(getStarredFragment());
        refreshMessageList2();
        updateHeaderIcon();
        updateSidebarIcon();
        updateEmptyView();
        updateEmergency(optionsMenu, getCurrentAccount());
        updateBannerVisibility();
    }

    public boolean isEditing() {
        return isEditing;
    }

    @Override
    protected void onContactsPermissionGranted(String permission) {
        // Granting READ_CONTACTS forces a contact fetch regardless of staleness. Any permission
        // other than the two named here only notifies the welcome tutorial while syncing.
        if (permission.equals("android.permission.READ_CONTACTS")) {
            if (isSyncing()) {
                welcomeTutorialViewModel.onPermissionResult();
            }
            final Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
            tracker.sendEventLog(getScreen(), "contacts_permission", "allow", null, null, true);
            enableSearchView();
            final Context appContext = getApplicationContext();
            ContactsLoader.refreshIfNeeded(appContext, getSettings2());
            fetchAndroidContacts(true);
        } else if (permission.equals("android.permission.POST_NOTIFICATIONS")) {
            if (isSyncing()) {
                // Mail-address-based accounts report to the IMAP tutorial; others report to the
                // welcome tutorial.
                if (getCurrentAccount().isMailAddressBased()){
                    zendaNoViewModel.onNotificationPermissionGranted();
                } else {
                    welcomeTutorialViewModel.onNotificationPermissionGranted();
                }
            }
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.MailListInbox.INSTANCE, "notification_permission", "allow", null, null, true);
        } else  if (isSyncing()){
            welcomeTutorialViewModel.onPermissionResult();
        }
    }


    /**
     * チュートリアル表示管理オブジェクト作成処理
     * @return TutorialController
     */
    @Override
    public TutorialController getTutorialController() {
        // Created lazily on first use and then reused, so the dismiss listener is attached only
        // once.
        if (dialogListener != null) {
            return dialogListener;
        }

        final GlobalConfig globalConfig = getSettings2();
        final Context applicationContext = getApplicationContext();
        dialogListener = new TutorialController(applicationContext,
                this,
                globalConfig,
                getAccountUseCase());
        dialogListener.setDismissListener(() -> refreshSelectionState());
        return dialogListener;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both waiting flags are cleared before any early return, so they reset even for unknown
        // request codes.
        awaitingResult = false;
        awaitingActivityResult = false;
        MessageListFragment fragment = findMessageListFragment();

        String action = null;
        boolean showMessageList = false;
        if (intent != null) {
            action = intent.getAction();
            showMessageList = intent.getBooleanExtra("extra_to_show_message_list", false);
        }

        // The reminder-list refresh action wins over every request code and skips all handling
        // below.
        if (TextUtils.equals(action, "jp.co.weltalin.android.ymail.action.REFRESH_REMINDER_LIST")) {
            refreshAll();
            return;
        }

        // The draft-folder variant of the action counts as a refresh only while the draft folder
        // is the selected folder.
        boolean isRefresh = TextUtils.equals(action, "jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST") ||
                (TextUtils.equals(action, "jp.co.weltalin.android.ymail.action.REFRESH_MESSAGE_LIST_IF_DRAFT_FOLDER") && isDraftFolderSelected());

        boolean showMessageListInstantly = false;
        // The list is shown at once only when returning in edit mode with the show-list extra set
        // and no refresh requested.
        if (isEditing() && !isRefresh && showMessageList) {
            logPageView(getSearchQuery(), getScreen());
            showMessageListInstantly = true;
        }

        if (!isEditing() && fragment != null) {
            fragment.onReturnedFromActivity();
        }

        if (showMessageList) {
            initialFlow = false;
            setPendingRefresh(false);
        }

        accountAddFlow = false;
        final ViewModelProvider provider = new ViewModelProvider(this);
        switch (requestCode) {
            case 1:
                if (null != fragment) {
                    fragment.reload(null);
                }
                if (null != intent && intent.getBooleanExtra("extra_key_default_address_changed", false)) {
                    reloadSideBarAccounts();
                }
                // falls through
            case 9:
                if (RESULT_OK != resultCode) {
                    return;
                }

                handleIntentAction(action);
                return;

            case 12:
                if (null != fragment && null != intent && intent.getBooleanExtra(KEY_UPDATE_STATUS, false)) {
                    final FolderModel folderModel = getCurrentFolder();
                    if (null != folderModel) {
                        fragment.loadMessages(folderModel, null, 100);
                        fragment.startRefresh();
                    }
                }
                // falls through
            case 7: {
                boolean showEasyFilter = false;
                YMailEasyFilterModel easyFilterModel = null;
                if (intent != null) {
                    easyFilterModel = BundleUtils.getSerializableExtra(intent, "extra_easy_filter_model", YMailEasyFilterModel.class);
                }
                final FolderModel dir = getCurrentFolder();
                if (easyFilterModel != null) {
                    showEasyFilter = true;
                }
                if (RESULT_OK == resultCode) {
                    if (!handleIntentAction(action)) {
                        onStatusUpdateIntent(intent, showEasyFilter);
                    }
                }
                if (dir == null) {
                    return;
                }
                if (showEasyFilter) {
                    dismissFragmentPromos(fragment);
                    applyEasyFilter(easyFilterModel);
                }
                refreshUnreadMessages();

                handleRefreshResult(showMessageList, showMessageListInstantly, isRefresh);
                return;
            }

            case 10:
                if (RESULT_OK == resultCode) {
                    handleIntentAction(action);
                }
                hasPendingNavigation = false;
                handleRefreshResult(showMessageList, showMessageListInstantly, isRefresh);
                return;

            case 15:
            case 20:
                if (RESULT_OK == resultCode) {
                    handleRefreshResult(showMessageList, showMessageListInstantly, isRefresh);
                }
                return;

            case 17:
            case 18:
            case 53:
            case 54:
                if (RESULT_OK == resultCode && null != intent) {
                    handleIntentAction(action);
                }
                return;

            case 34:
            case 35:
            case 37:
            case 42:
            case 64:
            case 68:
            case 69:
                mainViewModel = provider.get(MessageListMainViewModel.class);
                mainViewModel.handleGoogleLoginActivityResult(resultCode, requestCode, intent);
                return;

            case 38:
            case 43:
            case 45:
            case 55:
            case 56:
            case 57:
            case 58:
                MailRequestManager.getInstance().fetchUserLfData(this, getCurrentAccount(), null);
                return;

            case 60:
                refreshHeader(false);
                return;

            case 65:
                if (fragment != null) {
                    fragment.getAdapter().notifyDataSetChanged();
                }
                return;

            case 5000:
                mainViewModel.getDataProvisioningStatus(false).observe(this, state -> updateDataProvisionBanner(state));
                return;

            case 21: {
                mainViewModel = provider.get(MessageListMainViewModel.class);
                addingAccount = false;
                final AccountModel accountModel = getCurrentAccount();
                if (resultCode == RESULT_CANCELED) {
                    mainViewModel.saveAddAccountLoginState(SwitchState.IDLE);
                    return;
                }
                // The result codes from the add-account flow each leave a different login state.
                // 11 and 12 continue to the account reload below; 13 resets to IDLE and stops; any
                // other code stops without touching the saved state.
                cachedBoolean = resultCode == 12;
                switch (resultCode) {
                    case 11:
                        mainViewModel.saveAddAccountLoginState(SwitchState.CHANGE_OTHER_YAHOO);
                        break;
                    case 12:
                        GuideHelper.removeGuide(this, 2131297663, GuideHelper.GuideType.SWIPE_DELETE_GUIDE, false);
                        onAccountChanged(accountModel);
                        mainViewModel.saveAddAccountLoginState(SwitchState.CHANGE_OTHER_IMAP);
                        break;
                    case 13:
                        GuideHelper.removeGuide(this, 2131297663, GuideHelper.GuideType.SWIPE_DELETE_GUIDE, false);
                        mainViewModel.saveAddAccountLoginState(SwitchState.IDLE);
                        return;
                    default:
                        return;
                }

                // Pending list requests are cleared for the last active account name restored from
                // saved state, not for the account returned by getCurrentAccount().
                String currentAccountAddress = lastActiveAccountName;
                MessageListRequestCache.getInstance().clearRequests(currentAccountAddress);
                addAccountViewModel2.updateAccountNotifications(accountModel);

                // Only accounts that are not mail-address based set addAccount and trigger the
                // login-needed toast action.
                if (accountModel.isMailAddressBased()) {
                    applyAccountAction(null);
                } else {
                    this.addAccount = Boolean.TRUE;
                    applyAccountAction(ActionListener.SyncAction.NeedsLoginToast);
                }

                loadMessageList(accountModel, true);
                return;
            }

            case 22: {
                logPageView(getSearchQuery(), getScreen());
                MessageListFragment messageListFragment = findMessageListFragment();
                if (messageListFragment != null) {
                    messageListFragment.reloadList();
                }
                return;
            }

            case 23: {
                mainViewModel = provider.get(MessageListMainViewModel.class);
                final String switchTarget = this.switchTargetAccountName;
                final AccountModel currentAccountModel;
                // A pending switch target takes precedence over the current account when choosing
                // whose session result to report.
                if (null != switchTarget) {
                    currentAccountModel = findAccount(switchTarget);
                } else {
                    currentAccountModel = getCurrentAccount();
                }

                final MigrationOutcome result = CybeVioHelper.from(getApplicationContext()).getSessionData();
                // Any failure ends here with exactly one dialog. Reauthentication shows the auth
                // error, using the Yahoo account when the account is mail-address based. A general
                // error shows a warning plus a log event. Every other failure is treated as a
                // network error.
                if (result instanceof MigrationOutcome.Failure) {
                    final MigrationOutcome.Failure failureResult = (MigrationOutcome.Failure) result;
                    if (failureResult instanceof MigrationOutcome.Failure.AuthFailure) {
                        Dialogs.showAuthErrorDialog(YMailMessageListActivity.this, -14,
                                currentAccountModel.isMailAddressBased()
                                        ? getAccountUseCase().findRoot(currentAccountModel)
                                        : currentAccountModel,
                                getScreen());
                        return;
                    }
                    if (failureResult instanceof MigrationOutcome.Failure.TimeoutFailure) {
                        showWarningDialog(R.string.error_popup_title, R.string.message_error_common);
                        Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(getScreen(), "general_error", "show",
                                null, null, true);
                        return;
                    }
                    Dialogs.showNetworkErrorDialog(YMailMessageListActivity.this);
                    Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(getScreen(), "network_error", "show",
                            null, null, true);
                    return;
                }

                // Only on API level 25 (N_MR1) this blocks the calling thread for 2.5 seconds
                // before the activity restarts below. An interrupt is swallowed, and the restart
                // still goes ahead.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    try {
                        Thread.sleep(2500L);
                    } catch (InterruptedException ignored) {
                    }
                }

                final SwitchState loginState = mainViewModel.getMiffyItem();
                final SwitchState idleState = SwitchState.IDLE;
                // The add-account login state is written back only when it is not already IDLE.
                if (loginState != idleState) {
                    mainViewModel.saveAddAccountLoginState(idleState);
                }

                // The activity is replaced by a fresh instance opened with the sidebar extra.
                // isRecreating is set before finish() so the finishing instance can tell a restart
                // apart from a plain exit.
                final Intent recommendIntent = new Intent(YMailMessageListActivity.this, YMailMessageListActivity.class);
                recommendIntent.putExtra(KEY_SHOW_SIDEBAR, true);
                startActivity(recommendIntent);
                isRecreating = true;
                finish();

                // The toasts are posted after finish(). The first appears only when addAccount is
                // false; the second only when cachedBoolean is true.
                if (!addAccount && null != currentAccountModel) {
                    ToastUtils.showLongToast(getApplicationContext(),
                            getString(R.string.noti_default_yahoo_account_added, currentAccountModel.getDisplayAddress()));
                }

                if (cachedBoolean) {
                    ToastUtils.showLongToast(YMailMessageListActivity.this,
                            getString(R.string.noti_add_account_success_imap, getCurrentAccount().getDisplayAddress()));
                }
                return;
            }

            case 30:
                mainViewModel = provider.get(MessageListMainViewModel.class);
                // Only a successful session clears the login-required flag. The account name comes
                // from the intent that launched this activity, not from the result intent.
                if (CybeVioHelper.from(this).getSessionState() instanceof LoginResult2.Success) {
                    final String remoteAccount = getIntent().getStringExtra("extra_account_name");
                    AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(remoteAccount).setLoginRequired(false);
                    final String activeAccountName = getAccountUseCase().getCurrentAccountYid();
                    mainViewModel.getLoginImapAccounts().observe(this, list -> onMessageCountChanged(activeAccountName, list));
                }
                return;

            case 31:
                mainViewModel = provider.get(MessageListMainViewModel.class);
                super.onActivityResult(requestCode, resultCode, intent);
                return;

            case 32:
                mainViewModel = provider.get(MessageListMainViewModel.class);
                super.onActivityResult(requestCode, resultCode, intent);
                return;

            case 33: {
                final TutorialController tutorialController = getTutorialController();
                // When both tutorials could apply, the welcome tutorial takes the result. Nothing
                // is forwarded when no tutorial is shown.
                if (tutorialController.isAnyTutorialShown()) {
                    if (tutorialController.isWelcomeTutorialShown()) {
                        welcomeTutorialViewModel.onGoogleLoginActivityResult(resultCode, intent);
                        return;
                    }
                    imapLoginGuideViewModel.onGoogleLoginActivityResult(resultCode, intent);
                }
                return;
            }

            case 39: {
                final TutorialController tutorialController = getTutorialController();
                if (tutorialController.isWelcomeTutorialShown()) {
                    final Fragment tutorialFragment = tutorialController.findWelcomeFragment(this);
                    // The result is passed on only if the shown tutorial fragment really is a
                    // WelcomeTutorialFragment.
                    if (tutorialFragment instanceof ImapWelcomeTutorialFragment) {
                        tutorialFragment.onActivityResult(requestCode, resultCode, intent);
                        return;
                    }
                }
                return;
            }

            case 67:
                // The adding flag is cleared whatever the result. Only RESULT_OK counts as an
                // added account.
                addingAccount = false;
                if (resultCode == RESULT_OK) {
                    onAccountAdded();
                }
                return;

            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final AccountConfigHolder manager = AccountConfigHolder.INSTANCE;
        final GlobalConfig config = manager.getConfig();
        // Zero means no first-login time was stored yet. The first launch records it, and later
        // launches leave it unchanged.
        if (config.getFirstLoginTime() == 0L) {
            final long currentTimeMillis = System.currentTimeMillis();
            config.setFirstLoginTime(currentTimeMillis);
        }
        final AccountModel account = getCurrentAccount();
        // The theme view model is obtained before super.onCreate, seeded with the cached theme for
        // the current account's name.
        final DynamicThemeViewModel themeViewModel = new ViewModelProvider(this,
                new DynamicThemeViewModelFactory(this, YMailDynamicThemeUtils.getCachedTheme(account.getAccountName()))).
                get(DynamicThemeViewModel.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelist);
        // This config value is only the default. A saved instance state overrides it a few lines
        // below.
        continueShowProgress = manager.getConfig().isWelcomeDialogSuppressed();

        final ViewModelProvider provider = new ViewModelProvider(this);
        mainViewModel = provider.get(MessageListMainViewModel.class);
        addAccountViewModel2 = provider.get(AddAccountViewModel.class);
        localNotificationViewModel = provider.get(LocalNotificationViewModel.class);
        welcomeTutorialViewModel = provider.get(YMailWelcomeTutorialViewModel.class);
        zendaNoViewModel = provider.get(ImapWelcomeTutorialViewModel.class);
        imapLoginGuideViewModel = provider.get(ImapLoginGuideTutorialViewModel.class);
        adSettingViewModel2 = provider.get(AdSettingViewModel.class);
        reviewViewModel = provider.get(MessageListReviewViewModel.class);
        accountDialogViewModel = provider.get(TelreBexEventsViewModel.class);

        final CustomLogSender customLogSender = new CustomLogSender(getApplicationContext());
        final CustomLogList customLogList = new CustomLogList();
        customLogSender.logView("", customLogList);

        // After recreation, the saved flag is used instead of re-reading the deeplink from the
        // launch intent.
        if (savedInstanceState != null) {
            deeplinkCompleteDialogShown = savedInstanceState.getBoolean(KEY_SHOW_DEEPLINK_COMPLETE_DIALOG);
        } else {
            deeplinkCompleteDialogShown = isFromDeeplink(getIntent());
        }

        if (savedInstanceState != null) {
            this.lastActiveAccountName = savedInstanceState.getString(KEY_BUNDLE_LAST_ACTIVE_ACCOUNT_NAME);
            this.switchTargetAccountName = savedInstanceState.getString(KEY_BUNDLE_SWITCH_TARGET_ACCOUNT);
            // Bundle.getBoolean yields false for a key that was never saved, so a missing entry
            // reads as false.
            this.addAccount = savedInstanceState.getBoolean(KEY_BUNDLE_ADD_ACCOUNT);
            this.addingAccount = savedInstanceState.getBoolean(KEY_BUNDLE_ADDING_ACCOUNT);
            this.continueShowProgress = savedInstanceState.getBoolean(KEY_CONTINUE_SHOW_PROGRESS);
        }

        setupToolbar();
        setupDrawer();

        restoreState(savedInstanceState);

        final Intent startingIntent = getIntent();
        isRefreshing = startingIntent.getBooleanExtra("extra_key_show_indeterminate_progress",
                false);
        // The restart after a finished account switch sets this extra.
        if (startingIntent.getBooleanExtra(KEY_SHOW_SIDEBAR, false)) {
            setDrawerOpen(false);
        }

        final String accountName = account.getAccountName();
        if (savedInstanceState == null) {
            handleIntentUri(startingIntent);
        } else {
            // On recreation a startup error aborts the rest of onCreate.
            if (hasStartupError(-109, 1038)) {
                return;
            }
            // Pending callbacks for list, more-messages, search and search-more under this account
            // name are dropped on recreation.
            final CallbackRegistry registry = CallbackRegistry.getInstance();
            registry.unregisterRequest(ActionListener.SyncAction.GetMessageList,
                    accountName);
            registry.unregisterRequest(ActionListener.SyncAction.GetMoreMessages,
                    accountName);
            registry.unregisterRequest(ActionListener.SyncAction.SearchMessages, accountName);
            registry.unregisterRequest(ActionListener.SyncAction.SearchMoreMessages, accountName);
        }

        reloadAccountMessages(account);
        AnimationUtils.loadAnimation(this, R.anim.open_side_select);
        AnimationUtils.loadAnimation(this, R.anim.close_side_select);
        AnimationUtils.loadAnimation(this, R.anim.left_open_side_select);
        AnimationUtils.loadAnimation(this, R.anim.left_close_side_select);

        observeViewModels();
        mainViewModel.resetNotLaunchedDays();

        if (account.isMailAddressBased()) {
            final AccountModel loginAccount = getPairedAccount(account);
            // An invalid secret for the login account shows the auth error and ends onCreate.
            // Sync, notification cleanup and tutorials are all skipped.
            if (null != loginAccount && !AccountTokenHelper.from(this).isSecretValid(loginAccount)) {
                Dialogs.showAuthErrorDialog(YMailMessageListActivity.this, -14, loginAccount, getScreen());
                return;
            }
        }
        NotificationHelper.cancelSuspendInitialSyncNotification(this);
        selectUnsyncedAccount();

        final TutorialController tutorialController = getTutorialController();
        // A folder cache found invalid (openFolder) is built again by this sync.
        if (tutorialController.isBlocked(account.isMailAddressBased()) || isSearchAvailable() || config.isRegenerateDatabase()) {
            // Initial sync and the account-changed handling are skipped while an account add is
            // still in progress.
            if (!addingAccount) {
                startInitialSync();
                onAccountChanged(account);
            }

            // The regenerate flag is one-shot. It is cleared before the fetches start, so they are
            // not repeated on the next launch.
            if (config.isRegenerateDatabase()) {
                config.setRegenerateDatabase(false);
                final List<AccountModel> yahooAccounts = ReturnFlowValueController.getLoginYahooAccounts(getAccountUseCase());
                final AccountModel mainAccount = getCurrentAccount();
                final MailRequestManager requestManager = MailRequestManager.getInstance();
                // The main account is skipped. Every other logged-in Yahoo account is marked for
                // first migration and fetched with the RegenerateDatabase action.
                for (AccountModel yahooAccount: yahooAccounts) {
                    if (mainAccount.getAccountName().equals(yahooAccount.getAccountName())) {
                        continue;
                    }

                    AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(yahooAccount.getAccountName()).setFirstCybevioMigrationExecution(true);
                    requestManager.fetchUserLfData(this, yahooAccount, ActionListener.SyncAction.RegenerateDatabase);
                }
            }

            // In this branch the theme link, folder intent, contacts permission and update
            // tutorial handling never run.
            return;
        }

        handleThemeLink(pendingUri);
        handleIntentFolder(startingIntent, savedInstanceState);
        loadAccountAsync(accountName);
        refreshMessageList();

        // Contacts permission is requested only when not syncing and not in the logged-in state.
        // The prompt is logged as shown when it is requested.
        if (!isSyncing() && !isLoggedInState()) {
            requestPermission("android.permission.READ_CONTACTS", 0);
            Tracker.getInstance(YMailApplication.getApplication())
                    .sendEventLog(Screen.ContactList.INSTANCE, "contacts_permission", "show", null, null, true);
        }

        if (savedInstanceState == null) {
            final String launchString = startingIntent.getStringExtra(KEY_EXTRA_LAUNCH);
            final String intentAction = startingIntent.getAction();
            // Explicit launches, launches without an action and mail share or view actions return
            // before the update tutorial is loaded.
            if (launchString != null || intentAction == null
                    || intentAction.equals("android.intent.action.SENDTO")
                    || intentAction.equals("android.intent.action.VIEW")
                    || intentAction.equals("android.intent.action.SEND")
                    || intentAction.equals("android.intent.action.SEND_MULTIPLE")) {
                return;
            }

            // Sync mode 0 always clears the flag. Otherwise the flag is set only when the stored
            // tutorial version differs from the current app version, and left as is when they
            // match.
            if (config.getSyncMode() == 0) {
                accountSwitched = false;
            } else if (config.getUpdateLoginGuideTutorialAppVersion()
                    != config.getApplicationVersionCode()) {
                accountSwitched = true;
            }

            mainViewModel.loadImapLoginGuideUpdateTutorial().observe(this, item -> onTutorialEvent(item));
            return;
        }
        // After recreation, a shown update tutorial is rebuilt from the values saved in the
        // bundle.
        if (tutorialController.isUpdateTutorialShown()) {
            final String imageUrl = savedInstanceState.getString(
                    KEY_BUNDLE_UPDATE_TUTORIAL_IMAGE_URL);
            final String message = savedInstanceState.getString(KEY_BUNDLE_UPDATE_TUTORIAL_MESSAGE);
            final String eventName = savedInstanceState.getString(KEY_BUNDLE_UPDATE_TUTORIAL_EVENT_NAME);
            imapGuideSuppressed = savedInstanceState.getBoolean(KEY_BUNDLE_UPDATE_TUTORIAL_IS_DIALOG_SUPPRESSED);
            final TutorialItem tutorialItem = new TutorialItem(imageUrl, message, eventName);
           tutorialController.setSettings(new ImapLoginGuideTutorial(tutorialItem));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isSyncing()) {
            return false;
        }
        // While mails are selected the bar holds the selection's actions (as the search screen,
        // no options menu is built while action mode is active).
        if (isActionModeActive()) {
            return false;
        }

        // The reminder folder has priority over the folder and search menus and records menu
        // resource 0.
        if (getReminderFolder() != null) {
            menuResId = 0;
            setupMenu(menu);
            setupOptionsMenu(menu);
            return true;
        }

        final SearchResultFragment activeFolderFragment = getActiveFolderFragment();
        final AccountModel account = getCurrentAccount();

        final int menuId;
        final FolderModel activeFolder = getCurrentFolder();
        // A current folder selects the folder menu. A loaded search fragment selects the search
        // menu. With neither, the menu is cleared, isLoading is set, and false keeps the menu
        // hidden.
        if (activeFolder != null) {
            menuId = MENU_FOLDER;
        } else if ((null != activeFolderFragment) && activeFolderFragment.isLoaded()) {
            menuId = MENU_SEARCH;
        } else {
            MenuUtils.clearMenu(this, menu, 2131296688, account.getAccountName());
            isLoading = true;
            return false;
        }

        // folderId is null for the search menu. The show-in-mail item is visible only when
        // notifications are disabled for that folder.
        final String folderId = null != activeFolder ? activeFolder.getFid() : null;
        getMenuInflater().inflate(menuId, menu);
        menuResId = menuId;

        setupMenu(menu);
        ViewUtils.setChildVisible(findMenuContainer(), R.id.menu_show_in_mail, !mainViewModel.isFolderNotificationEnabled(account, folderId));
        layoutMenuContainer();
        stopLoadingAnimation();

        // Extra options are set up only when no search fragment is active.
        if (null == activeFolderFragment) {
            setupOptionsMenu(menu);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending runnable is cancelled after super.onDestroy so it cannot run on this
        // destroyed activity.
        TaskExecutor.cancel(pendingRunnable);
        releaseThemeManager();

        themeDialogView = null;
        dialogHost = null;
        cancelTimer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        registerResultCodes();
        dismissDialog(String.valueOf(1038));
        // Dialog 1038 is always dismissed. Dialog 1042 is dismissed only when the intent asks to
        // change the yid.
        if (intent != null && intent.getBooleanExtra("extra_change_yid", false)) {
            dismissDialog(String.valueOf(1042));
        }
        // Any open action mode is finished before the account and the list are reset.
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.finish();
        }
        AccountModel account = getCurrentAccount();
        onAccountChanged(account);
        boolean isSearched = isSearchAvailable();
        // When the tutorial does not block this account type and search is unavailable, the list
        // is reset and the intent's URI and folder are handled. The early return skips the initial
        // sync and the deeplink handling below.
        if (!getTutorialController().isBlocked(account.isMailAddressBased()) && !isSearched) {
            resetListView(findMessageListFragment());
            handleIntentUri(intent);
            handleIntentFolder(intent, null);
            return;
        }
        startInitialSync();
        // Both deeplink extras must be true. Only then is the yid-selection flag set and the
        // filter reset to All.
        if (intent != null && intent.getBooleanExtra("extra_from_deeplink", false) && intent.getBooleanExtra("extra_from_deeplink_select_yid", false)) {
            this.fromDeeplinkSelectYid = true;
            resetFilterToAll();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first. When it consumes the item, no menu case runs, and
        // the method still returns true.
        boolean resultCompleted = drawerToggle.onOptionsItemSelected(item);
        if (resultCompleted) {
            setSelectionMode(false);
        }
        BaseMessageListFragment fragment = getMessageListFragment();
        // While the fragment is missing, busy or pulling, every item is swallowed: nothing runs
        // and true is returned, so super never sees it.
        if (fragment != null && !fragment.isBusy() && !fragment.isPulling() && !resultCompleted) {
            switch (item.getItemId()) {
                case R.id.menu_item_calendar:
                    if (calendarMenuItem != null) {
                        AccountModel primaryAccount = getCurrentAccount();
                        GlobalConfig config = getSettings2();
                        // The calendar list guide is dismissed and logged only if it was flagged
                        // as shown, is still visible and is not suppressed. The flag is then
                        // cleared, so a second tap does not log again.
                        if (calendarListGuideShown) {
                            GuideHelper.GuideType guideType = GuideHelper.GuideType.CALENDAR_LIST_GUIDE;
                            if (GuideHelper.isGuideShown(this, 2131297215, guideType) && !config.isCalendarListGuideSuppressed()) {
                                GuideHelper.dismissGuide(this, 2131297215, guideType);
                                Tracker.getInstance(YMailApplication.getInstance())
                                        .sendEventLog(Screen.Calendar.INSTANCE, "calendar_list_guide", "operate", null, null, true);
                                calendarListGuideShown = false;
                            }
                        }
                        // NEW_MARK logs the stored display count, then saves count + 1 and the
                        // current time. A stored count of 2 is logged as 2 and saved as 3.
                        switch (badgeType) {
                            case NEW_MARK:
                                {
                                    GlobalConfig newMarkConfig = AccountConfigHolder.INSTANCE.getGlobalConfig();
                                    int newMarkDisplayCount = newMarkConfig.getCalendarNewMarkDisplayCount();
                                    badgeType.setCode(newMarkDisplayCount);
                                    Tracker.getInstance(YMailApplication.getInstance())
                                            .sendEventLog(getScreen(), "action_bar", "calendar", "new_mark", newMarkDisplayCount, true);
                                    newMarkConfig.setCalendarNewMarkDisplayCount(newMarkDisplayCount + 1);
                                    newMarkConfig.setCalendarNewMarkLastDisplayTime(System.currentTimeMillis());
                                    break;
                                }
                            case SCHEDULE_BADGE:
                                getAccountSettings(primaryAccount.getAccountName()).setAlreadyOpenedCalendarWithScheduleNumberBadgeAtToday(true);
                                Tracker.getInstance(YMailApplication.getInstance())
                                        .sendEventLog(getScreen(), "action_bar", "calendar", "schedule_badge", null, true);
                                break;
                            default:
                                Tracker.getInstance(YMailApplication.getInstance())
                                        .sendEventLog(getScreen(), "action_bar", "calendar", null, null, true);
                                break;
                        }
                        CollaborationViewHelper.openCalendarWebView(this, null, null, badgeType, MessageScreen.MESSAGE_LIST);
                        Tracker.getInstance(YMailApplication.getInstance())
                                .sendEventLog(getScreen(), "calendar_event", "mail_to_calendar", null, null, false);
                    }
                    break;
                case R.id.menu_item_all_check:
                    fragment.toggleSelectAll();
                    Tracker.getInstance(YMailApplication.getInstance())
                            .sendEventLog(getScreen(), "action_menu", "all_check", null, null, true);
                    return true;
                case R.id.menu_item_sync:
                    // A tap rejected by DoubleTapUtils still returns true, so the item counts as
                    // handled and does not reach super.
                    if (!DoubleTapUtils.isDoubleTap()) {
                        return true;
                    }
                    refreshUnreadMessages();
                    // The shown folder's first page is asked for again, and its answer is taken as a pushed mail's is.
                    fragment.loadData(filterType);
                    return true;
                case R.id.menu_item_refresh:
                    if (!DoubleTapUtils.isDoubleTap()) {
                        return true;
                    }
                    fragment.reload(filterType);
                    Tracker.getInstance(YMailApplication.getInstance())
                            .sendEventLog(getScreen(), "action_menu", "reload", null, null, true);
                    return true;
                case R.id.action_compose:
                    // A kept draft comes back as UiMelviRa.CreateNew (onMelviRaChanged opens
                    // compose with it); with none kept, compose opens empty.
                    mainViewModel.createNewMail(getCurrentAccount(), this::openComposeScreen);
                    return true;
                case R.id.menu_item_retrieve:
                    if (!DoubleTapUtils.isDoubleTap()) {
                        return true;
                    }
                    openSearch(getCurrentFolder());
                    Tracker.getInstance(YMailApplication.getInstance())
                            .sendEventLog(getScreen(), "action_menu", "search", null, null, true);
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBarDrawerToggle actionBarDrawerToggle = drawerToggle;
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.syncState();
        }
    }

    @Override
    protected void onRestart() {
        // The suspend notification shown by onStop is cancelled here when the screen comes back,
        // before super.onRestart runs, and the mark of a mail's detail opened is cleared.
        NotificationHelper.cancelSuspendInitialSyncNotification(this);
        isLaunchingOtherScreen = false;
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar is re-shown only when the welcome dialog is suppressed and a refresh is
        // still running. Clearing continueShowProgress makes this happen once.
        if (AccountConfigHolder.INSTANCE.getGlobalConfig().isWelcomeDialogSuppressed() && this.continueShowProgress && this.isRefreshing) {
            updateLoadingOverlay(false);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            applyThemeToProgressBar(progressBar);
            this.continueShowProgress = false;
        }
        AccountModel account = getCurrentAccount();
        fetchUserDataIfStale(account);
        reloadFolderMessages();
        runDailyStartupTasks();
        checkParentExpired();
        mainViewModel.loadSymeNiaConfigInformation();
        mainViewModel.loadPrivacyPolicyAgreementInformation();
        // An automatic refresh is skipped while the tutorial is on screen.
        if (!isTutorialShowing()) {
            refreshIfNeeded();
        }
        checkEmergencyNotice();
        updateCalendarButton();
        updateEmergency(optionsMenu, account);
        updateBannerVisibility();
        InlineImageCache.clearIfStale(this);
        reviewViewModel.loadJsonConfiguration();
        Context context = getApplicationContext();
        // The theme is reapplied only for an internal launch and when no further page is loading.
        if (!this.isExternalLaunch && !this.isLoadingMore) {
            applyThemeIfMatches(Boolean.TRUE);
        }
        loadPromotion();
        loadInducement();
        ContactsLoader.refreshIfNeeded(context, getSettings2());
        fetchContacts(false);
        mainViewModel.loadBrandColorInformation();
        mainViewModel.fetchDataProvisioningInformation(true);
        AccountModel sender = getSelectedAccount();
        if (sender != null) {
            mainViewModel.loadIncentiveInformation(sender);
        }
        mainViewModel.loadTargetTextPosition();
        // The promotion position is not loaded while the initial load was skipped, a result is
        // awaited or the account was just switched.
        if (!this.initialLoadSkipped && !this.awaitingResult && !this.accountSwitched) {
            mainViewModel.loadTargetPromotionPosition();
        }
        // The filter item is fetched on the IO dispatcher, and only for accounts that are not
        // mail-address based.
        if (!account.isMailAddressBased()) {
            mainViewModel.fetchFilterMiffyItem(account, Dispatchers.getIO());
        }
        mainViewModel.refreshTelvaTra();
        mainViewModel.loadBrileTra();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_BUNDLE_LAST_ACTIVE_ACCOUNT_NAME, this.lastActiveAccountName);
        outState.putString(KEY_BUNDLE_SWITCH_TARGET_ACCOUNT_NAME, this.switchTargetAccountName);
        outState.putBoolean(KEY_BUNDLE_ADD_ACCOUNT, this.addAccount);
        outState.putBoolean(KEY_BUNDLE_ADDING_ACCOUNT, this.addingAccount);
        outState.putBoolean(KEY_CONTINUE_SHOW_PROGRESS, this.continueShowProgress);
        // Saving also updates currentFid. The fid key is written only when a folder is current, so
        // a restore may find it absent.
        FolderModel fm = getCurrentFolder();
        if (fm != null) {
            String fid = fm.getFid();
            this.currentFid = fid;
            outState.putString(KEY_BUNDLE_FID, fid);
        }
        outState.putSerializable(KEY_BUNDLE_FILTER_TYPE, this.filterType);
        outState.putSerializable(KEY_BUNDLE_INBOX_FILTER_TYPE, this.inboxFilterType);
        outState.putBoolean("key_bundle_is_started_another_activity", this.awaitingActivityResult);
        outState.putBoolean(KEY_SHOW_DEEPLINK_COMPLETE_DIALOG, this.deeplinkCompleteDialogShown);
        // Update tutorial fields are saved only while that tutorial is shown and its item exists.
        if (getTutorialController().isUpdateTutorialShown()) {
            TutorialItem item = getTutorialController().getSettings().getItem();
            if (item != null) {
                outState.putString(KEY_BUNDLE_UPDATE_TUTORIAL_IMAGE_URL, item.getImageUrl());
                outState.putString(KEY_BUNDLE_UPDATE_TUTORIAL_MESSAGE, item.getMessage());
                outState.putString(KEY_BUNDLE_UPDATE_TUTORIAL_EVENT_NAME, item.getEventNameForLog());
                outState.putBoolean(KEY_BUNDLE_UPDATE_TUTORIAL_EVENT_NAME, this.imapGuideSuppressed);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The back-to-inbox image animates only when it exists, a folder is current, navigation is
        // closed and its guide is not showing. In every other case the overlay is hidden.
        if (backToInboxImageView != null && getCurrentFolder() != null && !isNavigationOpen()
                && !GuideHelper.isGuideShown(this, 2131296525, GuideHelper.GuideType.BACK_TO_INBOX_FROM_MAIN_FOLDER_GUIDE)) {
            animateSlideView(isListBottomExposed(view, visibleItemCount, totalItemCount));
        } else {
            hideOverlayImage();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GlobalConfig config = getSettings2();
        // While a tutorial is in progress, firstStart keeps its previous value instead of being
        // re-read from config.
        if (!getTutorialController().hasActiveTutorial()) {
            firstStart = config.isFirstStart();
        }
        // The stored flag is cleared on the first start. Later launches read false, while this
        // instance keeps true.
        if (firstStart) {
            config.setFirstStart(false);
        }
    }

    @Override
    protected void onStop() {
        // Only when the screen goes to the background on its own (no tutorial, no pending activity
        // result, no other screen launching) is an initial sync paused. The loop stops at the
        // first account whose initial sync is both enabled and still running. If there is none,
        // super.onStop runs and the method returns early. Only that one account has its
        // InitialSyncOtherAccount callback cancelled and gets the suspend notification.
        if (!isTutorialShowing() && !awaitingActivityResult && !isLaunchingOtherScreen) {
            // Find the first account whose initial sync is still running
            Iterator<AccountModel> iterator = ReturnFlowValueController.getLoginImapAccounts(getAccountUseCase()).iterator();
            AccountModel account;
            AppPrefs prefs;
            do {
                if (!iterator.hasNext()) {
                    super.onStop();
                    return;
                }
                account = iterator.next();
                prefs = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(account.getAccountName());
            } while (!prefs.isInitialSyncEnabled() || !prefs.isInitialSync());
            CallbackRegistry registry = CallbackRegistry.getInstance();
            ActionListener.SyncAction action = ActionListener.SyncAction.InitialSyncOtherAccount;
            if (registry.isRequestRegistered(action, account.getAccountName())) {
                registry.unregisterRequest(action, account.getAccountName());
            }
            NotificationHelper.showSuspendInitialSync(this, account);
        }
        super.onStop();
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        // The action bar and options menu are rebuilt once selection mode ends.
        super.onSupportActionModeFinished(mode);
        refreshActionBar();
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onViewTreeTraverse(View view) {
        // Each traversed view that provides an account receives the current account name.
        if (view instanceof IAccountProvider) {
            ((IAccountProvider) view).setAccountName(getCurrentAccount().getAccountName());
        }
    }

    public void onNavigationReset() {
        if (coachMarkBalloon != null) {
            updateGuideBalloon(false, false);
        }
        applyIconTheme();
    }

    public void onTaskSucceeded(RequestParams data) {
        // Results addressed to another callback target are ignored.
        if (!data.isCallbackTarget(this)) {
            return;
        }
        dismissProgressDialog();
        onMelviRaEvent(DraftState.Saved.INSTANCE);
        showToast(2131821075);
    }

    @Override
    public void onComplete(ActionListener.SyncAction callbackId, RequestParams data) {
        String account = RequestParams.getAccountName(data);
        // Completion events for accounts other than the current one are ignored.
        if (callbackId != null && isCurrentAccount(account)) {
            // ErrorHandler hands a deactivated mailbox's answer here: the dialog offers its revival.
            if (!hasStartupError(1038)) {
                showDeactivateDialog();
            }
            switch (callbackId) {
                case InitialSync:
                    routeAfterFolderCheck();
                    break;
                case GetUserData:
                    {
                        Object relatedTask = data.get("related_task_name");
                        // A GetUserData run tied to an InitialSync resets the navigation, as
                        // InitialSync itself does. Otherwise only the message list is reset.
                        if (relatedTask instanceof ActionListener.SyncAction && ActionListener.SyncAction.InitialSync.equals(relatedTask)) {
                            routeAfterFolderCheck();
                            break;
                        }
                        resetMessageList();
                        break;
                    }
                case AllMessageRead:
                    handleLoadError(data, null);
                    break;
                default:
                    resetMessageList();
                    break;
            }
        }
    }

    @Override
    protected BaseMessageListFragment getMessageListFragment() {
        // Lookup order is reminder, unread, starred, then the general list fragment. The first
        // non-null one wins.
        BaseMessageListFragment fragment = getReminderFolder();
        if (fragment == null) {
            fragment = getUnreadList();
        }
        if (fragment == null) {
            fragment = getStarredFragment();
        }
        return fragment != null ? fragment : findMessageListFragment();
    }

    public String getVisibleDrawerTag() {
        View shownAnnounce;
        DrawerLayout drawerLayout2 = drawerLayout;
        if (drawerLayout2 != null) {
            shownAnnounce = FeatureAnnouncementViews.findAnnouncementContainer(drawerLayout2);
        } else {
            shownAnnounce = null;
        }
        // The tag is returned only while the announcement container is actually shown. The result
        // is null if the drawer is not yet set.
        if (shownAnnounce != null && shownAnnounce.isShown()) {
            return (String) shownAnnounce.getTag();
        }
        return null;
    }

    public boolean isDrawerIdle() {
        DrawerToggleHelper drawerToggleHelper = drawerToggle;
        return drawerToggleHelper != null && drawerToggleHelper.isDrawerIdle();
    }

    protected int getContainerViewId() {
        return 2131296673;
    }

    @Override
    protected void onPermissionDenied(boolean granted, String permission) {
        // A READ_CONTACTS denial still enables the search view. A denial of any permission other
        // than these two only skips the tutorial step, with no log event.
        if (permission.equals("android.permission.READ_CONTACTS")) {
            if (isTutorialShowing()) {
                welcomeTutorialViewModel.skipPermissionStep();
            }
            Tracker.getInstance(YMailApplication.getInstance())
                    .sendEventLog(getScreen(), "contacts_permission", "deny", null, null, true);
            enableSearchView();
        } else if (permission.equals("android.permission.POST_NOTIFICATIONS")) {
            if (isTutorialShowing()) {
                // The notification denial goes to the IMAP tutorial for mail-address-based
                // accounts, and to the welcome tutorial otherwise.
                if (getCurrentAccount().isMailAddressBased()) {
                    zendaNoViewModel.onNotificationPermissionDenied();
                } else {
                    welcomeTutorialViewModel.onNotificationPermissionDenied();
                }
            }
            Tracker.getInstance(YMailApplication.getInstance())
                    .sendEventLog(Screen.MailListInbox.INSTANCE, "notification_permission", "deny", null, null, true);
        } else if (isTutorialShowing()) {
            welcomeTutorialViewModel.skipPermissionStep();
        }
    }

    public void startOtherActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        // The flag is set after the launch. onStop reads it and skips pausing the initial sync,
        // and onSaveInstanceState keeps it across recreation.
        this.awaitingActivityResult = true;
    }

    @Override
    public <T extends MessageAction> void onListLoaded(List<T> messages, boolean loadMore) {
        // The actions just applied to the rows go to the server now, not at the next sync.
        executeActionQueue();
        // Folder ids from all loaded messages are merged into a set, so duplicates are requested
        // once. Null sets are skipped.
        Set<String> fids = new HashSet<>();
        for (T action : messages) {
            Set<String> set = action.getFids();
            if (set != null) {
                fids.addAll(set);
            }
        }
        // With no folder ids, nothing is requested.
        if (fids.isEmpty()) {
            return;
        }
        // The LiveData is observed with this activity as lifecycle owner, so delivery stops once
        // the activity is destroyed.
        mainViewModel.getFolderMessages(getCurrentAccount(), fids).observe(this, result -> onFolderMessagesLoaded(result));
    }

    protected void unsubscribeFoldersAsync() {
        // The context and account names are captured on the calling thread before the task is
        // handed to the executor.
        Context applicationContext = getApplicationContext();
        List accountNames = getAccountNames();
        TaskExecutor.execute(() -> unsubscribeFolders(accountNames, applicationContext));
    }

    @Override
    public void onDialogCanceled(DialogInterface dialog, DialogArguments<?> args) {
        // Cancelling dialog -106 closes the screen only when search is available.
        // super.onDialogCanceled still runs afterwards.
        if (args.getRequestCode() == -106 && isSearchAvailable()) {
            finish();
        }
        super.onDialogCanceled(dialog, args);
    }

    @Override
    public void onDialogDismissed(DialogInterface dialog, DialogArguments<?> args) {
        int requestCode = args.getRequestCode();
        // Request codes not listed here are ignored.
        switch (requestCode) {
            case 251:
                onResultsCleared();
                break;
            case 1016:
            case 1019:
            case 1101:
                this.editText = null;
                break;
            case 1029:
                onPromotionDismissed();
                break;
            case 1042:
                {
                    this.bannerImageView = null;
                    Serializable jsonModel = args.getSerializable("bind_key_promo_json");
                    // The promotion update time is stored only when the argument really is a
                    // YMailPromotionJsonModel.
                    if (jsonModel instanceof YMailPromotionJsonModel) {
                        getSettings2().setPromotionsJsonUpdateTime(((YMailPromotionJsonModel) jsonModel).getUpdateTime());
                    }
                    break;
                }
            case 1064:
                UpdateNoticeManager.consumeRequestInfo(this, args, null);
                break;
            case 1125:
                setBottomBannerVisible(false);
                break;
            case 1160:
                // The no-more-appeal choice is saved only when the dialog's checkbox was ticked.
                if (Dialogs.isCheckboxChecked(dialog, args)) {
                    mainViewModel.saveNoMoreAllReadAppeal();
                }
                break;
        }
    }

    public void lockDrawer() {
        setDrawerLockMode(1);
    }

    public void onTaskFailed(RequestParams data, Throwable error) {
        if (!data.isCallbackTarget(this)) {
            return;
        }
        dismissProgressDialog();
        // Only JWS_V3 accounts failing with a YMailApiException whose code is "EP-5007" go to
        // re-login. Every other failure retries saving the local draft.
        if (MailApis.getApiModeForAccount(this, findAccount(getCurrentAccountName())) == ProtocolType.JWS_V3
                && error instanceof YMailApiException
                && Objects.equals(((YMailApiException) error).getCode(), "EP-5007")) {
            logoutAccount(getCurrentAccountName(), true, false, true);
            return;
        }
        retrySaveMelviRa();
    }

    protected void checkEmergencyNotice() {
        // The emergency notice loader is created once, on the first call.
        if (announcementHolder == null) {
            announcementHolder = createAnnouncementLoader("https://appload.example/notice/emergency/v1/android.json", false);
        }
        // A notice already held is applied at once, unless the holder is still loading. The
        // background task below then re-reads the data.
        if (emergencyNotice != null && !announcementHolder.isLoading()) {
            boolean show = applyAnnouncement(emergencyNotice);
            mainViewModel.updateEmergencyNoticeShown(show);
        }
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
            @Override
            public boolean shouldRun() {
                YMailMessageListActivity activity = YMailMessageListActivity.this;
                YMailMessageListActivity.setEmergencyNotice(activity, (AnnounceNoticeSource) YMailMessageListActivity.getAnnouncementHolder(activity).load());
                return true;
            }

            @Override
            public void runTask() {
                YMailMessageListActivity activity = YMailMessageListActivity.this;
                boolean show = YMailMessageListActivity.callApplyAnnouncement(activity, YMailMessageListActivity.getEmergencyNotice(activity));
                YMailMessageListActivity.getMainViewModel(YMailMessageListActivity.this).updateEmergencyNoticeShown(show);
                // The new feature announcement is offered only when no emergency notice is shown,
                // so the two never appear together.
                if (!show) {
                    YMailMessageListActivity.this.showNewFeatureAnnouncement();
                }
            }
        });
    }

    protected void onAccountStateChanged(AccountModel account, boolean isRunning, boolean showErrors, boolean showProgress) {
        // The sidebar is refreshed with the unread count zeroed only when the account has stopped
        // and a sidebar adapter exists. The account is removed from the sidebar list in every
        // case.
        String accountName = account.getAccountName();
        if (!isRunning) {
            SidebarAdapter sidebarAdapter = sideBarAdapter;
            if (sidebarAdapter != null) {
                sidebarAdapter.setAccounts(getAccounts());
                sideBarAdapter.putUnreadCount(accountName, 0);
                sideBarAdapter.notifyDataSetChanged();
                mainViewModel.loadErrorAccounts();
            }
        }
        removeAccountFromSideBar(accountName, this.accountList);
    }

    protected void onSyncCompleted(RequestParams data) {
        AccountModel currentAccount = getCurrentAccount();
        String primaryAccountName = currentAccount.getAccountName();
        // A stored initial sync server time of 0L selects NEW_INSTALLATION. Otherwise two or more
        // yids select ADD_ACCOUNT. With one yid and a nonzero time, no setup action runs.
        if (getSettings2().getInitialSyncServerTime() == 0L) {
            handleAccountSetupAction(primaryAccountName, SetupEntry.NEW_INSTALLATION);
        } else if (CybeVioHelper.from(this).getYidList().size() >= 2) {
            handleAccountSetupAction(primaryAccountName, SetupEntry.ADD_ACCOUNT);
        }
        String syncedAccount = RequestParams.getAccountName(data);
        AccountModel syncedAccountModel = findAccount(syncedAccount);
        AppPrefs accountStore = getAccountSettings(syncedAccount);
        boolean wasInitialSync = accountStore.isInitialSync();
        Object relatedTask = data.get("related_task_name");
        ActionListener.SyncAction initialSync = ActionListener.SyncAction.InitialSync;
        // isInitialSyncing is read once, before the refresh calls below. onInitialSyncFinished
        // runs only when the related task is InitialSync and the account was still marked as
        // syncing.
        if (initialSync.equals(relatedTask)) {
            if (wasInitialSync) {
                onInitialSyncFinished();
            }
        } else if (ActionListener.SyncAction.NeedsLoginToast.equals(relatedTask)) {
            ToastUtils.showLongToast(this, getString(R.string.account_login_id_is_needed, currentAccount.getDisplayAddress()));
        }
        refreshMessageList();
        // Folder selection is done only for a non-empty account name.
        if (!TextUtils.isEmpty(syncedAccount)) {
            handleFolderSelection(syncedAccount);
        }
        // The notice-update flag is consumed once, triggering a single emergency notice check.
        if (hasNoticeUpdate) {
            hasNoticeUpdate = false;
            checkEmergencyNotice();
        }
        if (isCurrentAccount(syncedAccount)) {
            loadAccountAsync(syncedAccount);
        }
        updateCalendarButton();
        // Contacts are synced only for JWS_V3 accounts.
        if (MailApis.getApiModeForAccount(this, syncedAccountModel) == ProtocolType.JWS_V3) {
            MailRequestManager.getInstance().syncContacts(this, syncedAccountModel, this);
        }
        // This is the other half of the InitialSync case, when the account was not marked as
        // syncing. The folders and the list of listFolder with the All filter are loaded directly
        // and handed to onMessageListLoaded and fetchMessageDetail, as if a load had finished.
        if (initialSync.equals(relatedTask) && !wasInitialSync) {
            List<FolderModel> folders = getFolderList(syncedAccountModel);
            List<AccountInfo> messages = YMailDataManager.getMessageList(getApplicationContext(), listFolder, ApiMapper.FlagFilter.All, 0, 100, syncedAccountModel, accountStore, false, false);
            RequestParams params = new RequestParams();
            params.put("accountName", syncedAccount);
            params.put("loaded_folders", folders);
            params.put("loaded_messages", messages);
            onMessageListLoaded(folders, syncedAccountModel, false);
            fetchMessageDetail(params);
        }
        mainViewModel.fetchDataProvisioningInformation(true);
    }

    public void showNewFeatureAnnouncement() {
        // The controller is created once. Every call still fetches the configuration again.
        if (newFeatureController == null) {
            newFeatureController = new NewFeatureController(new NewFeatureController.AnnouncementListener() {
                @Override
                public void onAnnouncementReady(NewFeatureAnnouncementResult result, Drawable drawable) {
                    YMailMessageListActivity.this.bindNewFeatureAnnouncement(result, drawable);
                }
            });
        }
        newFeatureController.fetchConfig(getApplicationContext());
    }

    // Dialog fields of the folder-name and list dialogs, set in onDialogViewCreated.
    private EditText editText;
    /** The folder-name dialog's warning line, where a rejected name's hint is shown, and its message line, hidden meanwhile. */
    private TextView hintAnchorView;
    private TextView hintTextView;
    private TextView editCountView;
    // The folder to open once the switched account's list has loaded.
    private String pendingFolderName;
    // Menu state read by onCreateOptionsMenu: the mode and the menu resource last inflated.
    private int menuMode;
    private int menuResId;
    private boolean isSwitchingAccount;
    private boolean isRecreating;
    // Set as the list opens a mail's detail (onStop then keeps the initial sync), cleared in onRestart.
    private boolean isLaunchingOtherScreen;
    // Set when the drawer is closed, cleared once the sidebar content has been shown again.
    private boolean contentLoaded;

    private void dismissDialog(String tag) {
        FragmentDialogs.dismissDialog(this, tag);
    }

    static void forwardRefreshUi(YMailMessageListActivity activity) {
        activity.supportInvalidateOptionsMenu();
    }

    static boolean isPreviewing(YMailMessageListActivity activity) {
        return activity.launchedFromLauncher;
    }

    static void setPreviewing(YMailMessageListActivity activity, boolean previewing) {
        activity.launchedFromLauncher = previewing;
    }

    static SidebarAdapter getFolderListAdapter(YMailMessageListActivity activity) {
        return activity.sideBarAdapter;
    }

    static void setContentLoaded(YMailMessageListActivity activity, boolean loaded) {
        activity.contentLoaded = loaded;
    }

    // The two sidebar views the coach-mark widget tracks: the header and the guide balloon's anchor.
    static View getContentView(YMailMessageListActivity activity) {
        return activity.headerView_;
    }

    static View getLoadingView(YMailMessageListActivity activity) {
        return activity.guideBalloonView;
    }

    static void forwardDialogState(YMailMessageListActivity activity, boolean visible, boolean drawerOpen) {
        activity.updateHeaderVisibility(visible, drawerOpen);
    }

    static void updateLoadingState(YMailMessageListActivity activity, boolean visible, boolean drawerOpen) {
        activity.updateGuideBalloon(visible, drawerOpen);
    }

    static void refreshAfterAccountSwitch(YMailMessageListActivity activity) {
        activity.refreshAccountList(activity.getCurrentAccountName());
    }

    static void updateDynamicTheme(YMailMessageListActivity activity, Map<String, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> map, boolean forceApply, AppPrefs prefs) {
        activity.themeInfoMap = map;
        activity.applyDynamicThemeIfNeeded(map == null ? null : map.get(activity.getCurrentAccountName()), forceApply);
    }

    static String getRequestedThemeName(YMailMessageListActivity activity) {
        return activity.dynamicThemeName;
    }

    private boolean isRegularFolder(String folderName) {
        FolderModel folder = getCurrentFolder();
        return folder != null && TextUtils.equals(folderName, folder.getName()) && !folder.isFolderType(FolderType.DRAFT) && !folder.isFolderType(FolderType.SENT);
    }

    private void showNoUnreadMailAlert(String mailboxName) {
        showAlertDialog(2131820895, getString(R.string.all_read_no_unread_message, mailboxName));
    }

    private ThemeUpdateHandler getThemeUpdateHandler() {
        return getThemeHelper();
    }

    private String getSelectedFolderId() {
        FolderModel folder = getCurrentFolder();
        return folder == null ? null : folder.getFid();
    }

    /**
     * Puts a list fragment on screen in the list container under tag, in place of the list shown
     * before. The fragment is attached at once, so the caller can start its loading right after.
     */
    private void showListHint(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(getContainerViewId(), fragment, tag).commitNowAllowingStateLoss();
    }

    /** Puts the reminder list on screen, the list the sidebar's reminder entry opens. */
    private void showReminderList() {
        showListHint(new ReminderListFragment(), "reminder_list");
    }

    /** Takes the unread and starred search lists off the screen. */
    private void closeSearch() {
        removeListFragment("unread_list");
        removeListFragment("starred_list");
    }

    /** Shows the simple search list of a sidebar search child, unread mail for 0 and starred mail otherwise. */
    private void updateTitleForMode(int childPosition) {
        if (childPosition == 0) {
            showListHint(new SimpleSearchUnreadFragment(), "unread_list");
        } else {
            showListHint(new SimpleSearchStarredFragment(), "starred_list");
        }
        updateToolbar();
    }

    /** The sidebar shows both the draft and the sent group, the rows the header image spans. */
    private boolean isDraftAndSentGroupVisible() {
        SidebarAdapter adapter = sideBarAdapter;
        return adapter != null && adapter.isGroupVisible(MenuGroup.GROUP_DRAFT.ordinal())
                && adapter.isGroupVisible(MenuGroup.GROUP_SENT.ordinal());
    }

    /** The row of a sidebar group's header among the sidebar list's flat positions. */
    private int getGroupFlatPosition(int groupPosition) {
        return folderListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
    }

    /** Selection on the message list; turning it off clears the selection and ends its action mode. */
    private void setSelectionMode(boolean enabled) {
        BaseMessageListFragment fragment = getMessageListFragment();
        if (fragment == null) {
            return;
        }
        MailListAdapter adapter = fragment.getAdapter();
        if (adapter != null) {
            adapter.setSelectionEnabled(enabled);
        }
        if (!enabled) {
            fragment.clearSelection();
        }
    }

    /** Some account is logged in; with none the list has nothing to refresh. */
    private boolean isLoggedInState() {
        return !getAccounts().isEmpty();
    }

    /** The folder list a finished request carried back under "loaded_folders"; null when it carried none. */
    @SuppressWarnings("unchecked")
    private List<FolderModel> extractFolders(RequestParams params) {
        return (List<FolderModel>) params.get("loaded_folders");
    }

    /** Hands the folder list a finished request carried back to the list, for that request's account. */
    private void storeRequestParams(RequestParams params) {
        List<FolderModel> folders = extractFolders(params);
        if (folders != null) {
            saveFolderList(folders, findAccount(RequestParams.getAccountName(params)));
        }
    }

    /** A folder id given by an intent or saved state; without one, the account's initial folder. */
    private String resolveFolderId(String fid) {
        return fid != null ? fid : getInitialFolderId(getCurrentAccountOrDummy());
    }

    private AccountModel getAccountByName(String accountName) {
        return findAccount(accountName);
    }

    private boolean isAccountSwitchingFor(String accountName) {
        return isSwitchingAccount && TextUtils.equals(switchTargetAccountName, accountName);
    }

    private void toggleLoadingOverlay(boolean show) {
        if (show) {
            showLoadingOverlay();
        } else {
            hideLoadingOverlay();
        }
    }

    private void onFolderSelected(FolderModel folder) {
        this.currentFid = folder == null ? null : folder.getFid();
        this.isFolderSelected = folder != null;
    }

    private void updateToolbar() {
        refreshActionBar();
    }

    private void refreshToolbar() {
        refreshActionBar();
    }

    private void expandGroup(int groupPosition) {
        expandGroupIfNeeded(groupPosition, true);
    }

    private void setTopTipVisible(boolean visible) {
        ViewUtils.setVisibility(this.headerView, visible ? View.VISIBLE : View.GONE);
    }

    private void setBottomTipVisible(boolean visible) {
        ViewUtils.setVisibility(this.footerView, visible ? View.VISIBLE : View.GONE);
    }

    private void setBottomBannerVisible(boolean visible) {
        ViewUtils.setVisibility(this.bannerView, visible ? View.VISIBLE : View.GONE);
    }

    private void setProgressVisible(boolean visible) {
        ViewUtils.setVisibility(this.progressBar, visible ? View.VISIBLE : View.GONE);
    }

    private void showSnackbarMessage(int messageId) {
        showToast(messageId);
    }

    private void showLocalizedToast(String folderName, int unreadCount) {
        showUnreadCountMessage(folderName, unreadCount);
    }

    private boolean isTutorialShowing() {
        return getTutorialController().isUpdateTutorialShown();
    }

    public void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    private boolean isFromDeeplink(Intent intent) {
        return intent != null && intent.getBooleanExtra(KEY_SHOW_DEEPLINK_COMPLETE_DIALOG, false);
    }

    private void resetCategoryChange() {
        resetFilterToAll();
    }

    private void applyCurrentFilter() {
        MessageListFragment fragment = findMessageListFragment();
        if (fragment != null) {
            fragment.setFilterType(filterType);
        }
    }

    private void refreshFolderList() {
        reloadSideBarAccounts();
    }

    private void refreshFolderMessages() {
        reloadFolderMessages();
    }

    private void refreshThreadList() {
        refreshMessageList();
    }

    private void checkOnResume() {
        refreshIfNeeded();
    }

    private void logDialogCode(String dialogCode) {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "dialog", "show", dialogCode, null, true);
    }

    private void logProgressCancel(int requestCode) {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "progress", "cancel", String.valueOf(requestCode), null, true);
    }

    private void showWarningDialog(int titleId, int messageId) {
        showAlertDialog(titleId, getString(messageId));
    }

    private void startActivityWithAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    /** The list is in selection mode: back ends it first. */
    private boolean hasPendingScroll() {
        BaseMessageListFragment fragment = getMessageListFragment();
        return fragment != null && fragment.isActionMode();
    }

    /** The dynamic-theme handler of the current account, made on first use and released in releaseThemeManager. */
    private ThemeUpdateHandler getThemeHelper() {
        if (this.themeManager == null) {
            this.themeManager = new DynamicThemeListener(this, getCurrentAccount(), getAccountUseCase());
        }
        return this.themeManager;
    }

    private void updateBadges() {
        SidebarAdapter adapter = this.sideBarAdapter;
        if (adapter != null) {
            adapter.updateBadges();
            adapter.notifyDataSetChanged();
        }
    }

    private void openHighlightNotifications() {
        launchIntent(new Intent(this, YMailHighlightNotificationListActivity.class));
    }

    // Per-account flags written next to the stored setting in updateAccountFlag, keyed by account name.
    private final Map<String, Boolean> accountFlags = new HashMap<>();
    // Set when the list filter changed while the list was busy; cleared once it is applied.
    private boolean filterChanged;

    private Map<String, Boolean> getAccountFlags() {
        return this.accountFlags;
    }

    private void setFilterChanged(boolean changed) {
        this.filterChanged = changed;
    }

    static void setFilterChanged(YMailMessageListActivity activity, boolean changed) {
        activity.setFilterChanged(changed);
    }

    static boolean isPendingDialog(YMailMessageListActivity activity) {
        return activity.isPendingAction;
    }

    private void prepareAccountSwitch() {
        closeDrawer();
    }

    private void resetAccountSwitchState() {
        this.isSwitchingAccount = false;
        this.switchTargetAccountName = null;
    }

    /** Switches to the account; with keepFolder the folder now shown is opened again there. */
    /** Switches to the account a dialog names, opening its default folder. */
    private void switchAccount(String accountName) {
        AccountModel account = findAccount(accountName);
        if (account != null) {
            switchAccount(account, false);
        }
    }

    private void switchAccount(AccountModel account, boolean keepFolder) {
        switchToAccount(account, keepFolder ? this.currentFid : null);
    }

    private void clearPendingLoad() {
        this.hasPendingLoad = false;
    }

    private void onGetMoreMessagesFinished(RequestParams params) {
        setLoadingMessages(false);
    }

    /** Closes the empty-folder progress (dialog 1106) once the request has ended. */
    private void finishEmptyFolder() {
        dismissDialogById(1106);
        dismissProgressDialog();
    }

    /** A folder was renamed, deleted or emptied (or that failed): the sidebar's folders are reloaded. */
    private void onFolderOperationFinished(RequestParams params) {
        reloadSideBarAccounts();
    }

    private void onFolderOperationError(RequestParams params, Throwable e) {
        handleTaskError(e, params, getScreen());
    }

    private void showFolderMessage(String folderName) {
        showToast(getString(R.string.empty_folder_failed_toast, folderName));
    }

    private void onInitialSyncMessage(String message, RequestParams params) {
        hideSyncError();
        showAsyncTaskDialog(-100, message, false, RequestParams.getAccountName(params), ActionListener.SyncAction.InitialSync);
    }

    /** Takes the list fragment kept under tag off the screen, if one is attached, before the next list is shown. */
    private void removeListFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private boolean isAccountAvailable(String accountName) {
        return findAccount(accountName) != null;
    }

    /** The settings row's theme button opens the theme list. */
    private void bindClickListener(ImageView accountIconView) {
        accountIconView.setOnClickListener(v -> onThemeClick(v));
    }

    /** Sends a folder request built by YMailPostFolderRequest; its result comes back to the listener screen. */
    private void sendRequest(IApiFolderBaseModel folder, SyncAction action, YMailMessageListActivity listener) {
        AccountModel account = listener.getSelectedAccount();
        if (action == SyncAction.DeleteFolder) {
            MailRequestManager.getInstance().deleteFolder(listener, account, folder.getFid());
        } else if (action == SyncAction.RenameFolder) {
            MailRequestManager.getInstance().renameFolder(listener, account, folder.getFid(), folder.getName(), folder.getParentFid());
        }
    }

    /** The message list is loading or acting on its selection. */
    private boolean isBusy() {
        BaseMessageListFragment fragment = getMessageListFragment();
        return fragment != null && fragment.isBusy();
    }

    /** The current account still waits for its initial sync: no list of its folders has been shown yet. */
    private boolean isSearchAvailable() {
        AccountModel account = getCurrentAccount();
        return account != null && getAccountSettings(account.getAccountName()).isInitialSync();
    }

    private AccountModel getPairedAccount(AccountModel account) {
        return getAccountUseCase().findRoot(account);
    }

    private List<String> getAccountNames() {
        List<String> names = new ArrayList<>();
        for (AccountModel account : getAccounts()) {
            names.add(account.getAccountName());
        }
        return names;
    }

    /** The theme download dialog (1029) was closed before the download ended: the download stops. */
    private void onPromotionDismissed() {
        getThemeHelper().cancelDownload();
    }

    /**
     * A screen opened from the list came back: the list is shown again at once when asked to,
     * otherwise a refresh or show-list request reloads the current folder's mails.
     */
    private void handleRefreshResult(boolean showMessageList, boolean showInstantly, boolean isRefresh) {
        MessageListFragment fragment = findMessageListFragment();
        if (showInstantly && fragment != null) {
            showMessageListFragment(fragment);
        } else if (isRefresh || showMessageList) {
            tryShowMessageList();
        }
    }

    /** The toolbar's drawer button closes an open sidebar and opens a closed one. */
    static void toggleDrawer(YMailMessageListActivity activity) {
        if (activity.isDrawerOpen2()) {
            activity.closeDrawer();
        } else {
            activity.openDrawer();
        }
    }

    /** The sidebar's new-feature notice was bound: it is made visible and its showing is logged. */
    private void onNewFeatureAnnouncementShown(NewFeatureAnnouncementResult announcement) {
        FeatureAnnouncementViews.setAnnouncementVisible(this.drawerLayout, true);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(
                getScreen(),
                "new_feature",
                "show",
                announcement.getSlk(this),
                null,
                false
        );
    }

    /** The rename dialog (1019) opens with the folder's current name in its field, cursor at the end. */
    private void setupFolderNameText(View view, String folderName) {
        editText = (EditText) view.findViewById(android.R.id.edit);
        hintAnchorView = (TextView) view.findViewById(R.id.warning_message);
        hintTextView = (TextView) view.findViewById(android.R.id.message);
        if (editText != null) {
            editText.setText(folderName);
            editText.setSelection(editText.length());
        }
    }

    // The list's load progress, made from progressBar on first use.
    private ProgressController progressController;

    private ProgressController getProgressController() {
        if (this.progressController == null) {
            this.progressController = createProgressController(this.progressBar);
        }
        return this.progressController;
    }

    /** The request that was waiting for the list is over, so none is pending any more. */
    private void resetPendingTask() {
        this.pendingRequest = null;
    }

    /** Back on the promotion dialog (1042) is logged like its buttons; the dialog still closes. */
    private boolean onPromotionDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "promotion_dialog", "back", null, null, true);
        }
        return false;
    }

    /** A server message for the current account is shown in the error dialog, worded for search or the list. */
    private void showAccountError(String accountName, String message, int messageId) {
        showAlertDialog(2131820643, getString(messageId, message));
    }

    /** The mailbox was revived: the progress closes, the account syncs again and the shown list loads again. */
    private void onSyncResult(RequestParams params) {
        dismissProgressDialog();
        onMainRefresh();
        MessageListFragment fragment = findMessageListFragment();
        if (fragment != null) {
            fragment.loadMessages(filterType, 100);
        }
    }

    /** The device contacts were read: the time is kept so fetchAndroidContacts waits until they are stale again. */
    private void onAndroidContactsResult(RequestParams params) {
        getSettings2().setAndroidContactListSyncTime(System.currentTimeMillis());
    }

    private void refreshDraftFolderIfShown() {
        if (isDraftFolderSelected()) {
            tryShowMessageList();
        }
    }

    /** Opens a notice or announcement page (an http(s) URL) in the app's own web view. */
    private void openFolderPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, YMailWebViewActivity.class);
        intent.setData(Uri.parse(url));
        launchIntent(intent);
    }

    /** A tap on the sidebar's emergency notice opens its page. */
    private View.OnClickListener createEmergencyClickListener(String message, String url) {
        return view -> openFolderPage(url);
    }

    /** One of the given error dialogs (by request code, which is also its tag) is still on screen. */
    private boolean hasStartupError(int... dialogIds) {
        for (int dialogId : dialogIds) {
            if (FragmentUtils.hasFragment(this, String.valueOf(dialogId))) {
                return true;
            }
        }
        return false;
    }

    /** The current account is a mail-address (IMAP) account rather than a Yahoo ID. */
    private boolean isImapLogin() {
        AccountModel account = getCurrentAccount();
        return account != null && account.isMailAddressBased();
    }

    /** The shown account changed (switched, added or relogged): the sidebar and the menu follow it. */
    private void onAccountChanged(AccountModel account) {
        reloadSideBarAccounts();
        supportInvalidateOptionsMenu();
    }

    /** No other dialog of this screen is up and the screen is not closing. */
    private boolean isDialogShowable() {
        return !isFinishing() && !dialogShown;
    }

    // The emergency-notice load (loadAnnounceNotice) keeps its source, the accounts the notice
    // targets, and whether it suppresses the IMAP login guide.
    static void setStateListener(YMailMessageListActivity activity, AnnounceNoticeSource source) {
        activity.announceNoticeSource = source;
    }

    static AnnounceNoticeSource getListAdapter(YMailMessageListActivity activity) {
        return activity.announceNoticeSource;
    }

    static void setFolderList(YMailMessageListActivity activity, List<AccountModel> accounts) {
        activity.noticeAccounts = accounts;
    }

    static boolean isLoginGuideShown(YMailMessageListActivity activity) {
        return activity.imapGuideSuppressed;
    }

    static void setLoginGuideShown(YMailMessageListActivity activity, boolean suppressed) {
        activity.imapGuideSuppressed = suppressed;
    }

    /** A long press on one of the user's own folders in the sidebar offers its operations (dialog 1017). */
    private boolean handleItemLongClick(ExpandableListView listView, int flatPosition) {
        long position = listView.getExpandableListPosition(flatPosition);
        int group = ExpandableListView.getPackedPositionGroup(position);
        int child = ExpandableListView.getPackedPositionChild(position);
        if (child == -1 || MenuGroupKt.fromPosition(group) != MenuGroup.GROUP_INDIVISUAL_FOLDER) {
            return false;
        }
        Object folder = sideBarAdapter.getChild(group, child);
        if (!(folder instanceof FolderModel)) {
            return false;
        }
        showFolderOperationDialog((FolderModel) folder);
        return true;
    }

    /** An account was added from the add-account screen: the sidebar and menu show it. */
    private void onAccountAdded() {
        onAccountChanged(getCurrentAccount());
    }

    /** The first sync of the account is done: its error bar and the "sync suspended" notification go away. */
    private void onInitialSyncFinished() {
        hideSyncError();
        NotificationHelper.cancelSuspendInitialSyncNotification(this);
    }

    public void updateListState(boolean flag) {
        AccountModel account = getCurrentAccount();
        MessageListFragment fragment = findMessageListFragment();
        // The list state is updated only when both an account and a list fragment are present.
        if (account != null && fragment != null) {
            ListStateUpdater.update(fragment, flag, account, filterType);
        }
    }

    /** The account switch icon in the sidebar header opens the account group when it is closed and closes it when it is open. */
    static void refreshAccountState(YMailMessageListActivity activity) {
        activity.setGroupExpanded(MenuGroup.GROUP_ACCOUNT.ordinal(), activity.isAccountGroupCollapsed());
    }

    /** Opens the privacy policy page in place of the emergency guide. */
    private void showPrivacyPolicy() {
        openLink(this, getString(R.string.about_url_privacy_policy));
    }

    /**
     * The sidebar's highlight notification guide (the footer tip) follows the drawer: it shows
     * while the drawer rests open and hides while the drawer moves or is closed.
     */
    private void updateDrawerState(boolean drawerOpen) {
        if (this.footerView != null) {
            ViewUtils.setVisible(this.footerView, drawerOpen);
        }
    }

    /** The Gmail switch guide follows the account group, like the header tip does. */
    private void updateFabVisibility(boolean visible, boolean enabled) {
        if (this.coachMarkWidget != null && this.switchGuideView != null) {
            ViewUtils.setVisible(this.switchGuideView, visible);
            this.coachMarkWidget.setViewEnabled(this.switchGuideView, enabled);
        }
    }

    /** Takes the detail search result list off the screen. */
    private void closeDetailSearch() {
        SearchResultFragment fragment = getActiveFolderFragment();
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Forgets the query of the search that was closed. */
    private void clearSearchState() {
        this.isSearchActive = false;
        this.lastSearchQuery = null;
        this.pendingQuery = null;
    }

    /** Selects the filter tab at the position (All, Read, Unread, Flag) and reloads the list with it. */
    private void selectTab(int position) {
        ApiMapper.FlagFilter[] filters = ApiMapper.FlagFilter.values();
        if (position < 0 || position >= filters.length) {
            return;
        }
        this.filterType = filters[position];
        FilterTabViews.selectFilter(this.anchorView, this.filterType);
        applyCurrentFilter();
    }

    /** Keeps the list below the announcement banner: the list's top padding is the banner's height while it shows. */
    private void updateListPadding() {
        View container = findViewById(getContainerViewId());
        if (container == null || this.drawerLayout == null) {
            return;
        }
        View banner = this.drawerLayout.findViewById(R.id.announce_container_inflated);
        int top = banner != null && banner.getVisibility() == View.VISIBLE ? banner.getHeight() : 0;
        container.setPadding(container.getPaddingLeft(), top, container.getPaddingRight(), container.getPaddingBottom());
    }

    /** The emergency notice shows its message and cannot be closed. */
    private void setupEmergencyView(View view, String message) {
        TextView textView = (TextView) view.findViewById(R.id.announce_text);
        if (textView != null) {
            textView.setText(message);
        }
        FeatureAnnouncementViews.setCloseVisible(view, false);
    }

    private boolean isSameTheme(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info, String themeName) {
        return info != null && TextUtils.equals(info.getName(), themeName);
    }

    private void openFilterSetting(Intent intent) {
        startActivityForResult(intent, 20);
        this.awaitingActivityResult = true;
    }

    private void openStringSizeSetting(Intent intent) {
        startActivityForResult(intent, 20);
        this.awaitingActivityResult = true;
    }

    /** Each account's ad setting as it was when first asked for, so a later change can be told apart. */
    private Map<String, Boolean> getInitialAdSettings() {
        if (this.initialAdSettings == null) {
            this.initialAdSettings = new HashMap<>();
            for (AccountModel account : getAccounts()) {
                this.initialAdSettings.put(account.getAccountName(), this.adSettingViewModel2.isEnableAdUser(account.getAccountName()));
            }
        }
        return this.initialAdSettings;
    }

    /** True when the current account has unread mail, which the drawer icon shows as a badge. */
    private boolean hasUnreadBadge() {
        AccountModel account = getCurrentAccount();
        return account != null && MailUtil.sumUnreadCounts(YMailDataManager.getFolderList(getApplicationContext(), account, false)) > 0;
    }

    /** The external accounts stored for the account. */
    private List<AccountProfile> getFolderItems(String accountName) {
        return ExtAccountDao.getInstance().queryByAccountName(getApplicationContext(), null, accountName);
    }

    private void reloadAccounts() {
        this.accountList = getAccounts();
    }

    /** The list option shown now: the name of the applied filter. */
    private String getDisplayOption() {
        return this.filterType == null ? null : this.filterType.name();
    }

    /**
     * Starts the progress controller and a timer that ends the progress after 30 seconds unless a
     * response ends it first (refreshAdapterView cancels the timer).
     */
    private void scheduleTimeout() {
        DelayedProgressBar current = this.controller;
        if (current == null) {
            return;
        }
        current.run();
        cancelTimer();
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TaskExecutor.postToMain(() -> refreshAdapterView());
            }
        }, 30000L);
    }

    /** After a switch the theme handler is built anew for the shown account and asked for its theme. */
    private void updateAccountTheme(AccountModel account) {
        releaseThemeManager();
        this.themeManager = new DynamicThemeListener(this, account, getAccountUseCase());
        this.themeManager.refresh();
    }

    /** The shown folder's IMAP sync drives the list: the refresh look while it syncs, the list content again once it is done. */
    private void onSyncInfoChanged(MessageListFragment fragment, ImapUidDateSyncInfo syncInfo) {
        if (fragment == null || syncInfo == null) {
            return;
        }
        if (syncInfo.getState() == SyncState.SYNCING) {
            fragment.startRefresh();
            return;
        }
        fragment.refreshListState();
        if (syncInfo.getState() == SyncState.SUCCEEDED && syncInfo.getPreviousState() == SyncState.SYNCING) {
            fragment.reloadList();
        }
    }

    private View findReminderView() {
        ReminderListFragment fragment = getReminderFolder();
        return fragment == null ? null : fragment.getView();
    }

    /** A tap on the reminder list after a failed load puts a fresh reminder list on screen. */
    private void onRetryViewClicked(View view) {
        showReminderList();
    }

    /** The action bar's icons take the current account's theme again. */
    private void applyIconTheme() {
        jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier.applyCustomViewTheme(this, actionBar, getCurrentAccountName());
    }

    /** Tells how many filters the account has now, against the most it may have. */
    private void showAddedFilterCount(int filterCount) {
        showToast(getString(R.string.msg_filter_count, filterCount, YMailMessageFilterListActivity.MAX_ITEM_COUNT));
    }

    /**
     * Starts the long request behind a progress dialog (1106 empty folder, 1107 delete folder,
     * 1112 and 1161 mark all read) for the folder in its arguments, with the dialog's bar as the
     * progress. The dialog's negative button cancels it through progressListener.
     */
    private void handleListAction(DialogArguments<?> args, View view, int code) {
        String fid = args.getStringArgument("ymail:args:folder_id_text", null);
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        View barView = view.findViewById(R.id.progress_bar);
        ProgressBar bar = barView instanceof ProgressBar ? (ProgressBar) barView : null;
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
        DelayedProgressBar progress = new DelayedProgressBar(bar);
        this.progressListener = progress;
        AccountModel account = getCurrentAccount();
        MailRequestManager manager = MailRequestManager.getInstance();
        switch (code) {
            case 1106:
                manager.emptyFolderWithProgress(this, account, fid, progress);
                break;
            case 1107:
                manager.deleteFolderWithProgress(this, account, fid, progress);
                break;
            default:
                manager.markAllReadWithProgress(this, account, fid, progress, 0);
                break;
        }
    }

    /** The function name dialog (1057): the field starts with the name, and the count view follows the field's length. */
    private void setupEditor(DialogArguments<?> args, View view, final EditText field, final TextView countView) {
        if (field == null) {
            return;
        }
        String name = args.getStringArgument("function_name", null);
        if (name != null) {
            field.setText(name);
            field.setSelection(field.length());
        }
        if (countView == null) {
            return;
        }
        countView.setText(String.valueOf(field.length()));
        field.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable text) {
                countView.setText(String.valueOf(text.length()));
            }
        });
    }

    /** The contacts question was answered either way, so search is offered from now on. */
    private void enableSearchView() {
        this.isSearchEnabled = true;
        if (this.searchMenuItem != null) {
            this.searchMenuItem.setEnabled(true);
        }
    }

    /** Back from the mail address settings: the sidebar header shows the account's addresses again, or the whole account list is reloaded. */
    private void refreshHeader(boolean reloadAccounts) {
        if (reloadAccounts) {
            reloadSideBarAccounts();
            return;
        }
        if (this.sideBarAdapter != null) {
            this.sideBarAdapter.updateHeader();
            this.sideBarAdapter.notifyDataSetChanged();
        }
        updateHeaderIcon();
    }

    /** Automatic organization is on for the shown account; the sidebar coach marks stay away then. */
    static boolean isTbEnabled(YMailMessageListActivity activity) {
        return TelreBexUtils.isOrganizationAllowed(activity.getCurrentAccountName());
    }

    /**
     * A mail-address account whose parent account's login has run out offers to log in again
     * or to log out (dialog -160).
     */
    private void checkParentExpired() {
        AccountModel account = getCurrentAccount();
        if (account == null || !account.isMailAddressBased()) {
            return;
        }
        AccountModel parent = getPairedAccount(account);
        if (parent != null && !AccountTokenHelper.from(this).isSecretValid(parent)) {
            Dialogs.showLoginErrorDialog(this, account, parent);
        }
    }

    /**
     * An easy filter for mail from the address into the folder: the filter is kept until the
     * account's filter list arrives (GetMessageFilter), which requestMessageFilter then extends.
     */
    static void requestFilterEdit(String fromAddress, FolderModel folder, YMailMessageListActivity activity) {
        activity.requestEasyFilter(fromAddress, folder, false);
    }

    private void requestEasyFilter(String fromAddress, FolderModel folder, boolean superEasyFilter) {
        AccountModel account = getCurrentAccount();
        if (TextUtils.isEmpty(fromAddress) || folder == null || account == null) {
            return;
        }
        this.filterCallback = FilterUtils.createFilterModel(this, account, fromAddress, folder);
        if (this.filterCallback == null) {
            return;
        }
        setProgressVisible(true);
        MailRequestManager.getInstance().updateUserSettings(this, account, this, null, SyncAction.AddMessageFilter, superEasyFilter);
    }

    /**
     * The account's filter list arrived: a waiting easy filter is added at its end and the whole
     * list is sent (AddMessageFilter). A full list shows the limit instead.
     */
    static void requestMessageFilter(RequestParams params, IApiMessageFilterModel pendingFilter, YMailMessageListActivity activity) {
        if (pendingFilter == null || params == null || !params.isCallbackTarget(activity)) {
            return;
        }
        activity.filterCallback = null;
        List<IApiMessageFilterModel> filters = new ArrayList<>();
        if (params.getResponse() instanceof List) {
            for (Object filter : (List<?>) params.getResponse()) {
                if (filter instanceof IApiMessageFilterModel) {
                    filters.add((IApiMessageFilterModel) filter);
                }
            }
        }
        Integer maxCount = RequestParams.getParam(params, "count_info", Integer.class);
        int limit = maxCount == null ? YMailMessageFilterListActivity.MAX_ITEM_COUNT : maxCount;
        if (!FilterUtils.addFilterModel(pendingFilter, filters, limit)) {
            activity.setProgressVisible(false);
            activity.showToast(activity.getString(R.string.error_over_filter_count, limit));
            return;
        }
        Boolean superEasyFilter = RequestParams.getParam(params, "super_easy_filter", Boolean.class);
        FilterUtils.postFilter(activity, activity.getCurrentAccount(), pendingFilter, filters, activity, superEasyFilter != null && superEasyFilter);
    }

    /**
     * The move dialog's easy filter box was ticked: mail from the sender of the selected mail
     * goes to the target folder from now on. The move itself runs afterwards, as usual.
     */
    static void applyMoveResult(DialogInterface dialog, FolderModel targetFolder, String sourceFid, YMailMessageListActivity activity) {
        if (targetFolder == null || TextUtils.equals(targetFolder.getFid(), sourceFid)) {
            return;
        }
        BaseMessageListFragment fragment = activity.getMessageListFragment();
        List<AccountInfo> selected = fragment == null || fragment.getAdapter() == null ? null : fragment.getAdapter().getSelectedMails();
        if (selected == null || selected.isEmpty()) {
            return;
        }
        requestFilterEdit(selected.get(0).getSender(), targetFolder, activity);
    }

    /** The super easy filter dialog (1150): the folder picked for its address gets the filter. */
    private void handleAuthDialogResult(DialogArguments<?> args, int which) {
        // Only a picked folder counts; the cancel button (negative) adds nothing.
        if (which < 0) {
            return;
        }
        FolderModel folder = args.getItemValue(which, FolderModel.class);
        requestEasyFilter(args.getStringArgument("ymail:args:mail_address", null), folder, true);
    }

    /**
     * The sidebar banner shows the icon, or the default icon without one, and opens its link on a
     * tap. Without a title it is hidden.
     */
    private void bindSideBarBanner(ThemeDialogView imageLoader, View container, Drawable defaultIcon, Drawable icon, String title, String linkUrl) {
        if (container == null) {
            return;
        }
        boolean shown = !TextUtils.isEmpty(title);
        ViewUtils.setVisible(container, shown);
        if (!shown) {
            imageLoader.hide();
            return;
        }
        if (imageLoader.getImageView() == null) {
            imageLoader.show(container, getViewClickListener());
        }
        imageLoader.setImage(icon != null ? icon : defaultIcon, null, linkUrl);
    }

    /** The folders a folder load carries, as the list's folder models; null while it carries none. */
    private static List<FolderModel> foldersOf(Resource<? extends FolderResultModel> resource) {
        if (resource == null || resource.getData() == null || resource.getData().getFolders() == null) {
            return null;
        }
        return ModelMappersKt.toFolderEntities(resource.getData().getFolders());
    }

    /** The account's folders from the cache: the sidebar and the shown folder's counts follow them. */
    private void onFoldersLoaded(AccountModel account, Resource<? extends FolderResultModel> resource) {
        List<FolderModel> folders = foldersOf(resource);
        if (folders != null && account != null && isCurrentAccount(account.getAccountName())) {
            updateFolderList(folders);
        }
    }

    /** The folders after a sync of the shown account. */
    private void onFoldersUpdated(Resource<? extends FolderResultModel> resource) {
        List<FolderModel> folders = foldersOf(resource);
        if (folders != null) {
            updateFolderList(folders);
        }
    }

    /** Back from another screen that changed mail: the account's folders as the server has them now. */
    private void onFolderMessagesLoaded(AccountModel account, Resource<? extends FolderResultModel> resource) {
        onFoldersLoaded(account, resource);
    }

    /**
     * The folders a list action touched: the shown folder takes its new counts, and the sidebar the account's folders
     * with their unread total, as at the start.
     */
    private void onFolderMessagesLoaded(Resource<? extends FolderResultModel> resource) {
        List<FolderModel> folders = foldersOf(resource);
        if (folders == null) {
            return;
        }
        for (FolderModel folder : folders) {
            refreshCurrentFolderCounts(folder);
        }
        AccountModel account = getCurrentAccount();
        onMessageListLoaded(getFolderList(account), account, false);
    }

    /** The queued mail action went through: the list is asked for again. A failed one says so. */
    private void onActionCompleted(Boolean succeeded) {
        if (succeeded == null) {
            return;
        }
        if (succeeded) {
            refreshMessageList();
        } else {
            showErrorMessage();
        }
    }

    /**
     * The login came back (request 30): the sidebar lists the logged-in accounts again, and the
     * list follows the account that is active now when it is one of them.
     */
    private void onMessageCountChanged(String activeAccountName, List<AccountModel> loginAccounts) {
        reloadSideBarAccounts();
        if (loginAccounts == null || TextUtils.isEmpty(activeAccountName) || isCurrentAccount(activeAccountName)) {
            return;
        }
        for (AccountModel account : loginAccounts) {
            if (activeAccountName.equals(account.getAccountName())) {
                switchAccount(activeAccountName);
                return;
            }
        }
    }

    /**
     * The all-read appeal's data arrived, to be shown or not: the wait for it ends. The appeal
     * itself reaches handleAllReadEvent.
     */
    private void onBannerEvent(ProgressEvent event) {
        if (event != null) {
            dismissProgressDialog();
        }
    }

    /** The list's edit mode shows the items the view model holds as checked (by their ids). */
    private void setSelectedItems(List<String> ids) {
        BaseMessageListFragment fragment = getMessageListFragment();
        MailListAdapter adapter = fragment == null ? null : fragment.getAdapter();
        if (adapter == null || ids == null) {
            return;
        }
        if (ids.isEmpty()) {
            adapter.clearSelection();
            return;
        }
        adapter.setSelectionEnabled(true);
        adapter.selectAll();
        for (AccountInfo item : new ArrayList<>(adapter.getMailItems())) {
            if (!ids.contains(item.getYmumid())) {
                adapter.deselectMail(item);
            }
        }
    }

    /** The sidebar's add-account incentive: an account with no incentive content gets no prompt. */
    private void onBannerState(IncentiveContent content) {
        if (this.sideBarAdapter == null || !(content instanceof IncentiveContent.NoContent)) {
            return;
        }
        this.sideBarAdapter.removeAddAccountPrompt();
        this.sideBarAdapter.notifyDataSetChanged();
    }

    // Drawer toggle that tracks the sidebar state and updates coach marks and logging.
    private final class DrawerToggleHelper extends SidebarDrawerToggle {
        /**
         * Holds the last state from onDrawerStateChanged. It starts at 0, so the drawer counts as
         * idle before any callback.
         */
        private int drawerState;

        public boolean isDrawerIdle() {
            return this.drawerState == 0;
        }

        public void showSideBar() {
            YMailMessageListActivity.forwardRefreshUi(YMailMessageListActivity.this);
            YMailMessageListActivity.this.setSelectionMode(false);
            String label = null;
            // Opening the sidebar resets the per-account counter of days without a sidebar display
            // to 0.
            AccountConfigHolder.instance.resolveAccountStoreForApp(YMailMessageListActivity.this.getCurrentAccountOrDummy().getAccountName()).setSidebarNotDisplayedDayCounter(0);
            YMailMessageListActivity.refreshMainContent(YMailMessageListActivity.this);
            YMailMessageListActivity.getMessageListViewModel(YMailMessageListActivity.this).onSideBarShown();
            // The "launch" label goes only on the first show after previewing. The flag is cleared
            // here, so later shows log a null label.
            if (YMailMessageListActivity.isPreviewing(YMailMessageListActivity.this)) {
                YMailMessageListActivity.setPreviewing(YMailMessageListActivity.this, false);
                label = "launch";
            }
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "show", label, null, false);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // With no adapter yet, closing the drawer leaves selection and the content-loaded flag
            // untouched.
            if (YMailMessageListActivity.getFolderListAdapter(YMailMessageListActivity.this) != null) {
                YMailMessageListActivity.getFolderListAdapter(YMailMessageListActivity.this).clearSelection();
                YMailMessageListActivity.setContentLoaded(YMailMessageListActivity.this, false);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            showSideBar();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // Values follow DrawerLayout: 0 is idle, 1 is dragging, 2 is settling. Any other value
            // is only recorded and triggers nothing else.
            this.drawerState = newState;
            if (newState != 0) {
                if (newState != 1) {
                    if (newState != 2) {
                        return;
                    }
                } else if (!YMailMessageListActivity.this.isDrawerOpen()) {
                    YMailMessageListActivity.this.setSelectionMode(false);
                }
                // While dragging or settling, all three overlays are hidden. They are re-evaluated
                // once the drawer returns to idle.
                YMailMessageListActivity.forwardDialogState(YMailMessageListActivity.this, false, false);
                YMailMessageListActivity.updateLoadingState(YMailMessageListActivity.this, false, false);
                YMailMessageListActivity.callUpdateDrawerState(YMailMessageListActivity.this, false);
            } else {
                boolean isDrawerOpen = YMailMessageListActivity.this.isDrawerOpen();
                // Short-circuit order matters: updateView runs only when the drawer is open and a
                // coach-mark widget exists, so a closed drawer never touches the widget. A coach
                // mark counts as shown only if updateView succeeds and isTbEnabled is false.
                boolean z = isDrawerOpen && YMailMessageListActivity.getCoachMarkWidget(YMailMessageListActivity.this) != null && YMailMessageListActivity.getCoachMarkWidget(YMailMessageListActivity.this).updateView(YMailMessageListActivity.accessFolderListView(YMailMessageListActivity.this), YMailMessageListActivity.getContentView(YMailMessageListActivity.this)) && !YMailMessageListActivity.isTbEnabled(YMailMessageListActivity.this);
                YMailMessageListActivity.forwardDialogState(YMailMessageListActivity.this, z, isDrawerOpen);
                // Same rule as above, but laid out against the loading view. updateView therefore
                // runs a second time in the same idle callback.
                boolean z2 = isDrawerOpen && YMailMessageListActivity.getCoachMarkWidget(YMailMessageListActivity.this) != null && YMailMessageListActivity.getCoachMarkWidget(YMailMessageListActivity.this).updateView(YMailMessageListActivity.accessFolderListView(YMailMessageListActivity.this), YMailMessageListActivity.getLoadingView(YMailMessageListActivity.this)) && !YMailMessageListActivity.isTbEnabled(YMailMessageListActivity.this);
                YMailMessageListActivity.updateLoadingState(YMailMessageListActivity.this, z2, isDrawerOpen);
                YMailMessageListActivity.callUpdateDrawerState(YMailMessageListActivity.this, isDrawerOpen);
            }
        }

        private DrawerToggleHelper(Activity activity, DrawerLayout layout, int iconRes, int openDescRes, int closeDescRes) {
            super(activity, layout, iconRes, openDescRes, closeDescRes);
        }
    }

    private final class DynamicThemeListener extends ThemeUpdateHandler {
        @Override
        protected void applyResult(YMailDynamicThemeResult themeResult, Map<String, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> map, boolean z) {
            // Results for an account other than the current one are dropped, and neither the base
            // handler nor the UI is updated.
            if (YMailMessageListActivity.this.isCurrentAccount(account.getAccountName())) {
                super.applyResult(themeResult, map, z);
                YMailMessageListActivity.updateDynamicTheme(YMailMessageListActivity.this, map, z, getAccountSettings());
            }
        }

        @Override
        protected void showThemeReset(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info) {
            YMailMessageListActivity.setCurrentFolderId(YMailMessageListActivity.this, null);
            YMailMessageListActivity.refreshAfterAccountSwitch(YMailMessageListActivity.this);
            YMailMessageListActivity.dispatchDynamicTheme(YMailMessageListActivity.this, info);
        }

        @Override
        protected void installTheme(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info, ThemeUpdateHandler.DownloadState downloadState) {
            super.installTheme(info, downloadState);
            // A null downloadState skips both branches, but the theme is still applied and the
            // dialog dismissed.
            if (downloadState != null) {
                // Flag 2 passes the full flag set to updateFolderState. Without it, the screen is
                // refreshed and a toast is shown instead.
                if (downloadState.hasFlag(2)) {
                    YMailMessageListActivity.this.onSearchCleared(downloadState.getFlags());
                } else {
                    YMailMessageListActivity.refreshAfterAccountSwitch(YMailMessageListActivity.this);
                    YMailMessageListActivity.this.showToast(2131821926);
                }
            }
            YMailMessageListActivity.applyDynamicThemeStatic(YMailMessageListActivity.this, info);
            // The dismissal is queued through postToMain rather than run inline, so it runs after
            // the theme has been applied.
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    // The tag must match the one used in showError and showServerError, so every
                    // theme outcome closes the same dialog.
                    YMailMessageListActivity.this.dismissDialog(String.valueOf(1029));
                }
            });
        }

        @Override
        protected void onCharacterTypeFound() {
            // The character theme is turned off before the deferred refresh, so the refresh
            // already sees it disabled.
            YMailMessageListActivity.this.getAccountSettings().setCharacterThemeEnabled(false);
            YMailMessageListActivity.invokeDeferredRefresh(YMailMessageListActivity.this);
        }

        @Override
        protected void onOriginalTypeFound() {
            YMailMessageListActivity.this.getAccountSettings().setOriginalThemeEnabled(false);
            YMailMessageListActivity.invokeDeferredRefresh(YMailMessageListActivity.this);
        }

        @Override
        protected void showError(int errorCode) {
            // Clearing the folder id before refreshing makes the refreshed view fall back to no
            // selected folder.
            YMailMessageListActivity.setCurrentFolderId(YMailMessageListActivity.this, null);
            YMailMessageListActivity.this.dismissDialog(String.valueOf(1029));
            YMailMessageListActivity.this.stopAndRefresh();
        }

        @Override
        protected void showServerError(int num) {
            YMailMessageListActivity.this.dismissDialog(String.valueOf(1029));
            Dialogs.showAuthErrorDialog(YMailMessageListActivity.this, num, account, YMailMessageListActivity.this.getScreen());
        }

        private DynamicThemeListener(Context context, AccountModel account, AccountUseCase accountUseCase) {
            super(context, account, accountUseCase);
        }
    }

    private class SideBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131297822 :
                    // Closing the campaign message disables it and removes it from the adapter. It
                    // is logged only when it is a MessageBase, since the pattern id comes from
                    // that type.
                    Message2 message = (Message2) YMailMessageListActivity.getMessageListViewModel(YMailMessageListActivity.this).getSideBarMessage().getValue();
                    YMailMessageListActivity.getMessageListViewModel(YMailMessageListActivity.this).disableAndUpload90SecCampaignMessage(message);
                    YMailMessageListActivity.getFolderListAdapter(YMailMessageListActivity.this).removeSidebarMessage();
                    YMailMessageListActivity.getFolderListAdapter(YMailMessageListActivity.this).notifyDataSetChanged();
                    if (message instanceof Message2.MessageBase) {
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "user_training", "close", ((Message2.MessageBase) message).getPatternId(), null, true);
                        return;
                    }
                    return;
                case 2131297091 :
                    YMailMessageListActivity.getMessageListViewModel(YMailMessageListActivity.this).onAddAccountClicked();
                    YMailMessageListActivity.getFolderListAdapter(YMailMessageListActivity.this).removeAddAccountPrompt();
                    YMailMessageListActivity.getFolderListAdapter(YMailMessageListActivity.this).notifyDataSetChanged();
                    // The sender is registered only when the view model says it is required.
                    // Otherwise the click just removes the prompt.
                    if (YMailMessageListActivity.getMessageListViewModel(YMailMessageListActivity.this).isSenderRequired()) {
                        SenderRegistry.Companion.getInstance(YMailMessageListActivity.this.getApplicationContext()).setSender(YMailMessageListActivity.this);
                        return;
                    }
                    return;
                case 2131296907 :
                    Object tag = v.getTag();
                    // A tag that is not a FolderModel is ignored, so no dialog and no log.
                    if (tag instanceof FolderModel) {
                        FolderModel folderModel = (FolderModel) tag;
                        YMailMessageListActivity.this.showEmptyFolderDialog(folderModel);
                        // Only BULK is logged as "empty_bulk"; every other folder type is logged
                        // as "empty_trash".
                        String action = folderModel.isFolderType(FolderType.BULK) ? "empty_bulk" : "empty_trash";
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", action, null, null, true);
                        return;
                    }
                    return;
                // Clicks on any other view id are ignored.
                default :
                    return;
            }
        }
    }
}
