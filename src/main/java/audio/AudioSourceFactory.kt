/*
 * Produces AudioSource instances on request.
 */
package audio

/**
 * AudioSourceを生成します
 */
interface AudioSourceFactory {
    fun createSource(): AudioSource
}
