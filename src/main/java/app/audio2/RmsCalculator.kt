package app.audio2

import java.nio.ByteBuffer
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * RMS 計算。
 */
object RmsCalculator {

    /**
     * RMS を計算する。
     *
     * @param buffer 計算するデータを含む [ByteBuffer]。position を変更しないように注意。
     * @return RMS 値。負数の二乗平均平方根が算出されることはない。
     */
    fun computeRms(buffer: ByteBuffer): Double {
        // The view starts at the buffer's position and uses its byte order; an odd last byte is
        // ignored.
        val shortBuffer = buffer.asShortBuffer()

        if (shortBuffer.limit() == 0) {
            return 0.0
        }

        var sum = 0.0

        for (i in 0 until shortBuffer.limit()) {
            sum += shortBuffer.get(i).toDouble().pow(2)
        }

        // Samples 3 and -4 give sqrt((9 + 16) / 2), about 3.54.
        return sqrt(sum / shortBuffer.limit())
    }
}
