/*
 * Builds speech recognizers. openRecognizer creates a session and an encoder, then sends a
 * configuration request built from application, device and config values. It stores the returned
 * term ID and, if logging is on, opens a feedback session. The returned Recognizer encodes each
 * PCM buffer, sends it, and maps the first API result to a RecognizeResult. A per-recognizer
 * VadState reports each speech start and end once. finish ends the session for the final result;
 * close releases the session, the feedback session and the encoder.
 */
package speech.recognition

import app.audio.SampleBit
import app.audio.SampleRate
import app.mail.prefs.TermIdStore
import app.speech.NBestResult
import app.speech.TranscriptToken
import app.speech.feedback.SpeechSessionFactory
import app.speech2.SessionProvider
import app.speech2.SpeechSession
import app.speech3.RecognizerConfig
import audio.encode.EncoderFactory
import network.PcmSizeCalculator
import network.DeviceInfo
import recognition.AudioFormat
import recognition.ApplicationInfo2
import recognition.ConfigApiParams
import recognition.ConfigResult
import recognition.RecognitionConfig
import recognition.RecognizerConf
import java.nio.ByteBuffer
import recognize.AudioRequest
import recognize.RecognizeApiResult

class SpeechRecognizer(
    val applicationData: ApplicationData,
    private val recognizerConfig: RecognizerConfig,
    private val encoderFactory: EncoderFactory,
    private val yjvoice2ApiCallerFactory: SessionProvider,
    private val termIdRepository: TermIdStore,
    private val feedbackLoggerFactory: SpeechSessionFactory,
    private val userDevice: DeviceInfo
) : RecognizerService {

    companion object {}
    override val config: RecognizerConfig
        get() = recognizerConfig
    /**
     * 音声認識のリクエストを作成。
     *
     * @param sampleRate サンプルレート
     * @return ConfigApiParams
     */
    private fun createRequest(sampleRate: SampleRate): ConfigApiParams {
        val format = encoderFactory.format
        val recognitionAudioFormat = AudioFormat(format, sampleRate)
        val application = ApplicationInfo2(applicationData.name, applicationData.version, "1.2.0")
        val deviceName = userDevice.name
        val osVersion = userDevice.osVersion
        // Before any term ID has been stored, "*" is sent in its place; openRecognizer stores the
        // ID the server returns.
        val termId = termIdRepository.getTermId() ?: "*"
        val accessLine = userDevice.connectionType.label
        // location は参照するだけで、リクエストには含めない
        config.location

        // Settings are copied from config field by field, so a new RecognizerConfig field reaches
        // the request only if it is mapped here.
        val recognitionConfig = RecognitionConfig(
            audioFormat = recognitionAudioFormat,
            application = application,
            device = recognition.DeviceInfo(
                name = deviceName,
                os = osVersion,
                termId = termId,
                accessLine = accessLine,
                meshCode = null
            ),
            recognizerConf = RecognizerConf(
                domain = config.recognizeDomain,
                partialDecoding = config.resultPartial,
                nBestSize = config.nBestCount,
                textNormalizer = config.textNormalizer,
                profanityFilter = config.ngFilter,
                optInLogging = config.logStore,
                startTimeOffset = config.startTimeOffset,
                wakewordEndTime = config.wakewordEndTime,
                outputDetail = config.outputDetail,
                userDic = config.userDictionary
            )
        )
        return ConfigApiParams(recognitionConfig)
    }

    override fun openRecognizer(
        sampleRate: SampleRate,
        sampleBit: SampleBit,
        frameSize: Int
    ): RecognizerService.Recognizer {
        val session: SpeechSession = yjvoice2ApiCallerFactory.createSession()
        val encoder = encoderFactory.create(sampleRate, sampleBit, frameSize)

        // 音声認識に初期接続を行う
        val result: ConfigResult = try {
            // The config request is the first call on the session; if it throws, the session is
            // closed, the encoder is released and the exception is rethrown, so nothing opened
            // here stays open.
            session.recognize(createRequest(sampleRate))
        } catch (e: Exception) {
            session.close()
            encoder.release()
            throw e
        }

        // 音声認識から返されたTERMIDを保存する
        termIdRepository.setTermId(result.termId)

        // Sized for twice timeoutMillis of PCM at this rate and bit depth, e.g. a timeoutMillis of
        // 5000 covers 10000 ms of audio.
        val byteSize = PcmSizeCalculator.calculateByteSize(
            sampleRate.rate,
            sampleBit.bits,
            config.timeoutMillis * 2
        )
        // With logStore false, feedbackSession is null and every later use of it is skipped by the
        // safe calls.
        val feedbackSession =
            if (config.logStore)
                feedbackLoggerFactory.create(
                    sampleRate,
                    result.uttId,
                    byteSize
                )
            else null
        return object : RecognizerService.Recognizer {

            /**
             * vadStateを保持する
             */
            private val vadState = VadState()

            /**
             * With an empty result list, firstOrNull gives null, so the final result has empty
             * text and isFinished false.
             */
            override fun finish(): RecognizeResult {
                // 音声認識との接続を切断し、最終結果を返す
                val recognizeApiResult: RecognizeApiResult? = session.terminate().results.firstOrNull()

                return buildRecognizeResult(
                    recognizeApiResult = recognizeApiResult, vadState = vadState
                )
            }

            /**
             * When encoding yields no bytes, nothing is sent and null is returned, so callers must
             * read null as no result for this buffer, not as an error.
             */
            override fun recognize(buff: ByteBuffer): RecognizeResult? {

                val encodeBuff: ByteBuffer = encoder.encode(buff)

                if (encodeBuff.remaining() == 0) {
                    return null
                }

                val result: RecognizeApiResult? = session.sendAudio(AudioRequest(encodeBuff)).results.firstOrNull()
                // The raw input buffer, not the encoded one, goes to feedback, and only after
                // sendAudio returned without throwing.
                feedbackSession?.appendAudio(buff)

                return buildRecognizeResult(recognizeApiResult = result, vadState = vadState)
            }

            /**
             * リソースを解放する(close される時には[session]を閉じる、[encoder]のリソースを開放する)
             */
            override fun close() {
                // The session closes first, then feedback recognize runs, then the encoder is
                // released; close never calls finish, so the final result must be fetched first.
                session.close()
                feedbackSession?.recognize()
                encoder.release()
            }

            /**
             * [VadState]と[RecognizeApiResult]を元に RecognizeResult を構築する。
             *
             * @param vadState [VadState]検出したVAD(Voice Activity Detection)の状態
             * @return RecognizeResult
             */
            private fun buildRecognizeResult(
                recognizeApiResult: RecognizeApiResult?,
                vadState: VadState
            ): RecognizeResult {

                // NBestResult
                val nBest = recognizeApiResult?.transcript?.results?.map {
                    // Each transcript result becomes one N-best entry in API order; nBest is null
                    // when there is no result or transcript.
                    NBestResult(it.text, it.pron, it.confidence)
                }

                // TranscriptToken
                val detailResults = recognizeApiResult
                    ?.transcript
                    ?.detailResults
                    ?.firstOrNull()
                    ?.tokens
                    ?.map { TranscriptToken(it.word, it.pron, it.startTime, it.endTime) }

                // A missing text falls back to an empty string, while the other absent fields stay
                // null. Detail tokens come only from the first detail result. Both VAD checks run
                // on every call, so a start event yields true just once.
                return RecognizeResult(
                    result = recognizeApiResult?.transcript?.results?.firstOrNull()?.text ?: "",
                    filteredResult = recognizeApiResult?.transcript?.filteredResults?.firstOrNull()?.text,
                    nBestResults = nBest,
                    isFinished = recognizeApiResult?.isFinished ?: false,
                    isStartPointDetected = vadState.checkStartPointDetected(recognizeApiResult),
                    isEndPointDetected = vadState.checkEndPointDetected(recognizeApiResult),
                    detailResults = detailResults
                )
            }

        }
    }
}
