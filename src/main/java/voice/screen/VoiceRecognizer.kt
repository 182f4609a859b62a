package voice.screen

import android.content.Context
import android.os.Handler
import audio.AudioConfig
import audio.AudioFocusMode
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import jp.co.weltalin.android.voice.ui.RecognizerConfig
import speech.recognition.AudioSink
import speech.recognition.RecognizeResult
import speech.recognition.RecognizeResultListener
import speech.recognition.RecognizerException
import speech.recognition.RecognizerListener
import speech.recognition.SessionEventListener
import speech.recognition.VoiceSession
import voice.ui.internal.QuerySegmentationParams
import voice.ui.internal.TextNormalizer

/**
 * 음성 인식 엔진의 라이프사이클을 관리하고 음성 인식 결과를 전달하는 클래스
 *
 */
@Suppress("unused")
class VoiceRecognizer internal constructor(
    mContext: Context,
    mApplicationData: AppData,
    mRecognizerConfig: RecognizerConfig,
    mRecognizeEventListener: RecognizeEventListener,
    mRecognizerFactory: ScreenFactory
) {
    private val context: Context = mContext
    @Suppress("PropertyName")
    private var applicationData: AppData = mApplicationData
    private val recognizerConfig: RecognizerConfig = mRecognizerConfig
    private val listener: RecognizeEventListener = mRecognizeEventListener
    private val recognizerFactory: ScreenFactory = mRecognizerFactory

    /**
     * The engine instance, created lazily by [getRecognizer].
     */
    private var recognizer: VoiceSession? = null

    @Suppress("PropertyName")
    private val audioConfig: AudioConfig = AudioConfig()

    /**
     * Re-applies all settings to the engine instance.
     * @param session The active instance.
     * @param config The latest config.
     */
    private fun applyConfig(session: VoiceSession, config: RecognizerConfig) {
        // audioConfig is the same object given to the factory when the engine was created. Focus
        // mode and music muting follow config.isContinuous(), while session continuity follows
        // resultType.
        audioConfig.audioFocusMode = if (config.isContinuous())
            AudioFocusMode.mute else AudioFocusMode.withPlay
        val sessionConfig = session.config
        sessionConfig.timeoutMillis = config.getSilenceTimeout()
        sessionConfig.textNormalizer = config.getInputType().toSpeechMode()
        sessionConfig.recognizeDomain = config.getServiceType().toDialogueType()
        sessionConfig.logStore = config.isLogStoreEnabled()
        sessionConfig.continuous = config.getResultType() == RecognitionMode.CONTINUOUS
        sessionConfig.muteMusicInRecognizing = config.isContinuous()
        // Every mask mode other than NONE turns the filter on.
        sessionConfig.ngFilter = config.getProfanityFilter() != MaskMode.NONE
        sessionConfig.userDictionary = config.getExtras()?.map { it.key to it.value }
    }

    private fun createRecognizer(
        context: Context,
        applicationData: AppData,
        recognizerConfig: RecognizerConfig,
        listener: RecognizeEventListener
    ): VoiceSession {
        val recognizerInternal: VoiceSession = recognizerFactory.createScreen(
            context,
            applicationData,
            audioConfig
        )
        recognizerInternal.callback = RecognizerListenerAdapter(listener)
        recognizerInternal.resultListener = ResultCallbackAdapter(listener)
        // Status events are posted to the main thread. Result, error and level callbacks are
        // called directly, on whichever thread invokes them.
        recognizerInternal.statusListener = (object : SessionEventListener {
            override fun onReady() {
                postToMainThread { listener.onSpeechEnd() }
            }

            override fun onSpeechStart() {
                postToMainThread { listener.onStopped() }
            }

            override fun onSpeechEnd() {
            }

            override fun onSessionEnd() {
                postToMainThread { listener.onStarted() }
            }
        })
        recognizerInternal.audioSink = (object : AudioSink {
            override fun onLevel(level: Double) {
                // Double to Int truncates toward zero, then Short keeps the low 16 bits: 70000.0
                // gives 4464, and NaN gives 0.
                listener.onVolumeChanged(level.toInt().toShort())
            }
        })
        return recognizerInternal
    }

    /**
     * Returns the engine instance, creating it on first use.
     */
    private fun getRecognizer(): VoiceSession {
        // The engine is created once and kept. Later config changes reach it only through
        // applyConfig in start.
        return recognizer ?: createRecognizer(
            context,
            applicationData,
            recognizerConfig,
            listener
        ).also { recognizer = it }
    }

    /**
     * Executes the specified Runnable on the main thread
     * via [Handler.post].
     * @param runnable The block of code to execute on
     * the main thread.
     */
    private fun postToMainThread(runnable: Runnable) {
        Handler(context.getMainLooper()).post(runnable)
    }

    /**
     * Transforms the recognition text when the setting is ON, or when it is
     * DEFAULT for a search service in phrase mode; otherwise returns the input unchanged.
     */
    fun processText(context: Context, input: String): String {
        return when (recognizerConfig.getSoundMode()) {
            Setting.ON -> transformText(context, input)
            Setting.DEFAULT -> {
                when (recognizerConfig.getServiceType()) {
                    VoiceMode.SEARCH, VoiceMode.SEARCH_8K -> {
                        if (recognizerConfig.getResultType() == RecognitionMode.PHRASE)
                            transformText(context, input)
                        else
                            input
                    }
                    else -> input
                }
            }
            else -> input
        }
    }

    /**
     * Transforms the recognition text with [TextNormalizer] on a
     * [single-thread executor][Executors.newSingleThreadExecutor] and waits for the result.
     * Returns the input unchanged when it is empty or the processing fails.
     */
    fun transformText(context: Context, input: String): String {
        if (input.isEmpty()) return input

        // Each call gets a new single thread, and the caller blocks on get, with no timeout, until
        // normalization ends.
        val executor = Executors.newSingleThreadExecutor()
        return try {
            val future: Future<String> = executor.submit(Callable<String> {
                // The log-store flag is passed as the text "true" or "false".
                val querySegmentationParams = QuerySegmentationParams(
                    input,
                    recognizerConfig.isLogStoreEnabled().toString()
                )
                TextNormalizer(context).normalize(querySegmentationParams).reText
            })

            // Blocking call to get the result once processing is complete.
            future.get()
        } catch (exception: Exception) {
            // Any Exception lands here, including a failure inside normalize rethrown by get.
            input
        } finally {
            // This runs on both success and failure, so the worker thread does not outlive the
            // call.
            executor.shutdown()
        }
    }

    /**
     * Reading this creates the engine if it does not exist yet.
     */
    val isActive: Boolean
        get() = this.getRecognizer().isRecognizing()


    fun release() {
        // If start was never called, this creates the engine; the instance is kept, so a later
        // start reuses it. onClosed is called synchronously, not posted.
        getRecognizer().stop()
        listener.onClosed()
    }

    /**
     * Starts the recognition engine by applying current settings
     * and initiating a voice session.
     */
    fun start() {
        // Settings are re-applied on every start, so config changes take effect at the next
        // session.
        applyConfig(getRecognizer(), recognizerConfig)
        getRecognizer().start()
    }


    internal class ResultCallbackAdapter(private val listener: RecognizeEventListener) :
        RecognizeResultListener {
        /**
         * Results from the result listener are delivered as intermediate results.
         */
        override fun onResult(result: RecognizeResult) {
            listener.onIntermediateResult(result)
        }
    }

    /**
     * onStopped always reaches the listener before onFailed, onResult or onCompleted.
     */
    internal class RecognizerListenerAdapter(private val listener: RecognizeEventListener) :
        RecognizerListener {
        override fun onError(error: RecognizerException) {
            listener.onStopped()
            listener.onFailed()
        }

        override fun onResult(result: RecognizeResult) {
            listener.onStopped()
            listener.onResult(result)
        }

        override fun onFinish() {
            listener.onStopped()
            listener.onCompleted()
        }
    }
}
