/*
 * Lookup tables that translate enum constants into small integers, one int array per enum type.
 * Each array is sized to its enum's values().length and indexed by ordinal(), so a lookup reads
 * map[constant.ordinal()]. The listed constants of each array get 1, 2, 3 and so on in listing
 * order. Any constant not listed keeps Java's default 0. Because the arrays are built in a static
 * initializer, they follow the enums as loaded at run time rather than fixed ordinal positions.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import app.calendar4.CalendarAddResultCode;
import app.calendar4.CalendarBadgeKind;
import app.symenia.model.SymeNiaShowState;
import app.mail.settings.ImageType;
import app.mail.settings.MenuGroup;
import app.setup.SetupEntry;
import display.NotShowReason;
import mail.detail.SyncState;
import sync.listener.ActionListener;

/**
 * All state lives in the static final arrays below, which are filled during class initialization.
 */
class SwitchMaps {
    /**
     * Each array except the calendar add result map is a blank final. It is allocated and assigned
     * exactly once in the static block before any element is written.
     */
    static final int[] symeNiaShowStateMap;
    static final int[] notShowReasonMap;
    static final int[] syncStateMap;
    static final int[] setupEntryMap;
    static final int[] imageTypeMap;
    static final int[] menuGroupMap;
    static final int[] syncActionMap;
    static final int[] calendarBadgeKindMap;
    /**
     * Allocated in its declaration, which runs before the static block in textual order, so the
     * array already exists when the block's first line writes into it.
     */
    static final int[] calendarAddResultCodeMap = new int[CalendarAddResultCode.values().length];

    static {
        // Example: wherever FAILED sits among CalendarAddResultCode's constants,
        // calendarAddResultCodeMap[FAILED.ordinal()] reads 3. A constant absent from this list
        // reads 0.
        calendarAddResultCodeMap[CalendarAddResultCode.SUCCESS.ordinal()] = 1;
        calendarAddResultCodeMap[CalendarAddResultCode.NOT_EXECUTED.ordinal()] = 2;
        calendarAddResultCodeMap[CalendarAddResultCode.FAILED.ordinal()] = 3;
        calendarAddResultCodeMap[CalendarAddResultCode.CALENDAR_NOT_OPEN.ordinal()] = 4;
        calendarAddResultCodeMap[CalendarAddResultCode.OPENED_CALENDAR_TODAY.ordinal()] = 5;
        calendarAddResultCodeMap[CalendarAddResultCode.BADGE_HIDDEN_SETTING.ordinal()] = 6;
        calendarAddResultCodeMap[CalendarAddResultCode.FORBIDDEN.ordinal()] = 7;
        symeNiaShowStateMap = new int[SymeNiaShowState.values().length];
        // The array fills completely only if SymeNiaShowState has exactly these two constants; any
        // other slot stays 0.
        symeNiaShowStateMap[SymeNiaShowState.Show.ordinal()] = 1;
        symeNiaShowStateMap[SymeNiaShowState.NotShow.ordinal()] = 2;
        notShowReasonMap = new int[NotShowReason.values().length];
        notShowReasonMap[NotShowReason.NotShowByImportantInformation.ordinal()] = 1;
        notShowReasonMap[NotShowReason.NotShowByConfig.ordinal()] = 2;
        // NotShowReason.Show maps to 3 while SymeNiaShowState.Show maps to 1. A number only has
        // meaning within its own array.
        notShowReasonMap[NotShowReason.Show.ordinal()] = 3;
        syncStateMap = new int[SyncState.values().length];
        syncStateMap[SyncState.SYNCING.ordinal()] = 1;
        syncStateMap[SyncState.SUCCEEDED.ordinal()] = 2;
        syncStateMap[SyncState.FAILED.ordinal()] = 3;
        setupEntryMap = new int[SetupEntry.values().length];
        setupEntryMap[SetupEntry.NEW_INSTALLATION.ordinal()] = 1;
        setupEntryMap[SetupEntry.ADD_ACCOUNT.ordinal()] = 2;
        imageTypeMap = new int[ImageType.values().length];
        // JPEG and JPG are distinct constants and get distinct numbers, 2 and 3.
        imageTypeMap[ImageType.GIF.ordinal()] = 1;
        imageTypeMap[ImageType.JPEG.ordinal()] = 2;
        imageTypeMap[ImageType.JPG.ordinal()] = 3;
        imageTypeMap[ImageType.PNG.ordinal()] = 4;
        // Thirty-one MenuGroup constants are numbered 1 through 31 in the order listed, which need
        // not match their ordinal order.
        menuGroupMap = new int[MenuGroup.values().length];
        menuGroupMap[MenuGroup.GROUP_ACCOUNT.ordinal()] = 1;
        menuGroupMap[MenuGroup.GROUP_EXT_ACCOUNT.ordinal()] = 2;
        menuGroupMap[MenuGroup.GROUP_SEARCH.ordinal()] = 3;
        menuGroupMap[MenuGroup.GROUP_INDIVISUAL_FOLDER.ordinal()] = 4;
        menuGroupMap[MenuGroup.GROUP_INBOX.ordinal()] = 5;
        menuGroupMap[MenuGroup.GROUP_SENT.ordinal()] = 6;
        menuGroupMap[MenuGroup.GROUP_BULK.ordinal()] = 7;
        menuGroupMap[MenuGroup.GROUP_TRASH.ordinal()] = 8;
        menuGroupMap[MenuGroup.GROUP_DRAFT.ordinal()] = 9;
        menuGroupMap[MenuGroup.GROUP_ACCOUNT_COLLAPSED.ordinal()] = 10;
        menuGroupMap[MenuGroup.GROUP_REMINDER.ordinal()] = 11;
        menuGroupMap[MenuGroup.GROUP_OPINION_AND_DEMAND.ordinal()] = 12;
        menuGroupMap[MenuGroup.GROUP_MAIN_FOLDER.ordinal()] = 13;
        menuGroupMap[MenuGroup.GROUP_PROMO_FOLDER.ordinal()] = 14;
        menuGroupMap[MenuGroup.GROUP_NOTICE_YAHOO_MAIL.ordinal()] = 15;
        menuGroupMap[MenuGroup.GROUP_NOTICE_MAIL_ANDROID_APPLICATION.ordinal()] = 16;
        menuGroupMap[MenuGroup.GROUP_NOTICE_YMOBILE.ordinal()] = 17;
        menuGroupMap[MenuGroup.GROUP_NOTICE_COLLABORATION_CALENDAR.ordinal()] = 18;
        menuGroupMap[MenuGroup.GROUP_HELP.ordinal()] = 19;
        menuGroupMap[MenuGroup.GROUP_ABOUT_APP.ordinal()] = 20;
        menuGroupMap[MenuGroup.GROUP_EMERGENCY_INFO.ordinal()] = 21;
        menuGroupMap[MenuGroup.GROUP_DATA_PROVISION_INFO.ordinal()] = 22;
        menuGroupMap[MenuGroup.GROUP_ADDRESS_BOOK.ordinal()] = 23;
        menuGroupMap[MenuGroup.GROUP_PROMOTION_LINK.ordinal()] = 24;
        menuGroupMap[MenuGroup.GROUP_LOGOUT.ordinal()] = 25;
        menuGroupMap[MenuGroup.GROUP_MAIL_BOX.ordinal()] = 26;
        menuGroupMap[MenuGroup.GROUP_ADDRESS.ordinal()] = 27;
        menuGroupMap[MenuGroup.GROUP_INFO.ordinal()] = 28;
        menuGroupMap[MenuGroup.GROUP_INCENTIVE_COGNITION.ordinal()] = 29;
        menuGroupMap[MenuGroup.GROUP_INCENTIVE_STEADY.ordinal()] = 30;
        menuGroupMap[MenuGroup.GROUP_TARGET_TEXT_POSITION.ordinal()] = 31;
        calendarBadgeKindMap = new int[CalendarBadgeKind.values().length];
        // Both badge kinds get nonzero entries, so 0 here can only come from a CalendarBadgeKind
        // constant not listed.
        calendarBadgeKindMap[CalendarBadgeKind.NEW_MARK.ordinal()] = 1;
        calendarBadgeKindMap[CalendarBadgeKind.SCHEDULE_BADGE.ordinal()] = 2;
        // Twenty SyncAction constants are numbered 1 through 20. GetMessageList, the action
        // MessageListTask checks in CallbackRegistry, maps to 6.
        syncActionMap = new int[ActionListener.SyncAction.values().length];
        syncActionMap[ActionListener.SyncAction.InitialSync.ordinal()] = 1;
        syncActionMap[ActionListener.SyncAction.GetUserData.ordinal()] = 2;
        syncActionMap[ActionListener.SyncAction.AllMessageRead.ordinal()] = 3;
        syncActionMap[ActionListener.SyncAction.InitialSyncOtherAccount.ordinal()] = 4;
        syncActionMap[ActionListener.SyncAction.GetFolders.ordinal()] = 5;
        syncActionMap[ActionListener.SyncAction.GetMessageList.ordinal()] = 6;
        syncActionMap[ActionListener.SyncAction.GetPushedMessage.ordinal()] = 7;
        syncActionMap[ActionListener.SyncAction.GetMoreMessages.ordinal()] = 8;
        syncActionMap[ActionListener.SyncAction.RenameFolder.ordinal()] = 9;
        syncActionMap[ActionListener.SyncAction.DeleteFolder.ordinal()] = 10;
        syncActionMap[ActionListener.SyncAction.EmptyFolder.ordinal()] = 11;
        syncActionMap[ActionListener.SyncAction.FetchExternalMail.ordinal()] = 12;
        syncActionMap[ActionListener.SyncAction.ReviveMailBox.ordinal()] = 13;
        syncActionMap[ActionListener.SyncAction.GetAndroidContacts.ordinal()] = 14;
        syncActionMap[ActionListener.SyncAction.GetAddressBookContacts.ordinal()] = 15;
        syncActionMap[ActionListener.SyncAction.GetMessageFilter.ordinal()] = 16;
        syncActionMap[ActionListener.SyncAction.AddMessageFilter.ordinal()] = 17;
        syncActionMap[ActionListener.SyncAction.GetReminderMessageList.ordinal()] = 18;
        syncActionMap[ActionListener.SyncAction.SaveMessage.ordinal()] = 19;
        syncActionMap[ActionListener.SyncAction.SendMessage.ordinal()] = 20;
    }
}
