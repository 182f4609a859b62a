package voice.screen

/**
 * User actions on the voice screen, passed on by [VoiceScreen2] after it has handled them itself.
 */
interface StateListener {
    fun onRetry()
    fun onStartClicked()
    fun onCloseClicked()
    fun onSettingsClicked()
    fun onBeatingClicked()
    fun onBackPressed()
    fun onMoreClicked()
    fun onHelpClicked()
    fun onDismiss()
    fun onListeningEnd()
}

/**
 * The listener used while the host has set none: the screen's own handling is all that happens.
 */
class NoopStateListener : StateListener {
    override fun onRetry() = Unit
    override fun onStartClicked() = Unit
    override fun onCloseClicked() = Unit
    override fun onSettingsClicked() = Unit
    override fun onBeatingClicked() = Unit
    override fun onBackPressed() = Unit
    override fun onMoreClicked() = Unit
    override fun onHelpClicked() = Unit
    override fun onDismiss() = Unit
    override fun onListeningEnd() = Unit
}

/**
 * The [RecognitionEvents] used while the host has set none.
 */
class NoopViewListener : RecognitionEvents {
    override fun onStart() = Unit
    override fun onStop() = Unit
    override fun onCancel() = Unit
    override fun onError() = Unit
    override fun onResult() = Unit
}
