/*
 * Converts between PCM byte counts and durations in milliseconds; no channel count enters either
 * formula.
 */
package network

object PcmSizeCalculator {
    /**
     * Bytes per sample use integer division. For example, 88200 bytes at 44100 Hz and 16 bits give
     * 88200*1000/(2*44100) = 1000 ms.
     */
    fun calculateDurationMillis(sampleRateInHz: Int, sampleBit: Int, size: Int): Int {
        return (size.toLong() * 1000 / (sampleBit / Byte.SIZE_BITS * sampleRateInHz)).toInt()
    }

    /**
     * The Long product avoids overflow before the division by 1000; 1000 ms at 44100 Hz and 16
     * bits gives 88200 bytes.
     */
    fun calculateByteSize(sampleRateInHz: Int, sampleBit: Int, timeInMillis: Int): Int {
        return (sampleBit / Byte.SIZE_BITS * sampleRateInHz.toLong() * timeInMillis / 1000).toInt()
    }
}
