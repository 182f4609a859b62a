/*
 * Converts server API models for folders, messages, addresses, signatures, linked accounts and
 * collaboration status into local record objects and writes them through DAO singletons over a
 * ContentProvider. The to* methods only build records. The save*, sync* and replace* methods build
 * and persist them, often by deleting an account's existing rows and then inserting fresh ones.
 * Message records are built in layers: toMessageHeaderRecord fills header fields,
 * toMessageFlagsRecord adds ids, dates and flags, and toMessageRecord adds key, size, sender and
 * header details. Some writes also update preferences, such as whether extra accounts exist.
 */
package app.sync;

import android.content.ContentProvider;
import android.content.Context;
import android.text.TextUtils;

import app.appeal.SystemFolder;

import app.calendar.CollaborationHelper;

import app.database.AccountDao;
import app.database.AddressDao;
import app.database.ExtAccountDao;
import app.database.ImageDao;
import app.database.InboxServiceDao;
import app.database.MessageInfoDao;
import app.database.MessageListBaseDao;
import app.database.SignatureDao;
import app.database.TableAccessor;

import app.mail.util.DatabaseManager;

import app.mail.YMailDataManager;

import app.mail.settings.ActionType;
import app.folder.ToggleState;
import collaboration.CollaborationType;
import app.mail.settings.MoveMode;
import app.mail.header.RecipientType;

import app.prefs.AppPrefs;

import account.AccountModel;

import app.account6.AccountExtended;
import app.account6.AccountFull;
import app.account6.AccountCounter;
import app.account6.AccountLink;
import app.account6.AccountProfile;
import app.account6.AccountRecord;
import app.account6.AccountStatus;
import app.account6.AvatarData;
import app.account6.FolderModel;
import app.account6.InboxServiceEntity;
import app.account6.MailAccount;

import db.wrapper.DatabaseGateway;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSenderAuthModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSignatureModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CollaborationsAccountModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.GuidelinesAccountModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSAccountModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailAddressAliasModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailExtAccountModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailInboxServiceModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserSendPrefModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSAccountsResponse;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailContentProvider;

/**
 * Sync処理用のモデルマッパー
 */
public final class SyncModelMapper {

    // 移動・削除系のアクションが含まれる場合はtrueを返す
    public static boolean applyFlagChanges(IApiMessageFlagModel flags, List<MailAccount> actions) {
        // Each action's count is read as an ActionType and applied in list order, so a later
        // UNSTAR overrides an earlier STAR. TRASH, TRUNCATE and MOVE only set the returned flag,
        // and other types leave the flags unchanged. Null flags or a null action list return
        // false.
        boolean needsMove = false;
        if (flags != null && actions != null) {
            for (MailAccount action : actions) {
                ActionType type = ActionType.fromValue(action.getCount());
                switch (type) {
                    case STAR:
                        flags.setFlagged(Boolean.TRUE);
                        break;
                    case UNSTAR:
                        flags.setFlagged(Boolean.FALSE);
                        break;
                    case READ:
                        flags.setSeen(Boolean.TRUE);
                        break;
                    case UNREAD:
                        flags.setSeen(Boolean.FALSE);
                        break;
                    case TRASH:
                    case TRUNCATE:
                    case MOVE:
                        needsMove = true;
                        break;
                }
            }
        }
        return needsMove;
    }

    public static <T extends IApiFolderModel> FolderModel toFolderRecordWithAccount(T folder, String accountName) {
        // Starts from toFolderRecordBase and adds only the visible flag and the account name on
        // top.
        FolderModel record = toFolderRecordBase(folder);
        // FolderDao stores the model's visible flag as IS_SYSTEM.
        record.setVisible(folder.isSystem());
        record.setAccountName(accountName);
        return record;
    }

    public static AccountProfile toAccountRecord(YMailExtAccountModel account, String accountName) {
        // The profile's fields are the EXT_ACCOUNT columns as ExtAccountDao maps them: the owner
        // goes in role (YID), the colour in alias, the reply-to in locale.
        AccountProfile record = new AccountProfile();
        // The accountName argument is the owning account, while the model's own account name,
        // server, protocol, username and popin index fill the remaining fields.
        record.setDisplayName(account.getAddress());
        record.setAlias(account.getAccountId()); // the model hands its colour out as getAccountId
        record.setNickname(account.getName());
        record.setLocale(account.getAccountType());
        record.setRole(accountName);
        record.setAccountName(account.getAccountName());
        record.setActive(account.isDefaultAccount());
        record.setCompany(account.getServer());
        record.setDepartment(account.getProtocol());
        record.setTitle(account.getUsername());
        record.setRank(account.getPopinIndex());
        return record;
    }

    // shouldDownloadがfalseの場合は全項目を保存し、trueの場合はフラグ項目のみ更新する
    public static <T extends IApiMessageModel> void saveMessageRecords(ContentProvider provider, T message,
            String key, String senderKey, String folderId, boolean shouldDownload) {
        MessageInfoDao dao = MessageInfoDao.getInstance();
        // The insert path builds the full record with the unread count and also stores the inbox
        // service rows and the FROM address under the same key. The update path writes only
        // flag-level fields to the row matched by key, leaving subject, size and addresses as they
        // were. senderKey is used only when inserting.
        if (!shouldDownload) {
            AccountFull mapped = toMessageRecord(message, key, senderKey, folderId, true);
            dao.insert(provider, mapped);
            IApiMessageHeaderModel header = message.getHeader();
            if (header != null) {
                saveCompanyLogos(provider, header.getInboxServices(), key);
                saveAddressRecord(provider, key, RecipientType.FROM, header.getFrom());
            }
        } else {
            dao.updateMessage(provider, toMessageFlagsRecord(message, folderId), key);
        }
    }

    public static <T extends IApiFolderModel> FolderModel toFolderRecordBase(T folder) {
        FolderModel record = new FolderModel();
        String folderId = folder.getFid();
        String folderName = folder.getName();
        // For system folders with a known folder id, the local SystemFolder name replaces the
        // server name; unknown ids keep the server name.
        if (folder.isSystem()) {
            SystemFolder systemFolder = SystemFolder.findByFolderId(folderId);
            if (systemFolder != null) {
                folderName = systemFolder.getFolderName();
            }
        }

        record.setFid(folderId);
        record.setFolderId(folder.getFolderId());
        record.setName(folderName);
        record.setUnreadCount(folder.getUnread());
        // The folder's total count is stored as its sort order.
        record.setSortOrder(folder.getTotal());
        return record;
    }

    public static AccountFull toMessageRecord(IApiMessageModel message,
            String key,
            String sender,
            String folderId,
            boolean hasUnreadCount) {
        // Builds on toMessageFlagsRecord, so header, id, date and flag fields are already set
        // before the fields below are added.
        AccountFull record = toMessageFlagsRecord(message, folderId);
        record.setYmumid(key);
        record.setSize(message.getSize());
        // When a sender is given and the message has no mid, the key stands in as mid; e.g. sender
        // "s", empty mid and key "k" give mid "k". With no sender, mid keeps the server value.
        if (!TextUtils.isEmpty(sender)) {
            record.setSender(sender);
            if (TextUtils.isEmpty(record.getMid())) {
                record.setMid(key);
            }
        }

        IApiMessageHeaderModel header = message.getHeader();
        if (header != null) {
            // The unread count is copied only when the caller asks for it; saveMessageRecords
            // passes true.
            if (hasUnreadCount) {
                record.setUnreadCount(header.getUnreadCount());
            }
            record.setSubject(header.getSubject());
            record.setTo(header.getTo());
            record.setCc(header.getCc());
            // Brand, verification and attachment fields are set here for every header, whereas
            // toMessageHeaderRecord sets them only for sender-auth headers. Null parts leave
            // whatever the record already holds.
            if (header.getBrand() != null) {
                if (header.getBrand().getName() != null) {
                    record.setBrandName(header.getBrand().getName());
                }
                if (header.getBrand().getIconUrl() != null) {
                    record.setBrandIconUrl(header.getBrand().getIconUrl());
                }
                if (header.getBrand().getUrl() != null) {
                    record.setBrandUrl(header.getBrand().getUrl());
                }
            }
            if (header.getVerification() != null && header.getVerification().getMark() != null) {
                record.setVerificationMark(header.getVerification().getMark());
            }
            if (header.getAttachment() != null) {
                if (header.getAttachment().getType() != null) {
                    record.setAttachmentType(header.getAttachment().getType());
                }
                if (header.getAttachment().getContentIds() != null) {
                    List<String> cids = header.getAttachment().getContentIds();
                    if (cids != null && !cids.isEmpty()) {
                        // Content ids are joined with commas, e.g. ["a","b"] becomes "a,b"; an
                        // empty list leaves the field unset.
                        record.setContentIds(TextUtils.join(",", cids));
                    }
                }
            }
        }

        return record;
    }

    // 色IDを1文字の色コードに変換する
    public static String toColorCode(int colorId) {
        // Each listed id maps to a one-letter code, e.g. 8 gives "r"; any other id, such as 1,
        // gives an empty string.
        switch (colorId) {
            case 8:
                return "r";
            case 9:
                return "g";
            case 10:
                return "b";
            case 11:
                return "i";
            case 12:
                return "v";
            case 2:
                return "o";
            case 3:
                return "y";
            default:
                return "";
        }
    }

    private static boolean containsCalendarEntry(List<AccountStatus> statuses, CollaborationType type) {
        // True only when a non-null status has the given kind; a null or empty list gives false.
        if (statuses == null || statuses.isEmpty()) {
            return false;
        }
        for (AccountStatus status : statuses) {
            if (status != null && status.getKind() == type) {
                return true;
            }
        }
        return false;
    }

    public static void syncCalendarStatus(Context context, JWSAccountModel jwsModel, AccountModel account) {
        CollaborationsAccountModel.CollaborationCalendarModel calendar = CollaborationHelper
                .getAccountCalendarModel(jwsModel);
        // Nothing is written when the model carries no calendar entry.
        if (calendar == null) {
            return;
        }
        CollaborationType type = CollaborationType.CALENDAR;
        AccountStatus current = YMailDataManager.getUserCollaborationStatusByType(context, account, type);
        ToggleState incoming = ToggleState.fromValue(calendar.getStatus());
        // 「後で」状態のまま未回答の場合は更新しない
        if (current == null || !ToggleState.LATER.equals(current.getTone())
                || !ToggleState.NEUTRAL.equals(incoming)) {
            // Reached unless the stored tone is LATER and the incoming state is NEUTRAL at once.
            // For example, stored LATER with incoming NEUTRAL skips the write, while stored LATER
            // with any other incoming state, or no stored status, writes it.
            AccountStatus status = new AccountStatus();
            status.setKind(type);
            status.setTone(incoming);
            status.setDuration(calendar.getModifiedTime());
            // The account id's value is stored as the status sequence.
            status.setSequence(account.getAccountId().getValue());
            List<AccountStatus> all = YMailDataManager.getUserCollaborationStatuses(context, account);
            // Updates when the account already has a calendar status and inserts otherwise, so
            // this path does not add a second calendar row.
            if (containsCalendarEntry(all, status.getKind())) {
                YMailDataManager.updateUserCollaborationStatus(context, account, status);
            } else {
                YMailDataManager.insertUserCollaborationStatus(context, account, status);
            }
        }
    }

    public static AccountCounter toFolderEntry(String key, String account, String folderId, int count) {
        // Used for inserts: the folder fields from createFolderEntry plus the key and account
        // name.
        AccountCounter entry = createFolderEntry(folderId, count);
        entry.setYmumid(key);
        entry.setAccountName(account);
        return entry;
    }

    public static AccountFull toMessageHeaderRecord(IApiMessageModel message) {
        AccountFull record = new AccountFull();
        // Without a header the record stays empty. Sender-auth, brand, verification and attachment
        // fields are filled only when the header also implements IApiSenderAuthModel.
        IApiMessageHeaderModel header = message.getHeader();
        if (header != null) {
            record.setSubject(header.getSubject());
            record.setSentDate(header.getDate());
            if (header instanceof IApiSenderAuthModel) {
                IApiSenderAuthModel auth = (IApiSenderAuthModel) header;
                record.setDAuthStat(auth.getDkimAuthStat());
                record.setDomainKeyName(auth.getDomainKeyName());
                record.setDKimName(auth.getDkimName());
                record.setDomainKey(auth.isDomainKey());
                if (header.getBrand() != null) {
                    if (header.getBrand().getName() != null) {
                        record.setBrandName(header.getBrand().getName());
                    }
                    if (header.getBrand().getIconUrl() != null) {
                        record.setBrandIconUrl(header.getBrand().getIconUrl());
                    }
                    if (header.getBrand().getUrl() != null) {
                        record.setBrandUrl(header.getBrand().getUrl());
                    }
                }
                if (header.getVerification() != null && header.getVerification().getMark() != null) {
                    record.setVerificationMark(header.getVerification().getMark());
                }
                if (header.getAttachment() != null) {
                    if (header.getAttachment().getType() != null) {
                        record.setAttachmentType(header.getAttachment().getType());
                    }
                    if (header.getAttachment().getContentIds() != null) {
                        List<String> cids = header.getAttachment().getContentIds();
                        if (cids != null && !cids.isEmpty()) {
                            record.setContentIds(TextUtils.join(",", cids));
                        }
                    }
                }
            }
        }
        return record;
    }

    public static AccountLink toSignatureRecord(IApiSignatureModel signature, String accountName) {
        AccountLink link = new AccountLink();
        // AccountLink's fields are the SIGNATURE columns as SignatureDao maps them: address,
        // text, rich-text kind and whether the signature is active.
        link.setDisplayName(signature.getAddress());
        link.setLabel(signature.getSignature());
        link.setUrl(signature.getBody());
        link.setActive(signature.isDefault());
        link.setAccountName(accountName);
        return link;
    }

    public static AccountRecord toAddressRecord(IApiAddressModel address, String key, RecipientType kind) {
        AccountRecord record = new AccountRecord();
        record.setYmumid(key);
        // The kind's numeric value goes into count, recording the role the address plays for the
        // message, such as FROM.
        record.setNickname(address.getName());
        record.setDisplayName(address.getAddress());
        record.setCount(kind.getValue());
        return record;
    }

    public static void saveFolderRecords(ContentProvider provider, MessageListBaseDao dao,
            String userId, String accountName, String folderId, int unreadCount, boolean shouldDownload) {
        // Inserting stores key, account, folder, move mode and sort value. Updating matches rows
        // by userId and writes only folder, move mode and sort value, because that entry has no
        // key or account set.
        if (!shouldDownload) {
            dao.insert(provider, toFolderEntry(userId, accountName, folderId, unreadCount));
        } else {
            AccountCounter entry = createFolderEntry(folderId, unreadCount);
            dao.updateByYmumid(provider, entry, userId);
        }
    }

    public static void saveSenderAuthRecord(ContentProvider provider,
            String key,
            String mid,
            String asName,
            String accountName) {
        // Both key and account name are required; otherwise the method returns without writing.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(accountName)) {
            return;
        }
        // ACCOUNT columns as AccountDao maps them: ADDRESS is the display name, TYPE the extra,
        // NAME the nickname.
        AccountExtended record = new AccountExtended();
        record.setDisplayName(key);
        record.setExtra(asName);
        // The nickname is left unset when mid is empty.
        if (!TextUtils.isEmpty(mid)) {
            record.setNickname(mid);
        }
        record.setAccountName(accountName);
        record.setActive(true);
        AccountDao.getInstance().insert(provider, record);
    }

    public static void saveAddressRecord(ContentProvider provider,
            String key,
            RecipientType kind,
            IApiAddressModel address) {
        // A null address writes nothing.
        if (address == null) {
            return;
        }
        AccountRecord record = toAddressRecord(address, key, kind);
        AddressDao.getInstance().insert(provider, record);
    }

    public static void saveAvatarUrl(ContentProvider provider, String url) {
        AvatarData image = new AvatarData();
        image.setName(url);
        ImageDao.getInstance().insert(provider, image);
    }

    public static void saveCompanyLogos(ContentProvider provider,
            List<YMailInboxServiceModel> services, String key) {
        Map<String, String> fields = MailUtil.collectInboxValues(services, "comp_siu", "Organization", "Company", "surl",
                "siu");
        // When no inbox values are collected, neither the avatar nor the inbox service rows are
        // written.
        if (fields == null) {
            return;
        }
        String avatar = fields.get("comp_siu");
        // The logo suffix is appended and written back into the map, so the inbox row stores the
        // same URL as the avatar; e.g. "base/" becomes "base/icon528.png".
        if (!TextUtils.isEmpty(avatar)) {
            avatar = avatar + "icon528.png";
            fields.put("comp_siu", avatar);
            saveAvatarUrl(provider, avatar);
        }
        TableAccessor dao = InboxServiceDao.getInstance();
        // Writes one inbox service row per collected entry, each tagged with the message key.
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            InboxServiceEntity record = new InboxServiceEntity();
            record.setYmumid(key);
            record.setName(entry.getKey());
            record.setValue(entry.getValue());
            dao.insert(provider, record);
        }
    }

    public static AccountCounter createFolderEntry(String folderId, int unreadCount) {
        AccountCounter entry = new AccountCounter();
        entry.setFid(folderId);
        // Folder entries always start in NORMAL move mode.
        // count is the DELETED (move mode) column and total the SORT column, as
        // MessageListBaseDao maps them.
        entry.setCount(MoveMode.NORMAL.getValue());
        entry.setTotal(unreadCount);
        return entry;
    }

    public static AccountFull toMessageFlagsRecord(IApiMessageModel message, String folderId) {
        AccountFull record = toMessageHeaderRecord(message);
        // The folder id comes from the caller, not the message, so the record lands in the folder
        // being synced.
        record.setMid(message.getMid());
        record.setFid(folderId);
        record.setReceivedDate(message.getReceivedTime());

        IApiMessageFlagModel flags = message.getFlags();
        if (flags != null) {
            // Boolean.TRUE.equals treats a null flag as false, and the forwarded flag is stored as
            // enabled. The flag status is copied only when flags are present.
            Boolean trueVal = Boolean.TRUE;
            record.setRead(trueVal.equals(flags.getSeen()));
            record.setFlagged(trueVal.equals(flags.getFlagged()));
            record.setReplied(trueVal.equals(flags.getAnswered()));
            record.setEnabled(trueVal.equals(flags.getForwarded()));
            record.setFlagStatus(message.getFlagStatus());
        }

        return record;
    }

    public static void replaceExtAccounts(Context ctx,
            YMailContentProvider provider,
            final List<YMailExtAccountModel> accounts,
            int total,
            final AppPrefs prefs,
            final String accId) {
        final ExtAccountDao extDao = ExtAccountDao.getInstance();
        // Replacement runs only when total is positive and the list is non-empty. Otherwise the
        // stored rows for accId are cleared and the preference is set to false.
        if (total > 0 && accounts != null && !accounts.isEmpty()) {
            DatabaseGateway db = DatabaseManager.createDataSource(ctx, provider);
            try {
                // Inside one transaction, the account's rows are deleted, every account is
                // inserted, and only then is the preference set to true. Any exception stops
                // before setTransactionSuccessful and lands in the catch, which sets the
                // preference to false.
                ContentProviderHelper.runInTransaction(db, new ContentProviderHelper.TransactionBody() {
                    @Override
                    public void execute() {
                        extDao.deleteByAccountName(provider, accId);
                        for (YMailExtAccountModel account : accounts) {
                            AccountProfile record = SyncModelMapper.toAccountRecord(account, accId);
                            extDao.insert(provider, record);
                        }
                        prefs.setHasExtraAccount(true);
                    }
                });
            } catch (Exception e) {
                prefs.setHasExtraAccount(false);
            }
        } else {
            extDao.deleteByAccountName(provider, accId);
            prefs.setHasExtraAccount(false);
        }
    }

    public static void syncGuidelines(JWSAccountModel jwsModel, AppPrefs prefs) {
        GuidelinesAccountModel guidelines = jwsModel.getGuidelinesAccount();
        // The data discovery preference changes only when the model has a guidelines entry.
        if (guidelines != null) {
            prefs.setDataDiscoveryStatus(guidelines.isDataDiscovery());
        }
    }

    public static void saveJwsAccounts(ContentProvider provider,
            JWSAccountsResponse.JWSGetAccountsResult accounts,
            String key) {
        JWSAccountModel[] accountModels = accounts.getAccounts();
        // A null account array returns before saveSignatures, so existing signatures are kept.
        if (accountModels == null) {
            return;
        }
        List<AccountLink> list = new ArrayList<>();
        for (JWSAccountModel account : accountModels) {
            if (account == null) {
                continue;
            }
            String type = account.getType();
            if (!TextUtils.isEmpty(type)) {
                // Only FREE and ALIAS accounts become signature rows, and a null label becomes an
                // empty string.
                switch (type) {
                    case "FREE":
                    case "ALIAS":
                        AccountLink sig = toSignatureRecord(account, key);
                        if (sig.getLabel() == null) {
                            sig.setLabel("");
                        }
                        list.add(sig);
                }
            }
        }
        // Runs even with an empty list, which clears the account's stored signatures.
        saveSignatures(provider, list, key);
    }

    public static void saveSignatures(ContentProvider provider, List<AccountLink> actions, String accId) {
        SignatureDao sigDao = SignatureDao.getInstance();
        // Deletes all of the account's signatures before inserting, so the list fully replaces
        // them; a null list only clears them.
        sigDao.deleteByAccount(provider, accId);
        if (actions != null) {
            for (AccountLink record : actions) {
                sigDao.insert(provider, record);
            }
        }
    }

    public static void saveUserSenders(ContentProvider provider, YMailUserModel userModel, String accId) {
        // A missing user model or send preference returns without clearing anything.
        if (userModel == null) {
            return;
        }
        YMailUserSendPrefModel sendPrefModel = userModel.getUserSendPref();
        if (sendPrefModel == null) {
            return;
        }
        List<AccountLink> list = new ArrayList<>();
        // The send preference comes first, followed by the aliases in their given order, and the
        // whole list replaces the account's signatures.
        list.add(toSignatureRecord(sendPrefModel, accId));
        List<YMailAddressAliasModel> aliases = userModel.getAliasInfo().getAliasList();
        for (YMailAddressAliasModel alias : aliases) {
            list.add(toSignatureRecord(alias, accId));
        }
        saveSignatures(provider, list, accId);
    }
}
