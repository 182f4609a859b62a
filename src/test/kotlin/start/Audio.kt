package start

import android.media.AudioFormat
import android.media.AudioRecord
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import net.sourceforge.javaflacencoder.FLACEncoder
import net.sourceforge.javaflacencoder.FLACStreamOutputStream
import net.sourceforge.javaflacencoder.StreamConfiguration
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioRecord
import org.xiph.speex.SpeexEncoder

/**
 * Stands in for the speech SDK's native audio codec library (`yjvoice-audiocodec`, a device's shared library that
 * this JVM cannot load) behind `AudioEncoder`'s three native functions: Speex goes to JSpeex
 * (`com.tianscar.javasound:javasound-speex`), FLAC to javaFlacEncoder (`net.sourceforge.javaflacencoder`), both
 * from Maven Central. Each call encodes the 16-bit little-endian PCM between the source's position and limit and
 * writes it at the destination's position, returning its length (0 or less: a failure). Speex keeps the samples
 * past the last whole frame for the next call; FLAC writes its stream header first and ends each call's block.
 */
@Implements(className = "jp.co.weltalin.android.yjvoice.audiocodec.AudioEncoder", isInAndroidSdk = false)
class ShadowAudioEncoder {
    private var speex: SpeexEncoder? = null
    private var flac: FLACEncoder? = null
    private val out = ByteArrayOutputStream()
    private var pending = ByteArray(0)
    private var channels = 1

    @Implementation
    protected fun AudioEncoder_create(codecName: String?, sampleRate: Int, channels: Int, sampleBit: Int, param1: Int, param2: Int): Long {
        this.channels = channels
        when (codecName) {
            // Wideband at 16 kHz, narrowband at 8 kHz; quality 8 of 0..10.
            "speex" -> speex = SpeexEncoder().takeIf { it.init(if (sampleRate == 16000) 1 else 0, 8, sampleRate, channels) }
            "flac" -> flac = FLACEncoder().takeIf { it.setStreamConfiguration(StreamConfiguration(channels, 16, 4096, sampleRate, sampleBit)) }
                ?.apply { setOutputStream(FLACStreamOutputStream(out)); openFLACStream() }
        }
        return if (speex != null || flac != null) System.identityHashCode(this).toLong() or 1L else 0L
    }

    @Implementation
    protected fun AudioEncoder_destroy(handle: Long): Int {
        speex = null
        flac = null
        return 0
    }

    @Implementation
    protected fun AudioEncoder_encode(handle: Long, dst: ByteBuffer?, dstPosition: Int, dstLimit: Int, src: ByteBuffer?, srcPosition: Int, srcLimit: Int): Int {
        val pcm = ByteArray(srcLimit - srcPosition).also { src!!.duplicate().position(srcPosition).get(it) }
        speex?.let { enc ->
            val data = pending + pcm
            val frame = enc.frameSize * enc.channels * 2
            val whole = data.size / frame * frame
            for (at in 0 until whole step frame) {
                enc.processData(data, at, frame)
                val packet = ByteArray(enc.processedDataByteSize)
                out.write(packet, 0, enc.getProcessedData(packet, 0))
            }
            pending = data.copyOfRange(whole, data.size)
        }
        flac?.let { enc ->
            val shorts = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
            val samples = IntArray(shorts.remaining()) { shorts.get(it).toInt() }
            enc.addSamples(samples, samples.size / channels)
            enc.encodeSamples(enc.samplesAvailableToEncode(), true)
        }
        val bytes = out.toByteArray().also { out.reset() }
        if (bytes.size > dstLimit - dstPosition) return -1
        dst!!.duplicate().position(dstPosition).put(bytes)
        return bytes.size
    }
}

/**
 * The device's microphone in a quiet room: silence, given as fast as it is recorded (a read waits for the audio it
 * returns), as a recording's reads do on a device; Robolectric's own returns at once.
 */
object Microphone : ShadowAudioRecord.AudioRecordSourceProvider {
    override fun get(record: AudioRecord) = object : ShadowAudioRecord.AudioRecordSource {
        override fun readInDirectBuffer(buffer: ByteBuffer, sizeInBytes: Int, isBlocking: Boolean): Int {
            val size = minOf(buffer.remaining(), sizeInBytes)
            val bytesPerSecond = record.sampleRate * record.channelCount * if (record.audioFormat == AudioFormat.ENCODING_PCM_8BIT) 1 else 2
            Thread.sleep(size * 1000L / bytesPerSecond)
            return size
        }
    }
}
