/*
 * Ties a speech recognizer (VoiceRecognizer) to an on-screen view (VoiceScreen) and runs one
 * recognition session at a time. startRecognition checks the record permission and examples,
 * builds or reuses the view, shows it, starts the controller and posts timeout and hint tasks on a
 * main-thread handler. Recognizer events arrive through recognizerCallback, which updates the
 * view, plays feedback through FeedbackController, notifies the screen and analytics listeners
 * and, on a usable final result, passes processed text to the ScreenLifecycleListener. Button
 * events from the view go through the same listener, and a false answer closes the screen through
 * stopIfActive or release. release drops voiceView, so the next start builds a fresh view, and
 * removeCallbacks keeps at most one pending timeout and hint task.
 */
package voice.screen

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import app.voiceui.AnimationCallback
import jp.co.weltalin.android.voice.ui.VoiceConfig
import speech.recognition.RecognizeResult
import ui.common.HintProvider
import values.IntValued
import values.IntValueHolder
import voice.ui.internal.EmptyVoiceUiListener
import voice.ui.internal.FeedbackController
import voice.ui.internal.SettingsStore
import voice.ui.internal.VoiceUiListener

/**
 * VoiceUI の入口クラスです。
 *
 *
 * アプリに VoiceUI を導入するには、まず [startRecognition]
 * を呼び出す必要があります。音声認識を開始したら、
 * [setListener] で [ScreenLifecycleListener] を登録し、認識のライフサイクルに応じてメッセージを受け取ります。
 *
 * @see ScreenLifecycleListener
 *
 * @see startRecognition
 */
open class VoiceScreen2 @JvmOverloads constructor(
        activity: Activity,
        applicationData: AppData,
        colorSet: ColorSet = ColorSet.create(activity),
        timeoutMillis: Int = 12000,  // 12 seconds
        recognizerFactory: ScreenFactory = DefaultRecognizerFactory()) {

    companion object {

        /**
         * These shared no-op listeners keep the listener fields below non-null; setListener falls
         * back to noopRecognitionListener when it is given null.
         */
        private val noopRecognitionListener: ScreenLifecycleListener = NoOpScreenListener()
        private val noopViewListener: RecognitionEvents = NoopViewListener()
        private val noopStateListener: StateListener = NoopStateListener()
        private val noopAnalytics: VoiceUiListener = EmptyVoiceUiListener()

        /**
         * Throws only when auto-start is enabled and the example list is empty; with auto-start
         * off, an empty list passes.
         */
        fun checkExamples(config: VoiceConfig, example: List<String>) {
            if (config.isAutoStartEnabled() && example.isEmpty()) {
                throw IllegalStateException("Examples must be set. Call VoiceScreen#setExample() to set examples or turn the hintEnabled settings off by calling VoiceConfig#setHintEnabled() with the argument to false.")
            }
        }
    }

    // VoiceScreen は view
    private var voiceView: VoiceScreen? = null
    /**
     * Each listener starts as a shared no-op; within this class only listener can be replaced,
     * through setListener.
     */
    private var listener = noopRecognitionListener
    private var screenListener = noopViewListener
    private var stateListener = noopStateListener
    private var analytics = noopAnalytics

    /**
     * Kept independently of any view so that createVoiceView can seed each new view; setExamples
     * replaces the contents.
     */
    private val examples: MutableList<String> = ArrayList()
    private val hints: MutableList<String> = ArrayList()
    /**
     * Uses the main looper, so timeoutTask and hintTask run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val activity: Activity
    val config: VoiceConfig
    private val session: FeedbackController
    private var textBuffer: IntValued = IntValueHolder()
    /**
     * Posted by startTimers with the initial timeout; when it fires it commits whatever text the
     * view holds.
     */
    private val timeoutTask = Runnable { voiceView?.commitText() }
    /**
     * Re-checks isAutoStartEnabled when it fires, so suggestions appear only if that setting is
     * still on at that moment.
     */
    private val hintTask = Runnable { if (config.isAutoStartEnabled()) voiceView?.showSuggestionsOrKaraoke() }
    /**
     * Every handler reaches the view through voiceView?, so events that arrive after release
     * (voiceView null) skip the view updates but still drive session and listener calls.
     */
    private val recognizerCallback: RecognizeEventListener = object : RecognizeEventListener {
        override fun onStopped() {
            removeCallbacks() // 最新のタイムアウトをキャンセルする
        }

        override fun onIntermediateResult(partialResult: RecognizeResult) {
            // A partial result only refreshes the displayed text; spokenText is not used until the
            // final result.
            val intermediateText = RecognizedText(partialResult, config.getRecognizerConfig().getProfanityFilter())
            voiceView?.showResult(intermediateText.displayText.orEmpty())
        }

        override fun onResult(result: RecognizeResult) {
            val finalText = RecognizedText(result, config.getRecognizerConfig().getProfanityFilter())
            // An empty or dots-only result such as "..." counts as a failure, so onFailed's
            // feedback and restart run instead of processText.
            if (!finalText.hasSpeakableText()) {
                onFailed()
                return
            }
            // processText receives spokenText, which stays unmasked under MaskMode.SCREEN; only
            // displayText goes to the view.
            val rect = controller.processText(this@VoiceScreen2.activity, finalText.spokenText.orEmpty())
            voiceView?.stopBeatingIfEnabled()
            voiceView?.showResult(finalText.displayText.orEmpty())
            session.onSuccess()
            session.onSuccessVibration()
            screenListener.onStop()
            analytics.onDestroy()
            // If onScreenInput returns false, retryRecognition waits for the beating reveal
            // animation, fires onRetry and then dismisses and releases the screen.
            if (!listener.onScreenInput(this@VoiceScreen2, rect)) {
                retryRecognition()
            }
        }

        override fun onVolumeChanged(volume: Short) {
            voiceView?.setSoundLevel(volume)
        }

        override fun onStarted() {
            voiceView?.hideOverlayHelp()
            // Recognition has begun, so the timeout and hint posted by startTimers are cancelled.
            removeCallbacks()
        }

        override fun onSpeechEnd() {
            // Start feedback and analytics onStart fire here, when speech ends, not in onStarted.
            session.onStart()
            session.onStartVibration()
            screenListener.onStart()
            analytics.onStart()
            voiceView?.startBeatingAtEnd()
        }

        // Also reached from onResult when the final text is empty. It plays failure feedback and
        // sets the view listening again.
        override fun onFailed() {
            voiceView?.stopBeatingIfEnabled()
            session.onFailure()
            session.onFailureVibration()
            screenListener.onResult()
            analytics.onDestroy()
            voiceView?.startListening()
        }

        // Plays cancel feedback and returns the view to idle instead of listening again.
        override fun onClosed() {
            voiceView?.stopBeatingIfEnabled()
            session.onCancel()
            session.onCancelVibration()
            screenListener.onError()
            analytics.onDestroy()
            voiceView?.restoreIdle()
        }

        // Plays the same failure feedback as onFailed, but notifies screenListener.onCancel and
        // restarts through the view's startRecognition.
        override fun onCompleted() {
            voiceView?.stopBeatingIfEnabled()
            session.onFailure()
            session.onFailureVibration()
            screenListener.onCancel()
            analytics.onDestroy()
            voiceView?.startRecognition()
        }
    }
    /**
     * Assigned last in init, because it needs config's recognizer settings and recognizerCallback.
     */
    val controller: VoiceRecognizer

    /**
     * removeCallbacks runs first, so repeated starts never leave two timeouts pending. The hint
     * task uses getMaxTimeout as its delay and is posted only when isAutoStart is true.
     */
    private fun startTimers() {
        // タイムアウトとヒント表示のタイマーを開始する
        removeCallbacks()
        handler.postDelayed(timeoutTask, config.getInitialTimeout())
        if (config.isAutoStart()) {
            handler.postDelayed(hintTask, config.getMaxTimeout())
            return
        }
    }

    /**
     * Stops the beating animation and cancels both timers; the recognizer is left untouched.
     */
    private fun resetState() {
        voiceView?.stopBeatingIfEnabled()
        removeCallbacks() // タイムアウトをキャンセルする
    }

    /**
     * Releases the controller only while it is active, so calling this when idle only resets the
     * view state and timers.
     */
    private fun cancelRecognition() {
        resetState()
        if (controller.isActive) {
            controller.release()
        }
    }

    /**
     * Permission and examples are checked before the active check, so either can throw even while
     * recognition is already running. When the controller is active, no view is created or shown.
     */
    private fun startListening(consumer: Consumer<VoiceScreen>) {
        checkPermission()
        validateExamples()
        if (controller.isActive) {
            return
        }
        // createVoiceView returns the cached view if one exists, so the consumer may receive an
        // already built view.
        consumer.accept(createVoiceView())
        controller.start()
        startTimers()
    }

    private fun checkPermission() {
        if (!hasRecordPermission(activity)) {
            throw IllegalStateException("Manifest.permission.RECORD_AUDIO must be granted in advance.")
        }
    }

    private fun validateExamples() {
        checkExamples(config, examples)
    }

    private fun removeCallbacks() {
        handler.removeCallbacks(timeoutTask)
        handler.removeCallbacks(hintTask)
    }

    /**
     * View に候補を表示します。
     */
    fun setExamples(strings: Collection<String>): VoiceScreen2 {
        // Examples are stored even with no view; if a view exists, its suggestions update at once.
        // The method returns this so calls can be chained.
        examples.clear()
        examples.addAll(strings)
        voiceView?.setSuggestions(strings)
        return this
    }

    /**
     * 音声認識システムのさまざまなステータスを登録する。
     */
    fun setListener(listener: ScreenLifecycleListener?): VoiceScreen2 {
        // Passing null restores the no-op listener instead of storing null.
        this.listener = listener ?: noopRecognitionListener
        return this
    }

    /**
     * 音声認識システムを起動する。
     */
    fun startRecognition() {
        startListening { voiceScreen: VoiceScreen -> voiceScreen.show() }
    }

    /**
     * Always null, so createVoiceView passes null to setInteractionCallback.
     */
    val hintProvider: HintProvider?
        get() = null

    /**
     * このクラスを継承して独自のVoiceConfigを作成するときに使用します。
     * この関数をoverrideして戻り値に独自のVoiceConfigを指定することで、VoiceScreen2の内部で使用するVoiceConfigを差し替えることができます。
     * @param activity コンテキスト
     * @param colorSet カラー設定
     */
    open fun createConfig(activity: Activity, colorSet: ColorSet): VoiceConfig {
        // Called from init after the activity field is set but before session and controller
        // exist, so an override must not use those two. SettingsStore reads this.activity, while
        // VoiceConfig uses the parameter.
        val settingsStore = SettingsStore(this.activity)
        val config = VoiceConfig(activity, colorSet)
        config.setLogStore(settingsStore.isLoggingEnabled)
        return config
    }

    /**
     * 使用終了時に呼び出します。
     */
    fun release() {
        // Order: stop the timers and animation, dismiss and drop the view so the next start builds
        // a new one, release the feedback session, then release the recognizer if it is active.
        resetState()
        voiceView?.dismiss()
        voiceView = null
        session.release()
        if (controller.isActive) controller.release()
    }

    /**
     * nullチェック付きのrelease()
     */
    fun stopIfActive() {
        // Uses voiceView as the marker of an open screen; with no view, nothing is released even
        // if the controller is active.
        if (voiceView != null) {
            release()
        }
    }

    fun dismissVoiceView() {
        // release runs only when the reveal animation ends, while resetState runs immediately.
        // With no view, nothing triggers release.
        voiceView?.setRevealListener(object : AnimationCallback() {
            override fun onAnimationEnd() {
                release()
            }
        })
        resetState()
    }

    fun retryRecognition() {
        // Chains two animations: the beating reveal ends, onRetry fires, and then
        // dismissVoiceView's reveal end calls release.
        voiceView?.setBeatingRevealListener(object : AnimationCallback() {
            override fun onAnimationEnd() {
                stateListener.onRetry()
                dismissVoiceView()
            }
        })
        resetState()
    }

    fun createVoiceView(): VoiceScreen {
        // Returning the cached view means session settings, suggestions and listeners are applied
        // only once per view instance.
        val current = voiceView
        if (current != null) {
            return current
        }
        session.applySettings()
        val view = VoiceScreen(activity, config)
        view.setSuggestions(examples)
        view.setKaraokeTexts(hints)
        view.setInteractionCallback(hintProvider)
        view.setActionListener(object : VoiceScreen.ScreenActionListener {
            override fun onStartClicked() {
                stateListener.onStartClicked()
                // Ignored while the controller is active; otherwise recognition restarts from the
                // existing view with fresh timers.
                if (controller.isActive) {
                    return
                }
                controller.start()
                voiceView?.resetAndFade()
                startTimers()
            }

            override fun onCloseClicked() {
                stateListener.onCloseClicked()
                // Close and back both ask onScreenOpen; a false answer stops the screen.
                if (!listener.onScreenOpen(this@VoiceScreen2)) {
                    stopIfActive()
                }
            }

            override fun onSettingsClicked() {
                stateListener.onSettingsClicked()
                voiceView?.addBackButton()
                analytics.onStop()
            }

            override fun onBeatingClicked() {
                stateListener.onBeatingClicked()
                // Cancels recognition and timers but keeps the view open.
                cancelRecognition()
            }

            override fun onSuggestionSelected(text: String) {
                // The success vibration plays before the listener decides; if it returns false,
                // the screen closes.
                session.onSuccessVibration()
                if (!listener.onScreenSubmit(this@VoiceScreen2, text)) {
                    stopIfActive()
                }
            }

            override fun onBackPressed() {
                stateListener.onBackPressed()
                if (!listener.onScreenOpen(this@VoiceScreen2)) {
                    stopIfActive()
                }
            }

            override fun onMoreClicked() {
                stateListener.onMoreClicked()
                // More asks onScreenClose, unlike close and back, which ask onScreenOpen.
                if (!listener.onScreenClose(this@VoiceScreen2)) {
                    stopIfActive()
                }
            }

            override fun onHelpClicked() {
                stateListener.onHelpClicked()
                voiceView?.showSuggestionsOrKaraoke()
                // Showing help manually also cancels the pending timeout and hint tasks.
                removeCallbacks()
            }
        })
        view.setStateListener(object : VoiceScreen.BeatingListener {
            override fun onListeningStart() {
                stateListener.onDismiss()
            }

            override fun onListeningEnd() {
                stateListener.onListeningEnd()
            }
        })
        view.setCloseListener(object : VoiceScreen.CloseListener {
            override fun onDismissed() {
                // A fresh SettingsStore is built on each dismissal and handed to analytics.
                val store = SettingsStore(activity)
                analytics.onSettingsChanged(store)
            }
        })
        // Caching here makes later calls return this view until release clears it.
        voiceView = view
        return view
    }

    /**
     * Open so that the permission check used by startListening can be replaced.
     */
    open fun hasRecordPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Wraps name and version into AppData and uses the default colors, 12000 ms timeout and
     * recognizer factory.
     */
    constructor(activity: Activity, name: String, version: String) : this(activity, AppData(name, version))

    /**
     * 認識結果から、マスクモードに応じて表示用と入力用のテキストを選びます。
     */
    internal class RecognizedText(recognizeResult: RecognizeResult, ngMaskedMode: MaskMode?) {
        // Both fields are set in init's when and are nullable, following RecognizeResult's fields.
        @JvmField
        var displayText: String?
        @JvmField
        var spokenText: String?

        private fun isDotsOnly(string: String): Boolean {
            // An empty string returns true here, but hasSpeakableText rejects empty text first.
            val array = string.toCharArray()
            for (c in array) {
                if (c != '.') {
                    return false
                }
            }
            return true
        }

        fun hasSpeakableText(): Boolean {
            return !TextUtils.isEmpty(displayText) && !isDotsOnly(displayText.orEmpty())
        }

        init {
            val maskedResult = recognizeResult.filteredResult
            val hasFilteredResult = maskedResult != null
            val candidate = if (hasFilteredResult) maskedResult else recognizeResult.result
            // Example with result "raw" and filteredResult "r**": SCREEN gives spoken "raw" and
            // display "r**"; SCREEN_AND_RESULT gives "r**" for both; NONE or null gives "raw" for
            // both. Without a filtered result, every mode uses result.
            when (ngMaskedMode) {
                MaskMode.SCREEN -> {
                    spokenText = recognizeResult.result
                    displayText = candidate
                }
                MaskMode.SCREEN_AND_RESULT -> {
                    spokenText = candidate
                    displayText = candidate
                }
                else -> {
                    spokenText = recognizeResult.result
                    displayText = recognizeResult.result
                }
            }
        }
    }

    /**
     * @param activity Activity from which this screen should be started
     * @param colorSet Custom colors to display on the screen
     * @param applicationData  アプリ名とバージョンの情報
     */
    init {
        // activity must be assigned before createConfig, which reads the field; session and
        // controller follow because both need config.
        this.activity = activity
        this.config = createConfig(activity, colorSet).withTimeout(timeoutMillis)
        session = FeedbackController(activity, config)
        controller = VoiceRecognizer(activity, applicationData, config.getRecognizerConfig(), recognizerCallback, recognizerFactory)
    }
}
