/*
 * Declares open, close, submit and input callbacks on a VoiceScreen2, each returning a Boolean
 * result.
 */
package voice.screen

interface ScreenLifecycleListener {
    fun onScreenOpen(screen: VoiceScreen2): Boolean

    fun onScreenClose(screen: VoiceScreen2): Boolean

    fun onScreenSubmit(screen: VoiceScreen2, text: String): Boolean

    fun onScreenInput(screen: VoiceScreen2, text: String): Boolean
}
