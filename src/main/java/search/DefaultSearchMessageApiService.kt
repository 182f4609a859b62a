/*
 * Searches a mailbox through one batched call that fetches folders, lists matching messages and
 * resets unseen counts. buildQuery turns the search parameters into a '+'-joined query string, and
 * the private '@'-splitting helpers unpack automatic organization folder ids for it.
 * searchMessages places that query in the ListMessages request of the batch. The batch response is
 * unpacked into folders, a total match count and mapped messages, while a batch failure is copied
 * through field by field.
 */
package search

import account.AccountModel
import api.request.TokenProvider
import app.api.ApiResult
import app.batch.BatchSender
import app.folder.MailFilter
import app.mail.mapper.toMessage
import jp.co.weltalin.android.infrastructure.api.batch.BatchApiImpl
import jp.co.weltalin.android.infrastructure.api.batch.BatchRequest
import jp.co.weltalin.android.infrastructure.api.batch.BatchResponse
import jp.co.weltalin.android.infrastructure.api.batch.toFolders
import jp.co.weltalin.android.infrastructure.api.batch.toListMessagesResultFromBatch
import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase
import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApi
import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApiImpl
import mail.detail.GetMessageApiResponseModel
import app.imap.folders.FoldersApi
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class DefaultSearchMessageApiService(
  private val getMessageAPi: HasBase,
  private val foldersApi: FoldersApi,
  private val resetUnseenMessageApi: ResetUnseenMessageApi,
  private val batchApi: BatchSender,
  private val tokenProviderResolver: (AccountModel) -> TokenProvider
) : SearchMessageApi {

  /**
   * Builds terms in a fixed order: count, folder, ids, read filter, keyword, offset, then
   * category. For example, fid "123@news@dummy_ao", count 20, UNREAD, no keyword, null offsetMid
   * and offsetPosition 0 give "count:20+folderId:123+is:unread+offset:0+assortmentCategory:news".
   */
  private fun buildQuery(
    fid: String?,
    uidList: List<String>?,
    count: Int,
    filter: MailFilter,
    keyword: String?,
    offsetMid: String?,
    offsetPosition: Int
  ) = buildString {
    append("count:$count")
    fid?.run {
      if (isDummyAutomaticFolder(fid)) {
        append("+folderId:${extractFolderId(fid)}")
      } else {
        append("+folderId:$fid")
      }
    }
    uidList?.run {
      forEach { uid ->
        append("+id:$uid")
      }
    }
    if (filter != MailFilter.ALL) {
      append("+is:${filter.toQueryValue()}")
    }
    keyword?.let {
      try {
        // Each double quote in the keyword is backslash-escaped and the whole keyword is wrapped
        // in quotes before UTF-8 URL encoding, so a"b becomes %22a%5C%22b%22. If encoding throws,
        // the keyword term is left out.
        append("+userQuery:${URLEncoder.encode("\"${Regex(pattern = "\"").replace(input = it, replacement = "\\\\\"")}\"", "UTF-8")}")
      } catch (e: UnsupportedEncodingException) {
      }
    }
    // A cursor id takes priority, so offsetPosition is sent only when offsetMid is null.
    if (offsetMid != null) {
      append("+cursorOffsetId:$offsetMid")
    } else {
      append("+offset:$offsetPosition")
    }

    if (isDummyAutomaticFolder(fid)) {
      val category = extractAssortmentCategory(fid)
      category?.run {
        append("+assortmentCategory:$this")
      }
    }
  }

  private fun extractAssortmentCategory(
    telreBexFolderId: String?
  ): String? {
    // Returns the second '@'-separated part after trailing empty parts are dropped. A missing part
    // makes get throw, which yields null.
    return try {
      telreBexFolderId?.split(Regex("@"))?.dropLastWhile { it.isEmpty() }
          ?.toTypedArray()?.get(1)
    } catch (e: Exception) {
      null
    }
  }

  /**
   * Any filter without a mapping here yields an empty value.
   */
  private fun MailFilter.toQueryValue(): String = when (this) {
    MailFilter.FLAG -> "flagged"
    MailFilter.UNREAD -> "unread"
    MailFilter.READ -> "read"
    else -> ""
  }

  private fun extractFolderId(
    telreBexFolderId: String
  ): String {
    // This is only called after isDummyAutomaticFolder returned true, so the first part exists.
    return telreBexFolderId.split(Regex("@")).dropLastWhile { it.isEmpty() }
        .toTypedArray()[0]
  }

  // The '@'-separated id of an automatic organization folder carries "dummy_ao" as its third part.
  private fun isDummyAutomaticFolder(folderId: String?): Boolean {
    return try {
      // A null id compares null with the marker and gives false. An id with fewer than three parts
      // throws, which also gives false.
      folderId?.split(Regex("@"))?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.get(2) == "dummy_ao"
    } catch (e: Exception) {
      false
    }
  }

  @Suppress("LongParameterList")
  override suspend fun searchMessages(
    account: AccountModel,
    mailboxId: String?,
    fid: String?,
    uidList: List<String>?,
    count: Int,
    filter: MailFilter,
    keyword: String?,
    offsetMid: String?,
    offsetPosition: Int
  ): ApiResult<GetMessageApiResponseModel> {
    // A null mailboxId throws IllegalArgumentException instead of returning a Failure.
    require(mailboxId != null) { "MailboxId is null..." }

    val query = buildQuery(
        fid = fid,
        uidList = uidList,
        count = count,
        filter = filter,
        keyword = keyword,
        offsetMid = offsetMid,
        offsetPosition = offsetPosition
    )

    val getFolderApi = DefaultFoldersApiImpl.GetEndpoint

    val requestFolder = BatchApiImpl.Request(
        method = getFolderApi.method,
        uri = getFolderApi.createUrl(foldersApi.base, mailboxId),
        apiName = "GetFolders",
        payload = getFolderApi.createBody()
    )
    val requestSearchMessage = BatchApiImpl.Request(
        method = DefaultGetMessageApiImpl.SearchRequest.method,
        uri = DefaultGetMessageApiImpl.SearchRequest.buildSearchUrl(getMessageAPi.base, mailboxId, query),
        apiName = "ListMessages",
        payload = DefaultGetMessageApiImpl.SearchRequest.bodyOrEmpty()
    )
    val requestResetSearchMessage = BatchApiImpl.Request(
        method = ResetUnseenMessageApiImpl.ResetEndpoint.method,
        uri = ResetUnseenMessageApiImpl.ResetEndpoint.createUrl(resetUnseenMessageApi.value, mailboxId),
        apiName = "ResetUnseenMessages",
        payload = DefaultGetMessageApiImpl.SearchRequest.bodyOrEmpty()
    )

    // The batch carries GetFolders, ListMessages and ResetUnseenMessages in this order.
    val requests = listOf(requestFolder, requestSearchMessage, requestResetSearchMessage)

    val batchRequest = BatchRequest(
        requests = requests
    )

    val tokenProvider = tokenProviderResolver(account)

    // Any result other than Success or Failure is returned as Loading.
    return when (val apiResult = batchApi.sendBatch(batchRequest, tokenProvider)) {
      is ApiResult.Success -> {
        // A success whose body is not a BatchResponse becomes a Failure with an empty code.
        val batchResponse = apiResult.body as? BatchResponse
            ?: return ApiResult.Failure("", "Return apiResponse result is null.")
        val folders = batchResponse.toFolders()
        // A missing list result gives a zero match count and an empty message list.
        val messageResult = batchResponse.toListMessagesResultFromBatch()
        ApiResult.Success(
            GetMessageApiResponseModel(
                folders,
                messageResult?.totalMatches ?: 0,
                messageResult?.messages?.map { it.toMessage() } ?: listOf()
            )
        )
      }
      is ApiResult.Failure -> {
        ApiResult.Failure(
            code = apiResult.code,
            errorMessage = apiResult.errorMessage,
            throwable = apiResult.throwable,
            errorType = apiResult.errorType,
            relatedUrl = apiResult.relatedUrl
        )
      }
      else -> ApiResult.Loading()
    }
  }
}
