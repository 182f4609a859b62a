/*
 * Backs an introduction screen by turning the first value of several brileTraUseCase flows into
 * LiveData for the view. Each public method launches a coroutine in viewModelScope on the given
 * dispatcher (Main by default), then writes the result with setValue, which LiveData only accepts
 * on the main thread. loadRecommendTheme fills _themeState, and loadIntroductionStatus reads it,
 * so that call must finish before started() for actions to carry the theme.
 */
package jp.co.weltalin.android.ymail.presentation.briletra

import account.AccountModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.account.AccountUseCase
import mail.browsing.HighlightNotificationUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import names.RecommendSettingNames
import names.toRecommendSettingNames
import app.recommend.BrileTraAction as HighlightNotificationStatus
import app.recommend.PlayServiceCheckResult
import app.recommend.BrileTraTab
import app.recommend.BrileTraTrigger
import app.session.SessionHandle

class BrileTraIntroductionViewModel(
    private val accountUseCase: AccountUseCase,
    private val highlightNotificationUseCase: HighlightNotificationUseCase,
    private val brileTraUseCase: SessionHandle,
) : ViewModel() {

    private val _themeState = MutableLiveData<RecommendSettingNames>()
    /**
     * Assigning an equal theme twice does not notify observers again.
     */
    val themeState = _themeState.distinctUntilChanged()

    /**
     * Written only by started(), once per call.
     */
    private val _action = MutableLiveData<BrileTraAction>()
    val action: LiveData<BrileTraAction> = _action

    private val _highlightState = MutableLiveData<BrileTraState>()
    /**
     * Stays empty until warnings first yields Reset or Set.
     */
    val highlightState: LiveData<BrileTraState> = _highlightState

    private val _playServiceCheckResult = MutableLiveData<PlayServiceCheckResult>()
    val playServiceCheckResult: LiveData<PlayServiceCheckResult> = _playServiceCheckResult

    private val _excluded = MutableLiveData<Unit>()
    /**
     * Unit always equals Unit, so observers see only the first excluded() call.
     */
    val excluded: LiveData<Unit> = _excluded.distinctUntilChanged()

    // 初期化時のアクションを取得
    private suspend fun loadIntroductionStatus(): BrileTraAction {
        // Only the current emission is used; the call suspends until events emits once.
        val mode = brileTraUseCase.events.first()
        // The theme is only present if loadRecommendTheme has already finished. Until then,
        // FirstRecommend and RepeatNoNewService fall back to mode.toBrileTraAction() instead of
        // carrying the theme.
        val theme = _themeState.value
        // Example: theme set and mode FirstRecommend gives Execute(theme).
        return if (theme != null) {
            when (mode) {
                BrileTraTab.FirstRecommend -> BrileTraAction.Execute(theme)
                // The when has no else branch, so every new BrileTraTab value needs its own branch
                // here.
                BrileTraTab.FirstConfirm -> mode.toBrileTraAction()
                BrileTraTab.RepeatNoNewService -> BrileTraAction.Theme(theme)
                BrileTraTab.RepeatSmartCategory -> mode.toBrileTraAction()
                BrileTraTab.RepeatGmailCalendar -> mode.toBrileTraAction()
            }
        } else {
            mode.toBrileTraAction()
        }
    }

    // おすすめ設定紹介のテーマを取得
    fun loadRecommendTheme(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        // Any dispatcher passed in must still run on the main thread, because the value is set
        // directly.
        viewModelScope.launch(dispatcher) {
            val themeColor = brileTraUseCase.snapshot.first()
            _themeState.value = themeColor.toRecommendSettingNames()
        }
    }

    // ハイライト通知のサイズを保存する
    fun saveHighlightNotificationSize(
        account: AccountModel,
        size: Int,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        viewModelScope.launch(dispatcher) {
            // Nothing is published afterwards, so observers get no result or failure signal from
            // this save.
            highlightNotificationUseCase.updateHighlightNotifications(
                account,
                size
            )
        }
    }

    // 開始時に紹介の状態を読み込む
    fun started(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            // The status is read only after stop() returns, so the action reflects events after
            // stopping.
            brileTraUseCase.stop()
            _action.value = loadIntroductionStatus()
        }
    }

    // 除外時
    fun excluded(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            // Observers of excluded are notified only after abort has returned.
            brileTraUseCase.abort(BrileTraTrigger.NOT_CHANGE)
            _excluded.value = Unit
        }
    }

    // ハイライト通知の実行
    fun executeHighlightNotification(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            val highlightMailStateAction = brileTraUseCase.warnings.first()
            // Any status other than Reset or Set leaves the previous highlight state in place.
            if (highlightMailStateAction == HighlightNotificationStatus.Reset) {
                _highlightState.value = BrileTraState.IdleState
            } else if (highlightMailStateAction is HighlightNotificationStatus.Set) {
                // The account list is fetched at this moment and paired with the Set status's
                // data.
                _highlightState.value =
                    BrileTraState.Set(
                        accountUseCase.getAllYahooAccounts(),
                        highlightMailStateAction.data
                    )
            }
        }
    }

    // 通知の実行
    fun executeNotification(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            // The first value from errors is passed through unchanged.
            _playServiceCheckResult.value = brileTraUseCase.errors.first()
        }
    }
}
