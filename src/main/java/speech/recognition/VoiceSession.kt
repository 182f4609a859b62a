/*
 * Runs a voice recognition session that reads audio from a source held by DataSourceProvider and
 * feeds it to a RecognizerService recognizer. start() checks permission on the audio source, then
 * hands a fresh StateListener to a PeriodicTaskRunner on a single background thread with a period
 * of 40. The listener opens the source and recognizer in onStarted, reads and recognizes one
 * buffer per tick in shouldContinue until that returns false, and releases both in onFinished or
 * onError. Results and errors reach callback and resultListener through callbackExecutor, while
 * statusListener and audioSink are called directly on the background thread.
 */
package speech.recognition

import android.content.Context
import androidx.core.content.ContextCompat
import app.http2.HttpException
import app.mail.prefs.TermIdRepository
import app.periodic.PeriodicTaskRunner
import app.speech.feedback.DefaultSpeechSessionFactory
import app.speech2.SpeechClient
import app.speech3.RecognizerConfig
import audio.AudioConfig
import audio.AudioSource
import audio.AudioSource.AudioSourceConfig
import audio.AudioSourceFactory
import audio.DefaultAudioSourceFactory
import audio.encode.SpeexEncoder
import network.DeviceInfoImpl
import network.LimitedCounter
import network.PcmSizeCalculator
import org.json.JSONException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class VoiceSession(
    dataSourceFactory: AudioSourceFactory,
    private val recognizerService: RecognizerService,
    private val callbackExecutor: Executor,
) {

    companion object Factory {

        /**
         * Shares one DeviceInfoImpl between the speech client, the session factory and
         * SpeechRecognizer, and delivers callbacks on the context's main-thread executor.
         */
        fun create(
            context: Context,
            applicationData: ApplicationData,
            recognizerConfig: RecognizerConfig,
            audioConfig: AudioConfig
        ): VoiceSession {
            val deviceInfo = DeviceInfoImpl(context)
            val audioSourceFactory: AudioSourceFactory = DefaultAudioSourceFactory(context, audioConfig)
            val encoderFactory = SpeexEncoder.createFactory()
            val speechClient = SpeechClient(userDevice = deviceInfo)
            val termIdRepository = TermIdRepository(context)
            val speechSessionFactory = DefaultSpeechSessionFactory(
                userDevice = deviceInfo
            )
            val recognizer = SpeechRecognizer(
                recognizerConfig = recognizerConfig,
                applicationData = applicationData,
                termIdRepository = termIdRepository,
                userDevice = deviceInfo,
                yjvoice2ApiCallerFactory = speechClient,
                encoderFactory = encoderFactory,
                feedbackLoggerFactory = speechSessionFactory
            )
            return VoiceSession(audioSourceFactory, recognizer, ContextCompat.getMainExecutor(context))
        }
    }

    /**
     * Read once at construction; the listener reads timeoutMillis, continuous and resultPartial
     * from this object and clears its wakewordEndTime after each run.
     */
    val config: RecognizerConfig = recognizerService.config

    /**
     * Backs every runner that start() creates; with a single thread, tasks submitted to it never
     * overlap.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private val dataSourceManager = DataSourceProvider(dataSourceFactory)

    private var stateMachine: PeriodicTaskRunner? = null

    /**
     * The listener fields are read at each event, so replacing one during a run affects only later
     * events.
     */
    var callback: RecognizerListener? = null

    var statusListener: SessionEventListener? = null

    var resultListener: RecognizeResultListener? = null

    var audioSink: AudioSink? = null

    val dataSource: DataSourceProvider get() = dataSourceManager

    /**
     * Synchronized with start() so the two never interleave on stateMachine; nulling the field
     * makes isRecognizing() return false at once.
     */
    @Synchronized
    fun stop() {
        if (null != stateMachine) {
            stateMachine?.cancel()
            stateMachine = null
        }
    }

    /**
     * False when no runner exists or when the runner reports that it is not running.
     */
    fun isRecognizing(): Boolean = stateMachine?.isRunning() == true

    /**
     * Cancels any earlier runner before replacing it, then builds a listener that reads at most
     * 3200 ms (32 * 100) per tick and gives the recognizer 80 ms frames.
     */
    @Synchronized
    fun start() {
        if (null != stateMachine) {
            stateMachine?.cancel()
        }
        try {
            // Creates the source if none is held; an IllegalStateException from the check becomes
            // SecurityException, and no runner starts.
            dataSourceManager.getOrCreateDataSource().checkPermission()
        } catch (e: IllegalStateException) {
            throw SecurityException(e)
        }
        // The listener is built after the permission check, so its buffer sizes come from the
        // source that the check just created.
        stateMachine = PeriodicTaskRunner.create(executor)
            .start(StateListener(
                maxRecognizeSizeInMillis = 32 * 100,
                minRecognizeSizeInMillis = 80
            ), period = 40)
    }

    /**
     * Holds the state of one run; start() makes a new instance each time, so the timeout counter
     * and the opened source begin fresh.
     */
    inner class StateListener(
        maxRecognizeSizeInMillis: Int,
        minRecognizeSizeInMillis: Int,
    ) : PeriodicTaskRunner.Listener {

        /**
         * Byte count for maxRecognizeSizeInMillis at the source's rate and bit depth, for example
         * 3200 ms; it caps each readBuffer call.
         */
        private val maxBufferSize: Int = computeBufferSize(
            dataSource.getOrCreateDataSource().config,
            maxRecognizeSizeInMillis
        )

        /**
         * Byte count for 80 ms of audio, passed to the recognizer as its frame size.
         */
        private val minBufferSize: Int = computeBufferSize(
            dataSource.getOrCreateDataSource().config,
            minRecognizeSizeInMillis
        )
        /**
         * Assigned in onStarted; shouldContinue, onFinished and onError read these fields, so
         * reaching any of them first throws UninitializedPropertyAccessException.
         */
        private lateinit var openedDataSource: AudioSource
        private lateinit var recognizerExecutor: RecognizerService.Recognizer
        /**
         * Sums the milliseconds of every buffer read, whatever its content, against
         * config.timeoutMillis.
         */
        private val silenceDetector = LimitedCounter(config.timeoutMillis)

        /**
         * Goes through callbackExecutor, so the listener runs on that executor's thread rather
         * than on the runner's.
         */
        private fun notifyError(error: RecognizerException) {
            callbackExecutor.execute {
                callback?.onError(error)
            }
        }

        private fun notifyResult(result: RecognizeResult) {
            callbackExecutor.execute {
                resultListener?.onResult(result)
            }
        }

        private fun notifyFinalResult(result: RecognizeResult) {
            callbackExecutor.execute {
                callback?.onResult(result)
            }
        }

        /**
         * An HttpException keeps its status code; any other throwable is wrapped with only its
         * cause.
         */
        private fun toError(e: Throwable): RecognizerException {
            return when (e) {
                is HttpException -> {
                    RecognizerException.RecognizerApiException(e.statusCode, e)
                }

                else -> {
                    RecognizerException.RecognizerApiException(cause = e)
                }
            }
        }

        /**
         * Converts a byte count back into milliseconds of audio, so a full read of maxBufferSize
         * bytes adds 3200 to the counter.
         */
        private fun computeMaxBytes(config: AudioSourceConfig, size: Int): Int {
            return PcmSizeCalculator.calculateDurationMillis(
                config.sampleRate.rate,
                config.sampleBit.bits,
                size
            )
        }

        private fun computeBufferSize(config: AudioSourceConfig, timeMillis: Int): Int {
            return PcmSizeCalculator.calculateByteSize(
                config.sampleRate.rate,
                config.sampleBit.bits,
                timeMillis
            )
        }

        /**
         * Reports the error only for the four listed states and ignores any other.
         */
        private fun handleFailure(state: PeriodicTaskRunner.StateHolder, e: Throwable) {
            when (state.state) {
                PeriodicTaskRunner.State.Running,
                PeriodicTaskRunner.State.New,
                PeriodicTaskRunner.State.Stopped,
                PeriodicTaskRunner.State.Canceled,
                -> {
                    notifyError(toError(e))
                }
                else -> {}
            }
        }

        /**
         * Returning false ends the run; returning true asks for another tick.
         */
        @Throws(JSONException::class)
        override fun shouldContinue(state: PeriodicTaskRunner.StateHolder): Boolean {
            val buffer = openedDataSource.readBuffer(maxBufferSize)
            // Counts only the bytes actually read, so a short or empty read adds little or nothing
            // to the total.
            silenceDetector.add(computeMaxBytes(openedDataSource.config, buffer.remaining()))
            // Once over the limit, onFinish is posted only if the runner is still Running, and the
            // run ends without recognizing this buffer.
            if (silenceDetector.isOverLimit()) {
                when (state.state) {
                    PeriodicTaskRunner.State.Running -> {
                        callbackExecutor.execute {
                            callback?.onFinish()
                        }
                    }
                    else -> {}
                }
                return false
            }
            // A null result skips the sink and every notification but keeps the run going.
            val result = recognizerExecutor.recognize(buffer) ?: return true
            // The sink is fed after the recognize call; the rewind inside feedBuffer means the
            // level is computed from position zero, whatever position recognize left.
            audioSink?.let { sink ->
                with(AudioSink) { sink.feedBuffer(buffer) }
            }

            // Results that arrive while the runner is not Running are dropped.
            when (state.state) {
                PeriodicTaskRunner.State.Running -> {
                    // A detected start point fires onSessionEnd and an end point fires
                    // onSpeechEnd; both can fire for the same result.
                    if (result.isStartPointDetected) {
                        statusListener?.onSessionEnd()
                    }
                    if (result.isEndPointDetected) {
                        statusListener?.onSpeechEnd()
                    }
                    // A finished result is sent as final and ends the run unless config.continuous
                    // is true, so a null continuous also ends it; finished results never go to
                    // resultListener.
                    if (result.isFinished) {
                        notifyFinalResult(result)
                        return config.continuous == true
                    }
                    if (config.resultPartial) {
                        notifyResult(result)
                    }
                }
                else -> {}
            }

            return true
        }

        @Throws(JSONException::class)
        override fun onFinished(state: PeriodicTaskRunner.StateHolder) {
            // Clears the wakeword time and the provider's source so the next start() creates a new
            // one, then closes the source this run opened.
            config.wakewordEndTime = null
            dataSourceManager.clearDataSource()
            openedDataSource.close()
            // Only a Stopped run asks the recognizer for a final result; runs ending in any other
            // state get none.
            when (state.state) {
                PeriodicTaskRunner.State.Stopped -> {
                    notifyFinalResult(recognizerExecutor.finish())
                }
                else -> {}
            }
            // Errors from close are discarded so that onSpeechStart still fires.
            runCatching {
                recognizerExecutor.close()
            }
            statusListener?.onSpeechStart()
        }

        @Throws(JSONException::class)
        override fun onStarted(state: PeriodicTaskRunner.StateHolder) {
            // onReady fires before the source starts, and the recognizer is opened with the
            // started source's actual rate and bit depth.
            statusListener?.onReady()
            openedDataSource = dataSourceManager.getOrCreateDataSource().start()
            recognizerExecutor = recognizerService.openRecognizer(
                sampleRate = openedDataSource.config.sampleRate,
                sampleBit = openedDataSource.config.sampleBit,
                frameSize = minBufferSize
            )
        }

        /**
         * Cleanup runs in order; if a step throws, for example close on a source that onStarted
         * never assigned, the later steps are skipped and that exception is reported instead of t.
         */
        override fun onError(state: PeriodicTaskRunner.StateHolder, t: Throwable) {
            runCatching {
                config.wakewordEndTime = null
                openedDataSource.close()
                dataSourceManager.clearDataSource()
                handleFailure(state, t)
            }.onFailure { exception ->
                handleFailure(state, exception)
            }
        }
    }
}
