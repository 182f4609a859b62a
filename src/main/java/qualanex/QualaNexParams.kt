/*
 * Holds an audio buffer with its metadata and builds a feedback LogEvent from it.
 */
package qualanex

import audio.AudioCodec
import app.audio.SampleRate
import java.nio.ByteBuffer

data class QualaNexParams(
  val buffer: ByteBuffer,
  val codec: AudioCodec,
  val sampleRate: SampleRate?,
  val uttId: String?,
  val termId: String?,
  val opt: OptionMode?
) {

  /**
   * Uses the codec extension as the subtype, and LogEvent drops any null metadata fields when it
   * joins them.
   */
  fun toLogEvent(): LogEvent = LogEvent("feedback", codec.extension, mapOf(
      "utt_id" to uttId,
      "term_id" to termId,
      "r" to sampleRate?.rate,
      "opt" to opt?.value)
  )

  enum class OptionMode(val value: String) {
    OnDevice("ondevice")
  }
}
