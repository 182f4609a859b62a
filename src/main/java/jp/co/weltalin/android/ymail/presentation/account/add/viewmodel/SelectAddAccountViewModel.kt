/*
 * Backs the screen for adding an account. It starts Google sign-in, saves Google or Yahoo accounts
 * through AccountUseCase, and links or re-logs accounts. Each action runs in viewModelScope and
 * reports its outcome by setting one of several private MutableLiveData fields, each exposed
 * read-only. For Google, the sign-in Intent comes from googleLoginIntent and the returned Intent
 * goes to handleIntentAfterLogin. googleLogin then decides whether the result goes to loginResult,
 * switchResult or pendingLoginResult.
 */
package jp.co.weltalin.android.ymail.presentation.account.add.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.account.AccountUseCase
import app.mail.AccountConfigHolder
import app.mail.YMailDataManager
import account.AccountId
import account.AccountModel
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.auth.GoogleAuthClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.util.Date

class SelectAddAccountViewModel(
    application: Application,
    private val googleAuthClient: GoogleAuthClient,
    private val accountUseCase: AccountUseCase
) : AndroidViewModel(application) {

    /**
     * Maps the Triple by position: first is the parent, second the child, third the parent the
     * child was already linked to. showToast is read from the config's
     * isImapWelcomeDialogSuppressed flag, so the constructor default of true is not used here.
     */
    private fun Triple<AccountModel, AccountModel, AccountModel?>.toUiModel(): UiModel = UiModel(
        parent = first,
        child = second,
        existParent = third,
        showToast = AccountConfigHolder.config.isImapWelcomeDialogSuppressed
    )

    data class UiModel(
        val parent: AccountModel,
        val child: AccountModel,
        val existParent: AccountModel?,
        val showToast: Boolean = true
    )

    data class OtherCompanyAccountUiModel(
        val iconId: Int,
        val nameId: Int
    )

    /**
     * Saves the Google account, stamps the child's account store with the current time in
     * milliseconds, then routes the result. With a different existing parent it goes to
     * switchResult or loginResult. With no existing parent it goes to loginResult. With the same
     * parent it goes to pendingLoginResult or loginResult.
     */
    fun googleLogin(accountName: String) {
        viewModelScope.launch {
            _loading.value = true
            val uiModel = accountUseCase.saveGoogleAccount(accountName)
                .first()
                .toUiModel()
            val context = getApplication<Application>().applicationContext
            AccountConfigHolder
                .resolveAccountStore(context, uiModel.child.accountName)
                .lastAccessTime = Date().time
            // The child already belongs to a different parent
            if (null != uiModel.existParent &&
                uiModel.parent.accountId.value != uiModel.existParent.accountId.value
            ) {
                // A still-valid secret on the old parent publishes switchResult; otherwise the
                // result is treated as a plain login.
                if (AccountTokenHelper.getInstance(context).isSecretValid(uiModel.existParent)) {
                    _loading.value = false
                    _switchResult.value = uiModel
                } else {
                    _loading.value = false
                    _loginResult.value = uiModel
                }
                return@launch
            }
            // The differing-parent case has already returned above, so in practice this branch is
            // taken only when existParent is null.
            if (null == uiModel.existParent ||
                uiModel.parent.accountId.value != uiModel.existParent.accountId.value
            ) {
                _loading.value = false
                _loginResult.value = uiModel
                return@launch
            }
            // The child is already linked to the same parent
            accountUseCase.switchSelectedAccount(uiModel.child)
            // Selection is switched before the secret check, so the child becomes selected even
            // when the UI is then sent to pendingLoginResult.
            if (!AccountTokenHelper.getInstance(context).isSecretValid(uiModel.existParent)) {
                _loading.value = false
                _pendingLoginResult.value = uiModel
            } else {
                _loading.value = false
                _loginResult.value = uiModel
            }
        }
    }

    /**
     * Set to true only in googleLogin; each branch there resets it to false just before publishing
     * a result.
     */
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _loginResult = MutableLiveData<UiModel>()
    val loginResult: LiveData<UiModel> = _loginResult

    private val _switchResult = MutableLiveData<UiModel>()
    val switchResult: LiveData<UiModel> = _switchResult

    private val _pendingLoginResult = MutableLiveData<UiModel>()
    val pendingLoginResult: LiveData<UiModel> = _pendingLoginResult

    /**
     * The getter builds a new LiveData on every read, holding a single Gmail entry made of
     * drawable and string resource ids.
     */
    @get:SuppressLint("ResourceType")
    val otherCompanyAccounts: LiveData<List<OtherCompanyAccountUiModel>>
        get() {
            val gmail = OtherCompanyAccountUiModel(
                iconId = R.drawable.provider_google_login_ic,
                nameId = R.string.gmail_counterpart
            )
            return liveData {
                emit(listOf(gmail))
            }
        }

    suspend fun handleIntentAfterLogin(data: Intent): String =
        googleAuthClient.handleIntentAfterSignedIn(data)

    /**
     * runCatching turns a failure of getSignInIntent into Result.failure, so observers receive the
     * error instead of the coroutine failing. A new LiveData is created on each read.
     */
    val googleLoginIntent: LiveData<Result<Intent>>
        get() = liveData {
            emit(kotlin.runCatching { googleAuthClient.getSignInIntent() })
        }

    /**
     * Returns silently if either id is not found. The child is selected before the link is saved,
     * and existParent is null because the pair was just linked.
     */
    fun saveAssociationAndSwitchSelected(parentId: Long, childId: Long) {
        viewModelScope.launch {
            val parent: AccountModel =
                accountUseCase.findById(AccountId(parentId)) ?: return@launch
            val child: AccountModel =
                accountUseCase.findById(AccountId(childId)) ?: return@launch
            accountUseCase.switchSelectedAccount(child)
            accountUseCase.linkAccounts(parent, child)
            _loginResult.value = UiModel(
                parent = parent,
                child = child,
                existParent = null
            )
        }
    }

    /**
     * Saves the Yahoo account, or publishes it with its associated accounts
     * when adding them would exceed the limit of 6 accounts.
     */
    fun saveLoginYahooAccount(accountName: String, accountCount: Int) {
        // Example: with accountCount 4 and 3 associated accounts, 4 + 3 = 7 exceeds 6, so the
        // Yahoo account and its associates go to accountList and nothing is saved. If no account
        // has that name, the limit check is skipped and the account is saved.
        viewModelScope.launch {
            accountUseCase.findByAccountName(accountName)?.let { account ->
                accountUseCase.getAssociatedAccounts(account, true).also {
                    if (accountCount + it.size > 6) {
                        accountUseCase.observeYahooAccount(accountName)
                            .flowOn(Dispatchers.IO)
                            .first()
                            ?.let { p ->
                                _accountList.value = Pair(p, it)
                            }
                        return@launch
                    }
                }
            }
            val selectedAccountModel = accountUseCase.saveYahooAccount(accountName, true)
                .flowOn(Dispatchers.IO)
                .first()
            // accountModel is updated only when the save flow's first value is non-null.
            selectedAccountModel?.let {
                _accountModel.value = selectedAccountModel
            }
        }
    }

    fun yidReLogin(accountModel: AccountModel) {
        viewModelScope.launch {
            val mailApp = getApplication<Application>().applicationContext

            // Teardown runs before the message data of that account is deleted. Any exception from
            // either step is discarded, so the caller gets no failure signal.
            try {
                LoginUtils
                    .getOrCreate(mailApp)
                    .tearDownAfterLogout(accountUseCase, accountModel = accountModel)
                YMailDataManager
                    .deleteLogoutImapAccountMessageData(
                        mailApp,
                        listOf(accountModel),
                    )
            } catch (e: Exception) {
            }
        }
    }

    private val _accountModel = MutableLiveData<AccountModel>()
    val accountModel: LiveData<AccountModel> = _accountModel
    private val _accountList = MutableLiveData<Pair<AccountModel, List<AccountModel>>>()
    /**
     * Receives the Yahoo account paired with its associated accounts when saving would pass the
     * limit of 6.
     */
    val accountList = _accountList

    /**
     * The early return keeps the null emission from following a found account. A null name emits
     * null without a lookup.
     */
    fun getAccount(accountName: String?): LiveData<AccountModel?> = liveData {
        accountName?.let {
            emit(accountUseCase.findByAccountName(it))
            return@liveData
        }
        emit(null)
    }

    /**
     * Like the getters below, this builds a new LiveData on each read and emits only the flow's
     * first value.
     */
    val activeYidDisplayName: LiveData<AccountModel?>
        get() = liveData {
            emit(accountUseCase.getPrimaryAccountFlow().first())
        }

    val loginImapAccounts: LiveData<List<AccountModel>>
        get() = liveData {
            emit(accountUseCase.getAccountListFlow().first())
        }

    val selectedAccount: LiveData<AccountModel?>
        get() = liveData {
            emit(accountUseCase.getCurrentAccountFlow().first())
        }
}
