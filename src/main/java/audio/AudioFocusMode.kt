/*
 * Two audio focus modes; AudioConfig defaults to withPlay.
 */
package audio

enum class AudioFocusMode {
    withPlay,

    mute,
}
