/*
 * Loads folder lists for several accounts at once and exposes them as a Flow of Resource through a
 * NetworkBoundResource subclass. When isRequestApi is true, each account's FoldersApiService is
 * called and every ApiResult is converted to ApiResponseItems. saveCallResult then stores
 * successful results through SaveFolderListUtils and keeps the failures in cachedItems. loadFromDb
 * reads folders back from FolderDao, but an account listed in cachedItems gets an empty FolderList
 * instead. Until saveCallResult has run, cachedItems is empty, so every account is read from the
 * database.
 */
package app.mail.repository

import android.content.Context
import actionqueue.SaveFolderListUtils
import account.AccountModel
import app.api.ApiResult
import app.appeal.TelreBexStatusItem
import app.appeal.FolderApiResponseModel
import app.appeal.FolderList
import app.folder.ErrorItem
import app.folder.Resource
import app.mail.dto.AssortmentFolderDto
import app.mail.dto.FolderDto
import app.mail.folders.FoldersApiService
import app.mail.store.FolderDao
import app.mapper.toFolderEntity
import app.mapper.toMailEntity
import app.mapper.toMailRecord
import app.prefs.AppPrefs
import app.repository.FolderListRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlin.math.abs

class AllAccountFolderRepositoryImpl(
    private val context: Context,
    private val folderDao: FolderDao,
    private val foldersApiServiceProvider: (AccountModel) -> FoldersApiService?,
    private val userAccountConfigProvider: (AccountModel) -> AppPrefs
) : FolderListRepository {
    /**
     * Each call builds a new fetcher, so cachedItems is never shared between calls.
     */
    override fun loadFolderList(
        accountAndMailboxIdPairList: List<Pair<AccountModel, String?>>,
        isRequestApi: Boolean,
        isPeriodic: Boolean
    ): Flow<Resource<List<Pair<AccountModel, FolderList>>>> =
        FolderListFetcher(isRequestApi, accountAndMailboxIdPairList, isPeriodic).asFlow()

    internal inner class FolderListFetcher(
        private val isRequestApi: Boolean,
        private val accountAndMailboxIdPairList: List<Pair<AccountModel, String?>>,
        private val isPeriodic: Boolean
    ) : NetworkBoundResource<List<Pair<AccountModel, FolderList>>, List<ResponseItems>>() {
        // Emits exactly one Success holding every selected account's result, so a failure for one
        // account becomes that account's errorItem rather than failing the whole flow. Accounts
        // are requested one after another, and an account with no FoldersApiService throws
        // IllegalStateException.
        override suspend fun fetchFromNetwork(): Flow<ApiResult<List<ResponseItems>>> {
            return flow {
                emit(
                    ApiResult.Success(
                        accountAndMailboxIdPairList.filter { (account, _) ->
                            if (!isPeriodic) {
                                true
                            } else {
                                // Periodic runs only fetch accounts whose folders were updated
                                // at least ten minutes ago.
                                userAccountConfigProvider(
                                    account
                                )?.run {
                                    val folderUpdateTime = folderUpdateTime
                                    // A folderUpdateTime of 0 means the folders were never
                                    // updated, and that account is skipped. With abs, a stored
                                    // time 300000 ms in the future is treated like one 300000 ms
                                    // in the past: both fall under 600000 and are skipped, while a
                                    // 900000 ms gap is fetched.
                                    !(folderUpdateTime == 0L || abs(
                                        System.currentTimeMillis() - folderUpdateTime
                                    ) < 600 * 1000L)
                                } ?: false
                            }
                        }.map { (account, mailboxId) ->
                            ResponseItems(
                                account,
                                (foldersApiServiceProvider(account) ?: throw IllegalStateException())
                                    .get(account, mailboxId)
                                    .buildApiResponseItems(account.accountId.value)
                            )
                        }
                    )
                )
            }
        }

        // Keeps the input order and returns one pair per requested account, whether or not it was
        // fetched. Only the first emission of observeByAccountId is taken, and records are mapped
        // with the account's authenticationId.
        override suspend fun loadFromDb(): Flow<List<Pair<AccountModel, FolderList>>> {
            return flow {
                emit(accountAndMailboxIdPairList.map { (account, _) ->
                    val errorItem = cachedItems.find { it.first == account }?.second
                    account to if (errorItem == null) FolderList(
                        folderDao.observeByAccountId(account.accountId.value).first()
                            .map { it.toMailRecord(account.authenticationId.value) })
                    else FolderList()
                })
            }
        }

        // Ignores the cached data; whether the network is used depends only on isRequestApi.
        override suspend fun shouldFetch(data: List<Pair<AccountModel, FolderList>>?): Boolean {
            return isRequestApi
        }

        // Holds only the accounts that failed in the latest saveCallResult. It is replaced
        // wholesale on each save, not merged.
        private var cachedItems: List<Pair<AccountModel, ErrorItem?>> = listOf()
            private set

        // Successful accounts are saved first; failed accounts are then checked for
        // expired-credential codes and recorded in cachedItems.
        override suspend fun saveCallResult(item: List<ResponseItems>) {
            item.filter { it.apiResponseItems.errorItem == null }.forEach { responseItems ->
                val account = responseItems.accountModel
                val configuredAppPrefs = userAccountConfigProvider(account)
                val telreBexStatus = TelreBexStatusItem(
                    configuredAppPrefs.telreBexStatus,
                    configuredAppPrefs.isDataDiscoveryStatus
                )
                // The update time is stamped before saving and even when folderDtoList is null, so
                // a periodic run will skip this account for the next ten minutes.
                configuredAppPrefs.folderUpdateTime = System.currentTimeMillis()
                // With a null folderDtoList nothing is saved for this account, and return@forEach
                // moves on to the next one.
                responseItems.apiResponseItems.folderDtoList?.map { folderDto ->
                    folderDto.toMailRecord(account.authenticationId.value)
                }?.let { folderRecords ->
                    SaveFolderListUtils.saveFoldersInfo(
                        context,
                        account,
                        folderRecords,
                        false,
                        telreBexStatus,
                        responseItems.apiResponseItems.assortmentFolderDtoList,
                        configuredAppPrefs
                    )
                } ?: return@forEach
            }
            val errorResponseItems = item.filter { it.apiResponseItems.errorItem != null }
            errorResponseItems.forEach{ responseItems ->
                val errorCode = responseItems.apiResponseItems.errorItem?.errorCode ?: return@forEach
                userAccountConfigProvider(responseItems.accountModel)?.run {
                    // Only these two codes set isTokenExpired; any other code leaves the
                    // preferences unchanged.
                    when (errorCode) {
                        "Client.ExpiredCredentials", "EC-4008" -> {
                            isTokenExpired = true
                        }
                    }
                }
            }
            cachedItems = errorResponseItems.map { it.accountModel to it.apiResponseItems.errorItem }
        }
    }

    /**
     * A Success with null folderResponses throws IllegalStateException. assortmentFolderDtoList
     * runs parallel to folderDtoList by index, and each inner list is tagged with its parent
     * folder's id. Any other result kind yields all nulls, which saveCallResult treats as a
     * success that saves nothing.
     */
    private fun ApiResult<FolderApiResponseModel>.buildApiResponseItems(accountId: Long): ApiResponseItems {
        return when (this) {
            is ApiResult.Success -> {
                (body.folderResponses ?: throw IllegalStateException()).let { folderResponses ->
                    ApiResponseItems(
                        folderDtoList = folderResponses.map { it.toMailEntity(accountId) },
                        assortmentFolderDtoList = folderResponses.map { folderResponse ->
                            folderResponse.id to folderResponse.assortments
                        }.map { (id, assortments) ->
                            assortments.map { assortmentResponse ->
                                assortmentResponse.toFolderEntity(accountId, id)
                            }
                        }
                    )
                }
            }

            is ApiResult.Failure -> ApiResponseItems(
                errorItem = ErrorItem(
                    errorCode = code,
                    errorMessage = errorMessage,
                    throwable = throwable,
                    type = errorType,
                    relatedUrl = relatedUrl
                )
            )

            else -> ApiResponseItems()
        }
    }

    /**
     * Either the two lists or errorItem is set, depending on the ApiResult kind. saveCallResult
     * uses errorItem alone to tell failure from success.
     */
    data class ApiResponseItems(
        val folderDtoList: List<FolderDto>? = null,
        val assortmentFolderDtoList: List<List<AssortmentFolderDto>>? = null,
        val errorItem: ErrorItem? = null
    )

    /**
     * Pairs each account with its converted result so saveCallResult can reach that account's
     * preferences.
     */
    data class ResponseItems(
        val accountModel: AccountModel,
        val apiResponseItems: ApiResponseItems
    )

    companion object {
    }
}
