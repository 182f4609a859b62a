/*
 * Declares mail listing by filter, offset, uid list or search word, single-message fetch, folder
 * moves, a sync with truncation and attachment download. The listing calls share count, offset and
 * isRequestApi parameters, and every move carries both the target and the old folder id.
 */
package app.repository

import account.AccountModel
import app.folder.MailFilter
import app.folder.Resource
import mail.detail.ContentTransferEncoding
import mail.detail.MessageDetailDataModel
import mail.detail.MessageDetailResultModel
import mail.detail.MessageListResultModel
import mail.detail.PushedMessageDetailResultModel
import kotlinx.coroutines.flow.Flow
import java.io.OutputStream

/**
 * Mail operations for one account. Most calls return a Flow of Resource, so a status and an
 * optional ErrorItem come with the data.
 */
interface MailApi {
  
  /**
   * Lists count messages of folder fid, paged by offsetMid and offsetPosition and narrowed by
   * filterType.
   */
  fun getMailList(
    accountModel: AccountModel,
    mailBoxId: String?,
    fid: String?,
    count: Int,
    offsetMid: String?,
    offsetPosition: Int,
    filterType: MailFilter,
    isRequestApi: Boolean,
    parentAuthenticationId: String?
  ): Flow<Resource<MessageListResultModel>>
  
  fun getMailListByOffset(
    accountModel: AccountModel,
    mailBoxId: String?,
    fid: String?,
    count: Int,
    offsetMid: String?,
    offsetPosition: Int,
    isRequestApi: Boolean,
    parentAuthenticationId: String?
  ): Flow<Resource<MessageListResultModel>>
  
  /**
   * Looks up messages by a list of uids rather than by an offset.
   */
  fun getMailListByUids(
    accountModel: AccountModel,
    mailBoxId: String?,
    uidList: List<String>,
    count: Int,
    isRequestApi: Boolean,
    parentAuthenticationId: String?
  ): Flow<Resource<MessageListResultModel>>
  
  /**
   * Suspends and returns the detail directly, unlike getMail, which emits through a Flow with no
   * Resource wrapper.
   */
  suspend fun fetchMail(
    accountModel: AccountModel,
    parentAuthenticationId: String?,
    folderId: String?,
    uid: String?
  ): MessageDetailDataModel
  
  /**
   * Takes only the account and a non-null uid, with no folder or authentication id.
   */
  fun getMail(
    accountModel: AccountModel,
    uid: String
  ): Flow<MessageDetailDataModel>
  
  fun moveMails(
    account: AccountModel,
    mailBoxId: String?,
    folderId: String,
    oldFolderId: String,
    uidList: List<String>,
    isRequestApi: Boolean
  ): Flow<Resource<MessageDetailResultModel>>
  
  /**
   * Unlike moveMails, this also takes the raw folder name, an image-blocking setting string and a
   * parent authentication id, and it results in a PushedMessageDetailResultModel.
   */
  fun moveMailsToFolder(
    accountModel: AccountModel,
    mailBoxId: String?,
    folderId: String,
    oldFolderId: String,
    rawFolderName: String,
    uidList: List<String>,
    blockImageSetting: String,
    isRequestApi: Boolean,
    parentAuthenticationId: String?
  ): Flow<Resource<PushedMessageDetailResultModel>>
  
  /**
   * truncateAt is nullable, and folderRawName may be null here, though moveMailsToFolder requires
   * it.
   */
  fun syncMailsWithTruncate(
    accountModel: AccountModel,
    parentAuthenticationId: String?,
    mailBoxId: String?,
    folderId: String,
    oldFolderId: String,
    folderRawName: String?,
    uidList: List<String>,
    truncateAt: Int?,
    blockImageSetting: String,
    isRequestApi: Boolean
  ): Flow<Resource<MessageDetailResultModel>>
  
  /**
   * Writes the part named by partId into the outputStream the caller supplies; transferEncoding
   * names the part's encoding, and the Resource carries an Int.
   */
  fun downloadAttachment(
    account: AccountModel,
    folderRawName: String?,
    uid: Long,
    partId: String,
    transferEncoding: ContentTransferEncoding,
    outputStream: OutputStream
  ): Flow<Resource<Int>>
  
  /**
   * This is the only listing call that defaults filterType, to MailFilter.ALL, so callers may
   * leave it out.
   */
  fun getMailListBySearch(
    accountModel: AccountModel,
    mailBoxId: String?,
    fid: String?,
    count: Int,
    offsetMid: String?,
    offsetPosition: Int,
    searchWord: String?,
    isRequestApi: Boolean,
    parentAuthenticationId: String?,
    filterType: MailFilter = MailFilter.ALL
  ): Flow<Resource<MessageListResultModel>>
}
