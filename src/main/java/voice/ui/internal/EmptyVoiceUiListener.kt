/*
 * Implements every VoiceUiListener callback with an empty body, so calling any of them has no
 * effect.
 */
package voice.ui.internal

/**
 * VoiceUiListenerの何もしない実装。
 *
 * 全メソッドが空の実装であり、副作用は発生しない。
 */
internal class EmptyVoiceUiListener : VoiceUiListener {

    override fun onStart() {}

    override fun onStop() {}

    override fun onSettingsChanged(settings: SettingsStore) {}

    override fun onDestroy() {}
}
