package app.mapper

import account.AccountId
import account.AccountInformationDataModel
import app.appeal.FolderDataModel
import app.appeal.FolderTypeLookup
import mail.detail.MessageDetailDataModel
import mail.detail.MessageListDataModel
import mail.detail.MessageListModel
import mail.detail.PartDataModel
import mail.detail.SearchHistoryDataModel
import app.mail.dto.AccountInformationDto
import app.mail.dto.FolderDto
import app.mail.dto.MessageListDto
import app.mail.dto.NotificationDto
import app.mail.dto.PartDto
import app.mail.dto.SearchHistoryDto
import app.mail.dto.SearchListDto
import mail.search.MessageDetailDatabaseViewDto
import mail.search.MessageListDatabaseViewDto
import mail.search.SearchListDatabaseViewDto
import app.notification.NotificationDataModel
import mail.model.AuthenticationId
import mail.model.FolderId

/**
 * DTO → Model 変換。
 * app側で、内部処理向けの適切な型に変換(String→クラスなど)して利用する用のmodelへ変換処理
 */
/**
 * フォルダのDTO [FolderDto]をメール用のモデル [FolderDataModel] にマッピングするための拡張関数
 *
 * @param authenticationId 認証ID
 * @return フォルダのモデル
 */
fun FolderDto.toMailRecord(authenticationId: String): FolderDataModel =
    FolderDataModel(
        accountId = AccountId(this.accountId),
        authenticationId = AuthenticationId(authenticationId),
        folderId = FolderId(this.folderId),
        name = this.name,
        rawName = this.rawName,
        oldFolderName = this.oldFolderId,
        totalCount = this.total,
        unreadCount = this.unread,
        type = FolderTypeLookup.findByName(this.type),
        order = 0,
        isSystem = this.isSystem,
        newestNewMailReceivedDate = 0,
        uidNext = this.uidNext,
        assortments = null
    )

/**
 * メッセージリスト一覧のVIEWのDTO [MessageListDatabaseViewDto]をメール用のモデル [MessageListDataModel] にマッピングするための拡張関数
 *
 * @param authenticationId 認証ID
 * @return メッセージリスト一覧のモデル [MessageListDataModel]
 */
fun MessageListDatabaseViewDto.toMailModel(authenticationId: String): MessageListDataModel =
    MessageListDataModel(
        accountId = this.accountId,
        authenticationId = authenticationId,
        folderId = this.folderId,
        uid = this.uid,
        parentUid = this.parentUid,
        mid = this.mid,
        csid = this.csid,
        subject = this.subject,
        receivedDate = this.receivedDate,
        sentDate = this.sentDate,
        isReplied = this.isReplied,
        isFlagged = this.isFlagged,
        isRead = this.isRead,
        isForwarded = this.isForwarded,
        hasAttachment = this.hasAttachment,
        xApparentlyTo = this.xApparentlyTo,
        organization = this.organization,
        organizationUrl = this.organizationUrl,
        company = this.company,
        companyIconUrl = this.companyIconUrl,
        isDisplayYahooIcon = this.iconUrl != null,
        toEmail = this.toEmail,
        externalPopServer = this.externalPopServer,
        displayName = this.displayName,
        messageId = this.messageId,
        inReplyTo = this.inReplyTo,
        references = this.reference,
        reminderDate = this.reminderDate,
        spfStatus = this.spfStatus,
        spfIp = this.spfIp,
        spfEnvelopeFromDomain = this.spfEnvelopeFromDomain,
        dkimStatus = this.dkimStatus,
        dkimDomains = this.dkimDomains,
        dmarcStatus = this.dmarcStatus,
        spoofing = this.spoofing
    )

/**
 * サマリー画面のVIEWのDTO [SearchListDatabaseViewDto]をメール用のモデル [MessageListDataModel] にマッピングするための拡張関数
 *
 * @param authenticationId 認証ID
 * @return メッセージリスト一覧のモデル [MessageListDataModel]
 */
fun SearchListDatabaseViewDto.toMailModelFromSummary(authenticationId: String): MessageListDataModel =
    MessageListDataModel(
        accountId = this.accountId,
        authenticationId = authenticationId,
        folderId = this.folderId,
        uid = this.uid,
        parentUid = this.parentUid,
        mid = this.mid,
        csid = this.csid,
        subject = this.subject,
        receivedDate = this.receivedDate,
        sentDate = this.sentDate,
        isReplied = this.isReplied,
        isFlagged = this.isFlagged,
        isRead = this.isRead,
        isForwarded = this.isForwarded,
        hasAttachment = this.hasAttachment,
        xApparentlyTo = this.xApparentlyTo,
        organization = this.organization,
        organizationUrl = this.organizationUrl,
        company = this.company,
        companyIconUrl = this.companyIconUrl,
        isDisplayYahooIcon = this.iconUrl != null,
        toEmail = this.toEmail,
        externalPopServer = this.externalPopServer,
        displayName = this.displayName,
        messageId = this.messageId,
        inReplyTo = this.inReplyTo,
        references = this.reference,
        reminderDate = this.reminderDate,
        spfStatus = this.spfStatus,
        spfIp = this.spfIp,
        spfEnvelopeFromDomain = this.spfEnvelopeFromDomain,
        dkimStatus = this.dkimStatus,
        dkimDomains = this.dkimDomains,
        dmarcStatus = this.dmarcStatus,
        spoofing = this.spoofing
    )

/**
 * DTO [MessageListDto]とUI/アプリ層で使用するモデル[MessageListModel]と1:1の関係のため、
 * そのままModelにマッピングするための拡張関数
 *
 * @return Modelとして使用する [MessageListModel]
 */
@JvmName("toPartDtoFromMessageList")
fun MessageListDto.toPartDto(): MessageListModel =
    MessageListModel(this.accountId, this.uid, this.folderId, this.sort, this.deleted)

/**
 * DTO [SearchListDto]とUI/アプリ層で使用するモデル[MessageListModel]と1:1の関係のため、
 * そのままModelにマッピングするための拡張関数
 *
 * @return Modelとして使用する [MessageListModel]
 */
@JvmName("toPartDtoFromSearchList")
fun SearchListDto.toPartDtoFromEntity(): MessageListModel = MessageListModel(
    this.accountId,
    this.uid,
    this.folderId,
    this.sort,
    this.deleted
)

/**
 * メッセージの添付情報のDTO [PartDto]をmodel [PartDataModel]にマッピングするための拡張関数
 *
 * @param attachmentMessage 添付メール
 * @return DBから取得した添付情報のmodel [PartDataModel]
 */
@JvmName("toPartDto")
fun PartDto.toBodyDto(attachmentMessage: MessageDetailDataModel?): PartDataModel {
    // Fields are copied one for one.
    // attachmentMessage is not read from the DTO; it comes from the caller and may be null. Java
    // callers see this function as toPartDto because of the @JvmName annotation.
    return PartDataModel(
        accountId = this.accountId,
        uid = this.uid,
        folderId = this.folderId,
        partId = this.partId,
        text = this.text,
        type = this.type,
        subType = this.subType,
        contentId = this.contentId,
        disposition = this.disposition,
        fileName = this.fileName,
        size = this.size,
        accountType = this.accountType,
        thumbnailUrl = this.thumbnailUrl,
        downloadUrl = this.downloadUrl,
        thumbnailData = this.fileData,
        attachmentMessage = attachmentMessage,
        isTruncated = this.isTruncated,
        encoding = this.encoding,
        isMain = this.isMain,
        path = this.path
    )
}

/**
 * 検索履歴のDTO [SearchHistoryDto]とmodel [SearchHistoryDataModel]の1:1対応のため、
 * 変換して取得するための拡張関数
 *
 * @return 検索履歴model [SearchHistoryDataModel]
 */
@JvmName("toAccountDtoFromSearchHistory")
fun SearchHistoryDto.toAccountDto(accountName: String): SearchHistoryDataModel =
    SearchHistoryDataModel(this._id, accountName, this.accountId, this.searchQuery, this.updateDate)

/**
 * アカウント情報のDTO [AccountInformationDto]をmodel [AccountInformationDataModel]にマッピングするための拡張関数
 *
 * @param authenticationId 認証ID
 * @return アカウント情報のmodel [AccountInformationDataModel]
 */
@JvmName("toMailboxDto")
fun AccountInformationDto.toMailboxDto(authenticationId: String): AccountInformationDataModel =
    AccountInformationDataModel(
        accountId = AccountId(this.accountId),
        originalId = this.originalId,
        mailAddress = this.mailAddress,
        authenticationId = AuthenticationId(authenticationId),
        mailAddressName = this.mailAddressName,
        type = this.type,
        fromAllowed = this.fromAllowed,
        colorIndicator = this.colorIndicator,
        replyTo = this.replyTo
    )

/**
 * メールラベルのDTO [NotificationDto]をmodel [NotificationDataModel]にマッピングするための拡張関数
 *
 * @param authenticationId 認証ID
 * @return メールラベルのmodel [NotificationDataModel]
 */
@JvmName("toLabelDto")
fun NotificationDto.toLabelDto(authenticationId: String?): NotificationDataModel =
    NotificationDataModel(
        accountId = this.accountId,
        authenticationId = authenticationId,
        uid = this.uid,
        folderId = this.folderId,
        mid = this.mid,
        subject = this.subject,
        body = null,
        fromAddress = this.fromAddress,
        folderName = this.folderName,
        displayName = this.displayName,
        idHash = null,
        isEnabledTelreBex = false,
        assortments = null
    )

/**
 * メール詳細のVIEWのDTO [MessageDetailDatabaseViewDto]と、そのVIEW内にある一対多の添付情報のmodel [PartDataModel]を、詳細画面に使用するmodel [MessageDetailDataModel]にマッピングするための拡張関数。
 *
 * @param authenticationId 認証ID
 * @param partList 添付情報のmodelリスト [PartDataModel]
 * @return 詳細画面のmodel [MessageDetailDataModel]
 */
fun MessageDetailDatabaseViewDto.toMessageDto(
    authenticationId: String,
    partList: List<PartDataModel>
): MessageDetailDataModel =
    MessageDetailDataModel(
        accountId = this.accountId,
        authenticationId = authenticationId,
        uid = this.uid,
        parentUid = this.parentUid,
        mid = this.mid,
        folderId = this.folderId,
        partList = partList,
        isDisplayYahooIcon = this.iconUrl != null,
        companyName = this.company,
        companyUrl = this.companyIconUrl,
        organizationName = this.organization,
        organizationUrl = this.organizationUrl,
        accountName = authenticationId,
        csid = this.csid,
        subject = this.subject,
        receivedDate = this.receivedDate,
        sentDate = this.sentDate,
        isReplied = this.isReplied,
        isFlagged = this.isFlagged,
        isRead = this.isRead,
        isForwarded = this.isForwarded,
        hasAttachment = this.hasAttachment,
        xApparentlyTo = this.xApparentlyTo,
        toEmail = this.toEmail,
        externalPopServer = this.externalPopServer,
        displayName = this.displayName,
        dKimName = this.dKimName,
        dAuthStat = this.dAuthStat,
        domainKey = this.domainKey ?: false,
        domainKeyName = this.domainKeyName,
        messageId = this.messageId,
        inReplyTo = this.inReplyTo,
        references = this.reference,
        isImageBlock = this.imageBlock == 1,
        spfStatus = this.spfStatus,
        spfIp = this.spfIp,
        spfEnvelopeFromDomain = this.spfEnvelopeFromDomain,
        dmarcStatus = this.dmarcStatus,
        dkimStatus = this.dkimStatus,
        dkimDomains = this.dkimDomains,
        spoofing = this.spoofing,
        reminderDate = this.reminderDate
    )
