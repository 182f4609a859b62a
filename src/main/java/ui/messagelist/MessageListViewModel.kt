/*
 * Backs the message list screen with LiveData streams for native ads, ad errors, super easy filter
 * results, the filter appeal item and error dialogs. Each public method except getFilterInfo
 * launches its work in viewModelScope and publishes its outcome only through these streams, so the
 * screen observes them instead of reading return values. The two filter-creation methods map each
 * emitted FolderCreateResult to an adState variant and a CreateFolderResult event, and they turn a
 * thrown failure into a UiError for the dialog stream. The appeal loader combines the account's
 * filter state with the first appeal state into one FilterAppealItem.
 */
package ui.messagelist

import account.AccountModel
import ad.model.NativeAdData
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account6.AccountRecord
import app.account6.FolderModel
import app.announce.FilterAppealItem
import app.data.AdRepository
import app.filter.AppealState
import app.filter.FolderCreateResult
import app.filter.MiffyFilterItem
import app.mail.apix.MailApis
import app.mail4.mapError
import errors3.AccountException
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import mail.browsing.MessageFilterUseCase
import mail.ui.NoConnectionError
import mail.ui.UiError
import mail.ui.UiGeneralTitleError
import mail.ui.UiLoginError
import mail.ui.UiMaintenanceTimeError
import mail.ui.UiSuspendedError
import talverex.CreateFolderResult
import talverex.SameFromError
import talverex.FilterLimitError
import talverex.FolderLimitError
import talverex.MailItemAction
import talverex.SameNameError
import talverex.UnknownError
import messageaction.MessageAction
import variants.Variant

/**
 * The context is passed to MailApis.getMailboxId before each filter creation, and filterUseCase
 * supplies every filter flow and state read below.
 */
class MessageListViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val adRepository: AdRepository,
    private val filterUseCase: MessageFilterUseCase,
    private val context: Context,
) : ViewModel() {
    /**
     * Each private mutable holder is paired with a public read-only LiveData view, so only this
     * ViewModel can publish values.
     */
    private val _ads = MutableLiveData<List<NativeAdData>>()
    val ads: LiveData<List<NativeAdData>> = _ads
    /**
     * Only fetchAds writes this, with whatever the ad request threw.
     */
    private val _errors = MutableLiveData<Throwable>()
    val errors: LiveData<Throwable> = _errors

    // region [Filter] Super Easy Filter results

    private val _adState = MutableLiveData<Variant>()
    /**
     * The filter-creation methods set this to SecondVariant when the flow emits Idle, and to
     * FirstVariant on every other result or on failure. The one exception is CreateFolderSucceed,
     * which leaves it unchanged.
     */
    val adState: LiveData<Variant> = _adState


    /**
     * Receives the UiError built from a thrown failure in either filter-creation method. Results
     * that arrive as FolderCreateResult go to superEasyFilterState instead.
     */
    private val _dialogError = MutableLiveData<UiError>()
    val dialog: LiveData<UiError> = _dialogError

    /**
     * Written only by loadSuperEasyFilterAppealInformation, once per call.
     */
    private val _filterAppealItem = MutableLiveData<FilterAppealItem>()
    val filterAppeal: LiveData<FilterAppealItem> = _filterAppealItem
    /**
     * Carries Complete, CreateFolderSucceed with the folder list, or an error object such as
     * FilterLimitError, FolderLimitError, SameNameError, SameFromError or UnknownError.
     */
    private val _superEasyFilterState = MutableLiveData<CreateFolderResult>()
    // CreateFolderResult用のイベント
    val superEasyFilterState: LiveData<CreateFolderResult> = _superEasyFilterState

    // endregion

    fun fetchAds(listProcessingType: Int, folderId: String) {
        // No dispatcher is given, so the work runs on viewModelScope's main-thread dispatcher,
        // which is why values are assigned directly rather than posted.
        viewModelScope.launch {
            runCatching {
                // A failure goes to errors and leaves ads at its previous value, while a success
                // replaces the whole list.
                adRepository.requestAdData(listProcessingType, folderId)
            }.onFailure {
                _errors.value = it
            }.onSuccess {
                _ads.value = it
            }
        }
    }

    /**
     * Creates a filter for fromAddress in the existing mailbox without creating a folder. Results
     * go to adState and superEasyFilterState, and exceptions, including one from getMailboxId, go
     * to dialog.
     */
    fun createSuperEasyMessageFilter(account: AccountModel, fromAddress: String, screen: Screen) {
        // スーパーイージーフィルタを作成する
        viewModelScope.launch(Dispatchers.IO) {
            // runCatching wraps both the mailbox lookup and the whole collect. An exception from
            // either, or from inside the flow, ends collection and is handled in onFailure.
            runCatching {
                val mailboxId = MailApis.getMailboxId(context, account)
                filterUseCase.createSuperEasyFilter(
                    account = account,
                    fromAddress = fromAddress,
                    mailboxId = mailboxId
                ).collect {
                    // Each emission is handled on its own. For example, a flow that emits Idle and
                    // then Complete first posts SecondVariant, then posts FirstVariant along with
                    // the Complete event.
                    when (it) {
                        is FolderCreateResult.Idle -> {
                            _adState.postValue(Variant.SecondVariant)
                        }

                        is FolderCreateResult.Complete -> {
                            _adState.postValue(Variant.FirstVariant)
                            // The success event is logged only when isExecuteApi is true, but
                            // superEasyFilterState receives Complete either way.
                            if (it.isExecuteApi) {
                                // Here, this is the CoroutineScope of the launched coroutine,
                                // handed to the tracker together with the application instance.
                                Tracker.getInstanceWithScope(YMailApplication.getInstance(), this).sendEventLog(
                                    screen,
                                    "super_easy_filter_create",
                                    "success",
                                    null,
                                    null,
                                    false
                                )
                            }
                            _superEasyFilterState.postValue(CreateFolderResult.Complete)
                        }

                        is FolderCreateResult.FolderCreateError.FilterSizeExceeded -> {
                            _adState.postValue(Variant.FirstVariant)
                            _superEasyFilterState.postValue(FilterLimitError)
                        }

                        is FolderCreateResult.FolderCreateError.SameFilterName -> {
                            _adState.postValue(Variant.FirstVariant)
                            _superEasyFilterState.postValue(SameNameError(it.filterName))
                        }

                        is FolderCreateResult.FolderCreateError.DuplicateFilterError -> {
                            _adState.postValue(Variant.FirstVariant)
                            _superEasyFilterState.postValue(SameFromError)
                        }

                        else -> {
                            // Any other result falls here and is reported as UnknownError. That
                            // includes FolderSizeExceeded and CreateFolderSucceed, which only the
                            // folder-creating method handles separately.
                            _adState.postValue(Variant.FirstVariant)
                            _superEasyFilterState.postValue(UnknownError)
                        }
                    }
                }
            }.onFailure {
                _adState.postValue(Variant.FirstVariant)
                // mapError converts the throwable before the when picks one UiError per
                // AccountException type. For example, a RefreshTokenException with expired true
                // becomes a UiLoginError for account.accountName with isExpired true.
                val error = it.mapError()
                val errorInfo = when (error) {
                    is AccountException.Unknown -> NoConnectionError()
                    is AccountException.RefreshTokenException -> UiLoginError(
                        accountName = account.accountName, isExpired = error.expired
                    )

                    is AccountException.MaintenanceException -> UiMaintenanceTimeError(
                        maintenanceServiceUrl = error.url,
                        errorActionTitle = "閉じる",
                    )

                    is AccountException.Offline -> UiSuspendedError()
                    is AccountException.Deactivated -> UiGeneralTitleError()
                    else -> UiGeneralTitleError()
                }
                // postValue is needed because this block runs on Dispatchers.IO.
                _dialogError.postValue(errorInfo)
            }
        }
    }

    /**
     * Follows the same flow as createSuperEasyMessageFilter but also creates folderName, so it
     * handles CreateFolderSucceed and FolderSizeExceeded as their own cases.
     */
    fun createFolderAndSuperEasyMessageFilter(
        account: AccountModel,
        folderName: String,
        fromAddress: String,
        screen: Screen
    ) {
        // スーパーイージーフィルタを作成する
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val mailboxId = MailApis.getMailboxId(context, account)
                filterUseCase.createFolderAndSuperEasyFilter(
                    account = account,
                    fromAddress = fromAddress,
                    folderName = folderName,
                    mailboxId = mailboxId
                ).collect {
                    when (it) {
                        is FolderCreateResult.Idle -> {
                            _adState.postValue(Variant.SecondVariant)
                        }

                        is FolderCreateResult.Complete -> {
                            _adState.postValue(Variant.FirstVariant)
                            if (it.isExecuteApi) {
                                Tracker.getInstanceWithScope(YMailApplication.getInstance(), this).sendEventLog(
                                    screen,
                                    "super_easy_filter_create",
                                    "success",
                                    null,
                                    null,
                                    false
                                )
                            }
                            _superEasyFilterState.postValue(CreateFolderResult.Complete)
                        }

                        is FolderCreateResult.CreateFolderSucceed -> {
                            // The new folder list is forwarded without touching adState, so
                            // adState keeps whatever the previous emission set, such as
                            // SecondVariant after Idle.
                            _superEasyFilterState.postValue(CreateFolderResult.CreateFolderSucceed(it.folders))
                        }

                        is FolderCreateResult.FolderCreateError.FilterSizeExceeded -> {
                            _adState.postValue(Variant.FirstVariant)
                            _superEasyFilterState.postValue(FilterLimitError)
                        }

                        is FolderCreateResult.FolderCreateError.FolderSizeExceeded -> {
                            // Hitting the folder limit maps to FolderLimitError, which is kept
                            // apart from FilterLimitError for the filter limit.
                            _adState.postValue(Variant.FirstVariant)
                            _superEasyFilterState.postValue(FolderLimitError)
                        }

                        is FolderCreateResult.FolderCreateError.SameFilterName -> {
                            _adState.postValue(Variant.FirstVariant)
                            _superEasyFilterState.postValue(SameNameError(it.filterName))
                        }

                        is FolderCreateResult.FolderCreateError.DuplicateFilterError -> {
                            _adState.postValue(Variant.FirstVariant)
                            _superEasyFilterState.postValue(SameFromError)
                        }

                        else -> {
                            _adState.postValue(Variant.FirstVariant)
                            _superEasyFilterState.postValue(UnknownError)
                        }
                    }
                }
            }.onFailure {
                // The error mapping matches createSuperEasyMessageFilter, and Deactivated and
                // unlisted types both yield UiGeneralTitleError.
                _adState.postValue(Variant.FirstVariant)
                val error = it.mapError()
                val errorInfo = when (error) {
                    is AccountException.Unknown -> NoConnectionError()
                    is AccountException.RefreshTokenException -> UiLoginError(
                        accountName = account.accountName, isExpired = error.expired
                    )

                    is AccountException.MaintenanceException -> UiMaintenanceTimeError(
                        maintenanceServiceUrl = error.url,
                        errorActionTitle = "閉じる",
                    )

                    is AccountException.Offline -> UiSuspendedError()
                    is AccountException.Deactivated -> {
                        UiGeneralTitleError()
                    }

                    else -> {
                        UiGeneralTitleError()
                    }
                }
                _dialogError.postValue(errorInfo)
            }
        }
    }

    /**
     * Builds one FilterAppealItem from actionList plus an action chosen by the appeal state for
     * this account and folder type. Unlike the creation methods, this work is not wrapped in
     * runCatching.
     */
    fun loadSuperEasyFilterAppealInformation(
        account: AccountModel,
        operatedFolder: FolderModel,
        actionList: List<MessageAction>,
        fromAddress: AccountRecord,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Read once and shared by the A1 and A2 branches, while NoAppeal does not use it.
            val filter = filterUseCase.getFilterMiffyState(account)
            // first() takes only the earliest emission and stops collecting, so later appeal
            // changes appear only when this method is called again.
            val result =
                filterUseCase.loadSuperEasyFilterAppealInformation(
                    account,
                    operatedFolder.getFolderType()
                ).first()
            when (result) {
                is AppealState.NoAppeal -> {
                    _filterAppealItem.postValue(
                        FilterAppealItem(
                            actionList = actionList,
                            action = MailItemAction.NoAppeal
                        )
                    )
                }

                is AppealState.A1 -> {
                    // Besides the filter state, A1 carries only the sender's displayName.
                    _filterAppealItem.postValue(
                        FilterAppealItem(
                            actionList = actionList,
                            action = MailItemAction.ItemWithSender(
                                miffyItem = filter,
                                fromAddress = fromAddress.displayName
                            )
                        )
                    )
                }

                is AppealState.A2 -> {
                    // A2 adds the default folder: its id is unwrapped through value, and its name
                    // and notify flag are taken from the result.
                    _filterAppealItem.postValue(
                        FilterAppealItem(
                            actionList = actionList,
                            action = MailItemAction.ItemWithDefaultFolder(
                                miffyItem = filter,
                                defaultFolderId = result.defaultFolderId.value,
                                defaultFolderName = result.defaultFolderName,
                                isNotify = result.isNotify,
                                fromAddress = fromAddress.displayName,
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Synchronous read of the same filter state the appeal loader uses, run on the caller's
     * thread.
     */
    fun getFilterInfo(account: AccountModel): MiffyFilterItem = filterUseCase.getFilterMiffyState(account)
}
