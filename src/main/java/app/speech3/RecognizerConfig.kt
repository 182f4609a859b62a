/*
 * Holds the settings for one speech recognition request as mutable properties, which init fills
 * from the constructor's defaulted parameters. equals, hashCode and toString each cover every
 * property, including location. Nullable Boolean and Int settings keep null as a separate, unset
 * value.
 */
package app.speech3

import android.location.Location

/**
 * The constructor defaults are resultPartial true, timeoutMillis 20000 ms, logStore true and
 * muteMusicInRecognizing false, with the rest null. init overwrites the property initializers, so
 * muteMusicInRecognizing starts as false unless null is passed.
 */
class RecognizerConfig(recognizeDomain: RecognizeDomain? = null, resultPartial: Boolean = true, textNormalizer: TextNormalizer? = null, wakewordEndTime: Int? = null, userDictionary: List<Pair<String, String>>? = null, continuous: Boolean? = null, location: Location? = null, timeoutMillis: Int = 20000, ngFilter: Boolean? = null, logStore: Boolean = true, outputDetail: Boolean? = null, nBestCount: Int? = null, muteMusicInRecognizing: Boolean? = false, startTimeOffset: Int? = null) {

    /**
     * 認識ドメインを指定します。
     *
     * 詳細は [RecognizeDomain]を参照してください。
     */
    var recognizeDomain: RecognizeDomain? = null

    /** 認識途中結果を返すか指定します。 */
    var resultPartial: Boolean = true

    /**
     * 認識結果のテキストの正規化方法を指定します。
     *
     * 詳細は [TextNormalizer]を参照してください。
     */
    var textNormalizer: TextNormalizer? = null

    /** wakeword区間の終了時間を指定します。 */
    var wakewordEndTime: Int? = null

    /** ユーザー辞書を指定します。  */
    var userDictionary: List<Pair<String, String>>? = null

    /** 連続認識を行う場合に指定します。 */
    var continuous: Boolean? = null

    /**
     * 位置情報。値は保持されず、常にnullを返します。
     */
    val location: Location?
        get() {
            // Because this getter ignores state, equals always compares null with null for it and
            // hashCode adds 0 for it.
            return null
        }

    /** タイムアウト時間（ミリ秒）を指定します。 */
    var timeoutMillis: Int

    /** NG単語フィルタを有効にするかどうか。  */
    var ngFilter: Boolean? = null

    /** 認識された音声をログとして保存するかを指定する。 */
    var logStore: Boolean

    /** 音声認識の詳細結果の出力有無を指定する。 */
    var outputDetail: Boolean? = null

    /** 音声認識の詳細結果の音声認識結果フレーズ数を設定できる。 */
    var nBestCount: Int? = null

    /** 認識中に音楽をミュートするかを指定する。 */
    var muteMusicInRecognizing: Boolean? = null

    /** 音声認識の開始時間オフセットを指定する。  */
    var startTimeOffset: Int? = null

    /**
     * timeoutMillis and logStore have no initializer, so this block is what gives them a value.
     */
    init {
        this.recognizeDomain = recognizeDomain
        this.resultPartial = resultPartial
        this.textNormalizer = textNormalizer
        this.wakewordEndTime = wakewordEndTime
        this.userDictionary = userDictionary
        this.continuous = continuous
        this.timeoutMillis = timeoutMillis
        this.ngFilter = ngFilter
        this.logStore = logStore
        this.outputDetail = outputDetail
        this.nBestCount = nBestCount
        this.muteMusicInRecognizing = muteMusicInRecognizing
        this.startTimeOffset = startTimeOffset
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any object that is not a RecognizerConfig, including null, is unequal.
        if (other !is RecognizerConfig) return false
        val config: RecognizerConfig = other
        // Fields are compared one by one with ==, so a nullable value matches only when both sides
        // are null or both are equal; userDictionary compares list contents and Pair values.
        if (this.recognizeDomain != config.recognizeDomain) return false
        if (this.resultPartial != config.resultPartial) return false
        if (this.textNormalizer != config.textNormalizer) return false
        if (this.wakewordEndTime != config.wakewordEndTime) return false
        if (this.userDictionary != config.userDictionary) return false
        if (this.continuous != config.continuous) return false
        if (this.location != config.location) return false
        if (this.timeoutMillis != config.timeoutMillis) return false
        if (this.ngFilter != config.ngFilter) return false
        if (this.logStore != config.logStore) return false
        if (this.outputDetail != config.outputDetail) return false
        if (this.nBestCount != config.nBestCount) return false
        if (this.muteMusicInRecognizing != config.muteMusicInRecognizing) return false
        if (this.startTimeOffset != config.startTimeOffset) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses a 31-multiplier hash over the same fields that equals checks, so equal configs get
        // equal hashes; a null domain starts the hash at 0.
        var i = this.recognizeDomain?.hashCode() ?: 0
        // Booleans contribute 1 or 0; for example, a null domain with resultPartial true gives
        // 0*31+1 = 1 after this step.
        i = i * 31 + (if (resultPartial) 1 else 0)
        i = i * 31 + (this.textNormalizer?.hashCode() ?: 0)
        // hashCode() on a nullable value is Kotlin's extension, which yields 0 for null.
        i = i * 31 + (wakewordEndTime.hashCode())
        i = i * 31 + (userDictionary.hashCode())
        i = i * 31 + (continuous.hashCode())
        i = i * 31 + (location.hashCode())
        i = i * 31 + (timeoutMillis.hashCode())
        i = i * 31 + (ngFilter.hashCode())
        i = i * 31 + (if (logStore) 1 else 0)
        i = i * 31 + (outputDetail.hashCode())
        i = i * 31 + (nBestCount.hashCode())
        i = i * 31 + (muteMusicInRecognizing.hashCode())
        i = i * 31 + (startTimeOffset.hashCode())
        return i
    }

    override fun toString(): String {
        // Prints every property in declaration order, with location always shown as null.
        return "RecognizerConfig(recognizeDomain=$recognizeDomain, resultPartial=${resultPartial}, textNormalizer=${textNormalizer}, wakewordEndTime=$wakewordEndTime, userDictionary=$userDictionary, continuous=$continuous, location=$location, timeoutMillis=$timeoutMillis, ngFilter=$ngFilter, logStore=${logStore}, outputDetail=$outputDetail, nBestCount=$nBestCount, muteMusicInRecognizing=$muteMusicInRecognizing, startTimeOffset=$startTimeOffset)"
    }

    companion object
}
