/*
 * A fixed-capacity byte ring buffer over one ByteBuffer. write copies into the backing buffer at
 * that buffer's own position and wraps to index 0 when the tail runs out. Reader2 reads through a
 * read-only view with a separate position. writePosition counts bytes written but not yet read:
 * write adds to it and read subtracts from it. A write that would push that count past capacity is
 * rejected.
 */
package app.audio2

import java.nio.BufferOverflowException
import java.nio.ByteBuffer

/**
 * Byte リングバッファ。
 *
 * 書き込み側はバッファサイズの範囲に関してアプリケーション側で制御してね。
 */
class ByteRingBuffer private constructor(private val buffer: ByteBuffer) {

    /**
     * リングバッファに [src] を書き込む。[src] からリングバッファへのデータの転送量を返す。
     * [src] はリングバッファのキャパシティサイズと同じか、それ以下のサイズの範囲でアプリケーション側で制御すること。
     *
     * @param src [src] 書き込むデータを読み取る [ByteBuffer]
     * @return [Int] [src] からリングバッファへのデータの転送量
     */
    fun write(src: ByteBuffer): Int {
        if (src.limit() == src.position()) {
            // 書き込むデータが無い
            return 0
        }
        // Two rejections: a single src larger than the whole capacity, and unread bytes plus this
        // write exceeding capacity. For example, with capacity 8 and 5 unread bytes, a 4-byte
        // write throws IndexOutOfBoundsException.
        if (buffer.capacity() < src.remaining()) {
            throw BufferOverflowException()
        }
        if (writePosition + src.remaining() > buffer.capacity()) {
            throw IndexOutOfBoundsException()
        }

        // The data fits before the end of the backing buffer, so one put suffices. mark and reset
        // leave src's position where the caller had it.
        if (buffer.remaining() >= src.remaining()) {
            val pos = src.remaining()
            synchronized(buffer) {
                src.mark()
                buffer.put(src)
                writePosition += pos
                src.reset()
            }

            return pos
        } else {
            // Split copy example: capacity 8, backing position 6, src of 5 bytes. src is limited
            // to 2 bytes, which fill positions 6 and 7. The position then moves to 0, the limit is
            // restored, and the other 3 bytes are written, ending at position 3.
            val pos = src.remaining()
            val limit = src.limit()
            src.limit(src.position() + buffer.remaining())

            synchronized(buffer) {
                src.mark()
                buffer.put(src)
                buffer.position(0)
                src.limit(limit)
                buffer.put(src)
                writePosition += pos
                src.reset()
                wrapped = true
            }

            return pos
        }
    }

    /** リングバッファへの書き込み量 */
    @Volatile
    private var writePosition = 0

    /** 折り返し状態か */
    private var wrapped = false

    val 読み込み側: Reader2 = Reader2(buffer)

    /**
     * リングバッファを読み出すためのリーダー。
     * 得た [ByteBuffer] に基づいて、マルチスレッドを制御することは推奨されない。
     * 書き込み中にも関わらず、読み出し連続で行った場合、直前のデータが返る可能性がある。
     */
    inner class Reader2(private val buffer: ByteBuffer) {

        private val readOnlyView = buffer.asReadOnlyBuffer()

        /**
         * リングバッファから数値を [dest] に読み出す。返される値は、リングバッファからの読み込み数。
         *
         * @param dest [dest] リングバッファから読み込むデータを書き込む [ByteBuffer]
         * @return [Int] リングバッファから [dest] への書き込みサイズ
         */
        fun read(dest: ByteBuffer): Int {
            if (writePosition <= 0) {
                // まだデータが無いので戻す
                return 0
            }

            synchronized(buffer) {
                // Narrows dest's limit so that at most the unread count, and no more than dest's
                // free space, is copied.
                val limit = minOf(writePosition, dest.remaining())
                dest.limit(dest.position() + limit)
            }

            val readSize = dest.remaining()
            val p = readOnlyView.position() + dest.remaining()

            dest.mark() // リングバッファのループ分の読み込みが必要なので、ここの position を初期値とする

            // p past capacity means the read crosses the end. For example, capacity 8, view
            // position 6, 5 bytes wanted: 2 bytes come from the tail, then the view restarts at 0
            // with limit 3, leaving it at 3.
            if (p > readOnlyView.capacity()) {
                dest.put(readOnlyView)
                readOnlyView.position(0).limit(dest.remaining())
                dest.put(readOnlyView)
            } else {
                readOnlyView.limit(p)
                dest.put(readOnlyView)
            }

            // Returns dest to where copying began, so the caller reads exactly the copied bytes up
            // to the narrowed limit.
            dest.reset()

            readOnlyView.limit(readOnlyView.capacity())
            // Subtracted only after copying, so a concurrent write cannot count these bytes as
            // free space too early.
            synchronized(buffer) { writePosition -= readSize }

            return readSize
        }
    }

    companion object {

        /**
         * [capacity] のリングバッファを生成する。
         *
         * [capacity] はバイト数。
         *
         * @param capacity バッファのサイズ
         * @return [ByteRingBuffer]
         */
        fun allocate(capacity: Int): ByteRingBuffer {
            return ByteBuffer.allocateDirect(capacity).apply { rewind() }.let(::wrap)
        }

        /**
         * [byteBuffer] をリングバッファ用にラップする。
         */
        fun wrap(byteBuffer: ByteBuffer) =
            ByteRingBuffer(byteBuffer)
    }
}
