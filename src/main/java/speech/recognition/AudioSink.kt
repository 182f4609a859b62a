/*
 * Turns a PCM buffer into an RMS level for onLevel; feedBuffer first switches the buffer to
 * little-endian order and rewinds it, which changes the caller's buffer.
 */
package speech.recognition

import app.audio2.RmsCalculator
import java.nio.ByteBuffer
import java.nio.ByteOrder

interface AudioSink {

    fun onLevel(level: Double)

    companion object LevelMeter {
        fun AudioSink.feedBuffer(src: ByteBuffer) {
            onLevel(
                RmsCalculator.computeRms(
                    src.order(ByteOrder.LITTLE_ENDIAN)
                        .apply { rewind() }
                )
            )
        }
    }

}
