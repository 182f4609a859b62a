/*
 * Holds the state and one-shot signals of a multi-step recommendation flow, and records the flow's
 * analytics. Lifecycle calls go to the session handle: onCreated refreshes and finishes it, then
 * stores the first value of its progress flow as the generation, and onResumed prepares it. Most
 * other public methods launch a coroutine that posts a fixed value to a LiveData the screen
 * observes. The track methods build UiEventLog records tagged with the generation and a label
 * derived from it, and set them on trackingEvent synchronously.
 */
package jp.co.weltalin.android.ymail.presentation.briletra

import account.AccountModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.account.AccountUseCase
import app.analytics.UiEventLog
import app.folder.ToggleState
import app.recommend.BrileTraStatusList
import app.telemetry.InteractionType
import app.session.SessionHandle
import jp.co.weltalin.auth.GoogleAuthClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class BrileTraViewModel(
    private val accountUseCase: AccountUseCase,
    private val brileTraUseCase: SessionHandle,
    private val googleAuthClient: GoogleAuthClient
) : ViewModel() {

    /**
     * Stays 0 until onCreated has read the progress flow. Both repopTag and the generation in each
     * tracking record come from it, so records sent before that read carry 0 and "init".
     */
    private var generation: Int = 0

    /**
     * Null until setStatusList is called; trackOnestepByStatus reads it through getStatusList.
     */
    private val statusList = MutableLiveData<BrileTraStatusList>()

    /**
     * Public and mutable, so a screen or binding can set these directly; nothing in this class
     * writes them.
     */
    val activationTrigger = MutableLiveData<Unit>()
    val finishTrigger = MutableLiveData<Unit>()

    /**
     * Each underscore-prefixed field is written only here, and observers see it through the
     * read-only LiveData declared right after it.
     */
    @Suppress("ObjectPrivatePropertyName", "VariableNaming")
    private val _finishEvent = MutableLiveData<Unit>()
    /**
     * Every value is Unit, and distinctUntilChanged drops a value equal to the one before it.
     * After the first emission, later executeFinish calls therefore do not reach observers of
     * finishEvent.
     */
    val finishEvent: LiveData<Unit> = _finishEvent.distinctUntilChanged()

    @Suppress("ObjectPrivatePropertyName", "VariableNaming")
    private val _nextEvent = MutableLiveData<Unit>()
    /**
     * Exposed without filtering, so each post of Unit reaches observers; as with any LiveData, an
     * observer that subscribes later receives the latest value again.
     */
    val nextEvent: LiveData<Unit> = _nextEvent

    @Suppress("ObjectPrivatePropertyName", "VariableNaming")
    private val _loadingEvent = MutableLiveData<BrileTraEvent>()
    /**
     * Only the latest BrileTraEvent posted by the loading methods is kept and delivered.
     */
    val loadingEvent: LiveData<BrileTraEvent> = _loadingEvent

    @Suppress("ObjectPrivatePropertyName", "VariableNaming")
    private val _themeEvent = MutableLiveData<Unit>()
    val themeEvent: LiveData<Unit> = _themeEvent

    @Suppress("ObjectPrivatePropertyName", "VariableNaming")
    private val _gmailEvent = MutableLiveData<AccountModel>()
    val gmailEvent: LiveData<AccountModel> = _gmailEvent

    @Suppress("ObjectPrivatePropertyName", "VariableNaming")
    private val _collaborationEvent = MutableLiveData<ToggleState>()
    val collaborationEvent: LiveData<ToggleState> = _collaborationEvent

    @Suppress("ObjectPrivatePropertyName", "VariableNaming")
    private val _trackingEvent = MutableLiveData<UiEventLog>()
    val trackingEvent: LiveData<UiEventLog> = _trackingEvent

    /**
     * Computed on every read: a generation of 1 or less gives "init", and 2 or more gives
     * "repop2". For example, generation 3 tags records "repop2".
     */
    private val repopTag: String
        get() = if (generation <= 1) "init" else "repop2"

    /**
     * Returns null when no list has been set.
     */
    fun getStatusList() = statusList.value

    fun setStatusList(statusList: BrileTraStatusList) {
        this.statusList.value = statusList
    }

    /**
     * refresh and finish run in order before progress is read, so generation reflects the handle
     * after both. first() suspends until the flow emits, and it throws if the flow completes
     * empty, leaving generation unchanged.
     */
    fun onCreated(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            brileTraUseCase.refresh()
            brileTraUseCase.finish()
            generation = brileTraUseCase.progress.first()
        }
    }

    /**
     * Runs prepare on every resume; no result is stored here.
     */
    fun onResumed(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            brileTraUseCase.prepare()
        }
    }

    /**
     * postValue hands the value to the main thread, so these launch-and-post methods work on any
     * dispatcher. If several posts land before the main thread runs, observers see only the last.
     */
    fun startNext(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            _nextEvent.postValue(Unit)
        }
    }

    fun executeFinish(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            _finishEvent.postValue(Unit)
        }
    }

    /**
     * Each loading method posts one fixed BrileTraEvent to the same LiveData, so observers tell
     * the steps apart only by which event arrives.
     */
    fun loadingCollaborationCalendar(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            _loadingEvent.postValue(BrileTraEvent.StartEvent)
        }
    }

    fun loadingIntroduction(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            _loadingEvent.postValue(BrileTraEvent.SkipEvent)
        }
    }

    fun loadingGmail(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            _loadingEvent.postValue(BrileTraEvent.BackEvent)
        }
    }

    fun loadingNotification(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            _loadingEvent.postValue(BrileTraEvent.FinishEvent)
        }
    }

    fun loadingSmartCategory(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            _loadingEvent.postValue(BrileTraEvent.RetryEvent)
        }
    }

    fun dismissLoading(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            _loadingEvent.postValue(BrileTraEvent.NextEvent)
        }
    }

    fun activateTheme(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            _themeEvent.postValue(Unit)
        }
    }

    /**
     * The given account goes through unchanged to gmailEvent observers.
     */
    fun activateGmail(googleAccount: AccountModel, dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            _gmailEvent.postValue(googleAccount)
        }
    }

    /**
     * Activate and later both post to collaborationEvent, so observers tell them apart by
     * ToggleState.ENABLED versus LATER.
     */
    fun activateCollaborationCalendar(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            _collaborationEvent.postValue(ToggleState.ENABLED)
        }
    }

    fun laterCollaborationCalendar(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            _collaborationEvent.postValue(ToggleState.LATER)
        }
    }

    private fun getGeneration() = generation

    private fun createTrackingEvent(
        category: String,
        action: String,
        isInteraction: Boolean
    ): UiEventLog {
        // Arguments go to UiEventLog by position: category, action, repopTag, generation, then the
        // interaction flag. Both derived values are read at call time, not cached.
        return UiEventLog(
            category,
            action, repopTag,
            getGeneration(),
            isInteraction
        )
    }

    /**
     * Assigning value directly delivers synchronously and must happen on the main thread, unlike
     * the posting methods above; this holds for every track method.
     */
    private fun trackOnestepCloseShown() {
        _trackingEvent.value = createTrackingEvent("recommend_onestep_close", "show", true)
    }

    fun trackOnestepCloseFinished() {
        _trackingEvent.value = createTrackingEvent("recommend_onestep_close", "finish", true)
    }

    private fun trackOnestepNextShown() {
        _trackingEvent.value = createTrackingEvent("recommend_onestep_next", "show", true)
    }

    fun trackOnestepNextTapped() {
        _trackingEvent.value = createTrackingEvent("recommend_onestep_next", "next", true)
    }

    // ボタン種別に応じた表示ログを送る
    fun trackOnestepByStatus() {
        // A null list, or a button type other than ConfirmButton or CancelButton, sends nothing.
        // ConfirmButton logs the close step's show event and CancelButton logs the next step's.
        when (getStatusList()?.toButtonType()) {
            StepOneButtonType.ConfirmButton -> {
                trackOnestepCloseShown()
            }
            StepOneButtonType.CancelButton -> {
                trackOnestepNextShown()
            }
            else -> {}
        }
    }

    // 紹介表示
    fun trackIntroductionShown() {
        _trackingEvent.value = createTrackingEvent("recommend_introduction", "show", true)
    }

    /**
     * For the introduction, mail, theme, highlight, success and fail pass false as the interaction
     * flag; its other actions pass true.
     */
    fun trackIntroductionMail() {
        _trackingEvent.value = createTrackingEvent("recommend_introduction", "mail", false)
    }

    fun trackIntroductionTheme() {
        _trackingEvent.value = createTrackingEvent("recommend_introduction", "theme", false)
    }

    // 紹介にハイライト
    fun trackIntroductionHighlight() {
        _trackingEvent.value = createTrackingEvent("recommend_introduction", "highlight", false)
    }

    fun trackIntroductionFinished() {
        _trackingEvent.value = createTrackingEvent("recommend_introduction", "finish", true)
    }

    fun trackIntroductionExec() {
        _trackingEvent.value = createTrackingEvent("recommend_introduction", "exec", true)
    }

    // あとで
    fun trackIntroductionLater() {
        _trackingEvent.value = createTrackingEvent("recommend_introduction", "later", true)
    }

    // スマート表示
    fun trackSmartShown() {
        _trackingEvent.value = createTrackingEvent("recommend_smart", "show", true)
    }

    // スマート実行
    fun trackSmartExec() {
        _trackingEvent.value = createTrackingEvent("recommend_smart", "exec", true)
    }

    // スマートskip
    fun trackSmartSkip() {
        _trackingEvent.value = createTrackingEvent("recommend_smart", "skip", true)
    }

    // スマートlater
    fun trackSmartLater() {
        _trackingEvent.value = createTrackingEvent("recommend_smart", "later", true)
    }

    // スマートhelp
    fun trackSmartHelp() {
        _trackingEvent.value = createTrackingEvent("recommend_smart", "help", true)
    }

    // スマートerror表示
    fun trackSmartErrorShown() {
        // Smart error records use their own category, so show, retry and cancel here are counted
        // apart from the main smart category.
        _trackingEvent.value = createTrackingEvent("recommend_smart_error", "show", true)
    }

    // リトライ
    fun trackSmartErrorRetry() {
        _trackingEvent.value = createTrackingEvent("recommend_smart_error", "retry", true)
    }

    // スマートerrorのcancel
    fun trackSmartErrorCancel() {
        _trackingEvent.value = createTrackingEvent("recommend_smart_error", "cancel", true)
    }

    // スマートfinish表示
    fun trackSmartFinishShown() {
        _trackingEvent.value = createTrackingEvent("recommend_smart_finish", "show", true)
    }

    // スマートfinishのnext
    fun trackSmartFinishNext() {
        _trackingEvent.value = createTrackingEvent("recommend_smart_finish", "next", true)
    }

    // カレンダー表示
    fun trackCalendarShown() {
        _trackingEvent.value = createTrackingEvent("recommend_calendar", "show", true)
    }

    // カレンダー実行
    fun trackCalendarExec() {
        _trackingEvent.value = createTrackingEvent("recommend_calendar", "exec", true)
    }

    // スキップ
    fun trackCalendarSkip() {
        _trackingEvent.value = createTrackingEvent("recommend_calendar", "skip", true)
    }

    // カレンダーあとで
    fun trackCalendarLater() {
        _trackingEvent.value = createTrackingEvent("recommend_calendar", "later", true)
    }

    // カレンダーhelp
    fun trackCalendarHelp() {
        _trackingEvent.value = createTrackingEvent("recommend_calendar", "help", true)
    }

    // カレンダーfinishの表示
    fun trackCalendarFinishShown() {
        _trackingEvent.value = createTrackingEvent("recommend_calendar_finsh", "show", true)
    }

    // カレンダーfinishnext
    fun trackCalendarFinishNext() {
        _trackingEvent.value = createTrackingEvent("recommend_calendar_finsh", "next", true)
    }

    // カレンダーエラー表示
    fun trackCalendarErrorShown() {
        // Calendar error actions mirror the smart error ones, with show, retry and cancel under a
        // separate category.
        _trackingEvent.value = createTrackingEvent("recommend_calendar_error", "show", true)
    }

    // リトライ
    fun trackCalendarErrorRetry() {
        _trackingEvent.value = createTrackingEvent("recommend_calendar_error", "retry", true)
    }

    // カレンダーerrorcancel
    fun trackCalendarErrorCancel() {
        _trackingEvent.value = createTrackingEvent("recommend_calendar_error", "cancel", true)
    }

    // GMS表示
    fun trackGmsErrorShown() {
        // GMS and permission errors share the show, ok and cancel action set, each under its own
        // category.
        _trackingEvent.value = createTrackingEvent("recommend_error_gms", "show", true)
    }

    // GMSok
    fun trackGmsErrorOk() {
        _trackingEvent.value = createTrackingEvent("recommend_error_gms", "ok", true)
    }

    // GMScancel
    fun trackGmsErrorCancel() {
        _trackingEvent.value = createTrackingEvent("recommend_error_gms", "cancel", true)
    }

    // perm表示
    fun trackPermErrorShown() {
        _trackingEvent.value = createTrackingEvent("recommend_error_perm", "show", true)
    }

    // permok
    fun trackPermErrorOk() {
        _trackingEvent.value = createTrackingEvent("recommend_error_perm", "ok", true)
    }

    // permcancel
    fun trackPermErrorCancel() {
        _trackingEvent.value = createTrackingEvent("recommend_error_perm", "cancel", true)
    }

    // 登録失敗表示
    fun trackRegisterErrorShown() {
        _trackingEvent.value = createTrackingEvent("recommend_error_regster", "show", true)
    }

    // 登録失敗ok
    fun trackRegisterErrorOk() {
        _trackingEvent.value = createTrackingEvent("recommend_error_regster", "ok", true)
    }

    // 紹介成功
    fun trackIntroductionSuccess() {
        _trackingEvent.value = createTrackingEvent("recommend_introduction", "success", false)
    }

    // 紹介失敗
    fun trackIntroductionFailed() {
        _trackingEvent.value = createTrackingEvent("recommend_introduction", "fail", false)
    }

    // 表示
    fun trackGmailShown() {
        _trackingEvent.value = createTrackingEvent("recommend_gmail", "show", true)
    }

    // 実行とGoogleログイン表示
    fun trackGmailExecAndShown() {
        // Two values are set back to back. An active observer receives both in order, while one
        // that becomes active later receives only the Google login record.
        _trackingEvent.value = createTrackingEvent("recommend_gmail", "exec", true)
        // Built directly rather than through createTrackingEvent: the interaction type name is the
        // category, the fixed "recommend_setting" sits where repopTag would go, and null sits
        // where the generation would go.
        _trackingEvent.value = UiEventLog(InteractionType.GoogleLogin.name, "show", "recommend_setting", null, true)
    }

    // あとで
    fun trackGmailLater() {
        _trackingEvent.value = createTrackingEvent("recommend_gmail", "later", true)
    }

    // 成功
    fun trackGmailSuccess() {
        // Same two-record pattern as trackGmailExecAndShown, with the flow record flagged false
        // and the login record flagged true.
        _trackingEvent.value = createTrackingEvent("recommend_gmail", "success", false)
        _trackingEvent.value =
            UiEventLog(InteractionType.GoogleLogin.name, "success", "recommend_setting", null, true)
    }

    // 失敗
    fun trackGmailFailed() {
        // Mirrors trackGmailSuccess, with the flow action "fail" and the login action "failed".
        _trackingEvent.value = createTrackingEvent("recommend_gmail", "fail", false)
        _trackingEvent.value = UiEventLog(InteractionType.GoogleLogin.name, "failed", "recommend_setting", null, true)
    }

    // Googleログインのcancel
    fun trackSettingCancel() {
        // Sends only the Google login record, so no generation or repopTag is attached.
        _trackingEvent.value = UiEventLog(InteractionType.GoogleLogin.name, "cancel", "recommend_setting", null, true)
    }

    // 終了表示
    fun trackFinishShown() {
        // These records log the finish screen only; executeFinish signals finishEvent without
        // logging anything.
        _trackingEvent.value = createTrackingEvent("recommend_finish", "show", true)
    }

    // 終了
    fun trackFinishFinished() {
        _trackingEvent.value = createTrackingEvent("recommend_finish", "finish", true)
    }

    // Gmailスキップ
    fun trackGmailSkipped() {
        // Logged under the same "recommend_gmail" category as exec, later, success and fail, with
        // the action "skip".
        _trackingEvent.value = createTrackingEvent("recommend_gmail", "skip", true)
    }
}
