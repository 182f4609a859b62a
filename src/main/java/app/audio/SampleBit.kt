/*
 * An enum whose entries each carry their sample width in bits.
 */
package app.audio

/**
 * 1 サンプルあたりのビット数。
 */
enum class SampleBit(val bits: Int) {
    SampleBit16(16),
    SampleBit8(8)
}
