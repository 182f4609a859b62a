/*
 * Runs a feedback popup as a chain of dialogs driven by three state fields: loginState, blockState
 * and enqueteState. Every change goes through showDialogForState, which dismisses the current
 * dialogs and then shows the dialog the state combination calls for, or finishes. The dialog
 * listener classes change state when the user acts. The network calls run on new threads, and
 * their callbacks set state and render again inside lifecycleScope while the activity is resumed.
 * When the activity finishes, onDestroy passes a title, and sometimes a subtitle, to the
 * StringListener looked up from FeedbackRegistry. The three states are saved in
 * onSaveInstanceState and restored in onCreate.
 */
package jp.co.weltalin.android.ads.feedback.popup

import ad.model.FeedbackData
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowMetricsCalculator
import app.feedback2.EnqueteListener
import app.feedback2.EnqueteRequestData
import app.feedback2.FeedbackClient
import app.feedback2.FeedbackListener
import app.feedback2.FeedbackStatusResponseData
import app.feedback2.StatusListener
import app.ui3.AnswerState
import app.ui3.Dismissable
import app.ui3.EnqueteDialogFragment
import app.ui3.ErrorDialogFragment2
import app.ui3.FeedbackDialogFragment
import app.ui3.FeedbackRegistry
import app.ui3.IndexListener
import app.ui3.LoginState
import app.ui3.PanelActions
import app.ui3.PanelState
import app.ui3.ProgressDialogFragment
import app.ui3.StringListener
import app.ui3.WidthClass
import kotlinx.coroutines.launch

class YJFeedbackPopupActivity : AppCompatActivity() {

    /**
     * Maps the block dialog's four actions onto blockState. show, hide and collapse render again
     * at once, and showDialogForState then finishes for SETTING and CANCEL and shows the enquete
     * dialog for OPINION. expand renders nothing itself and waits for FeedbackCallback.
     */
    private inner class BlockDialogListener : PanelActions {
        override fun show() {
            blockState = PanelState.SETTING
            showDialogForState()
        }

        override fun hide() {
            blockState = PanelState.CANCEL
            showDialogForState()
        }

        override fun collapse() {
            blockState = PanelState.OPINION
            showDialogForState()
        }

        override fun expand() {
            // HIDDEN is set before the request starts because FeedbackCallback.onSuccess leaves
            // blockState as it is. The render after success therefore takes the HIDDEN branch, and
            // with enqueteState still NONE that shows the enquete dialog.
            blockState = PanelState.HIDDEN
            Thread { sendFeedbackInBackground() }.start()
        }
    }

    /**
     * Maps the enquete dialog's events onto enqueteState. onStart (SETTING) and onStop (CANCEL)
     * render again, and every showDialogForState branch that reads enqueteState finishes on those
     * two values.
     */
    private inner class EnqueteDialogListener : IndexListener {
        override fun onStart() {
            enqueteState = AnswerState.SETTING
            showDialogForState()
        }

        override fun onStop() {
            enqueteState = AnswerState.CANCEL
            showDialogForState()
        }

        override fun onProgress(index: Int) {
            // ANSWER is set before sending. An error later overwrites it with ERROR and shows the
            // error dialog. Success finishes with ANSWER still set, so onDestroy reports the title
            // for ANSWER.
            enqueteState = AnswerState.ANSWER
            Thread { sendEnqueteInBackground(index) }.start()
        }
    }

    private inner class ErrorDialogListener : Dismissable {
        override fun dismiss() {
            // Finishing here leads to onDestroy, which reports the result for whatever state the
            // error came from.
            this@YJFeedbackPopupActivity.finish()
        }
    }

    /**
     * Receives the result of fetchStatus, started from showLoadingDialog. Every path sets
     * loginState before rendering, so the render after the loading dialog never sees NONE again.
     * repeatOnLifecycle(RESUMED) holds the render until the activity is resumed, and runOnUiThread
     * runs it on the main thread.
     */
    private inner class LoginStatusCallback : StatusListener {
        override fun onTimeout() {
            loginState = LoginState.ERROR
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    runOnUiThread { showDialogForState() }
                }
            }
        }

        override fun onError(code: Int?) {
            loginState = LoginState.ERROR
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    runOnUiThread { showDialogForState() }
                }
            }
        }

        override fun onSuccess(code: Int?, status: FeedbackStatusResponseData?) {
            // A null status counts as ERROR. blocked is checked before enabled, so blocked=true
            // with enabled=true gives LOGIN and the block dialog. blocked=false with enabled=true
            // gives NON_LOGIN and the enquete dialog only. Both false or null gives ERROR.
            if (status != null) {
                if (status.blocked == true) {
                    loginState = LoginState.LOGIN
                } else if (status.enabled == true) {
                    loginState = LoginState.NON_LOGIN
                } else {
                    loginState = LoginState.ERROR
                }
            } else {
                loginState = LoginState.ERROR
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    runOnUiThread { showDialogForState() }
                }
            }
        }
    }

    /**
     * Receives the result of sendFeedback, started by BlockDialogListener.expand. Errors and
     * timeouts replace HIDDEN with ERROR, which shows the error dialog for LOGIN.
     */
    private inner class FeedbackCallback : FeedbackListener {
        override fun onTimeout() {
            blockState = PanelState.ERROR
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    runOnUiThread { showDialogForState() }
                }
            }
        }

        override fun onError(code: Int?) {
            blockState = PanelState.ERROR
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    runOnUiThread { showDialogForState() }
                }
            }
        }

        override fun onSuccess(code: Int?) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    runOnUiThread { showDialogForState() }
                }
            }
        }
    }

    /**
     * Receives the result of sendEnquete. Unlike the other callbacks, success finishes directly
     * instead of rendering again.
     */
    private inner class ApiErrorCallback : EnqueteListener {
        override fun onTimeout() {
            enqueteState = AnswerState.ERROR
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    runOnUiThread { showDialogForState() }
                }
            }
        }

        override fun onError(code: Int?) {
            enqueteState = AnswerState.ERROR
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    runOnUiThread { showDialogForState() }
                }
            }
        }

        override fun onSuccess(code: Int?) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    runOnUiThread { finish() }
                }
            }
        }
    }

    /**
     * Set only in onCreate, and only when both the extra and the registry entry exist. Otherwise
     * the activity finishes without assigning them, which is why onDestroy checks listener.
     */
    private lateinit var feedbackData: FeedbackData
    private lateinit var listener: StringListener
    /**
     * Passed only to the enquete dialog. Which dialogs appear is decided by loginState from the
     * status response, not by this flag.
     */
    private var isLogin = false
    private var isDarkTheme = false
    /**
     * Stays true until onCreate computes it from the window metrics.
     */
    private var isCompactScreen = true

    private val blockDialogListener = BlockDialogListener()
    /**
     * Each dialog field holds the most recently shown instance so dismissDialogs can close it. The
     * references are kept after dismissal.
     */
    private var blockDialog: FeedbackDialogFragment? = null

    private val enqueteDialogListener = EnqueteDialogListener()
    private var enqueteDialog: EnqueteDialogFragment? = null

    private val errorDialogListener = ErrorDialogListener()
    private var errorDialog: ErrorDialogFragment2? = null
    private var loadingDialog: ProgressDialogFragment? = null

    private val loginStatusCallback = LoginStatusCallback()
    private val feedbackCallback = FeedbackCallback()
    private val apiErrorCallback = ApiErrorCallback()
    private lateinit var feedbackApiClient: FeedbackClient

    /**
     * NONE means the status has not been fetched yet, so rendering with it shows the loading
     * dialog and starts a request.
     */
    private var loginState = LoginState.NONE
    private var blockState = PanelState.NONE
    private var enqueteState = AnswerState.NONE

    // Compact when either the window width or height falls into the compact size class.
    private fun isCompactScreen(): Boolean {
        val bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).bounds

        val widthWindowType =
            bounds.width()
                .run {
                    // Pixels are divided by density to give dp. For example, a width of 1080 px at
                    // density 2.75 gives about 392.7 dp, which is below 600 and so COMPACT.
                    val dp = this / resources.displayMetrics.density
                    if (dp < 600) {
                        WidthClass.COMPACT
                    } else if (dp < 840) {
                        WidthClass.MEDIUM
                    } else {
                        WidthClass.EXPANDED
                    }
                }

        val heightWindowType =
            bounds.height()
                .run {
                    // Height uses its own limits, 480 and 900 dp, but the same WidthClass values.
                    // For example, 1080 px at density 2.75 is about 392.7 dp, which is COMPACT.
                    val dp = this / resources.displayMetrics.density
                    if (dp < 480) {
                        WidthClass.COMPACT
                    } else if (dp < 900) {
                        WidthClass.MEDIUM
                    } else {
                        WidthClass.EXPANDED
                    }
                }

        // A landscape window of 2400x1080 px at density 2.75 gives about 872.7 dp wide (EXPANDED)
        // and about 392.7 dp high (COMPACT), so the result is still true.
        return (widthWindowType == WidthClass.COMPACT || heightWindowType == WidthClass.COMPACT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val feedbackData = intent.getSerializableExtra(FEEDBACK_DATA) as? FeedbackData
        // The registry key is the decimal string of the data's hashCode, so a hashCode of -42
        // looks up "-42". Missing data gives "0", but the check below finishes in that case
        // anyway.
        val hash = (feedbackData?.hashCode() ?: 0).toString()
        val listener = FeedbackRegistry.get(hash)

        if ((feedbackData != null) && (listener != null)) {
            this.feedbackData = feedbackData
            this.listener = listener
            isLogin = intent.getBooleanExtra(IS_LOGIN, false)
            isDarkTheme = intent.getBooleanExtra(IS_DARK_THEME, false)
            // Measured once per activity instance. A recreated activity measures again with its
            // new window.
            isCompactScreen = isCompactScreen()
            feedbackApiClient = FeedbackClient(this, feedbackData)

            // After recreation the render below continues from the saved states instead of
            // starting over. A state still at NONE shows loading and fetches again.
            if (savedInstanceState != null) {
                loginState =
                    savedInstanceState.getSerializable(LOGIN_STATE) as? LoginState ?: LoginState.NONE
                blockState =
                    savedInstanceState.getSerializable(BLOCK_STATE) as? PanelState ?: PanelState.NONE
                enqueteState =
                    savedInstanceState.getSerializable(ENQUETE_STATE) as? AnswerState ?: AnswerState.NONE
            }
        } else {
            finish()
            // Returning here skips showDialogForState, so no dialog ever reads the uninitialized
            // lateinit fields.
            return
        }

        showDialogForState()
    }

    override fun onDestroy() {
        super.onDestroy()

        // A destroy for recreation, such as a configuration change, reports nothing. Only the
        // final destroy reaches the listener.
        if (!isFinishing) {
            return
        }

        if (!::listener.isInitialized) {
            return
        }

        // Report the result message for the final state to the registered listener.
        val state = listener

        // Titles follow the same tree as showDialogForState. For example, LOGIN with OPINION and
        // ANSWER sets TEMPORARILY_HIDDEN_MESSAGE with no subtitle. Every HIDDEN case uses
        // HIDDEN_MESSAGE. A subtitle with optoutUrl is set only for the SETTING states. NONE and
        // CANCEL cases pass a null title.
        when (loginState) {
            LoginState.LOGIN -> {
                when (blockState) {
                    PanelState.ERROR -> {
                        state.setTitle(TEMPORARILY_HIDDEN_MESSAGE)
                    }
                    PanelState.CANCEL, PanelState.NONE -> {
                        state.setTitle(null)
                    }
                    PanelState.SETTING -> {
                        state.setTitle(TEMPORARILY_HIDDEN_MESSAGE)
                        state.setSubtitle(feedbackData.optoutUrl)
                    }
                    PanelState.OPINION -> {
                        when (enqueteState) {
                            AnswerState.ERROR -> {
                                state.setTitle(TEMPORARILY_HIDDEN_MESSAGE)
                            }
                            AnswerState.CANCEL, AnswerState.NONE -> {
                                state.setTitle(null)
                            }
                            AnswerState.SETTING -> {
                                state.setTitle(TEMPORARILY_HIDDEN_MESSAGE)
                                state.setSubtitle(feedbackData.optoutUrl)
                            }
                            AnswerState.ANSWER -> {
                                state.setTitle(TEMPORARILY_HIDDEN_MESSAGE)
                            }
                            else -> {}
                        }
                    }
                    PanelState.HIDDEN -> {
                        when (enqueteState) {
                            AnswerState.ERROR -> {
                                state.setTitle(HIDDEN_MESSAGE)
                            }
                            AnswerState.CANCEL, AnswerState.NONE -> {
                                state.setTitle(HIDDEN_MESSAGE)
                            }
                            AnswerState.SETTING -> {
                                state.setTitle(HIDDEN_MESSAGE)
                                state.setSubtitle(feedbackData.optoutUrl)
                            }
                            AnswerState.ANSWER ->  {
                                state.setTitle(HIDDEN_MESSAGE)
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
            LoginState.NON_LOGIN -> {
                when (blockState) {
                    PanelState.NONE -> {
                        when (enqueteState) {
                            AnswerState.ERROR -> {
                                state.setTitle(TEMPORARILY_HIDDEN_MESSAGE)
                            }
                            AnswerState.CANCEL, AnswerState.NONE -> {
                                state.setTitle(null)
                            }
                            AnswerState.SETTING -> {
                                state.setTitle(TEMPORARILY_HIDDEN_MESSAGE)
                                state.setSubtitle(feedbackData.optoutUrl)
                            }
                            AnswerState.ANSWER -> {
                                state.setTitle(TEMPORARILY_HIDDEN_MESSAGE)
                            }
                            else -> {}
                        }
                    }
                    else -> {
                        // Any NON_LOGIN block state other than NONE gets the temporary message.
                        state.setTitle(TEMPORARILY_HIDDEN_MESSAGE)
                    }
                }
            }
            LoginState.ERROR -> {
                state.setTitle(TEMPORARILY_HIDDEN_MESSAGE)
            }
            LoginState.NONE -> {
                // Reached when the activity finishes while the status is still loading.
                state.setTitle(null)
            }
            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
        // Any pause finishes the popup, so it never outlives its visible session, and onDestroy
        // then sees isFinishing and reports.
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are read back in onCreate. A missing or mistyped entry falls back to NONE
        // there.
        outState.putSerializable(LOGIN_STATE, loginState)
        outState.putSerializable(BLOCK_STATE, blockState)
        outState.putSerializable(ENQUETE_STATE, enqueteState)
    }

    private fun dismissDialogs() {
        // Safe calls skip dialogs never shown. Each of the four is dismissed so that at most one
        // dialog remains after a render.
        loadingDialog?.dismiss()
        blockDialog?.dismiss()
        enqueteDialog?.dismiss()
        errorDialog?.dismiss()
    }

    private fun showLoadingDialog() {
        loadingDialog = ProgressDialogFragment().also {
            it.show(supportFragmentManager, LOADING_DIALOG_TAG)
        }
        // The fetch starts on every render with loginState NONE, including the first one in
        // onCreate. LoginStatusCallback moves the state on from there.
        Thread { fetchLoginStatus() }.start()
    }

    private fun showBlockDialog() {
        blockDialog = FeedbackDialogFragment(isDarkTheme, isCompactScreen, blockDialogListener).also {
            it.show(supportFragmentManager, BLOCK_DIALOG_TAG)
        }
    }

    private fun showEnqueteDialog() {
        enqueteDialog = EnqueteDialogFragment(feedbackData.enquete, isLogin, isDarkTheme, isCompactScreen, enqueteDialogListener).also {
            it.show(supportFragmentManager, ENQUETE_DIALOG_TAG)
        }
    }

    private fun showErrorDialog() {
        // The second argument is true only when the error arises after the feedback request, that
        // is, while blockState is HIDDEN.
        errorDialog = ErrorDialogFragment2(isDarkTheme, blockState == PanelState.HIDDEN, isCompactScreen, errorDialogListener).also {
            it.show(supportFragmentManager, ERROR_DIALOG_TAG)
        }
    }

    /**
     * Decision table from the three states to one dialog or finish. For example, LOGIN with NONE
     * shows the block dialog. A collapse action gives OPINION and shows the enquete dialog.
     * Answering gives ANSWER, which finishes here, or after a successful send via
     * ApiErrorCallback. NON_LOGIN skips the block dialog and only accepts blockState NONE.
     */
    private fun showDialogForState() {
        dismissDialogs()
        when (loginState) {
            LoginState.NONE -> {
                showLoadingDialog()
            }
            LoginState.NON_LOGIN -> {
                when (blockState) {
                    PanelState.NONE -> {
                        when (enqueteState) {
                            AnswerState.NONE -> {
                                showEnqueteDialog()
                            }
                            AnswerState.CANCEL, AnswerState.SETTING, AnswerState.ANSWER -> {
                                finish()
                            }
                            AnswerState.ERROR -> {
                                showErrorDialog()
                            }
                            else -> {}
                        }
                    }
                    else -> {
                        finish()
                    }
                }
            }
            LoginState.LOGIN -> {
                when (blockState) {
                    PanelState.NONE -> {
                        showBlockDialog()
                    }
                    PanelState.SETTING, PanelState.CANCEL -> {
                        finish()
                    }
                    PanelState.OPINION -> {
                        when (enqueteState) {
                            AnswerState.NONE -> {
                                showEnqueteDialog()
                            }
                            AnswerState.CANCEL, AnswerState.SETTING, AnswerState.ANSWER -> {
                                finish()
                            }
                            AnswerState.ERROR -> {
                                showErrorDialog()
                            }
                            else -> {}
                        }
                    }
                    // HIDDEN is reached only after a successful feedback send. A failed send turns
                    // it into ERROR before this render.
                    PanelState.HIDDEN -> {
                        when (enqueteState) {
                            AnswerState.CANCEL, AnswerState.SETTING, AnswerState.ANSWER -> {
                                finish()
                            }
                            AnswerState.ERROR -> {
                                showErrorDialog()
                            }
                            AnswerState.NONE -> {
                                showEnqueteDialog()
                            }
                            else -> {}
                        }
                    }
                    PanelState.ERROR -> {
                        // A failed feedback send shows the error dialog regardless of
                        // enqueteState.
                        showErrorDialog()
                    }
                    else -> {}
                }
            }
            LoginState.ERROR -> {
                showErrorDialog()
            }
            else -> {}
        }
    }

    private fun fetchLoginStatus() {
        // Runs on the thread started in showLoadingDialog. The result comes back through
        // loginStatusCallback.
        feedbackApiClient.fetchStatus(loginStatusCallback)
    }

    private fun sendFeedbackInBackground() {
        feedbackApiClient.sendFeedback(feedbackCallback)
    }

    private fun sendEnqueteInBackground(index: Int) {
        // The index the user chose in the enquete dialog is wrapped in EnqueteRequestData and
        // sent. The result goes to apiErrorCallback.
        feedbackApiClient.sendEnquete(EnqueteRequestData(index), apiErrorCallback)
    }

    companion object {
        /**
         * Intent extra keys. FEEDBACK_DATA must hold a FeedbackData whose hashCode matches the key
         * registered in FeedbackRegistry.
         */
        private const val FEEDBACK_DATA = "FEEDBACK_DATA"
        private const val IS_LOGIN = "IS_LOGIN"
        private const val IS_DARK_THEME = "IS_DARK_THEME"

        /**
         * Bundle keys for the three states across recreation.
         */
        private const val LOGIN_STATE = "POPUP_LOGIN_STATE"
        private const val BLOCK_STATE = "POPUP_BLOCK_STATE"
        private const val ENQUETE_STATE = "POPUP_ENQUETE_STATE"

        /**
         * Fragment tags used when showing each dialog with supportFragmentManager.
         */
        private const val LOADING_DIALOG_TAG = "POPUP_LOADING_DIALOG"
        private const val BLOCK_DIALOG_TAG = "POPUP_BLOCK_DIALOG"
        private const val ENQUETE_DIALOG_TAG = "POPUP_ENQUETE_DIALOG"
        private const val ERROR_DIALOG_TAG = "POPUP_ERROR_DIALOG"

        /**
         * Titles passed to the StringListener in onDestroy. Which one is used depends on the final
         * states.
         */
        private const val HIDDEN_MESSAGE =
            "\u5e83\u544a\u3092\u975e\u8868\u793a\u306b\u3057\u307e\u3057\u305f"
        private const val TEMPORARILY_HIDDEN_MESSAGE =
            "\u5e83\u544a\u3092\u4e00\u6642\u7684\u306b\u975e\u8868\u793a\u306b\u3057\u307e\u3057\u305f"
    }
}
