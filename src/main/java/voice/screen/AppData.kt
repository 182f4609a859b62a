package voice.screen

// 음성 인식기를 만들 때 넘기는 앱 정보(이름과 버전)
class AppData(
    val name: String,
    val version: String
)
