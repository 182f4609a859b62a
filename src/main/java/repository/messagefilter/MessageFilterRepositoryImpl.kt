/*
 * Loads and saves an account's message filters through messageFilterApi and keeps two local
 * records in step with each call that succeeds. A fetch or save turns the API's ApiResult into
 * domain MessageFilter objects, or throws an ApiError2 when no usable body comes back. After a
 * fetch or save succeeds, the resulting filter list is put into AccountDataCache for the account.
 * Its size is then written to messageFilterDataStore under the account hash. observeUnreadCount
 * reads that stored size back as a Flow.
 */
package repository.messagefilter

import account.AccountHash
import account.AccountModel
import app.api.ApiResult
import app.cache.AccountDataCache
import prefs.PrefsStore
import mail.messagefilter.MessageFilterSizeStore
import net.ellazo.ApiError2
import app.filter.FilterExistResult
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApi
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.*
import kotlinx.coroutines.flow.Flow
import mail.filter.model.*
import messagefilter.TelsaTro
import api.request.TokenProvider

/**
 * Every API call builds a fresh TokenProvider by passing the call's AccountModel to
 * tokenProviderResolver. The AccountHash parameters are used only as keys into
 * messageFilterDataStore.
 */
class MessageFilterRepositoryImpl(
    private val messageFilterApi: MessageFilterApi,
    private val tokenProviderResolver: (account: AccountModel) -> TokenProvider,
    private val globalConfig: PrefsStore,
    private val messageFilterDataStore: MessageFilterSizeStore
) : TelsaTro {
    /**
     * Emits the filter count stored under this account hash. fetchMailboxInfo, filterMessages
     * and trimMessages write that count.
     */
    override fun observeUnreadCount(identifier: AccountHash): Flow<Int> {
        // Reads under identifier.value, which is the same string key that every
        // saveMessageFilterSize call in this class uses.
        return messageFilterDataStore.loadMessageFilterSize(identifier.value)
    }

    /**
     * Returns the mail alert setting, the filter list and the duplication data for a mailbox. The
     * cache and the stored count are updated only when the call ends in ApiResult.Success, because
     * both throwing branches skip the trailing also block.
     */
    override suspend fun fetchMailboxInfo(
        mailboxId: String,
        account: AccountModel,
        secureAccountIdentifier: AccountHash
    ): MessageFilterBase {
        // The block given to the API call passes its argument to globalConfig.setRetention.
        return when (
            val result = messageFilterApi.getFilter(
                mailboxId = mailboxId,
                tokenProvider = tokenProviderResolver(account),
                suspendBlock = {
                    globalConfig.setRetention(it)
                }
            )
        ) {
            is ApiResult.Success -> {
                // This inner result shadows the outer ApiResult and holds the response body.
                val result = result.body.value
                // A MessageFilterMobileAlert is always built; when the response has no
                // mobileAlert, both of its fields are null. The duplication index is a
                // comma-separated string, so "2,5" becomes indexes [2, 5], while null or "" gives
                // an empty list. Each piece is parsed with toInt, so a piece that is not a plain
                // integer, such as " 5", throws NumberFormatException.
                MessageFilterBase(
                    mobileAlert = MessageFilterMobileAlert(
                        result.mobileAlert?.address,
                        result.mobileAlert?.deviceId
                    ),
                    filters = result.filters.map { filter ->
                        MessageFilter(
                            MessageFilterIndex(filter.index),
                            filter.name,
                            MatchType.fromValue(filter.matchType),
                            filter.actions.map { action ->
                                MessageFilterAction(
                                    ActionType.fromValue(action.type),
                                    MessageFilterActionValue(
                                        action.value
                                            .folderActionValueBean?.let { bean ->
                                                FolderActionBean(
                                                    bean.folder.id,
                                                    bean.folder.name
                                                )
                                            },
                                        action.value.mobileAlertActionValueBean?.let {
                                            // The raw alert value goes through
                                            // MobileAlertValue.from here, and filterMessages turns
                                            // it back with alert.value.value.
                                            MobileAlertActionBean(MobileAlertValue.from(it.value))
                                        }
                                    )
                                )
                            },
                            filter.criterions.map { criterions ->
                                MessageFilterCriterion(
                                    FilterField.fromValue(criterions.field),
                                    FilterOperator.fromValue(criterions.operator),
                                    criterions.matchCase,
                                    FilterString(criterions.value)
                                )
                            }
                        )
                    },
                    result.duplicationExistence?.let { DuplicationExistence.fromValue(it) },
                    result.duplicationInfo?.index?.takeIf { it.isNotEmpty() }?.split(",")?.map { MessageFilterIndex(it.toInt()) }
                        ?: emptyList()
                )
            }
            is ApiResult.Loading, is ApiResult.Empty -> {
                // Loading and Empty carry no body, so it is reported as an unknown failure. Callers get
                // either a result or an exception.
                throw ApiError2.ApiFailure.UnknownApiFailure
            }
            is ApiResult.Failure -> {
                // Every field of the Failure is copied into the exception, so callers see the same
                // code, message, cause, type and URL.
                throw ApiError2.ApiException(
                    result.code,
                    result.errorMessage,
                    result.throwable,
                    result.errorType,
                    result.relatedUrl
                )
            }
        }.also { messageFilterBase ->
            // Cache the fetched filters and persist their count
            AccountDataCache.putData(
                account,
                FilterExistResult.Exist(messageFilterBase.filters)
            )

            // The stored count is the size of the fetched filter list, so a mailbox with no
            // filters stores 0.
            messageFilterDataStore.saveMessageFilterSize(
                secureAccountIdentifier.value,
                messageFilterBase.filters.size
            )
        }
    }

    /**
     * Writes the given count with no API call and no cache update, so the stored value may no
     * longer match the cached list until the next fetch or save.
     */
    override suspend fun trimMessages(identifier: AccountHash, filterSize: Int) {
        messageFilterDataStore.saveMessageFilterSize(
            identifier = identifier.value,
            size = filterSize
        )
    }

    /**
     * Sends the whole messageFilters list in one request and returns the list the server sends
     * back, not the list that was passed in.
     */
    override suspend fun filterMessages(
        mailboxId: String,
        account: AccountModel,
        secureAccountIdentifier: AccountHash,
        messageFilters: List<MessageFilter>
    ): List<MessageFilter> {
        // The request maps the domain filters to request objects, the reverse of the response
        // mapping. Criterions takes field, value, matchCase and operator in that order, so moving
        // these arguments would send the wrong data.
        return when (
            val result = messageFilterApi.postFilter(
                mailboxId = mailboxId,
                tokenProvider = tokenProviderResolver(account),
                value = PostFilterValue(
                    messageFilters.map { filter ->
                        Filter(
                            filter.index.value,
                            filter.name,
                            filter.matchType.value,
                            filter.actions.map { action ->
                                Action(
                                    action.type.value,
                                    ActionValue(
                                        action.value.folderActionBean?.let { folder ->
                                            FolderActionValueBean(
                                                Folder(
                                                    folder.folderId,
                                                    folder.folderName
                                                )
                                            )
                                        },
                                        action.value.mobileAlertActionBean?.let { alert ->
                                            MobileAlertActionValueBean(alert.value.value)
                                        }
                                    )
                                )
                            },
                            filter.criterionList.map { criterion ->
                                Criterions(
                                    criterion.field.value,
                                    criterion.filterString.value,
                                    criterion.matchCase,
                                    criterion.operator.value
                                )
                            }
                        )
                    }
                ),
                suspendBlock = { globalConfig.setRetention(it) }
            )
        ) {
            is ApiResult.Success -> {
                // The response body is mapped below the same way as in fetchMailboxInfo. The two
                // mappings must be kept in step.
                result.body.value
            }
            is ApiResult.Loading, is ApiResult.Empty -> {
                // As in fetchMailboxInfo, a result with no body is turned into an exception, so
                // the mapping below only runs on a Success body.
                throw ApiError2.ApiFailure.UnknownApiFailure
            }
            is ApiResult.Failure -> {
                throw ApiError2.ApiException(
                    result.code,
                    result.errorMessage,
                    result.throwable,
                    result.errorType,
                    result.relatedUrl
                )
            }
        }.filters.map { filter ->
            MessageFilter(
                MessageFilterIndex(filter.index),
                filter.name,
                MatchType.fromValue(filter.matchType),
                filter.actions.map { action ->
                    MessageFilterAction(
                        ActionType.fromValue(action.type),
                        MessageFilterActionValue(
                            action.value
                                .folderActionValueBean?.let { bean ->
                                    FolderActionBean(
                                        bean.folder.id,
                                        bean.folder.name
                                    )
                                },
                            action.value.mobileAlertActionValueBean?.let {
                                // This is the same conversion as in fetchMailboxInfo, and it
                                // reverses the alert.value.value used in the request.
                                MobileAlertActionBean(MobileAlertValue.from(it.value))
                            }
                        )
                    )
                },
                filter.criterions.map { criterions ->
                    MessageFilterCriterion(
                        FilterField.fromValue(criterions.field),
                        FilterOperator.fromValue(criterions.operator),
                        criterions.matchCase,
                        FilterString(criterions.value)
                    )
                }
            )
        }.also { filters ->
            // Cache the saved filters and persist their count
            AccountDataCache.putData(
                account,
                FilterExistResult.Exist(filters)
            )

            // The count comes from the filters the server returned, so if the server changes the
            // list, the stored count follows the server.
            messageFilterDataStore.saveMessageFilterSize(
                secureAccountIdentifier.value,
                filters.size
            )
        }
    }
}
