/*
 * Adapts a mixed row list of mails (ReminderItem) and ad slots (HeaderItem) to an AbsListView. One
 * row layout holds both a mail layer and an ad container, and getView shows one or the other per
 * position. Selection is a set of ymumids that survives view recycling. Touches, long-presses and
 * star-button touches arrive through onTouch and onLongClick, change that set or the mail's flag,
 * then call notifyDataSetChanged. A ymumid-to-fid map overrides each mail's own fid for folder and
 * category display. Every row is forced to one height, measured at construction; theme values are
 * cached in fields by applyTheme and pushed to every created holder by updateTheme.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;

import ad.model.NativeAdData;
import account.AccountModel;
import ads.DynamicAd;
import ads.DynamicAdInfo;
import ads.ResponsiveAdInfo;
import ads.banner.OmSdkManager;
import app.account5.AccountInfo;
import app.account6.AccountRecord;
import app.account6.FolderModel;
import app.account6.AccountProfile;
import app.adlog.AdLogInfo;
import app.adlog.HeaderItem;
import app.adlog.ReminderItem;
import app.adlog.SealedBase;
import app.appeal.FolderType;
import app.appeal.InboxTabType;
import app.brand.BrandColorData;
import app.calendar.CollaborationViewHelper;
import app.callback.FlagChangeListener;
import app.callback.ItemSelectionListener;
import app.mail.BrandLogoResolver;
import app.mail.MailTaskFactory;
import app.mail.YMailDataManager;
import app.mail.util.AddressUtils;
import app.mail.util.SessionCache;
import app.sync.MailUtil;
import app.telemetry.InteractionType;
import app.ui.mail.MailDateTime;
import app.ui.mail.SenderIcon;
import app.ui.mail.SenderResourceIcon;
import app.ui.mail.SenderTextIcon;
import app.ui.mail.SenderUrlIcon;
import app.util.CollectionUtils;
import app.util.DoubleTapUtils;
import app.util.ResourceUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;
import app.util.ViewUtils;
import telrebex.TelreBexUtils;
import ymail.folder.FolderFinder2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.common.widget.FlickMenuContainer;
import jp.co.weltalin.android.presentation.ui.common.sender_icon.SenderIconCheckbox;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.adsdk.AdView;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailListAdViewContainer;

/**
 * Registers itself as the touch and long-click listener of each row's child views, and as the
 * recycler listener so ad rows release their ad when they go to the scrap heap.
 */
public class MailListAdapter extends BaseAdapter implements View.OnTouchListener, View.OnLongClickListener, AbsListView.RecyclerListener {
    /**
     * Snapshot of items taken by backupItems while a filter is active; clearFilter restores items
     * from it and sets it back to null, so null means no filter.
     */
    private List<SealedBase> allItems;
    private AccountModel account;
    private int checkboxTint;
    private ContextThemeWrapper context;
    private ColorStateList dimColor;
    private Drawable swipeIconDrawable;
    /**
     * Maps ymumid to fid; getFidForMail prefers an entry here over the mail's own fid, and a later
     * mapping for the same ymumid replaces the earlier one.
     */
    private Map<String, String> fidMap;
    private int flagColor;
    /**
     * Maps fid to folder name; built lazily on the first successful getFolderName call and topped
     * up from the session folder list, and nothing here resets it.
     */
    private Map<String, String> folderNameCache;
    /**
     * Mails drawn with the disabled layer; isDisabled matches them by ymumid, not by object
     * identity.
     */
    private List<AccountInfo> disabledMails;
    private int gradientBaseColor;
    /**
     * Every ViewHolder ever inflated, including the one made only for measuring height, so
     * updateTheme can re-theme rows whether on screen or recycled; the list only grows.
     */
    private List<ViewHolder> holders;
    private int starIconColor;
    private Drawable imageViewPlaceholder;
    /**
     * Current rows in display order; getCount and getItem read from it.
     */
    private List<SealedBase> items;
    /**
     * Fixed height applied to every row by getView, taken from calculateItemHeight.
     */
    private int itemHeight;
    private LayoutInflater layoutInflater;
    private Listener listener;
    private ColorStateList subtitleColor;
    private int targetIconColor;
    private int attachmentColor = 0;
    /**
     * Null until the first selection; holds ymumids, so a checked mail stays checked when its view
     * is recycled or its row moves.
     */
    private Set<String> selectedYmumids = null;
    private boolean showCategory = false;
    private boolean readOnlyFolder = false;
    /**
     * Intrinsic height of a default drawable, used by inflateItemView as the subject text's
     * minimum height; stays 0 if the drawable is missing.
     */
    private int placeholderHeight = 0;
    /**
     * Loaded ads; a HeaderItem's ad index selects the pair here, and an index past the end shows a
     * placeholder instead.
     */
    private List<Pair<NativeAdData, AdLogInfo>> adItems;
    /**
     * Views handed to each bound ad container as friendly obstructions.
     */
    private View[] footerviews;
    /**
     * When an ad slot has no loaded ad, true shows the loading state and false the empty state.
     */
    private boolean showAdPlaceholder = true;
    /**
     * When true, a tap on the mail layer toggles its check instead of opening the mail.
     */
    private boolean selectionEnabled = false;
    /**
     * Label colors keyed by the mail's getXApparentlyTo value; a missing key or a 0 color hides
     * the color bar.
     */
    private Map<String, Integer> labelColors = null;
    private ColorStateList readDateColor = null;
    private ColorStateList stateList = null;
    private int swipeTextColor;
    /**
     * Fallback subject text, read from resources once and reused by getSubject.
     */
    private String title = null;

    /**
     * Order matters: the inflater, holder list and account must exist and applyTheme must have
     * filled the color fields before calculateItemHeight inflates and binds a row, since
     * inflateItemView returns null without an inflater and registers the holder in holders.
     */
    public MailListAdapter(ContextThemeWrapper context, AccountModel accountModel, Listener listener) {
        this.items = new ArrayList();
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.context = context;
        this.holders = new ArrayList();
        this.account = accountModel;
        applyTheme(context);
        this.itemHeight = calculateItemHeight();
    }

    /**
     * A mail counts as having its own icon when getSummary2 is non-empty; bindMailItem then uses
     * that value as the icon URL.
     */
    private boolean hasCustomIcon(AccountInfo accountInfo) {
        return !TextUtils.isEmpty(accountInfo.getSummary2());
    }

    /**
     * Produces one entry per row, with null for non-mail rows so indexes match list positions; for
     * rows [mail a, header, mail b] the result is [a, null, b].
     */
    private List<String> toYmumidList(List<SealedBase> list) {
        ArrayList ymumids = new ArrayList();
        for (SealedBase sealedBase : list) {
            if (sealedBase instanceof ReminderItem) {
                ymumids.add(((ReminderItem) sealedBase).getMail().getYmumid());
            } else {
                ymumids.add(null);
            }
        }
        return ymumids;
    }

    /**
     * Concatenates the three recipient lists in the order items, extra items, sub items, skipping
     * any that are null; the result is empty if all three are null.
     */
    private List<AccountRecord> getAllRecipients(AccountInfo accountInfo) {
        List<AccountRecord> items = accountInfo.getItems();
        List<AccountRecord> extraItems = accountInfo.getExtraItems();
        List<AccountRecord> subItems = accountInfo.getSubItems();
        ArrayList recipients = new ArrayList();
        if (items != null) {
            recipients.addAll(items);
        }
        if (extraItems != null) {
            recipients.addAll(extraItems);
        }
        if (subItems != null) {
            recipients.addAll(subItems);
        }
        return recipients;
    }

    /**
     * Inflates one row, caches its child views in a ViewHolder stored as the root's tag, wires
     * this adapter as listener and applies the current theme; the holder is recorded in holders so
     * later theme changes reach it.
     */
    private View inflateItemView(ViewGroup viewGroup) {
        if (this.layoutInflater == null) {
            return null;
        }
        View itemView = this.layoutInflater.inflate(2131493050, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.view = itemView;
        viewHolder.mailLayer = itemView.findViewById(2131297316);
        viewHolder.senderIcon = (SenderIconCheckbox) itemView.findViewById(2131297315);
        viewHolder.nameText = (TextView) itemView.findViewById(2131297320);
        viewHolder.dateText = (TextView) itemView.findViewById(2131297317);
        viewHolder.clipIcon = (ImageView) itemView.findViewById(2131297321);
        viewHolder.clipText = (TextView) itemView.findViewById(2131297322);
        viewHolder.starIcon = (ImageView) itemView.findViewById(2131297323);
        viewHolder.targetIcon = (ImageView) itemView.findViewById(2131297319);
        viewHolder.badgeIcon = (ImageView) itemView.findViewById(2131297313);
        viewHolder.taskCompleteIcon = (ImageView) itemView.findViewById(2131297314);
        viewHolder.subjectText = (TextView) itemView.findViewById(2131297325);
        viewHolder.starButton = (ImageButton) itemView.findViewById(2131297324);
        viewHolder.disabledLayer = itemView.findViewById(2131297515);
        viewHolder.flickMenu = (FlickMenuContainer) itemView.findViewById(2131296955);
        viewHolder.categoryText = (TextView) itemView.findViewById(2131297318);
        viewHolder.swipeLayer = itemView.findViewById(2131296956);
        viewHolder.swipeIcon = (ImageView) itemView.findViewById(2131296957);
        viewHolder.swipeText = (TextView) itemView.findViewById(2131296958);
        viewHolder.labelColorBar = itemView.findViewById(2131297289);
        viewHolder.bottomDivider = itemView.findViewById(2131297306);
        viewHolder.adContainer = (YMailListAdViewContainer) itemView.findViewById(2131296415);
        // The ad container locates its own ad views once here, so recycled rows reuse them.
        viewHolder.adContainer.findAdViews();
        // The mail layer, sender icon and star button all report to onTouch, which tells them
        // apart by view id and reads the mail from each view's tag.
        viewHolder.mailLayer.setOnTouchListener(this);
        viewHolder.mailLayer.setOnLongClickListener(this);
        viewHolder.senderIcon.setOnTouchListener(this);
        viewHolder.starButton.setOnTouchListener(this);
        itemView.setTag(viewHolder);
        applyHolderTheme(viewHolder, true);
        this.holders.add(viewHolder);
        // A positive placeholder height keeps the subject line at least as tall as the default
        // icon drawable.
        int i = this.placeholderHeight;
        if (i > 0) {
            viewHolder.subjectText.setMinimumHeight(i);
        }
        return itemView;
    }

    // Tallest of a mail row, both dummy ad layouts and the bucket header at screen width.
    private int calculateItemHeight() {
        Point point = new Point();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        // The measurement row is inflated without a parent and also lands in holders, like any
        // other row.
        View itemView = inflateItemView(null);
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        // The ad container is hidden so only mail content counts in the mail-row height.
        viewHolder.adContainer.setVisibility(View.GONE);
        // An empty AccountInfo fills the row with fallback texts and default icons, giving a
        // typical row to measure.
        bindMailItem(new AccountInfo(), viewHolder);
        int mailHeight = measureHeight(itemView, point.x);
        // The same AdView is measured twice, once per dummy ad kind, so the taller ad layout
        // counts.
        AdView adView = new AdView(this.context);
        adView.setAdTheme(getTheme().getSkinInfo(this.context));
        adView.setAdInfo(createDummyAdBanner());
        int bannerHeight = measureHeight(adView, point.x);
        adView.setAdInfo(createDummyAdInfo());
        int dynamicAdHeight = measureHeight(adView, point.x);
        int headerHeight = measureHeight(this.layoutInflater.inflate(2131493046, null, false), point.x);
        // For example, heights of 72, 90, 110 and 48 pixels give a row height of 110, so ad rows
        // and mail rows share one height.
        return Math.max(Math.max(Math.max(mailHeight, bannerHeight), dynamicAdHeight), headerHeight);
    }

    private int measureHeight(View view, int width) {
        // Width is fixed to the screen and height is unbounded, so getMeasuredHeight gives the
        // natural height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Skips setText when the text already matches, so rebinding an unchanged row leaves the view
     * as it is; a null view is ignored.
     */
    private void setTextIfChanged(TextView textView, String text) {
        if (textView == null || TextUtils.equals(text, textView.getText())) {
            return;
        }
        textView.setText(text);
    }

    /**
     * Tints the drawable in place and returns the same instance; a null color leaves it untouched.
     */
    private Drawable tintDrawable(Drawable drawable, Integer color) {
        if (color != null) {
            ThemeUtils.tintDrawable(drawable, color.intValue());
        }
        return drawable;
    }

    private void setTextColorAndStyle(TextView textView, ColorStateList colorStateList, boolean bold) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(colorStateList);
        TextViewUtils.setBold(textView, bold);
    }

    /**
     * Only the default color of the state list is applied, so state-dependent colors are not used
     * for image tints.
     */
    private void tintImage(ImageView imageView, ColorStateList colorStateList) {
        if (imageView == null) {
            return;
        }
        ThemeUtils.tintImageView(imageView, colorStateList.getDefaultColor());
    }

    private ColorStateList toColorStateList(int color) {
        // A color of 0 is replaced by opaque black.
        if (color == 0) {
            color = Color.BLACK;
        }
        return ColorStateList.valueOf(color);
    }

    /**
     * Returns false before any selection exists and for null mails; otherwise checks the mail's
     * ymumid against the selection set.
     */
    private boolean isMailChecked(AccountInfo accountInfo) {
        if (accountInfo == null || this.selectedYmumids == null) {
            return false;
        }
        return this.selectedYmumids.contains(accountInfo.getYmumid());
    }

    /**
     * Creates the map on first use, so putFidMapping takes effect only after this has run once;
     * callers here pass clear as false, so mappings accumulate across calls.
     */
    private void refreshFidMap(Collection<? extends AccountInfo> collection, boolean clear) {
        if (this.fidMap == null) {
            this.fidMap = new HashMap();
        } else if (clear) {
            this.fidMap.clear();
        }
        if (collection == null || collection.isEmpty()) {
            return;
        }
        Iterator<? extends AccountInfo> it = collection.iterator();
        while (it.hasNext()) {
            putFidMapping(it.next());
        }
    }

    /**
     * Records the mail's current fid under its ymumid; a no-op until refreshFidMap has created the
     * map.
     */
    public void putFidMapping(AccountInfo accountInfo) {
        if (accountInfo == null || this.fidMap == null) {
            return;
        }
        this.fidMap.put(accountInfo.getYmumid(), accountInfo.getFid());
    }

    /**
     * Joins the non-empty display names with ", ", so names A, empty, B give "A, B"; an empty list
     * gives "", and a null list gives null.
     */
    private String joinNames(List<AccountRecord> list) {
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (AccountRecord accountRecord : list) {
            String displayName = MailUtil.getDisplayName(accountRecord);
            if (!TextUtils.isEmpty(displayName)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(displayName);
            }
        }
        return sb.toString();
    }

    /**
     * Falls back to the mail's getToEmail when no recipient has a non-empty display name.
     */
    private String getDisplayName(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return null;
        }
        String joinedNames = joinNames(getAllRecipients(accountInfo));
        return TextUtils.isEmpty(joinedNames) ? accountInfo.getToEmail() : joinedNames;
    }

    /**
     * In sent or draft folders this returns the recipient address; elsewhere it returns the
     * selected record's getDisplayName, or null when there is no selected record.
     */
    private String getSenderAddress(AccountInfo accountInfo, String folderId) {
        if (FolderFinder2.isSentOrDraftFolder(this.account, folderId)) {
            return accountInfo.getToEmail();
        }
        AccountRecord selectedItem = accountInfo.getSelectedItem();
        if (selectedItem == null) {
            return null;
        }
        return selectedItem.getDisplayName();
    }

    /**
     * In sent or draft folders the label is the joined recipient names; elsewhere it is the
     * display name of the mail's selected record.
     */
    private String getSenderLabel(AccountInfo accountInfo, String folderId) {
        return FolderFinder2.isSentOrDraftFolder(this.account, folderId) ? getDisplayName(accountInfo) : MailUtil.getDisplayName(accountInfo.getSelectedItem());
    }

    /**
     * An empty or null subject is replaced by the cached resource string; a subject longer than 80
     * characters is cut, so a 100-character subject shows its first 80.
     */
    private String getSubject(AccountInfo accountInfo) {
        String subject = accountInfo.getSubject();
        if (TextUtils.isEmpty(subject)) {
            if (this.title == null) {
                this.title = ResourceUtils.getString(this.context, 2131821394);
            }
            return this.title;
        }
        return subject.length() > 80 ? subject.substring(0, 80) : subject;
    }

    /**
     * A mapped fid wins over the mail's own fid; with no map or no entry the mail's fid is
     * returned.
     */
    public String getFidForMail(AccountInfo accountInfo) {
        String mappedFid = this.fidMap != null ? this.fidMap.get(accountInfo.getYmumid()) : null;
        return mappedFid == null ? accountInfo.getFid() : mappedFid;
    }

    /**
     * Resolves the name shown as the mail's category. Returns null when there is no fid; when the
     * folder list cannot be loaded the cache stays null, so the next call tries again.
     */
    private String getFolderName(AccountInfo accountInfo) {
        String fidForMail = getFidForMail(accountInfo);
        if (TextUtils.isEmpty(fidForMail)) {
            return null;
        }
        if (this.folderNameCache == null) {
            List<FolderModel> folderList = YMailDataManager.getFolderList(this.context, this.account, false);
            if (folderList == null) {
                return null;
            }
            this.folderNameCache = new HashMap(folderList.size());
            for (FolderModel folderModel : folderList) {
                this.folderNameCache.put(folderModel.getFid(), folderModel.getName());
            }
        }
        // The session folder list supplies the folder object and fills in a name the cache lacks,
        // storing it for later calls.
        FolderModel folder = MailUtil.findByFidEntity(SessionCache.getFolders(this.account.getAccountName()), fidForMail);
        String folderName = this.folderNameCache.get(fidForMail);
        if (TextUtils.isEmpty(folderName) && folder != null) {
            folderName = folder.getName();
            this.folderNameCache.put(fidForMail, folderName);
        }
        String accountName = accountInfo.getAccountName();
        // Only mails whose account name passes the organization check and whose folder is a main
        // or promotion folder use a tab name; all other cases return the plain folder name.
        if (TextUtils.isEmpty(accountName) || !TelreBexUtils.isOrganizationAllowed(accountName) || folder == null || !folder.isMainOrPromotion()) {
            return folderName;
        }
        InboxTabType tabType = TelreBexUtils.resolveFolderTypeById(fidForMail);
        // A known tab type replaces the folder name with its display name, except the promotion
        // tab, which uses a resource string; an unknown tab keeps the folder name.
        return tabType != null ? !InboxTabType.PROMOTION.equals(tabType) ? tabType.getDisplayName() : this.context.getString(2131820753) : folderName;
    }

    /**
     * Copies theme colors and drawables into fields that bindMailItem and applyHolderTheme read;
     * without resources it returns early and leaves the previous values, or 0 and null on first
     * use.
     */
    private void applyTheme(ContextThemeWrapper contextThemeWrapper) {
        if (ResourceUtils.getResources(contextThemeWrapper) == null) {
            return;
        }
        ThemeDrawables theme = getTheme();
        this.readDateColor = toColorStateList(theme.getIconColor(this.context));
        this.subtitleColor = toColorStateList(theme.getDividerHeight(this.context));
        this.stateList = toColorStateList(theme.getHeaderTextColor(this.context));
        this.dimColor = toColorStateList(theme.getAccentColor(this.context));
        this.imageViewPlaceholder = ThemeApplier.createThemedOvalDrawable(this.context, theme.getFooterColor(contextThemeWrapper));
        Drawable defaultIcon = ResourceUtils.getDrawable(this.context, 2131231103);
        if (defaultIcon != null) {
            this.placeholderHeight = defaultIcon.getIntrinsicHeight();
        }
        this.gradientBaseColor = theme.getHeightColor(this.context);
        this.swipeIconDrawable = theme.getListDrawable(this.context);
        this.imageViewPlaceholder = ThemeApplier.createThemedOvalDrawable(this.context, theme.getFooterColor(contextThemeWrapper));
        this.checkboxTint = theme.getAccentTextColor(this.context);
        this.starIconColor = theme.getBorderTintColor(this.context);
        this.targetIconColor = theme.getBadgeColor(this.context);
        this.attachmentColor = theme.getLinkTintColor(this.context);
        this.flagColor = theme.getHeaderColor(this.context);
        this.swipeTextColor = theme.getTabTextColor(this.context);
    }

    /**
     * Used for event logging; outside that activity type the screen is Screen.Undefined.
     */
    private Screen getScreen() {
        return this.context instanceof YMailBaseActionBarActivity ? ((YMailBaseActionBarActivity) this.context).getScreen() : Screen.Undefined.INSTANCE;
    }

    /**
     * Placeholder ad data used only by calculateItemHeight, to measure the dynamic ad layout with
     * a rating badge.
     */
    private DynamicAdInfo createDummyAdInfo() {
        return new DynamicAdInfo("", "１２３４５６７８９０１２３４５６７８９０", "１２３４５６７８９０１２３４５６７８９０", "", "", null, null, DynamicAd.BadgeRatingAd.create("test", "test", 5.0f, "test"));
    }

    /**
     * Placeholder banner data used only by calculateItemHeight, to measure the responsive ad
     * layout.
     */
    private ResponsiveAdInfo createDummyAdBanner() {
        return new ResponsiveAdInfo("", "１２３４５６７８９０１２３４５６７８９０", "１２３４５６７８９０１２３４５６７８９０", "", "", null, null);
    }

    /**
     * The theme is looked up by the current account's name, so after updateTheme switches the
     * account every later call returns the new account's theme.
     */
    public ThemeDrawables getTheme() {
        return YMailDynamicThemeUtils.getCachedTheme(this.account.getAccountName());
    }

    private void bindMailItem(AccountInfo accountInfo, ViewHolder viewHolder) {
        // A recycled view may still show the swipe layer or its animation from an earlier row, so
        // both are reset before binding.
        viewHolder.swipeLayer.setVisibility(View.INVISIBLE);
        viewHolder.swipeLayer.clearAnimation();
        viewHolder.mail = accountInfo;
        String fidForMail = getFidForMail(accountInfo);
        // Disabled mails keep their space but show only the disabled layer.
        if (isDisabled(accountInfo)) {
            viewHolder.disabledLayer.setVisibility(View.VISIBLE);
            viewHolder.mailLayer.setVisibility(View.INVISIBLE);
            viewHolder.starButton.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.disabledLayer.setVisibility(View.INVISIBLE);
            viewHolder.mailLayer.setVisibility(View.VISIBLE);
            viewHolder.starButton.setVisibility(View.VISIBLE);
        }
        // onTouch and onLongClick read the mail back from these tags; views whose tag is not an
        // AccountInfo are ignored there.
        viewHolder.mailLayer.setTag(accountInfo);
        viewHolder.senderIcon.setTag(accountInfo);
        SenderIcon senderIcon;
        // Icon choice runs in order: own icon URL, then the two fixed resource icons, then the
        // themed archive icon, and finally a text icon built from the sender label and address.
        if (hasCustomIcon(accountInfo)) {
            String iconUrl = accountInfo.getSummary2();
            senderIcon = iconUrl == null ? null : new SenderUrlIcon(iconUrl);
        } else {
            senderIcon = accountInfo.isDisplayYahooIcon() ? new SenderResourceIcon(2131231107) : accountInfo.isEnabled() ? new SenderResourceIcon(2131231110) : accountInfo.isArchived() ? new SenderResourceIcon(getTheme().getSwitchIconRes(this.context)) : new SenderTextIcon(getSenderLabel(accountInfo, fidForMail), getSenderAddress(accountInfo, fidForMail));
        }
        viewHolder.senderIcon.setSenderIconData(senderIcon);
        // Color.parseColor throws on a malformed color string; the catch then falls back to the
        // skin header theme, the same one used when no brand matches.
        BrandColorData brandColors = BrandLogoResolver.resolveBrand(AddressUtils.getAddressValue(accountInfo.getSelectedItem()), accountInfo.getDkimStatus(), accountInfo.getDKimName(), accountInfo.getRegion(), accountInfo.getPhone());
        if (brandColors != null) {
            try {
                viewHolder.senderIcon.setThemeConfig(getTheme().createHeaderInfo(this.context, Color.parseColor(brandColors.getTextColorString()), Color.parseColor(brandColors.getBackgroundColorString())));
            } catch (Exception unused) {
                viewHolder.senderIcon.setThemeConfig(getTheme().getSkinHeader(this.context));
            }
        } else {
            viewHolder.senderIcon.setThemeConfig(getTheme().getSkinHeader(this.context));
        }
        boolean checked = isMailChecked(accountInfo);
        viewHolder.senderIcon.setChecked(checked);
        viewHolder.mailLayer.setSelected(checked);
        // While any mail is selected, unchecked icons are drawn with a resource alpha so checked
        // ones stand out; with no selection every icon is fully opaque.
        if (checked || getSelectedCount() <= 0) {
            viewHolder.senderIcon.setAlpha(1.0f);
        } else {
            viewHolder.senderIcon.setAlpha(ResourcesCompat.getFloat(this.context.getResources(), 2131166006));
        }
        setTextIfChanged(viewHolder.nameText, getSenderLabel(accountInfo, fidForMail));
        // The category label is shown only when enabled and a non-empty folder name resolves.
        if (this.showCategory) {
            String folderName = getFolderName(accountInfo);
            viewHolder.categoryText.setText(folderName);
            ViewUtils.setVisible(viewHolder.categoryText, !TextUtils.isEmpty(folderName));
        } else {
            viewHolder.categoryText.setVisibility(View.GONE);
        }
        // The received date is in seconds and is converted to milliseconds; for example
        // 1,700,000,000 becomes 1,700,000,000,000.
        long time = accountInfo.getReceivedDate() * 1000L;
        String dateString = new MailDateTime.RelativeDateTime(time).toString();
        setTextIfChanged(viewHolder.dateText, dateString);
        String subject = getSubject(accountInfo);
        setTextIfChanged(viewHolder.subjectText, subject);
        // The clip icon is hidden when the mail has no fid, sits in bulk or trash, or has no
        // reminder; an expired reminder shows the icon and a text in the flag color, otherwise
        // only the icon in the attachment color.
        if (accountInfo.getFid() == null || FolderFinder2.isFolderOneOf(this.account, accountInfo.getFid(), FolderType.BULK, FolderType.TRASH) || !accountInfo.hasReminder()) {
            viewHolder.clipIcon.setVisibility(View.GONE);
            viewHolder.clipText.setVisibility(View.GONE);
        } else if (accountInfo.isExpired()) {
            Drawable clipDrawable = ResourceUtils.getDrawable(this.context, 2131231028);
            ThemeUtils.tintDrawable(clipDrawable, this.flagColor);
            viewHolder.clipText.setTextColor(this.flagColor);
            viewHolder.clipIcon.setImageDrawable(clipDrawable);
            viewHolder.clipText.setText(2131821652);
            viewHolder.clipText.setVisibility(View.VISIBLE);
            viewHolder.clipIcon.setVisibility(View.VISIBLE);
        } else {
            Drawable clipDrawable = ResourceUtils.getDrawable(this.context, 2131231028);
            ThemeUtils.tintDrawable(clipDrawable, this.attachmentColor);
            viewHolder.clipIcon.setImageDrawable(clipDrawable);
            viewHolder.clipText.setVisibility(View.GONE);
            viewHolder.clipIcon.setVisibility(View.VISIBLE);
        }
        if (accountInfo.isReplied()) {
            tintDrawable(viewHolder.starIcon.getDrawable(), Integer.valueOf(this.starIconColor));
            viewHolder.starIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.starIcon.setVisibility(View.GONE);
        }
        if (accountInfo.isEnabled()) {
            tintDrawable(viewHolder.targetIcon.getDrawable(), Integer.valueOf(this.targetIconColor));
            viewHolder.targetIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.targetIcon.setVisibility(View.GONE);
        }
        ViewUtils.setVisible(viewHolder.badgeIcon, accountInfo.hasAttachment());
        ViewUtils.setVisible(viewHolder.taskCompleteIcon, CollaborationViewHelper.isSuccessful(accountInfo));
        viewHolder.starButton.setTag(accountInfo);
        viewHolder.starButton.setSelected(accountInfo.isFlagged());
        // Unread mails get bold name, date and subject in unread colors plus a leading themed oval
        // drawable; read mails get regular text and no leading drawable.
        if (!accountInfo.isRead()) {
            setTextColorAndStyle(viewHolder.nameText, this.dimColor, true);
            setTextColorAndStyle(viewHolder.dateText, this.stateList, true);
            setTextColorAndStyle(viewHolder.subjectText, this.dimColor, true);
            viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(this.imageViewPlaceholder, null, null, null);
            tintImage(viewHolder.taskCompleteIcon, this.dimColor);
        } else {
            setTextColorAndStyle(viewHolder.nameText, this.subtitleColor, false);
            setTextColorAndStyle(viewHolder.dateText, this.readDateColor, false);
            setTextColorAndStyle(viewHolder.subjectText, this.subtitleColor, false);
            viewHolder.nameText.setCompoundDrawables(null, null, null, null);
            tintImage(viewHolder.taskCompleteIcon, this.subtitleColor);
        }
        bindLabelColor(viewHolder, accountInfo);
        viewHolder.swipeText.setTextColor(this.swipeTextColor);
        // Bulk and trash folders get one swipe label unless the folder is read-only; every other
        // case gets the other label.
        if (FolderFinder2.isFolderOneOf(this.account, accountInfo.getFid(), FolderType.BULK, FolderType.TRASH) && !this.readOnlyFolder) {
            viewHolder.swipeText.setText(this.context.getString(2131820577));
        } else {
            viewHolder.swipeText.setText(this.context.getString(2131821816));
        }
    }

    /**
     * Binds an ad into the row; while any mail is selected the ad is destroyed right after
     * binding, and no obstruction setup or view log follows.
     */
    private void bindAdItem(NativeAdData nativeAdData, AdLogInfo adLogInfo, ViewHolder viewHolder) {
        // -1 is opaque white
        boolean whiteBackground = getTheme().getBaseColor(this.context) == -1;
        viewHolder.adContainer.bindAd(nativeAdData, adLogInfo, whiteBackground);
        if (getSelectedCount() > 0) {
            viewHolder.adContainer.destroyAd();
            return;
        }
        viewHolder.adContainer.addFriendlyObstructions(this.footerviews);
        // The view log is sent at most once per AdLogInfo: the flag is set before sending, so
        // later rebinds of the same slot skip it.
        if (adLogInfo.isViewLogSent()) {
            return;
        }
        adLogInfo.setViewLogSent(true);
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(adLogInfo.getScreen(), adLogInfo.getDesignCodeWithRank(), "ad_view", adLogInfo.getBucketId(), adLogInfo.isYMobileFlag() ? 1 : null, false);
    }

    /**
     * Applies theme sizes, backgrounds and tints to one holder; used at inflation and again by
     * updateTheme for every holder.
     */
    private void applyHolderTheme(ViewHolder viewHolder, boolean initial) {
        if (viewHolder == null) {
            return;
        }
        ThemeDrawables theme = getTheme();
        ViewUtils.applyLayoutSize(viewHolder.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ThemeApplier.applyTextSize(this.context, viewHolder.nameText, 2130969821);
        ThemeApplier.applyTextSize(this.context, viewHolder.subjectText, 2130969823);
        ThemeApplier.applyTextSize(this.context, viewHolder.dateText, 2130969815);
        ThemeApplier.applyTextSize(this.context, viewHolder.categoryText, 2130969817);
        ViewUtils.setBackgroundDrawable(viewHolder.mailLayer, theme.getCompoundDrawable(this.context));
        ViewUtils.setBackgroundDrawable(viewHolder.disabledLayer, theme.getWrapperDrawable(this.context));
        ViewUtils.setBackgroundDrawable(viewHolder.flickMenu, theme.getDrawerIcon(this.context));
        ViewUtils.setBackgroundDrawable(viewHolder.bottomDivider, theme.getStarIcon(this.context));
        viewHolder.swipeIcon.setImageDrawable(this.swipeIconDrawable);
        viewHolder.starButton.setImageDrawable(theme.getSelectorDrawable(this.context));
        viewHolder.flickMenu.setGradientBaseColor(this.gradientBaseColor);
        ThemeUtils.tintImageView(viewHolder.badgeIcon, this.checkboxTint);
        viewHolder.adContainer.setAccountName(this.account.getAccountName());
        viewHolder.adContainer.applyTheme(this.context);
        viewHolder.senderIcon.setThemeConfig(getTheme().getSkinHeader(this.context));
    }

    /**
     * Compares the count of distinct visible mail ymumids with the selection size; for mails a, b,
     * c and a selection of {a, b, c} it returns true, and it returns false when there are no
     * mails.
     */
    public boolean isAllSelected() {
        HashSet hashSet = new HashSet();
        List<AccountInfo> mailItems = getMailItems();
        if (mailItems == null) {
            return false;
        }
        Iterator<AccountInfo> it = mailItems.iterator();
        while (it.hasNext()) {
            hashSet.add(it.next().getYmumid());
        }
        int size = hashSet.size();
        return size > 0 && size == getSelectedCount();
    }

    /**
     * Shows the bar only for a non-zero color found under the mail's getXApparentlyTo key; every
     * other case hides it so recycled rows lose a stale color.
     */
    private void bindLabelColor(ViewHolder viewHolder, AccountInfo accountInfo) {
        Integer labelColor;
        if (this.labelColors == null || this.labelColors.isEmpty() || (labelColor = this.labelColors.get(accountInfo.getXApparentlyTo())) == null || labelColor.intValue() == 0) {
            viewHolder.labelColorBar.setVisibility(View.GONE);
        } else {
            viewHolder.labelColorBar.setVisibility(View.VISIBLE);
            viewHolder.labelColorBar.setBackgroundColor(labelColor.intValue());
        }
    }

    /**
     * Queues a pending task for this single mail, with a folder carrying the mail's fid, then sets
     * the local flag so the next bind shows the new state at once.
     */
    private void setFlagged(AccountInfo accountInfo, boolean flagged) {
        FolderModel folderModel = new FolderModel();
        folderModel.setFid(accountInfo.getFid());
        MailTaskFactory.createPendingMailTask(this.context, this.account, CollectionUtils.singletonList(accountInfo), folderModel, flagged);
        accountInfo.setFlagged(flagged);
    }

    /**
     * Returns the holder stored as the view's tag, or null for a null view or one with another
     * tag.
     */
    private static ViewHolder getHolder(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag();
        if (tag instanceof ViewHolder) {
            return (ViewHolder) tag;
        }
        return null;
    }

    /**
     * Lets callers press or release a row's mail layer from outside; views without a holder are
     * ignored.
     */
    public static void setPressedState(View view, boolean pressed) {
        ViewHolder holder = getHolder(view);
        if (holder == null) {
            return;
        }
        View mailLayer = holder.mailLayer;
        if (mailLayer != null) {
            mailLayer.setPressed(pressed);
        }
    }

    /**
     * Returns null for ad rows, since getView clears the holder's mail when binding an ad.
     */
    public static AccountInfo getMailFromView(View view) {
        ViewHolder holder = getHolder(view);
        if (holder == null) {
            return null;
        }
        return holder.mail;
    }

    /**
     * Adds mappings for every visible mail without clearing older ones.
     */
    public void reloadFidMap() {
        refreshFidMap(getMailItems(), false);
    }

    /**
     * Builds a new list on each call with the mails in row order, leaving out ad rows.
     */
    public List<AccountInfo> getMailItems() {
        ArrayList mails = new ArrayList();
        for (SealedBase sealedBase : this.items) {
            if (sealedBase instanceof ReminderItem) {
                mails.add(((ReminderItem) sealedBase).getMail());
            }
        }
        return mails;
    }

    /**
     * Reads from the filter backup; returns an empty list when no filter is active.
     */
    public List<AccountInfo> getAllMails() {
        ArrayList mails = new ArrayList();
        if (this.allItems == null) {
            return mails;
        }
        for (SealedBase sealedBase : this.allItems) {
            if (sealedBase instanceof ReminderItem) {
                mails.add(((ReminderItem) sealedBase).getMail());
            }
        }
        return mails;
    }

    public int getMailCount() {
        if (this.items == null) {
            return 0;
        }
        return getMailItems().size();
    }

    /**
     * Counts the ad rows, each HeaderItem being one ad slot.
     */
    public int countAdItems() {
        if (this.items == null) {
            return 0;
        }
        Iterator<SealedBase> it = this.items.iterator();
        int i = 0;
        while (it.hasNext()) {
            if (it.next() instanceof HeaderItem) {
                i++;
            }
        }
        return i;
    }

    public int getDisabledCount() {
        if (this.disabledMails != null) {
            return this.disabledMails.size();
        }
        return 0;
    }

    public List<String> getAllYmumids() {
        if (this.allItems == null) {
            return new ArrayList();
        }
        return toYmumidList(this.allItems);
    }

    public List<String> getVisibleYmumids() {
        return toYmumidList(this.items);
    }

    /**
     * Copies the current rows into allItems before a filter changes items; the copy is a separate
     * list, so later changes to items leave the backup intact.
     */
    public void backupItems() {
        if (this.allItems == null) {
            this.allItems = new ArrayList();
        } else {
            this.allItems.clear();
        }
        if (this.items != null) {
            CollectionUtils.addAllSafe(this.allItems, this.items);
        }
    }

    /**
     * Restores the rows saved by backupItems and ends the filter by nulling allItems; without a
     * backup it does nothing.
     */
    public void clearFilter() {
        if (this.allItems == null) {
            return;
        }
        if (this.items != null) {
            this.items.clear();
        }
        CollectionUtils.addAllSafe(this.items, this.allItems);
        this.allItems = null;
    }

    /**
     * Appends a mail row for each mail and records their fids; the list must not be null, and the
     * adapter is not refreshed here.
     */
    public void addMails(List<AccountInfo> list) {
        Iterator<AccountInfo> it = list.iterator();
        while (it.hasNext()) {
            this.items.add(new ReminderItem(it.next()));
        }
        refreshFidMap(list, false);
    }

    @Override
    public SealedBase getItem(int position) {
        if (this.items == null || position < 0 || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Adds every visible mail to the selection, keeping ids already there, and redraws; the
     * listener's selection-count callback is not called here.
     */
    public void selectAll() {
        ensureSelectionSet();
        Iterator<AccountInfo> it = getMailItems().iterator();
        while (it.hasNext()) {
            this.selectedYmumids.add(it.next().getYmumid());
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws only when the mail was actually selected.
     */
    public void deselectMail(AccountInfo accountInfo) {
        if (accountInfo == null || this.selectedYmumids == null) {
            return;
        }
        if (this.selectedYmumids.remove(accountInfo.getYmumid())) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first row equal to a new ReminderItem wrapping the mail, so it relies on
     * ReminderItem equality; the adapter is not refreshed here.
     */
    public void removeMailItem(AccountInfo accountInfo) {
        if (this.items == null || accountInfo == null) {
            return;
        }
        this.items.remove(new ReminderItem(accountInfo));
    }

    /**
     * Puts the given mail in place of the listed one it equals, as getItemIndex finds it; a mail
     * not listed is ignored.
     */
    public void updateItem(AccountInfo accountInfo) {
        int index = getItemIndex(accountInfo);
        if (index >= 0) {
            this.items.set(index, new ReminderItem(accountInfo));
        }
    }

    /**
     * Uses the same ReminderItem equality as removeMailItem; returns -1 when the mail is not
     * listed or there are no rows.
     */
    public int getItemIndex(AccountInfo accountInfo) {
        if (this.items == null) {
            return -1;
        }
        return this.items.indexOf(new ReminderItem(accountInfo));
    }

    /**
     * Scans the disabled list for a matching ymumid; a mail with a null ymumid is never treated as
     * disabled.
     */
    public boolean isDisabled(AccountInfo accountInfo) {
        if (accountInfo == null || this.disabledMails == null) {
            return false;
        }
        String ymumid = accountInfo.getYmumid();
        if (ymumid == null) {
            return false;
        }
        Iterator<AccountInfo> it = this.disabledMails.iterator();
        while (it.hasNext()) {
            if (ymumid.equals(it.next().getYmumid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds without checking for duplicates; the list is created on first use.
     */
    public void addDisabledMail(AccountInfo accountInfo) {
        if (this.disabledMails == null) {
            this.disabledMails = new ArrayList();
        }
        this.disabledMails.add(accountInfo);
    }

    /**
     * Drops the disabled (hidden) mails from the rows, then forgets them as disabled.
     */
    public void removeHiddenItems() {
        if (this.disabledMails == null || this.disabledMails.isEmpty()) {
            return;
        }
        for (AccountInfo accountInfo : new ArrayList<>(this.disabledMails)) {
            removeMailItem(accountInfo);
        }
        clearDisabled();
    }

    public void clearDisabled() {
        if (this.disabledMails == null || this.disabledMails.isEmpty()) {
            return;
        }
        this.disabledMails.clear();
    }

    /**
     * Disabled mails cannot be checked. On the sender checkbox the new state is its current
     * checked value; from the mail layer it is the inverse of the row's checkbox. The selection is
     * updated, the listener gets the new count and the rows are redrawn.
     */
    private void toggleCheck(View view, AccountInfo accountInfo) {
        if (accountInfo == null || isDisabled(accountInfo)) {
            return;
        }
        boolean checked = view instanceof SenderIconCheckbox ? ((SenderIconCheckbox) view).isChecked() : !((SenderIconCheckbox) view.findViewById(2131297315)).isChecked();
        ensureSelectionSet();
        String ymumid = accountInfo.getYmumid();
        if (checked) {
            this.selectedYmumids.add(ymumid);
        } else {
            this.selectedYmumids.remove(ymumid);
        }
        if (this.listener != null) {
            this.listener.onSelectionCountChanged(this.selectedYmumids.size(), view);
        }
        notifyDataSetChanged();
        String name = checked ? "check" : "uncheck";
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), InteractionType.Checkbox.INSTANCE.getName(), name, null, null, true);
    }

    /**
     * When enabled, handleTap toggles checks instead of opening mails.
     */
    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    private void ensureSelectionSet() {
        if (this.selectedYmumids == null) {
            this.selectedYmumids = new HashSet();
        }
    }

    /**
     * Returns null when nothing is selected; otherwise the visible mails whose ymumids are
     * selected, in row order, so selected ids outside the visible rows are left out.
     */
    public List<AccountInfo> getSelectedMails() {
        if (this.selectedYmumids == null || this.selectedYmumids.isEmpty() || this.items == null) {
            return null;
        }
        ArrayList selectedMails = new ArrayList();
        for (AccountInfo accountInfo : getMailItems()) {
            if (this.selectedYmumids.contains(accountInfo.getYmumid())) {
                selectedMails.add(accountInfo);
            }
        }
        return selectedMails;
    }

    public int getSelectedCount() {
        if (this.selectedYmumids == null) {
            return 0;
        }
        return this.selectedYmumids.size();
    }

    /**
     * Redraws only when there was something to clear.
     */
    public void clearSelection() {
        if (this.selectedYmumids == null || this.selectedYmumids.isEmpty()) {
            return;
        }
        this.selectedYmumids.clear();
        notifyDataSetChanged();
    }

    /**
     * The new flag state is the inverse of the star button's selected state. failed stays true if
     * anything in the try block throws, and the listener is told the attempted state and whether
     * it failed.
     */
    private void toggleStar(View view, AccountInfo accountInfo) {
        if (accountInfo == null || isDisabled(accountInfo)) {
            return;
        }
        boolean failed = true;
        boolean selected = false;
        try {
            selected = !view.isSelected();
            setFlagged(accountInfo, selected);
            notifyDataSetChanged();
            String name = selected ? "add" : "delete";
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), InteractionType.Star.INSTANCE.getName(), name, null, null, true);
            failed = false;
        } catch (Exception unused) {
            // the failure is reported to the listener below
        }
        if (this.listener != null) {
            this.listener.onFlagsChanged(selected, failed);
        }
    }

    /**
     * In selection mode a tap toggles the check; otherwise the listener gets the mail and its row
     * index, unless the mail is disabled or there is no listener.
     */
    private void handleTap(View view, AccountInfo accountInfo) {
        if (this.selectionEnabled) {
            toggleCheck(view, accountInfo);
            return;
        }
        if (this.listener == null || accountInfo == null || isDisabled(accountInfo)) {
            return;
        }
        this.listener.onItemSelected(accountInfo, getItemIndex(accountInfo));
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), InteractionType.Item.INSTANCE.getName(), "tap", null, null, true);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only finger-up events act. Returning false for the rest leaves the long-press detection
        // on the mail layer working.
        if (view == null || motionEvent == null || motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        Object tag = view.getTag();
        if (!(tag instanceof AccountInfo)) {
            return false;
        }
        AccountInfo accountInfo = (AccountInfo) tag;
        // The three ids are the sender checkbox, the mail layer and the star button, matching the
        // views inflateItemView wires to this listener.
        switch (view.getId()) {
            case 2131297315:
                // performClick runs the view's own click handling before toggleCheck reads the
                // checkbox's state.
                view.performClick();
                toggleCheck(view, accountInfo);
                return true;
            case 2131297316:
                // The mail layer reacts only in selection mode or on a double-tap event; even then
                // it falls through to return false, so the view's long-click detection keeps
                // working.
                if (this.selectionEnabled || DoubleTapUtils.isDoubleTapEvent(motionEvent)) {
                    view.setPressed(true);
                    handleTap(view, accountInfo);
                    break;
                }
                break;
            case 2131297324:
                view.performClick();
                toggleStar(view, accountInfo);
                return true;
        }
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == null) {
            return false;
        }
        Object tag = view.getTag();
        if (!(tag instanceof AccountInfo)) {
            return false;
        }
        AccountInfo accountInfo = (AccountInfo) tag;
        if (view.getId() != 2131297316) {
            return false;
        }
        toggleCheck(view, accountInfo);
        return true;
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        if (getMailItems().size() == 0) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflateItemView(viewGroup);
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The fixed height is applied only when the view is not animating, so a running animation
        // is not cut short by a new layout height.
        if (layoutParams.height != this.itemHeight && view.getAnimation() == null) {
            layoutParams.height = this.itemHeight;
            view.requestLayout();
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        SealedBase item = getItem(position);
        if (item instanceof ReminderItem) {
            viewHolder.adContainer.setVisibility(View.GONE);
            viewHolder.flickMenu.setVisibility(View.VISIBLE);
            viewHolder.mailLayer.setVisibility(View.VISIBLE);
            bindMailItem(((ReminderItem) item).getMail(), viewHolder);
        } else if (item instanceof HeaderItem) {
            viewHolder.adContainer.setVisibility(View.VISIBLE);
            viewHolder.flickMenu.setVisibility(View.GONE);
            viewHolder.mailLayer.setVisibility(View.GONE);
            viewHolder.disabledLayer.setVisibility(View.INVISIBLE);
            // Clearing the mail makes getMailFromView return null for ad rows.
            viewHolder.mail = null;
            int adIndex = ((HeaderItem) item).getAdIndex();
            // The translucent layer covers ads while any mail is selected.
            viewHolder.adContainer.setTranslucentLayerVisibility(getSelectedCount() > 0);
            if (this.adItems == null || this.adItems.size() <= adIndex) {
                if (this.showAdPlaceholder) {
                    viewHolder.adContainer.showLoading();
                } else {
                    viewHolder.adContainer.showEmpty();
                }
            } else {
                Pair<NativeAdData, AdLogInfo> pair = this.adItems.get(adIndex);
                bindAdItem(pair.first, pair.second, viewHolder);
            }
        }
        return view;
    }

    public void setFooterViews(View... viewArr) {
        this.footerviews = viewArr;
    }

    /**
     * Adds the selection-count callback to the item and flag callbacks used by the adapter.
     */
    public interface Listener extends ItemSelectionListener, FlagChangeListener {
        void onSelectionCountChanged(int count, View view);
    }

    /**
     * Replaces the label color map; rows pick it up on their next bind, since no refresh happens
     * here.
     */
    public void setLabelColors(List<AccountProfile> list) {
        this.labelColors = AddressUtils.buildColorMap(this.context, list);
    }

    /**
     * Ends measurement for every ad currently held; setAdItems calls it before replacing the list.
     */
    public void recycleAdViews() {
        if (this.adItems == null) {
            return;
        }
        for (Pair<NativeAdData, AdLogInfo> pair : this.adItems) {
            OmSdkManager.finishMeasurement(pair.first);
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.adContainer.destroyAd();
        viewHolder.adContainer.clearAdSession();
    }

    public void setShowCategory(boolean show) {
        this.showCategory = show;
    }

    /**
     * Empties the current list in place, clears the selection, then adopts the caller's list
     * object itself; a null list leaves the adapter with no rows.
     */
    public void setItems(List<SealedBase> list) {
        clearItems();
        clearSelection();
        if (list == null) {
            return;
        }
        this.items = list;
        refreshFidMap(getMailItems(), false);
    }

    /**
     * Clears the row list in place and the fid map; the selection is kept.
     */
    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }
        if (this.fidMap != null) {
            this.fidMap.clear();
        }
    }

    /**
     * Ends measurement of the old ads before taking the new list; rows show the new ads on their
     * next bind.
     */
    public void setAdItems(List<Pair<NativeAdData, AdLogInfo>> list) {
        recycleAdViews();
        this.adItems = list;
    }

    /**
     * There is no way to reset the flag here; it changes the swipe label in bulk and trash
     * folders.
     */
    public void setReadOnlyFolder() {
        this.readOnlyFolder = true;
    }

    public void setShowAdPlaceholder(boolean show) {
        this.showAdPlaceholder = show;
    }

    /**
     * Switches the account, which also changes which cached theme getTheme returns, re-applies
     * theme values to every holder, then redraws; the row height is not recalculated here.
     */
    public void updateTheme(AccountModel accountModel) {
        this.account = accountModel;
        applyTheme(this.context);
        if (this.holders != null) {
            Iterator<ViewHolder> it = this.holders.iterator();
            while (it.hasNext()) {
                applyHolderTheme(it.next(), false);
            }
        }
        notifyDataSetChanged();
    }

    public int getItemHeight() {
        return this.itemHeight;
    }

    /**
     * Measures again with the current theme and redraws so getView applies the new height; each
     * call inflates one more measuring row into holders.
     */
    public void recalculateItemHeight() {
        this.itemHeight = calculateItemHeight();
        notifyDataSetChanged();
    }

    /**
     * Stored as each row's root tag by inflateItemView; mail is the bound mail, or null while the
     * row shows an ad.
     */
    public static class ViewHolder {
        YMailListAdViewContainer adContainer;
        View labelColorBar;
        View bottomDivider;
        ImageView badgeIcon;
        SenderIconCheckbox senderIcon;
        TextView dateText;
        TextView categoryText;
        TextView nameText;
        FlickMenuContainer flickMenu;
        TextView clipText;
        TextView swipeText;
        AccountInfo mail;
        View view;
        View mailLayer;
        View disabledLayer;
        ImageButton starButton;
        TextView subjectText;
        ImageView clipIcon;
        ImageView starIcon;
        ImageView targetIcon;
        ImageView taskCompleteIcon;
        View swipeLayer;
        ImageView swipeIcon;
    }
}
