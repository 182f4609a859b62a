/*
 * Decides where the login-check screen goes next by comparing the requested account with the
 * current account and, for mail-address-based accounts, with their associated account. Each
 * decision is published through state, a LiveData the screen observes, and replaces the previous
 * value. Some paths return without posting anything when a lookup yields null, so observers see no
 * change. loadAccount is a separate one-shot lookup. loadNextNavigation and switchAccount may both
 * change the selected account in storage before posting their result.
 */
package jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login

import android.content.Intent
import account.AccountModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.account.AccountUseCase
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class EnsureLoginViewModel(
    private val accountUseCase: AccountUseCase,
    private val accountStore: CybeVioHelper
) : ViewModel() {
    /**
     * ToStartFragment continues in-app, optionally carrying the account that was switched to and
     * whether to show a toast. ToSwitchAccountActivity carries the Intent from getSwitchIntent for
     * the account that still needs authentication.
     */
    sealed class EnsureLoginState {
        data class ToStartFragment(
            val switchAccount: AccountModel? = null,
            val showSwitchAccountToast: Boolean = false
        ) : EnsureLoginState()

        data class ToSwitchAccountActivity(
            val data: Intent
        ) : EnsureLoginState()
    }

    /**
     * Only this ViewModel writes the value. It is set from viewModelScope coroutines, which run on
     * the main dispatcher, so assigning value directly is allowed.
     */
    private val mutableState = MutableLiveData<EnsureLoginState>()
    val state: LiveData<EnsureLoginState> = mutableState

    /**
     * アカウント情報を取得する.
     */
    fun loadAccount(accountName: String): LiveData<AccountModel?> {
        // The liveData builder runs the lookup once an observer is active and emits a single
        // value, whatever findByAccountName returns, possibly null.
        return liveData { emit(accountUseCase.findByAccountName(accountName)) }
    }

    /**
     * アカウント情報から次の遷移先を決定する.
     *
     * @param accountName アカウント名
     */
    fun loadNextNavigation(accountName: String) {
        // Only the first emission of the current-account flow is read, so later account changes do
        // not re-run this decision.
        viewModelScope.launch {
            val currentEntity = accountUseCase.getCurrentAccountFlow().first()
            // The when is an expression assigned to state. A return@launch in any branch skips the
            // assignment, so the previous state stays in place.
            mutableState.value = when {
                // currentEntityがnull（ログインしていない）場合
                currentEntity == null -> EnsureLoginState.ToSwitchAccountActivity(accountStore.getSwitchIntent(accountName))
                // currentEntityが渡ってきたguestIdと同じ(null以外)場合
                accountName == currentEntity.accountName -> {
                    // Requested and current account match by name. A mail-address-based account is
                    // checked through its associated account; otherwise the name is compared with
                    // currentAccountYid. Example: accountName "a", current "a", currentAccountYid
                    // "b" gives a switch Intent for "a".
                    when {
                        // currentEntityがidaasの場合
                        currentEntity.isMailAddressBased -> {
                            // currentEntityの紐付けyidに変換します
                            val currentTargetEntity = accountUseCase.findByAccountName(accountName) ?: return@launch
                            // The associated account's name, not accountName, is compared with
                            // currentAccountYid and is the one passed to getSwitchIntent.
                            val selectedEntity = accountUseCase.observeAssociatedAccounts(currentTargetEntity).first()
                                ?: return@launch
                            when {
                                // 選択したyidとcurrentEntityの紐づけyidが一致しない場合
                                selectedEntity.accountName != accountUseCase.currentAccountYid -> {
                                    EnsureLoginState.ToSwitchAccountActivity(
                                        accountStore
                                            .getSwitchIntent(selectedEntity.accountName)
                                    )
                                }
                                // 変数とレスポンスが一致した場合
                                else -> EnsureLoginState.ToStartFragment()
                            }
                        }
                        // currentEntityがyidの場合
                        else -> {
                            if (accountName != accountUseCase.currentAccountYid) {
                                // 選択したyidとローカルのyidが一致しなかった場合
                                EnsureLoginState.ToSwitchAccountActivity(accountStore.getSwitchIntent(accountName))
                            } else {
                                // 変数とレスポンスが一致した場合
                                EnsureLoginState.ToStartFragment()
                            }
                        }
                    }
                }
                // currentEntityとguestIdが一致しない場合
                else -> {
                    // guestIdのUserEntityを取得します
                    val guestEntity = accountUseCase.findByAccountName(accountName) ?: return@launch
                    // プリファレンスのアカウントを更新します
                    accountUseCase.switchSelectedAccount(guestEntity)
                    // Names differ. The guest account has already been made the selected account
                    // here. That stays in effect even if the result is the switch activity or a
                    // later null lookup posts nothing. Accounts are then matched by
                    // accountId.value, mapping each mail-address-based side to its associated
                    // account first.
                    when {
                        // guestIdとcurrentEntityの両方がidaasの場合
                        (currentEntity.isMailAddressBased && guestEntity.isMailAddressBased) -> {
                            // currentEntityの紐付けyidに変換します
                            val currentTargetEntity = accountUseCase.observeAssociatedAccounts(
                                currentEntity
                            ).first() ?: return@launch
                            // guestIdの紐付けyidに変換します
                            val guestTargetEntity = accountUseCase.observeAssociatedAccounts(guestEntity).first()
                                ?: return@launch
                            // Both sides are mail-address based. If their associated accounts
                            // share an id, the app proceeds with the guest and a toast. Otherwise
                            // the associated guest account must be authenticated.
                            when {
                                // それぞれのyidが一致しない場合
                                currentTargetEntity.accountId.value != guestTargetEntity.accountId.value -> {
                                    // 遷移して、認証させます
                                    EnsureLoginState.ToSwitchAccountActivity(
                                        accountStore
                                            .getSwitchIntent(guestTargetEntity.accountName)
                                    )
                                }
                                else -> EnsureLoginState.ToStartFragment(
                                    switchAccount = guestEntity,
                                    showSwitchAccountToast = true
                                )
                            }
                        }
                        // currentEntityがidaasの場合
                        currentEntity.isMailAddressBased -> {
                            // currentEntityの紐付けyidに変換します
                            val entity = accountUseCase.observeAssociatedAccounts(currentEntity).first()
                                ?: return@launch
                            when {
                                // Example: the current account is associated with id 7, and the
                                // guest is a plain account with id 7. The result is
                                // ToStartFragment with the guest and a toast. With guest id 8, the
                                // switch Intent is for the guest's name.
                                entity.accountId.value == guestEntity.accountId.value -> {
                                    // 遷移して、常に更新フラグをしてもらいます
                                    EnsureLoginState.ToStartFragment(
                                        switchAccount = guestEntity,
                                        showSwitchAccountToast = true
                                    )
                                }
                                else -> EnsureLoginState.ToSwitchAccountActivity(accountStore.getSwitchIntent(guestEntity.accountName))
                            }
                        }
                        // guestIdがidaasの場合
                        guestEntity.isMailAddressBased -> {
                            // This mirrors the previous case with the roles reversed. On a
                            // mismatch, the switch Intent targets the guest's associated account
                            // rather than accountName.
                            val entity = accountUseCase.observeAssociatedAccounts(guestEntity).first()
                                ?: return@launch
                            when {
                                // guestIdの紐付けyidとcurrentEntityのyidが一致した場合
                                currentEntity.accountId.value == entity.accountId.value -> {
                                    // 遷移して、常に更新フラグをしてもらいます
                                    EnsureLoginState.ToStartFragment(
                                        switchAccount = guestEntity,
                                        showSwitchAccountToast = true
                                    )
                                }
                                else -> EnsureLoginState.ToSwitchAccountActivity(accountStore.getSwitchIntent(entity.accountName))
                            }
                        }
                        // どちらの場合もyidの場合
                        else -> {
                            // 認証させます
                            EnsureLoginState.ToSwitchAccountActivity(accountStore.getSwitchIntent(accountName))
                        }
                    }
                }
            }
        }
    }

    /**
     * アカウントを切り替えます.
     *
     * @param accountName 切り替えるアカウント名
     */
    fun switchAccount(accountName: String) {
        // 現在のユーザ情報を取得します
        viewModelScope.launch {
            // With no current account or an unknown accountName, nothing is switched and no state
            // is posted.
            val currentEntity = accountUseCase.getCurrentAccountFlow().first() ?: return@launch
            // 選択したユーザ情報を取得します
            val selectedEntity = accountUseCase.findByAccountName(accountName) ?: return@launch
            // アカウントのプリファレンス設定値を更新します
            accountUseCase.switchSelectedAccount(selectedEntity)
            // Unlike loadNextNavigation, a match here posts nothing, so the screen only hears
            // about the outcome when a switch is needed. A plain current account always leads to
            // the switch activity.
            when {
                // 現在のユーザがメアドの場合
                currentEntity.isMailAddressBased -> {
                    // 紐付けYidユーザ情報と、選択したユーザ情報が一致した場合
                    val entity = accountUseCase.observeAssociatedAccounts(currentEntity).first()
                    // A null association makes the left side null, so this counts as a match only
                    // when the selected id value is null as well.
                    if (entity?.accountId?.value == selectedEntity.accountId.value) {
                        // 何もしない
                    } else {
                        // アカウント切り替え画面に遷移します
                        mutableState.value = EnsureLoginState.ToSwitchAccountActivity(
                            accountStore.getSwitchIntent(accountName)
                        )
                    }
                }
                // 現在のユーザがYidの場合
                else -> {
                    // アカウント切り替え画面に遷移します
                    mutableState.value = EnsureLoginState.ToSwitchAccountActivity(
                        accountStore.getSwitchIntent(accountName)
                    )
                }
            }
        }
    }
}
