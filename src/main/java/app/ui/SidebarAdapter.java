/*
 * Holds everything the sidebar draws and computes its rows on demand. Setters store accounts,
 * folders, counts and flags. updateAccountItems and updateFolderItems then derive the rows: the
 * accounts are filtered in place, and the user folders are collected from the folder list. Group
 * positions never change. Whether a group is shown, and which system folder it stands for, is
 * worked out again from the current state on every getChildrenCount, getGroupView and getGroups
 * call. Most setters do not redraw, so after changing state the caller runs notifyDataSetChanged
 * or one of updateHeader, updateFooter and updateBadges.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import account.AccountModel;
import account.AccountType;
import app.account6.AccountProfile;
import app.account6.FolderModel;
import app.appeal.FolderType;
import app.mail.settings.MenuGroup;
import result.SideBarUpdate;
import promotion.Message2;

/**
 * The sidebar of the message list: one group per {@link MenuGroup}, at the position of its ordinal
 * (the activity keeps expansion state by that ordinal). The account group lists the accounts, the
 * individual folder group the user folders and the row that creates one, the external account group
 * the external accounts; the system folder groups (inbox, main, promotion, draft, sent, bulk, trash)
 * show their folder with its unread count, bulk and trash with the button that empties them (its
 * clicks go to the click listener, the folder as the button's tag). Groups with nothing to show are
 * drawn as empty rows.
 */
public class SidebarAdapter extends BaseExpandableListAdapter {

    /**
     * Read once. A group's position is its index in this array, so reordering MenuGroup moves
     * every row and any state kept by ordinal.
     */
    private static final MenuGroup[] GROUPS = MenuGroup.values();

    private final Context context;
    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;

    private AccountModel currentAccount;
    private List<AccountModel> accounts = new ArrayList<>();
    /**
     * Maps an alias account to its parent account, as updateAccountItems reads it.
     */
    private Map<AccountModel, AccountModel> accountAliases = new HashMap<>();
    private List<FolderModel> folders = new ArrayList<>();
    /**
     * Derived from folders by updateFolderItems, and cleared and refilled in place rather than
     * replaced.
     */
    private final List<FolderModel> userFolders = new ArrayList<>();
    private List<AccountProfile> externalAccounts = new ArrayList<>();
    /**
     * Keyed by account name. getChildView shows no count for a name that has no entry.
     */
    private final Map<String, Integer> unreadCounts = new HashMap<>();
    /**
     * System folders whose ids are here get a disabled group row.
     */
    private Set<String> syncingFolderIds = new HashSet<>();
    private List<?> syncStates = Collections.emptyList();
    private final boolean[] expandedGroups = new boolean[GROUPS.length];
    private String selectedFid;
    /**
     * While false, withCount leaves every count out of the labels.
     */
    private boolean badgeEnabled = true;
    private boolean useStatusIcon;
    private boolean promotionVisible;
    private String promotionTitle;
    private boolean calendarNoticeVisible;
    private boolean dataProvisionVisible;
    private boolean mailboxInfoShown;
    private String mailboxTitle;
    private String mailboxSubtitle;
    private String emergencyAnnouncement;
    private Message2 headerInfo = Message2.None.INSTANCE;
    private boolean addAccountPromptVisible = true;

    public SidebarAdapter(Context context, AccountModel currentAccount, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.currentAccount = currentAccount;
        this.clickListener = clickListener;
    }

    // ---- content -----------------------------------------------------------------------------

    public AccountModel getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(AccountModel account) {
        this.currentAccount = account;
    }

    /** The account rows; an alias (an account added to an ID) is listed only with its parent. */
    public void setAccounts(List<AccountModel> accounts) {
        // A null list counts as empty. The copy keeps the in-place filtering of updateAccountItems
        // away from the caller's list.
        this.accounts = accounts != null ? new ArrayList<>(accounts) : new ArrayList<>();
        updateAccountItems();
    }

    public void setAccountAliases(Map<AccountModel, AccountModel> aliases) {
        this.accountAliases = aliases != null ? aliases : new HashMap<>();
        // Filters the list already filtered, so an account dropped before is not brought back by
        // new aliases; only setAccounts restores it.
        updateAccountItems();
    }

    /** The row the sidebar offers for the account in use. */
    public Object getActiveAccountItem() {
        return currentAccount;
    }

    public void setFolders(List<FolderModel> folders) {
        // The copy is shallow: the FolderModel objects stay shared with the caller, so
        // resetFolderCount changes the caller's folders too.
        this.folders = folders != null ? new ArrayList<>(folders) : new ArrayList<>();
        updateFolderItems();
    }

    public List<AccountProfile> getExternalAccounts() {
        return externalAccounts;
    }

    public void setExternalAccounts(List<AccountProfile> externalAccounts) {
        this.externalAccounts = externalAccounts != null ? externalAccounts : new ArrayList<>();
    }

    public void putUnreadCount(String accountName, Integer count) {
        if (accountName != null) {
            // A null count is stored as 0, which withCount shows as no count at all; a null
            // account name stores nothing.
            unreadCounts.put(accountName, count != null ? count : 0);
        }
    }

    /** Applies a change the view model reported; the caller notifies the list afterwards. */
    public void applyOperationResult(SideBarUpdate update) {
        // Any other kind of update leaves the adapter unchanged.
        if (update instanceof SideBarUpdate.UnreadCount) {
            SideBarUpdate.UnreadCount unread = (SideBarUpdate.UnreadCount) update;
            putUnreadCount(unread.getAccountName(), unread.getCount());
        } else if (update instanceof SideBarUpdate.Reload) {
            // Replaces the folders and rebuilds the user folder rows, just as a direct setFolders
            // call would.
            setFolders(((SideBarUpdate.Reload) update).getFolders());
        }
    }

    /** The folder shows no unread mail any more (all of it was read or moved). */
    public void resetFolderCount(String fid) {
        // An fid that matches no folder changes nothing, and the list is not redrawn here either
        // way.
        FolderModel folder = findFolder(fid);
        if (folder != null) {
            folder.setUnreadCount(0);
        }
    }

    public void setSyncingFolderIds(Set<String> folderIds) {
        this.syncingFolderIds = folderIds != null ? folderIds : new HashSet<>();
    }

    public void setSyncStates(List<?> states) {
        this.syncStates = states != null ? states : Collections.emptyList();
    }

    public void setSelectedFid(String fid) {
        this.selectedFid = fid;
        // Unlike most setters here, the selection redraws the list at once.
        notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selectedFid = null;
        notifyDataSetChanged();
    }

    public void clearSelection(ExpandableListView listView) {
        if (listView != null) {
            // The list view keeps its own checked positions apart from the adapter's selected fid,
            // so both are cleared.
            listView.clearChoices();
        }
        clearSelection();
    }

    public void setBadgeEnabled(boolean enabled) {
        this.badgeEnabled = enabled;
    }

    public void setUseStatusIcon(Boolean useStatusIcon) {
        // A null Boolean counts as false.
        this.useStatusIcon = Boolean.TRUE.equals(useStatusIcon);
    }

    public boolean isPromotionVisible() {
        return promotionVisible;
    }

    public void setPromotionVisible(boolean visible) {
        this.promotionVisible = visible;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public void setPromotionTitle(String title) {
        this.promotionTitle = title;
    }

    public void setCalendarNoticeVisible(boolean visible) {
        this.calendarNoticeVisible = visible;
    }

    public void setDataProvisionVisible(boolean visible) {
        this.dataProvisionVisible = visible;
    }

    public boolean isMailboxInfoShown() {
        return mailboxInfoShown;
    }

    public String getMailboxTitle() {
        return mailboxTitle;
    }

    public String getMailboxSubtitle() {
        return mailboxSubtitle;
    }

    public void setMailboxInfo(String title, String subtitle, boolean shown) {
        this.mailboxTitle = title;
        this.mailboxSubtitle = subtitle;
        // The mail box group shows only while shown is true and the title is not empty; a null
        // subtitle leaves the title alone on the row.
        this.mailboxInfoShown = shown;
    }

    /** The address the sidebar's emergency item opens, or null while there is no announcement. */
    public String getEmergencyAnnouncement() {
        return emergencyAnnouncement;
    }

    public void setEmergencyAnnouncement(String url) {
        this.emergencyAnnouncement = url;
    }

    /** The message shown under the account in the header; None shows nothing. */
    public void setHeaderInfo(Message2 message) {
        // A null message is stored as None, so the header never has to check for null.
        this.headerInfo = message != null ? message : Message2.None.INSTANCE;
    }

    /** The header message was closed: the header shows the account alone again. */
    public void removeSidebarMessage() {
        this.headerInfo = Message2.None.INSTANCE;
    }

    public boolean isAddAccountPromptVisible() {
        return addAccountPromptVisible;
    }

    /** The add-account prompt was tapped; it is not offered again by this adapter. */
    public void removeAddAccountPrompt() {
        this.addAccountPromptVisible = false;
    }

    /** The sidebar shows anything at all: there is an account to show it for. */
    public boolean isSidebarVisible() {
        return currentAccount != null;
    }

    /** A plain round mark standing for the account in the sidebar header. */
    public Drawable getAccountIcon() {
        ShapeDrawable icon = new ShapeDrawable(new OvalShape());
        // Sized to the platform's app icon dimension. The intrinsic size lets a view lay the
        // drawable out without bounds being set.
        icon.getPaint().setColor(context.getResources().getColor(android.R.color.holo_blue_dark, context.getTheme()));
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        icon.setIntrinsicWidth(size);
        icon.setIntrinsicHeight(size);
        return icon;
    }

    // ---- rebuilding ------------------------------------------------------------------------------

    /** Aliases whose parent is not among the accounts get no row, nor does an account logged out (deleted) or listed after a deleted ID. */
    public void updateAccountItems() {
        List<AccountModel> rows = new ArrayList<>();
        // Walks the accounts in order. Each account of the checked provider sets the flag to its
        // own deleted state, and the flag holds for the accounts after it. With [ID A deleted,
        // alias B, ID C, D], A and B are dropped, and C resets the flag so C and D are kept if not
        // deleted.
        boolean idDeleted = false;
        for (AccountModel account : accounts) {
            AccountModel parent = accountAliases.get(account);
            if (account.getAccountType().getProvider() == AccountType.Provider.Yahoo) {
                idDeleted = account.isDeleted();
            }
            // An alias is kept only if its parent appears in the list as it was before this pass,
            // even if that parent is dropped in this pass.
            if (!account.isDeleted() && !idDeleted && (parent == null || accounts.contains(parent))) {
                rows.add(account);
            }
        }
        // The filtered rows replace the list, so each later call filters the result of the one
        // before.
        accounts = rows;
    }

    /** The user folders, in the given order (a folder's visible flag marks a system folder, which no user folder is). */
    public void updateFolderItems() {
        // Cleared first, so repeated calls never duplicate a folder.
        userFolders.clear();
        for (FolderModel folder : folders) {
            if (folder.isFolderType(FolderType.USER)) {
                userFolders.add(folder);
            }
        }
    }

    public void updateHeader() {
        notifyDataSetChanged();
    }

    public void updateFooter() {
        notifyDataSetChanged();
    }

    public void updateBadges() {
        notifyDataSetChanged();
    }

    // ---- groups ------------------------------------------------------------------------------------

    public List<MenuGroup> getGroups() {
        // Only the visible groups, in ordinal order. An index in this list is therefore not a
        // group position once any group is hidden.
        List<MenuGroup> shown = new ArrayList<>();
        for (int i = 0; i < GROUPS.length; i++) {
            if (isGroupVisible(i)) {
                shown.add(GROUPS[i]);
            }
        }
        return shown;
    }

    public void setGroupExpanded(int groupPosition) {
        expandGroup(groupPosition);
    }

    public void expandGroup(int groupPosition) {
        // Out-of-range positions are ignored, and so are the matching ones in collapseGroup.
        if (groupPosition >= 0 && groupPosition < GROUPS.length) {
            expandedGroups[groupPosition] = true;
        }
    }

    public void collapseGroup(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < GROUPS.length) {
            expandedGroups[groupPosition] = false;
        }
    }

    public boolean isGroupVisible(int groupPosition) {
        // Out-of-range positions count as hidden, which also keeps getChildrenCount and
        // getGroupView from indexing past the array.
        if (groupPosition < 0 || groupPosition >= GROUPS.length) {
            return false;
        }
        switch (GROUPS[groupPosition]) {
            case GROUP_ACCOUNT:
                return !accounts.isEmpty();
            case GROUP_EXT_ACCOUNT:
                return !externalAccounts.isEmpty();
            case GROUP_MAIL_BOX:
                return mailboxInfoShown && !TextUtils.isEmpty(mailboxTitle);
            case GROUP_MAIN_FOLDER:
            case GROUP_PROMO_FOLDER:
                // Main and promotion both need the promotion flag as well as their folder, so with
                // the flag off neither shows even when the folder exists.
                return promotionVisible && getFolderForGroup(groupPosition) != null;
            case GROUP_INBOX:
            case GROUP_DRAFT:
            case GROUP_SENT:
            case GROUP_BULK:
            case GROUP_TRASH:
                return getFolderForGroup(groupPosition) != null;
            case GROUP_DATA_PROVISION_INFO:
                return dataProvisionVisible;
            case GROUP_NOTICE_COLLABORATION_CALENDAR:
                return calendarNoticeVisible;
            case GROUP_INDIVISUAL_FOLDER:
            case GROUP_REMINDER:
            case GROUP_ABOUT_APP:
            case GROUP_LOGOUT:
            case GROUP_ADDRESS_BOOK:
                // These groups need no data of their own, only an account in use.
                return currentAccount != null;
            // Every group not listed above stays hidden.
            default:
                return false;
        }
    }

    /** The system folder a folder group stands for, or null (also for groups that are no folder). */
    public FolderModel getFolderForGroup(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= GROUPS.length) {
            return null;
        }
        switch (GROUPS[groupPosition]) {
            case GROUP_INBOX:
                // The first folder of that type in the order of the folder list wins.
                return findFolder(FolderType.INBOX);
            case GROUP_MAIN_FOLDER:
                return findFolder(FolderType.MAIN);
            case GROUP_PROMO_FOLDER:
                return findFolder(FolderType.PROMOTION);
            case GROUP_DRAFT:
                return findFolder(FolderType.DRAFT);
            case GROUP_SENT:
                return findFolder(FolderType.SENT);
            case GROUP_BULK:
                return findFolder(FolderType.BULK);
            case GROUP_TRASH:
                return findFolder(FolderType.TRASH);
            default:
                return null;
        }
    }

    /** The system folder of the group at a drawer position (the list's group taps pass MenuGroup positions). */
    public FolderModel getFolder(int groupPosition) {
        // Gives the same result as getFolderForGroup for the same position.
        return getFolderForGroup(groupPosition);
    }

    /** The child position of a user folder, or -1. */
    public int indexOfFolder(String fid) {
        // The create-folder row sits after the last user folder, so an fid never maps to it.
        for (int i = 0; i < userFolders.size(); i++) {
            if (TextUtils.equals(userFolders.get(i).getFid(), fid)) {
                return i;
            }
        }
        return -1;
    }

    private FolderModel findFolder(FolderType type) {
        for (FolderModel folder : folders) {
            if (folder.isFolderType(type)) {
                return folder;
            }
        }
        return null;
    }

    private FolderModel findFolder(String fid) {
        for (FolderModel folder : folders) {
            if (TextUtils.equals(folder.getFid(), fid)) {
                return folder;
            }
        }
        return null;
    }

    // ---- BaseExpandableListAdapter ------------------------------------------------------------

    @Override
    public int getGroupCount() {
        // Hidden groups are counted too, because positions must stay equal to ordinals; they get
        // zero children and an empty view instead.
        return GROUPS.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (!isGroupVisible(groupPosition)) {
            return 0;
        }
        switch (GROUPS[groupPosition]) {
            case GROUP_ACCOUNT:
                // The accounts, then the row that adds one (a child that is no account).
                return accounts.size() + 1;
            case GROUP_EXT_ACCOUNT:
                // External accounts get no extra row after them.
                return externalAccounts.size();
            case GROUP_INDIVISUAL_FOLDER:
                // The user folders, then the row that creates one (a child that is no folder).
                return userFolders.size() + 1;
            default:
                return 0;
        }
    }

    @Override
    public MenuGroup getGroup(int groupPosition) {
        // Not range-checked, unlike isGroupVisible: a bad position throws
        // ArrayIndexOutOfBoundsException.
        return GROUPS[groupPosition];
    }

    public MenuGroup getGroupItem(int groupPosition) {
        return getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        switch (GROUPS[groupPosition]) {
            case GROUP_ACCOUNT:
                // The add-account row comes back as its label String, which getChildView shows as
                // plain text.
                return childPosition < accounts.size() ? accounts.get(childPosition)
                        : context.getString(jp.co.weltalin.android.ymail.R.string.pushks_title_setting_addaccount);
            case GROUP_EXT_ACCOUNT:
                // Not range-checked; getChildrenCount sizes this group exactly to the list.
                return externalAccounts.get(childPosition);
            case GROUP_INDIVISUAL_FOLDER:
                return childPosition < userFolders.size() ? userFolders.get(childPosition)
                        : context.getString(jp.co.weltalin.android.ymail.R.string.sidebar_create_folder);
            default:
                return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The group goes in the high 32 bits and the child in the low ones. Group 2, child 3 gives
        // 2 × 2^32 + 3 = 8589934595.
        return ((long) groupPosition << 32) | childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, not from the items, so they do not stay with an item when the
        // content changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (!isGroupVisible(groupPosition)) {
            // An empty row of no height: a gone row of a list still keeps its height.
            return new View(context);
        }
        // Only bulk and trash rows carry the button that empties them.
        boolean emptiable = GROUPS[groupPosition] == MenuGroup.GROUP_BULK || GROUPS[groupPosition] == MenuGroup.GROUP_TRASH;
        View row;
        if (emptiable) {
            // A recycled row is reused only if it has the empty button; otherwise the layout with
            // the button is inflated.
            row = convertView != null && convertView.findViewById(jp.co.weltalin.android.ymail.R.id.empty_button) != null ? convertView
                    : inflater.inflate(jp.co.weltalin.android.ymail.R.layout.sidebar_folder_empty_item, parent, false);
        } else {
            // Other groups reuse a TextView row, which is what the platform's one-line layout
            // inflates to.
            row = convertView instanceof TextView ? convertView
                    : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        TextView view = (TextView) row.findViewById(android.R.id.text1);
        // A recycled row may have been hidden before, so it is made visible again.
        view.setVisibility(View.VISIBLE);
        FolderModel folder = getFolderForGroup(groupPosition);
        String label;
        if (folder != null) {
            label = withCount(GROUPS[groupPosition] == MenuGroup.GROUP_PROMO_FOLDER && promotionTitle != null
                    ? promotionTitle : folder.getName(), folder.getUnreadCount());
            view.setSelected(TextUtils.equals(folder.getFid(), selectedFid));
            // The row stays disabled while its folder id is among the syncing ids.
            view.setEnabled(!syncingFolderIds.contains(folder.getFid()));
        } else if (GROUPS[groupPosition] == MenuGroup.GROUP_MAIL_BOX) {
            label = mailboxSubtitle != null ? mailboxTitle + "\n" + mailboxSubtitle : mailboxTitle;
        } else if (GROUPS[groupPosition] == MenuGroup.GROUP_ACCOUNT && currentAccount != null) {
            label = currentAccount.getDisplayAddress();
            // Only a MessageBase has a body to show. None, and any other kind, leave the address
            // alone on the row.
            if (headerInfo instanceof Message2.MessageBase) {
                label = label + "\n" + ((Message2.MessageBase) headerInfo).getBody();
            }
        } else if (GROUPS[groupPosition] == MenuGroup.GROUP_LOGOUT) {
            label = context.getString(jp.co.weltalin.android.ymail.R.string.parent_account_expired_token_dialog_logout);
        } else if (GROUPS[groupPosition] == MenuGroup.GROUP_ADDRESS_BOOK) {
            label = context.getString(jp.co.weltalin.android.ymail.R.string.address_book_title);
        } else if (GROUPS[groupPosition] == MenuGroup.GROUP_DATA_PROVISION_INFO) {
            label = context.getString(jp.co.weltalin.android.ymail.R.string.lablike_data_provide_web_page_title);
        } else if (GROUPS[groupPosition] == MenuGroup.GROUP_NOTICE_COLLABORATION_CALENDAR) {
            label = context.getString(jp.co.weltalin.android.ymail.R.string.title_activity_webview_calendar_collaboration);
        } else if (GROUPS[groupPosition] == MenuGroup.GROUP_EXT_ACCOUNT) {
            label = context.getString(jp.co.weltalin.android.ymail.R.string.sidebar_ext_account_group);
        } else if (GROUPS[groupPosition] == MenuGroup.GROUP_INDIVISUAL_FOLDER) {
            label = context.getString(jp.co.weltalin.android.ymail.R.string.sidebar_folder_group);
        } else if (GROUPS[groupPosition] == MenuGroup.GROUP_REMINDER) {
            label = context.getString(jp.co.weltalin.android.ymail.R.string.sidebar_reminder);
        } else if (GROUPS[groupPosition] == MenuGroup.GROUP_ABOUT_APP) {
            label = context.getString(jp.co.weltalin.android.ymail.R.string.sidebar_about_app);
        } else {
            // Groups with no label here show empty text, such as the account group while no
            // account is in use.
            label = null;
        }
        view.setText(label);
        // Tags the text view with the folder, or with null for groups that are no folder, so a row
        // reused from a folder group does not keep an old tag.
        view.setTag(folder);
        if (emptiable) {
            // Offered while the folder holds mail (a folder's sort order is its total count).
            View emptyButton = row.findViewById(jp.co.weltalin.android.ymail.R.id.empty_button);
            emptyButton.setVisibility(folder != null && folder.getSortOrder() > 0 ? View.VISIBLE : View.GONE);
            // The click listener gets the button as its view, so the tag is how it learns which
            // folder to empty.
            emptyButton.setTag(folder);
            emptyButton.setOnClickListener(clickListener);
        }
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only a TextView is reused, because each child row is a single line of text.
        TextView view = (TextView) (convertView instanceof TextView ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        Object child = getChild(groupPosition, childPosition);
        if (child instanceof AccountModel) {
            AccountModel account = (AccountModel) child;
            // An account with no stored count shows no count.
            Integer unread = unreadCounts.get(account.getAccountName());
            view.setText(withCount(account.getDisplayAddress(), unread != null ? unread : 0));
            // Matched by account name, not by object, so a fresh AccountModel of the account in
            // use still shows as selected.
            view.setSelected(currentAccount != null && TextUtils.equals(currentAccount.getAccountName(), account.getAccountName()));
        } else if (child instanceof FolderModel) {
            FolderModel folder = (FolderModel) child;
            view.setText(withCount(folder.getName(), folder.getUnreadCount()));
            view.setSelected(TextUtils.equals(folder.getFid(), selectedFid));
        } else if (child instanceof AccountProfile) {
            view.setText(((AccountProfile) child).getTitle());
        } else if (child instanceof String) {
            // The add-account and create-folder rows arrive here as their label strings.
            view.setText((String) child);
        } else {
            view.setText(null);
        }
        return view;
    }

    /** "name（n）" while there is unread mail and badges are on, else the name alone. */
    private String withCount(String name, int count) {
        // A null name shows as empty text, plus the count when there is one.
        String label = name != null ? name : "";
        // "Trash" with 3 gives "Trash（3）" with full-width parentheses, while a count of 0, or
        // badges switched off, gives "Trash".
        return badgeEnabled && count > 0 ? label + "（" + count + "）" : label;
    }
}
