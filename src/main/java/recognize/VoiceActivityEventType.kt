package recognize

/** 音声区間の種別 */
enum class VoiceActivityEventType {
    /** 発話の始まり */
    START_POINT_DETECTION,

    /** 発話の終わり */
    END_POINT_DETECTION,
}
