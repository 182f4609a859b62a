package voice.screen

import android.content.Context
import app.speech3.RecognizerConfig
import audio.AudioConfig
import speech.recognition.ApplicationData
import speech.recognition.VoiceSession

/**
 * 실제 SDK를 호출하는 기본 구현체
 * [ScreenFactory] 인터페이스를 구현하며, VoiceSession을 생성합니다.
 */
class DefaultRecognizerFactory : ScreenFactory {

    companion object Companion {
        /**
         * Converts [AppData] into the [ApplicationData] passed to [VoiceSession.create].
         * @return ApplicationData initialized with the name and version.
         */
        fun createAppInfo(applicationData: AppData): ApplicationData {
            return ApplicationData(
                applicationData.name,
                applicationData.version
            )
        }
    }

    /**
     * 전달받은 앱 정보와 AudioConfig를 사용하여 VoiceSession 인스턴스를 생성합니다.
     */
    override fun createScreen(
        context: Context,
        applicationData: AppData,
        audioConfig: AudioConfig
    ): VoiceSession {
        val appInfo = createAppInfo(applicationData)
        // A fresh default config is made for each session. Settings from the caller's
        // RecognizerConfig are applied later through VoiceRecognizer.applyConfig, not here.
        val recognizerConfig = RecognizerConfig()

        return VoiceSession.create(
            context,
            appInfo,
            recognizerConfig,
            audioConfig
        )
    }

}
