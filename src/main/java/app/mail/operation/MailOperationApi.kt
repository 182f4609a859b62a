package app.mail.operation

import account.AccountModel
import app.api.ApiResult

/**
 * The Mail Operation API.
 */
interface MailOperationApi {
    /**
     * Deletes a mail from the server.
     *
     * @param uidList A message unique identification list.
     * @param folderRawName A folder name which has the message, raw name for IMAP.
     * @return A result of the operation.
     */
    suspend fun delete(account: AccountModel, mailBoxId: String?, uidList: List<String>,
                           sourceFolderId: String, folderRawName: String?): ApiResult<Any>

    /**
     * Copies a mail to another folder.
     *
     * @param uidList A message unique identification list.
     * @return A result of the operation.
     */
    @Suppress("unused")
    suspend fun copy(account: AccountModel, mailBoxId: String?, uidList: List<String>,
                         sourceFolderId: String, destinationFolderId: String?, category: String?): ApiResult<Any>

    /**
     * Moves a mail to another folder.
     *
     * @param sourceFolderRawName A folder name of move source, raw name for IMAP.
     * @param uidList A message unique identification list.
     * @param destinationFolderRawName A folder name of move destination, raw name for IMAP.
     * @return A result of the operation.
     */
    suspend fun move(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        sourceFolderRawName: String?,
        destinationFolderId: String?,
        destinationFolderRawName: String?,
        category: String?
    ): ApiResult<Any>

    /**
     * Makes a mail with specific flag.
     *
     * @param folderRawName A folder name which has the message, raw name for IMAP.
     * @param uidList A message unique identification list.
     * @param flagType A sub-state of the flag status.
     * @return A result of the operation.
     */
    suspend fun flag(account: AccountModel, mailBoxId: String?,
                         uidList: List<String>, folderId: String, folderRawName: String?, flagType: String): ApiResult<Any>

    /**
     * Makes a mail with specific flag and moves the mail to another folder.
     *
     * @param sourceFolderRawName A folder name of move source, raw name for IMAP.
     * @param uidList A message unique identification list.
     * @param destinationFolderRawName A folder name of move destination, raw name for IMAP.
     * @param flagType A sub-state of the flag status which should be applied to the mails.
     * @return A result of the operation.
     */
    suspend fun moveAndFlag(account: AccountModel, mailBoxId: String?,
                                uidList: List<String>, sourceFolderId: String, sourceFolderRawName: String?,
                                destinationFolderId: String?, destinationFolderRawName: String?,
                                flagType: String, category: String?): ApiResult<Any>
}
