/*
 * Wraps a native audio encoder that is addressed through a numeric handle. The constructor checks
 * the codec, sample rate and channel count, then creates the native encoder with 16-bit samples
 * and -1 for both extra parameters. encode hands both buffers' positions and limits to native code
 * and trims the destination to the bytes written. release frees the handle once and zeroes it, and
 * finalize calls release. encode and release lock the same instance, so an encode cannot overlap a
 * release on another thread.
 */
package jp.co.weltalin.android.yjvoice.audiocodec

import java.nio.ByteBuffer

class AudioEncoder(
    codecName: String = "speex",
    sampleRate: Int = 16000,
    channels: Int = 1,
) {
    companion object {
        // Loads the 'yjvoice-audiocodec' native library.
        init {
            try {
                System.loadLibrary("yjvoice-audiocodec-1.2.0")
            } catch (e: UnsatisfiedLinkError) {
                // Logged, not rethrown: the first native call still fails if nothing else binds the natives.
                android.util.Log.w("AudioEncoder", "System.loadLibrary failed", e)
            }
        }
    }

    /**
     * Zero means no native encoder. init sets it to a nonzero value, and release resets it to
     * zero.
     */
    private var nativeHandle: Long

    init {
        // flac takes 8000 or 16000 Hz with 1 to 8 channels, while speex takes the same rates but
        // mono only. Any other value throws before native code is reached.
        when (codecName) {
            "flac" -> {
                // check constructor parameters
                when (sampleRate) {
                    8000, 16000 -> {
                    }
                    else -> {
                        throw IllegalArgumentException("sampleRate: $sampleRate")
                    }
                }
                when (channels) {
                    in 1..8 -> {
                    }
                    else -> {
                        throw IllegalArgumentException("channels: $channels")
                    }
                }
            }
            "speex" -> {
                // check constructor parameters
                when (sampleRate) {
                    8000, 16000 -> {
                    }
                    else -> {
                        throw IllegalArgumentException("sampleRate: $sampleRate")
                    }
                }
                when (channels) {
                    1 -> {
                    }
                    else -> {
                        throw IllegalArgumentException("channels: $channels")
                    }
                }
            }
            else -> {
                throw IllegalArgumentException("codecName: $codecName")
            }
        }

        // create native encoder
        nativeHandle = AudioEncoder_create(
            codecName, sampleRate, channels, 16, -1, -1
        )
        // A zero handle means native creation failed. Throwing here means the constructor never
        // returns an instance without an encoder.
        if (nativeHandle == 0L) {
            throw RuntimeException("AudioEncoder_create()")
        }
    }

    @Synchronized
    public fun encode(dstData: ByteBuffer, srcData: ByteBuffer) {
        // The source position is passed to native code but is not advanced here. Only the
        // destination limit changes afterwards.
        val ret = AudioEncoder_encode(
            nativeHandle,
            dstData, dstData.position(), dstData.limit(),
            srcData, srcData.position(), srcData.limit()
        )
        // A zero or negative count is treated as failure, and the destination buffer is then left
        // untouched.
        if (ret <= 0) {
            throw RuntimeException("AudioEncoder_encode(): return: $ret")
        }
        // For example, with destination position 0 and limit 1024, a return of 200 sets the limit
        // to 200, so the caller reads bytes 0 to 199.
        dstData.limit(dstData.position() + ret)
    }

    @Synchronized
    public fun release() {
        // The zero check turns a second call, such as finalize after an explicit release, into a
        // no-op.
        if (nativeHandle != 0L) {
            AudioEncoder_destroy(nativeHandle)
            nativeHandle = 0L
        }
    }

    protected fun finalize() {
        release()
    }

    // native functions.
    private external fun AudioEncoder_create(
        _codecName: String? ,
        _sampleRate: Int ,
        _channels: Int ,
        _sampleBit: Int ,
        _param1: Int ,
        _param2: Int ,
    ): Long

    /**
     * release ignores this return value.
     */
    private external fun AudioEncoder_destroy(_handle: Long): Int

    private external fun AudioEncoder_encode(
        _handle: Long ,
        _dstData: ByteBuffer? ,
        _dstPosition: Int ,
        _dstLimit: Int ,
        _srcData: ByteBuffer? ,
        _srcPosition: Int ,
        _srcLimit: Int ,
    ): Int
}
