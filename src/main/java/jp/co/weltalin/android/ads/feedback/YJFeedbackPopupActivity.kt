/*
 * Runs a feedback popup for an ad and shows no layout of its own, only dialog fragments. It reads
 * FeedbackData and a ResultListener from FeedbackListenerRegistry, shows a loading dialog while it
 * asks the feedback API for the login status, then moves through a block dialog, a questionnaire
 * (enquete) dialog and an error dialog. The shared state is loginState, blockState and
 * enqueteState. Dialog and API callbacks update one of them and then call showNextDialog, which
 * closes every dialog and picks the next step from the three values. API calls run on new threads,
 * and their results come back to the UI through lifecycleScope. When the activity finishes,
 * onDestroy maps the final combination of states to onAdHidden and onFeedbackSent calls on the
 * listener.
 */
package jp.co.weltalin.android.ads.feedback

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import w3.WindowCalculator
import w7.FeedbackData
import y7.BlockDialog
import y7.BlockDialogListener
import y7.BlockState
import y7.EnqueteDialog
import y7.EnqueteDialogListener
import y7.EnqueteState
import y7.ErrorDialog
import y7.ErrorDialogListener
import y7.FeedbackListenerRegistry
import y7.LoadingDialog
import y7.LoginState
import y7.ResultListener
import y7.WindowSizeClass
import z7.FeedbackAnswer
import z7.FeedbackApiBlockListener
import z7.FeedbackApiClient
import z7.FeedbackApiEnqueteListener
import z7.FeedbackApiStatusListener
import z7.FeedbackStatusResponse

class YJFeedbackPopupActivity : AppCompatActivity() {

    /**
     * The three dialog listener instances are created once and passed into every new dialog, so
     * the callbacks always reach this activity's state fields.
     */
    private val blockDialogListener: BlockDialogListener = BlockDialogListenerImpl()

    private val enqueteDialogListener: EnqueteDialogListener = EnqueteDialogListenerImpl()

    private val errorDialogListener: ErrorDialogListener = ErrorDialogListenerImpl()

    /**
     * Assigned in onCreate only after the early-finish check, and before showNextDialog can start
     * any request.
     */
    private lateinit var feedbackApiClient: FeedbackApiClient

    private val feedbackApiBlockListener = FeedbackApiBlockListenerImpl()
    private val feedbackApiEnqueteListener = FeedbackApiEnqueteListenerImpl()

    private val feedbackApiStatusListener = FeedbackApiStatusListenerImpl()

    /**
     * These hold the last instance shown of each dialog so dismissDialogs can close it. They are
     * replaced on each show and never set back to null.
     */
    private var blockDialog: BlockDialog? = null
    private var enqueteDialog: EnqueteDialog? = null
    private var errorDialog: ErrorDialog? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * NONE means that step has not been reached. showNextDialog reads these three values as a
     * small state machine, and onDestroy reads them to decide what to report.
     */
    private var loginState = LoginState.NONE
    private var blockState = BlockState.NONE
    private var enqueteState = EnqueteState.NONE

    /**
     * If onCreate finishes early these stay uninitialized, which is why onDestroy checks
     * ::listener.isInitialized before using either of them.
     */
    private lateinit var feedbackData: FeedbackData
    private lateinit var listener: ResultListener
    /**
     * Comes from the intent and is passed only to EnqueteDialog. It is separate from loginState,
     * which comes from the status API.
     */
    private var isLogin = false
    private var isDarkTheme = false
    /**
     * Defaults to true and is recomputed in onCreate from the current window size.
     */
    private var isCompactScreen = true

    inner class BlockDialogListenerImpl : BlockDialogListener {
        override fun onCancel() {
            blockState = BlockState.CANCEL
            showNextDialog()
        }

        /**
         * Does not move to the next dialog directly. The block API runs off the UI thread, and
         * FeedbackApiBlockListenerImpl calls showNextDialog once it answers.
         */
        override fun onHidden() {
            blockState = BlockState.HIDDEN
            Thread { retryFeedbackApi() }.start()
        }

        override fun onOpinion() {
            blockState = BlockState.OPINION
            showNextDialog()
        }

        override fun onSetting() {
            blockState = BlockState.SETTING
            showNextDialog()
        }

        // ブロックAPIを呼び出す
        private fun retryFeedbackApi() {
            feedbackApiClient.requestBlock(feedbackApiBlockListener)
        }

    }

    inner class EnqueteDialogListenerImpl : EnqueteDialogListener {
        /**
         * Like onHidden, this advances only through the API listener. On success that listener
         * finishes the activity instead of calling showNextDialog.
         */
        override fun onAnswer(answer: Int) {
            enqueteState = EnqueteState.ANSWER
            Thread { submitAnswer(answer) }.start()
        }

        override fun onCancel() {
            enqueteState = EnqueteState.CANCEL
            showNextDialog()
        }

        override fun onSetting() {
            enqueteState = EnqueteState.SETTING
            showNextDialog()
        }

        // アンケートの回答を送信する
        private fun submitAnswer(answer: Int) {
            feedbackApiClient.requestEnquete(FeedbackAnswer(answer), feedbackApiEnqueteListener)
        }

    }

    /**
     * Closing the error dialog ends the popup. onDestroy then reports based on whichever state was
     * set to ERROR.
     */
    inner class ErrorDialogListenerImpl : ErrorDialogListener {
        override fun onClose() {
            finish()
        }
    }

    inner class FeedbackApiStatusListenerImpl : FeedbackApiStatusListener {
        /**
         * Every API callback uses the same pattern. It sets state on the calling thread, then
         * waits until the activity is RESUMED before touching dialogs. Because onPause finishes
         * the activity, the block runs at most while this single resumed period lasts.
         */
        override fun onFailure(code: Int?) {
            loginState = LoginState.ERROR
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // UIスレッドで実行
                    runOnUiThread { showNextDialog() }
                }
            }
        }

        /**
         * Maps the response to a login state. isLogin == true gives LOGIN and wins even if
         * isNonLogin is also true. Otherwise isNonLogin == true gives NON_LOGIN. Null or false
         * flags, or a null response, give ERROR, which shows the error dialog.
         */
        override fun onSuccess(code: Int?, response: FeedbackStatusResponse?) {
            if (response != null) {
                if (response.isLogin == true) {
                    loginState = LoginState.LOGIN
                } else if (response.isNonLogin == true) {
                    loginState = LoginState.NON_LOGIN
                } else {
                    loginState = LoginState.ERROR
                }
            }
            if (response == null) {
                loginState = LoginState.ERROR
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // UIスレッドで実行
                    runOnUiThread { showNextDialog() }
                }
            }
        }

        override fun onTimeout() {
            loginState = LoginState.ERROR
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // UIスレッドで実行
                    runOnUiThread { showNextDialog() }
                }
            }
        }
    }

    inner class FeedbackApiBlockListenerImpl : FeedbackApiBlockListener {
        override fun onFailure(code: Int?) {
            blockState = BlockState.ERROR
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // UIスレッドで実行
                    runOnUiThread { showNextDialog() }
                }
            }
        }

        /**
         * blockState is already HIDDEN from onHidden. Under LOGIN with enqueteState NONE,
         * showNextDialog therefore moves on to the questionnaire.
         */
        override fun onSuccess(code: Int?) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // UIスレッドで実行
                    runOnUiThread { showNextDialog() }
                }
            }
        }

        override fun onTimeout() {
            blockState = BlockState.ERROR
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // UIスレッドで実行
                    runOnUiThread { showNextDialog() }
                }
            }
        }
    }

    inner class FeedbackApiEnqueteListenerImpl : FeedbackApiEnqueteListener {
        override fun onFailure(code: Int?) {
            enqueteState = EnqueteState.ERROR
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // UIスレッドで実行
                    runOnUiThread { showNextDialog() }
                }
            }
        }

        /**
         * Success finishes the activity directly and leaves enqueteState at ANSWER for onDestroy.
         */
        override fun onSuccess(code: Int?) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // UIスレッドで実行
                    runOnUiThread { finish() }
                }
            }
        }

        override fun onTimeout() {
            enqueteState = EnqueteState.ERROR
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // UIスレッドで実行
                    runOnUiThread { showNextDialog() }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The registry key is the decimal string of the data's hashCode. For example, a hashCode
        // of 12345 gives "12345", and a missing extra gives "0".
        val feedbackData = intent.getSerializableExtra("FEEDBACK_DATA") as? FeedbackData
        val feedbackDataKey = (feedbackData?.hashCode() ?: 0).toString()
        val listener = FeedbackListenerRegistry.get(feedbackDataKey)
        // Either value missing ends the popup before any lateinit field is set.
        if (feedbackData == null || listener == null) {
            finish()
            return
        }
        this.feedbackData = feedbackData
        this.listener = listener
        isLogin = intent.getBooleanExtra("IS_LOGIN", false)
        isDarkTheme = intent.getBooleanExtra("IS_DARK_THEME", false)
        // Computed on every create, so a recreated activity measures the new window size.
        isCompactScreen = isCompactWindow()

        feedbackApiClient = FeedbackApiClient(this, feedbackData)

        // Restores progress after recreation. A missing or mismatched value falls back to NONE for
        // that step.
        if (savedInstanceState != null) {
            loginState =
                (savedInstanceState.getSerializable(SavedStateKeys.POPUP_LOGIN_STATE) as? LoginState)
                    ?: LoginState.NONE
            blockState =
                (savedInstanceState.getSerializable(SavedStateKeys.POPUP_BLOCK_STATE) as? BlockState)
                    ?: BlockState.NONE
            enqueteState =
                (savedInstanceState.getSerializable(SavedStateKeys.POPUP_ENQUETE_STATE) as? EnqueteState)
                    ?: EnqueteState.NONE
        }

        // On a fresh start all states are NONE, so this shows the loading dialog and starts the
        // status request.
        showNextDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports only when the activity is really finishing, not when it is destroyed for a
        // configuration change.
        if (!isFinishing) {
            return
        }
        if (!::listener.isInitialized) return

        // LOGIN with HIDDEN always reports the plain hide message, because the block API was asked
        // to hide the ad. Other outcomes that are not cancels report the temporary-hide message.
        // For example, LOGIN + OPINION + SETTING reports the temporary-hide message and then calls
        // onFeedbackSent(feedbackData.id).
        when (loginState) {
            LoginState.LOGIN -> {
                when (blockState) {
                    BlockState.SETTING -> {
                        listener.onAdHidden("広告を一時的に非表示にしました")
                        listener.onFeedbackSent(feedbackData.id)
                    }

                    BlockState.CANCEL -> {
                        listener.onAdHidden(null)
                    }

                    BlockState.OPINION -> {
                        when (enqueteState) {
                            EnqueteState.ANSWER -> {
                                listener.onAdHidden("広告を一時的に非表示にしました")
                            }

                            EnqueteState.SETTING -> {
                                listener.onAdHidden("広告を一時的に非表示にしました")
                                listener.onFeedbackSent(feedbackData.id)
                            }

                            EnqueteState.CANCEL -> {
                                listener.onAdHidden(null)
                            }

                            EnqueteState.ERROR -> {
                                listener.onAdHidden("広告を一時的に非表示にしました")
                            }

                            EnqueteState.NONE -> {
                                listener.onAdHidden(null)
                            }
                        }
                    }

                    BlockState.HIDDEN -> {
                        when (enqueteState) {
                            EnqueteState.ANSWER -> {
                                listener.onAdHidden("広告を非表示にしました")
                            }

                            EnqueteState.SETTING -> {
                                listener.onAdHidden("広告を非表示にしました")
                                listener.onFeedbackSent(feedbackData.id)
                            }

                            EnqueteState.CANCEL -> {
                                listener.onAdHidden("広告を非表示にしました")
                            }

                            EnqueteState.ERROR -> {
                                listener.onAdHidden("広告を非表示にしました")
                            }

                            EnqueteState.NONE -> {
                                listener.onAdHidden("広告を非表示にしました")
                            }
                        }
                    }

                    BlockState.ERROR -> {
                        listener.onAdHidden("広告を一時的に非表示にしました")
                    }

                    BlockState.NONE -> {
                        listener.onAdHidden(null)
                    }
                }
            }

            // Without login the block dialog is never shown, so only BlockState.NONE has
            // per-questionnaire outcomes. Any other block state, for example one restored from a
            // saved bundle, reports the temporary-hide message.
            LoginState.NON_LOGIN -> {
                when (blockState) {
                    BlockState.NONE -> {
                        when (enqueteState) {
                            EnqueteState.ANSWER -> {
                                listener.onAdHidden("広告を一時的に非表示にしました")
                            }

                            EnqueteState.SETTING -> {
                                listener.onAdHidden("広告を一時的に非表示にしました")
                                listener.onFeedbackSent(feedbackData.id)
                            }

                            EnqueteState.CANCEL -> {
                                listener.onAdHidden(null)
                            }

                            EnqueteState.ERROR -> {
                                listener.onAdHidden("広告を一時的に非表示にしました")
                            }

                            EnqueteState.NONE -> {
                                listener.onAdHidden(null)
                            }
                        }
                    }

                    else -> {
                        listener.onAdHidden("広告を一時的に非表示にしました")
                    }
                }
            }

            // A failed or timed-out status check still reports the ad as temporarily hidden. NONE
            // means the status never arrived, so nothing is hidden.
            LoginState.ERROR -> {
                listener.onAdHidden("広告を一時的に非表示にしました")
            }

            LoginState.NONE -> {
                listener.onAdHidden(null)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground ends the popup, so onDestroy reports whatever state was reached
        // up to that point.
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // プログラム内に保持
        outState.putSerializable(SavedStateKeys.POPUP_LOGIN_STATE, loginState)
        outState.putSerializable(SavedStateKeys.POPUP_BLOCK_STATE, blockState)
        outState.putSerializable(SavedStateKeys.POPUP_ENQUETE_STATE, enqueteState)
    }

    /**
     * Dismisses every dialog shown earlier, so at most one dialog is shown after showNextDialog
     * runs.
     */
    private fun dismissDialogs() {
        loadingDialog?.dismiss()
        blockDialog?.dismiss()
        enqueteDialog?.dismiss()
        errorDialog?.dismiss()
    }

    /**
     * フィードバックAPIをリクエストする。
     */
    private fun requestFeedbackStatus() {
        feedbackApiClient.requestStatus(feedbackApiStatusListener)
    }

    /**
     * Converts pixel bounds to dp by dividing by the density. Example: 1080 px wide at density
     * 2.75 gives about 392.7 dp, which is COMPACT. 2340 px high gives about 850.9 dp, which is
     * MEDIUM. The result is true because one axis is compact.
     */
    private fun isCompactWindow(): Boolean {
        val currentMetrics = WindowCalculator.getInstance().calculateCurrentMetrics(this)
        val widthDp = currentMetrics.bounds.width() / resources.displayMetrics.density
        val windowWidth = when {
            widthDp < 600 -> WindowSizeClass.COMPACT // 0..599 dp: “compact” width
            widthDp < 840 -> WindowSizeClass.MEDIUM // 600..839 dp: “medium” width
            else -> WindowSizeClass.EXPANDED // 840.. dp: “expanded” width
        }
        val heightDp = currentMetrics.bounds.height() / resources.displayMetrics.density
        val windowHeight = when {
            heightDp < 480 -> WindowSizeClass.COMPACT // 0..479 dp: “compact” height
            heightDp < 900 -> WindowSizeClass.MEDIUM // 480..899 dp: “medium” height
            else -> WindowSizeClass.EXPANDED // 900.. dp: “expanded” height
        }
        return windowWidth == WindowSizeClass.COMPACT || windowHeight == WindowSizeClass.COMPACT
    }

    /**
     * 順番通り、表示すべきダイアログを表示する
     */
    private fun showNextDialog() {
        // すべてのダイアログを閉じる
        dismissDialogs()

        // 順番に表示
        when (loginState) {
            // A logged-in user first sees the block dialog. OPINION and HIDDEN lead to the
            // questionnaire, and SETTING, CANCEL or any questionnaire result other than ERROR ends
            // the popup.
            LoginState.LOGIN -> {
                when (blockState) {
                    BlockState.SETTING -> finish()
                    BlockState.CANCEL -> finish()

                    BlockState.OPINION -> {
                        when (enqueteState) {
                            EnqueteState.ANSWER -> finish()
                            EnqueteState.SETTING -> finish()
                            EnqueteState.CANCEL -> finish()
                            EnqueteState.ERROR -> showErrorDialog()
                            EnqueteState.NONE -> showEnqueteDialog()
                        }
                    }

                    BlockState.HIDDEN -> {
                        when (enqueteState) {
                            EnqueteState.ANSWER -> finish()
                            EnqueteState.SETTING -> finish()
                            EnqueteState.CANCEL -> finish()
                            EnqueteState.ERROR -> showErrorDialog()
                            EnqueteState.NONE -> showEnqueteDialog()
                        }
                    }

                    BlockState.ERROR -> {
                        showErrorDialog()
                    }

                    BlockState.NONE -> showBlockDialog()
                }
            }

            // A user who is not logged in goes straight to the questionnaire.
            LoginState.NON_LOGIN -> {
                when (blockState) {
                    BlockState.NONE -> {
                        when (enqueteState) {
                            EnqueteState.ANSWER -> finish()
                            EnqueteState.SETTING -> finish()
                            EnqueteState.CANCEL -> finish()
                            EnqueteState.ERROR -> showErrorDialog()
                            EnqueteState.NONE -> showEnqueteDialog()
                        }
                    }

                    else -> {
                        finish()
                    }
                }
            }

            // A status that is still unknown shows the loading dialog, which also starts the
            // status request.
            LoginState.ERROR -> showErrorDialog()
            LoginState.NONE -> showLoadingDialog()
        }
    }

    /**
     * A new dialog is built on every call because dismissDialogs has closed the previous one.
     */
    private fun showBlockDialog() {
        blockDialog =
            BlockDialog(isDarkTheme, isCompactScreen, blockDialogListener).apply {
                show(
                    supportFragmentManager,
                    DialogTags.POPUP_BLOCK_DIALOG,
                )
            }
    }

    private fun showEnqueteDialog() {
        enqueteDialog =
            EnqueteDialog(
                feedbackData.items,
                isLogin,
                isDarkTheme,
                isCompactScreen,
                enqueteDialogListener,
            ).apply {
                show(
                    supportFragmentManager,
                    DialogTags.POPUP_ENQUETE_DIALOG,
                )
            }
    }

    private fun showErrorDialog() {
        errorDialog =
            ErrorDialog(
                isDarkTheme,
                blockState == BlockState.HIDDEN,
                isCompactScreen,
                errorDialogListener,
            ).apply {
                show(
                    supportFragmentManager,
                    DialogTags.POPUP_ERROR_DIALOG,
                )
            }
    }

    private fun showLoadingDialog() {
        loadingDialog =
            LoadingDialog().apply {
                show(
                    supportFragmentManager,
                    DialogTags.POPUP_LOADING_DIALOG,
                )
            }
        // Each call starts a new status request on its own thread. The result comes back through
        // feedbackApiStatusListener.
        Thread { requestFeedbackStatus() }.start()
    }

    companion object {
        /**
         * Fragment tags for each dialog type. Each show call passes its dialog's tag to
         * supportFragmentManager.
         */
        private object DialogTags {
            const val POPUP_BLOCK_DIALOG = "POPUP_BLOCK_DIALOG"
            const val POPUP_ENQUETE_DIALOG = "POPUP_ENQUETE_DIALOG"
            const val POPUP_ERROR_DIALOG = "POPUP_ERROR_DIALOG"
            const val POPUP_LOADING_DIALOG = "POPUP_LOADING_DIALOG"
        }

        /**
         * Bundle keys used in onSaveInstanceState and read back in onCreate. The two methods must
         * use the same keys.
         */
        private object SavedStateKeys {
            const val POPUP_BLOCK_STATE = "POPUP_BLOCK_STATE"
            const val POPUP_ENQUETE_STATE = "POPUP_ENQUETE_STATE"
            const val POPUP_LOGIN_STATE = "POPUP_LOGIN_STATE"
        }
    }
}
