/*
 * Turns voice-activity events into one-shot signals. Each check scans a result's events for its
 * own type and latches a flag. So each check returns true at most once per instance. Start and end
 * are tracked separately, and each recognizer keeps its own instance.
 */
package speech.recognition

import recognize.RecognizeApiResult
import recognize.VoiceActivityEventType

/**
 * Voice Activity Detection（音声区間検出）の状態を追跡するクラスです。
 *
 * このクラスは、発声の開始と終了を検出するために使用されます。既に検出された場合、それ以降の検出はfalseを返します。
 *
 */
internal class VadState {
    /**
     * 発声の開始が既に検出されたかどうかを示すフラグです。
     */
    private var startPointDetected: Boolean = false

    /**
     * 発声の終了が既に検出されたかどうかを示すフラグです。
     */
    private var endPointDetected: Boolean = false

    /**
     * 結果セットから発声の終了が検出されたかどうかをチェックします。
     *
     * 責務：発声の終了が既に検出された場合、それ以降の検出はfalseを返します。
     *
     * @param result RecognizeApiResult 音声認識APIからの結果
     * @return Boolean 発声の終了が検出されたかどうかを示すブール値
     */
    fun checkEndPointDetected(result: RecognizeApiResult?): Boolean {
        // After the flag latches, the result is ignored: calls with no event, then an end event,
        // then another end event return false, true, false.
        if (endPointDetected) return false
        // A null result or null event list counts as no event and leaves the flag false.
        endPointDetected = result?.voiceActivityEvents?.any {
            it.event == VoiceActivityEventType.END_POINT_DETECTION
        } ?: false
        return endPointDetected
    }

    /**
     * 結果セットから発声の開始が検出されたかどうかをチェックします。
     *
     * 責務：発声の開始が既に検出された場合、それ以降の検出はfalseを返します。
     *
     * @param result RecognizeApiResult 音声認識APIからの結果
     * @return Boolean 発声の開始が検出されたかどうかを示すブール値
     */
    fun checkStartPointDetected(result: RecognizeApiResult?): Boolean {
        if (startPointDetected) return false
        startPointDetected = result?.voiceActivityEvents?.any {
            it.event == VoiceActivityEventType.START_POINT_DETECTION
        } ?: false
        return startPointDetected
    }
}
