/*
 * Gives a base ScreenLifecycleListener whose four callbacks all return false; because it is open,
 * a subclass can override just the events it handles.
 */
package voice.screen

/**
 * No-operation implementation of [ScreenLifecycleListener].
 * All methods return false.
 */
open class NoOpScreenListener : ScreenLifecycleListener {
    override fun onScreenOpen(screen: VoiceScreen2): Boolean = false
    override fun onScreenClose(screen: VoiceScreen2): Boolean = false
    override fun onScreenSubmit(screen: VoiceScreen2, text: String): Boolean = false
    override fun onScreenInput(screen: VoiceScreen2, text: String): Boolean = false
}
