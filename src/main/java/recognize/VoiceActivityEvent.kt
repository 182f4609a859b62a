package recognize

/** 音声区間（発話の開始/終了）を示すイベント */
data class VoiceActivityEvent(
    val time: Double,
    val event: VoiceActivityEventType,
)
