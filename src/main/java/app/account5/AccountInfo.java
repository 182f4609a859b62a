/*
 * Holds a set of message, contact and header properties as plain fields on top of AccountFull, and
 * answers per-account folder and consent questions. Instance accessors only store and return
 * fields, except hasReminder and isExpired, which derive state from expiryTime. The static helpers
 * read per-account settings through AccountConfigHolder.INSTANCE and TelreBexUtils each time they
 * are called. The of method wraps an AccountModel's name in an AccountDefaults, whose
 * getDefaultFolderKind combines main-folder support with the global main-folder settings to choose
 * MAIN or INBOX.
 */
package app.account5;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;

import app.account6.AccountFull;
import app.account6.AccountImage;
import app.account6.AccountRecord;
import app.account6.MailAccount2;
import account.AccountModel;
import app.appeal.FolderType;
import app.mail.AccountConfigHolder;
import app.mail.migration.GlobalConfig;
import app.permission.PermissionState;
import telrebex.TelreBexUtils;

/**
 * Each instance setter stores the given reference as is, so a list passed in is shared with the
 * caller rather than copied.
 */
public class AccountInfo extends AccountFull implements IAccountProvider {
    private List<MailAccount2> attachments;
    private String title2;
    private String summary2;
    private String body2;

    private String sender;
    private List<AccountImage> labels;

    /**
     * Epoch milliseconds, since isExpired compares it with System.currentTimeMillis(); null means
     * no reminder is set.
     */
    private Long expiryTime;
    private boolean archived2;
    private List<AccountRecord> subItems;
    private List<AccountRecord> extraItems;
    private AccountRecord selectedItem;
    private List<AccountRecord> altItems;
    private List<AccountRecord> items;
    private String firstName2;
    private String accountName;
    private String email3;
    private String lastName2;
    private String zipCode;
    private String address;
    private String phone2;
    // Message header and sender-authentication details kept beside the fields above.
    private String companyName;
    private String dkimDomains;
    private String inReplyTo;
    private String messageId;
    private String organizationUrl;
    private boolean imageBlock;
    private boolean displayYahooIcon;
    private boolean spoofing;

    public List<MailAccount2> getAttachments() {
        return this.attachments;
    }

    public void setAttachments(List<MailAccount2> value) {
        this.attachments = value;
    }

    public String getTitle2() {
        return this.title2;
    }

    public void setTitle2(String value) {
        this.title2 = value;
    }

    public String getSummary2() {
        return this.summary2;
    }

    public void setSummary2(String value) {
        this.summary2 = value;
    }

    public String getBody2() {
        return this.body2;
    }

    public void setBody2(String value) {
        this.body2 = value;
    }

    public String getSender() {
        return this.sender;
    }

    public void setSender(String value) {
        this.sender = value;
    }

    public List<AccountImage> getLabels() {
        return this.labels;
    }

    public void setLabels(List<AccountImage> value) {
        this.labels = value;
    }

    public Long getExpiryTime() {
        return this.expiryTime;
    }

    public void setExpiryTime(Long value) {
        this.expiryTime = value;
    }

    /**
     * True for any set expiry, including one already past, so an expired item always also has a
     * reminder.
     */
    public boolean hasReminder() {
        Long expiryTime = this.expiryTime;
        return expiryTime != null;
    }

    public boolean isExpired() {
        // Reading the field once keeps the null check and the comparison on the same value even if
        // setExpiryTime runs in between.
        Long expiryTime = this.expiryTime;
        // The null check must come first, because comparing a null Long unboxes it and throws
        // NullPointerException. With expiryTime 1000 and a clock of 2000 the result is true; at
        // exactly 2000 it is false, since the comparison is strict.
        return expiryTime != null && expiryTime < System.currentTimeMillis();
    }

    public boolean isArchived2() {
        return this.archived2;
    }

    public void setArchived2(boolean value) {
        this.archived2 = value;
    }

    public List<AccountRecord> getSubItems() {
        return this.subItems;
    }

    public void setSubItems(List<AccountRecord> value) {
        this.subItems = value;
    }

    public List<AccountRecord> getExtraItems() {
        return this.extraItems;
    }

    public void setExtraItems(List<AccountRecord> value) {
        this.extraItems = value;
    }

    public AccountRecord getSelectedItem() {
        return this.selectedItem;
    }

    public void setSelectedItem(AccountRecord value) {
        this.selectedItem = value;
    }

    public List<AccountRecord> getAltItems() {
        return this.altItems;
    }

    public void setAltItems(List<AccountRecord> value) {
        this.altItems = value;
    }

    public List<AccountRecord> getItems() {
        return this.items;
    }

    public void setItems(List<AccountRecord> value) {
        this.items = value;
    }

    /**
     * The overridden accessors keep their values in this class's fields: title in firstName2, body
     * in email3, author in lastName2, phone in zipCode, region in address, location in phone2.
     * Renaming a field must keep these pairs matched.
     */
    @Override
    public String getTitle() {
        return this.firstName2;
    }

    @Override
    public void setTitle(String value) {
        this.firstName2 = value;
    }

    @Override
    public String getAccountName() {
        return this.accountName;
    }

    @Override
    public void setAccountName(String value) {
        this.accountName = value;
    }

    @Override
    public String getBody() {
        return this.email3;
    }

    @Override
    public void setBody(String value) {
        this.email3 = value;
    }

    @Override
    public String getAuthor() {
        return this.lastName2;
    }

    @Override
    public void setAuthor(String value) {
        this.lastName2 = value;
    }

    @Override
    public String getPhone() {
        return this.zipCode;
    }

    @Override
    public void setPhone(String value) {
        this.zipCode = value;
    }

    @Override
    public String getRegion() {
        return this.address;
    }

    @Override
    public void setRegion(String value) {
        this.address = value;
    }

    @Override
    public String getLocation() {
        return this.phone2;
    }

    @Override
    public void setLocation(String value) {
        this.phone2 = value;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyName(String value) {
        this.companyName = value;
    }

    public String getDkimDomains() {
        return this.dkimDomains;
    }

    public void setDkimDomains(String value) {
        this.dkimDomains = value;
    }

    public String getInReplyTo() {
        return this.inReplyTo;
    }

    public void setInReplyTo(String value) {
        this.inReplyTo = value;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String value) {
        this.messageId = value;
    }

    public String getOrganizationUrl() {
        return this.organizationUrl;
    }

    public void setOrganizationUrl(String value) {
        this.organizationUrl = value;
    }

    public boolean isImageBlock() {
        return this.imageBlock;
    }

    public void setImageBlock(boolean value) {
        this.imageBlock = value;
    }

    public boolean isDisplayYahooIcon() {
        return this.displayYahooIcon;
    }

    public void setDisplayYahooIcon(boolean value) {
        this.displayYahooIcon = value;
    }

    public boolean isSpoofing() {
        return this.spoofing;
    }

    public void setSpoofing(boolean value) {
        this.spoofing = value;
    }
    /**
     * The account's data provision consent, stored by its ordinal in the account's preferences;
     * an ordinal that is no state reads as UNDEFINED.
     */
    public static PermissionState getPermissionState(String accountName) {
        // The stored value is an enum ordinal, so reordering or inserting PermissionState
        // constants changes what already stored accounts read back.
        int ordinal = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountName).getDataProvisionStatus();
        PermissionState[] states = PermissionState.values();
        // With, say, five states, ordinals 0 to 4 select a state, while -1 or 5 fall back to
        // UNDEFINED instead of throwing ArrayIndexOutOfBoundsException.
        return ordinal >= 0 && ordinal < states.length ? states[ordinal] : PermissionState.UNDEFINED;
    }

    /** The main folder exists only while the account's inbox organization is on. */
    public static boolean isMainFolderSupported(String accountName) {
        // Nothing is cached in this class, so each call asks TelreBexUtils again for the named
        // account.
        return TelreBexUtils.isOrganizationAllowed(accountName);
    }

    /**
     * Only the account name is captured; no settings are read until getDefaultFolderKind runs, so
     * its result reflects configuration at that later time.
     */
    public static AccountDefaults of(AccountModel account) {
        return new AccountDefaults(account.getAccountName());
    }

    /** What an account's message list opens on. */
    public static final class AccountDefaults {
        private final String accountName;

        AccountDefaults(String accountName) {
            this.accountName = accountName;
        }

        /**
         * MAIN when the account supports it, the main folder is enabled and the user has not opted
         * out; INBOX otherwise.
         */
        public FolderType getDefaultFolderKind() {
            // The global configuration is fetched on every call rather than held in the instance.
            GlobalConfig config = AccountConfigHolder.INSTANCE.getConfig();
            // The per-account check runs first and short-circuits, so an unsupported account gets
            // INBOX without the global flags being read. Supported and enabled but opted out gives
            // INBOX; only all three favourable gives MAIN.
            if (isMainFolderSupported(accountName) && config.isMainFolderEnabled() && !config.isMainFolderOptedOut()) {
                return FolderType.MAIN;
            }
            return FolderType.INBOX;
        }
    }
}
