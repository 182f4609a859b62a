package voice.ui.internal

/**
 * 音声認識UIの状態変化を受け取るリスナー。
 */
internal interface VoiceUiListener {

    /**
     * 音声認識の開始を通知する。
     */
    fun onStart()

    /**
     * 音声認識の停止を通知する。
     */
    fun onStop()

    /**
     * 設定の変更を通知する。
     *
     * @param settings 変更後の設定
     */
    fun onSettingsChanged(settings: SettingsStore)

    /**
     * 音声認識の破棄を通知する。
     */
    fun onDestroy()
}
