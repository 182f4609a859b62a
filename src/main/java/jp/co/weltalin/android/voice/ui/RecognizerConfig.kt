/*
 * Holds the speech recognizer's settings as a Parcelable so they can be passed inside a Parcel.
 * writeToParcel turns each enum into its ordinal and each boolean into one byte. The private
 * Parcel constructor, reached only through CREATOR, reads them back in the same order via
 * readFromParcel. Apart from the Parcel path, only the silence timeout and log storage can be
 * changed; every other field keeps its declared default.
 */
package jp.co.weltalin.android.voice.ui

import android.os.Parcel
import android.os.Parcelable
import util.ValuePair
import voice.screen.InputType
import voice.screen.MaskMode
import voice.screen.RecognitionMode
import voice.screen.Setting
import voice.screen.VoiceMode

/**
 * 音声認識の設定を保持するParcelableオブジェクト
 */
class RecognizerConfig : Parcelable {
    // サービス設定
    private var inputType: InputType = InputType.SENTENCE
    private var resultType: RecognitionMode = RecognitionMode.PHRASE
    private var serviceType: VoiceMode = VoiceMode.SEARCH
    private var profanityFilter: MaskMode = MaskMode.NONE

    // 継続設定
    private var continuous: Boolean = false
    private var silenceTimeout: Int = 0

    // 追加設定
    private var extras: List<ValuePair<String, String>>? = null
    private var logStoreEnabled: Boolean = true
    private var soundMode: Setting = Setting.DEFAULT

    // Parcelable実装
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the parcel format. readFromParcel must read the same eight values in the
     * same order, so a new field has to go in at the same position in both. extras is not written,
     * so an instance rebuilt from a Parcel has extras null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(inputType.ordinal)
        dest.writeInt(resultType.ordinal)
        dest.writeInt(serviceType.ordinal)
        dest.writeInt(profanityFilter.ordinal)
        dest.writeByte((if (continuous) 1 else 0).toByte())
        dest.writeByte((if (logStoreEnabled) 1 else 0).toByte())
        dest.writeInt(silenceTimeout)
        dest.writeInt(soundMode.ordinal)
    }

    /**
     * Parcelから読み取るためのプライベートコンストラクタ
     * 注意：これはCREATORからしか呼ばれないため、privateとして実装
     */
    private constructor(parcel: Parcel) {
        readFromParcel(parcel)
    }

    /**
     * Parcelから設定を読み取る
     */
    private fun readFromParcel(parcel: Parcel) {
        // Each enum is restored by indexing values() with the stored ordinal. Reordering or
        // inserting constants in these enums therefore changes what a stored value means, and an
        // index out of range throws ArrayIndexOutOfBoundsException.
        inputType = InputType.values()[parcel.readInt()]
        resultType = RecognitionMode.values()[parcel.readInt()]
        serviceType = VoiceMode.values()[parcel.readInt()]
        profanityFilter = MaskMode.values()[parcel.readInt()]
        // Any non-zero byte reads as true; writeToParcel only emits 1 or 0.
        continuous = parcel.readByte() != 0.toByte()
        logStoreEnabled = parcel.readByte() != 0.toByte()
        silenceTimeout = parcel.readInt()
        soundMode = Setting.values()[parcel.readInt()]
    }

    /**
     * デフォルトコンストラクタ
     */
    constructor()

    // Getterメソッド群
    fun getServiceType(): VoiceMode = serviceType
    fun getInputType(): InputType = inputType
    fun getResultType(): RecognitionMode = resultType
    fun getProfanityFilter(): MaskMode = profanityFilter
    fun getSoundMode(): Setting = soundMode
    fun getSilenceTimeout(): Int = silenceTimeout
    fun getExtras(): List<ValuePair<String, String>>? = extras
    fun isLogStoreEnabled(): Boolean = logStoreEnabled
    fun isContinuous(): Boolean = continuous

    // Setterメソッド群
    fun setLogStoreEnabled(enabled: Boolean) {
        this.logStoreEnabled = enabled
    }

    fun setSilenceTimeout(timeout: Int) {
        this.silenceTimeout = timeout
    }

    companion object {
        /**
         * Parcelable.Creator実装
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecognizerConfig> {
            /**
             * Parcelから新しいインスタンスを作成
             */
            override fun createFromParcel(source: Parcel): RecognizerConfig {
                return RecognizerConfig(source)
            }

            /**
             * 指定サイズの配列を作成
             */
            override fun newArray(size: Int): Array<RecognizerConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
