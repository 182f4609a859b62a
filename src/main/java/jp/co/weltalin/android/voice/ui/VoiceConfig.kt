package jp.co.weltalin.android.voice.ui

import android.content.Context
import android.graphics.PixelFormat
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import voice.screen.ColorSet
import voice.screen.MaskMode

/**
 * 音声認識UIコンポーネントの設定を保持するParcelableオブジェクト
 */
class VoiceConfig : Parcelable {
    // ===== 時間設定関連フィールド =====
    private var initialTimeout: Long = 2000L  // 初期タイムアウト
    private var maxTimeout: Long = 4000L      // 最大タイムアウト
    private var shortDelay: Long = 200L       // 短い遅延
    private var hintDelay: Long = 300L        // ヒント表示遅延
    private var longDelay: Long = 400L        // 長い遅延

    // ===== 色設定関連フィールド =====
    private var primaryColor: Int = 0         // 主要色
    private var secondaryColor: Int = 0       // 副次色
    private var backgroundColor: Int = 0      // 背景色
    private var textColor: Int = 0            // テキスト色
    private var borderColor: Int = 0          // 枠線色
    private var accentColor: Int = 0          // アクセント色
    private var buttonColor: Int = 0          // ボタン色
    private var subtitleColor: Int = 0        // サブタイトル色
    private var dividerColor: Int = 0         // 区切り線色
    private var rippleColor: Int = 0          // リップル色
    private var progressColor: Int = 0        // プログレス色
    private var cursorColor: Int = 0          // カーソル色
    private var glowColor: Int = 0            // グロー色
    private var waveColor: Int = 0            // ウェーブ色
    private var shadowColor: Int = 0          // 影色
    private var overlayColor: Int = 0         // オーバーレイ色

    // ===== ヒントテキスト関連フィールド =====
    private var defaultHintResId: Int = 0              // デフォルトヒント(リソースID)
    /**
     * Each hint state is stored twice, as a resource ID and as literal text. applyHint prefers the
     * text when it is non-null and falls back to the ID when it is non-zero.
     */
    private var defaultHintText: String? = null        // デフォルトヒント(テキスト)
    private var listeningHintResId: Int = 0            // リスニングヒント(リソースID)
    private var listeningHintText: String? = null      // リスニングヒント(テキスト)
    private var notRecognizedHintResId: Int = 0        // 未認識ヒント(リソースID)
    private var notRecognizedHintText: String? = null  // 未認識ヒント(テキスト)
    private var errorHintResId: Int = 0                // エラーヒント(リソースID)
    private var errorHintText: String? = null          // エラーヒント(テキスト)
    private var suggestionHintResId: Int = 0           // 提案ヒント(リソースID)
    private var suggestionHintText: String? = null     // 提案ヒント(テキスト)

    // ===== UI設定関連フィールド =====
    private var textSize: Float = 30f                  // テキストサイズ
    /**
     * No public method changes gravity or textSize. They come from their initializers or from the
     * Parcel constructor.
     */
    private var gravity: Int = Gravity.START or Gravity.TOP  // 重力設定
    /**
     * lateinit is safe to read here because both public constructor paths and the Parcel
     * constructor assign it before returning.
     */
    private lateinit var layoutParams: WindowManager.LayoutParams  // レイアウトパラメータ

    // ===== 音設定関連フィールド =====
    private var soundEnabled: Boolean = false      // sound mode
    private var vibrateEnabled: Boolean = false    // vibrator

    // ===== 基本設定関連フィールド =====
    private var dismissOnTouch: Boolean = true         // タッチで閉じる
    private var enabled: Boolean = true                // 有効/無効
    private var autoStart: Boolean = true              // 自動開始
    private var keepScreenOn: Boolean = false          // 画面点灯の維持
    private var retryEnabled: Boolean = true           // リトライ機能
    /**
     * maxRetries and maxAlternatives have no setter, so they stay 3 and 5 unless a Parcel carries
     * other values. repeatCount can be changed through withRepeatCount.
     */
    private var maxRetries: Int = 3                    // 最大リトライ回数
    private var repeatCount: Int = 1                   // 繰り返し回数
    private var maxAlternatives: Int = 5               // 最大代替候補数

    // ===== 効果音リソースID =====
    private var startJingleResId: Int = 0              // 開始時ジングル
    private var successJingleResId: Int = 0            // 成功時ジングル
    private var errorJingleResId: Int = 0              // エラー時ジングル
    private var cancelJingleResId: Int = 0             // キャンセル時ジングル

    // ===== 認識設定 =====
    private lateinit var recognizerConfig: RecognizerConfig  // スピーチレコグナイザー設定

    /**
     * コンテキストと色セットから設定を初期化するコンストラクタ
     *
     * @param context 実行コンテキスト
     * @param colorSet 色セット
     */
    constructor(context: Context, colorSet: ColorSet) : this(RawResourceResolver(context), colorSet)

    /**
     * リソースリゾルバーと色セットから設定を初期化するコンストラクタ
     *
     * @param resolver リソースリゾルバー
     * @param colorSet 色セット
     */
    constructor(resolver: RawResourceResolver, colorSet: ColorSet) {
        // タイムアウトと遅延の初期化
        initialTimeout = 2000L
        // These repeat the field initializers, so changing a default means changing it in both
        // places.
        maxTimeout = 4000L
        shortDelay = 200L
        hintDelay = 300L
        longDelay = 400L

        // 色設定の初期化
        primaryColor = colorSet.icon
        // ColorSet entries are mapped onto UI roles, and several roles share one source.
        // Background and text both take base, button and subtitle take textMain, and divider and
        // progress take textHint.
        secondaryColor = colorSet.ok
        backgroundColor = colorSet.base
        textColor = colorSet.base
        borderColor = colorSet.bgHint
        accentColor = colorSet.iconHint
        buttonColor = colorSet.textMain
        subtitleColor = colorSet.textMain
        dividerColor = colorSet.textHint
        rippleColor = colorSet.textSub
        progressColor = colorSet.textHint
        cursorColor = colorSet.karaokeHint
        glowColor = colorSet.karaokePlaceholder
        waveColor = colorSet.karaokeDetected
        shadowColor = colorSet.karaokeComplete
        overlayColor = colorSet.karaokeSelectedCell

        // ヒントの初期化 (リソースIDを使用)
        defaultHintResId = R.string.voice_ui_title_hint_default
        // Only resource IDs are set here and every hint text stays null, so applyHint shows these
        // resources.
        listeningHintResId = R.string.voice_ui_title_hint_listening
        notRecognizedHintResId = R.string.voice_ui_title_hint_not_recognized
        errorHintResId = R.string.voice_ui_title_hint_error
        suggestionHintResId = R.string.voice_ui_title_hint_suggestion

        // 設定オブジェクトの初期化
        layoutParams = WindowParamsFactory.createLayoutParams()
        // A fresh RecognizerConfig with its own defaults. setSilenceTimeout, setLogStore and their
        // with* forms on this class write into this object.
        recognizerConfig = RecognizerConfig()

        // リソースIDの初期化
        startJingleResId = resolver.getResourceId("voice_ui_jingle_start")
        // Each jingle ID is resolved by name among the app's raw resources. A name with no
        // matching resource yields 0.
        successJingleResId = resolver.getResourceId("voice_ui_jingle_success")
        errorJingleResId = resolver.getResourceId("voice_ui_jingle_error")
        cancelJingleResId = resolver.getResourceId("voice_ui_jingle_cancel")
    }

    /**
     * Parcelからインスタンスを復元するコンストラクタ
     *
     * @param parcel Parcel
     */
    protected constructor(parcel: Parcel) {
        // 時間設定の復元
        initialTimeout = parcel.readLong()
        // Reads must follow writeToParcel field for field. One missing or reordered read shifts
        // every later value onto the wrong field.
        maxTimeout = parcel.readLong()
        shortDelay = parcel.readLong()
        hintDelay = parcel.readLong()
        longDelay = parcel.readLong()

        // 色設定の復元
        primaryColor = parcel.readInt()
        secondaryColor = parcel.readInt()
        backgroundColor = parcel.readInt()
        textColor = parcel.readInt()
        borderColor = parcel.readInt()
        accentColor = parcel.readInt()
        buttonColor = parcel.readInt()
        subtitleColor = parcel.readInt()
        dividerColor = parcel.readInt()
        rippleColor = parcel.readInt()
        progressColor = parcel.readInt()
        cursorColor = parcel.readInt()
        glowColor = parcel.readInt()
        waveColor = parcel.readInt()
        shadowColor = parcel.readInt()
        overlayColor = parcel.readInt()

        // ヒントテキストの復元
        defaultHintResId = parcel.readInt()
        defaultHintText = parcel.readString()
        listeningHintResId = parcel.readInt()
        listeningHintText = parcel.readString()
        notRecognizedHintResId = parcel.readInt()
        notRecognizedHintText = parcel.readString()
        errorHintResId = parcel.readInt()
        errorHintText = parcel.readString()
        suggestionHintResId = parcel.readInt()
        suggestionHintText = parcel.readString()

        // UI設定の復元
        textSize = parcel.readFloat()
        gravity = parcel.readInt()
        // readParcelable uses the LayoutParams class loader. The !! makes a null entry throw
        // NullPointerException here instead of leaving the lateinit field unassigned.
        layoutParams = parcel.readParcelable<WindowManager.LayoutParams>(WindowManager.LayoutParams::class.java.classLoader)!!
        // Booleans were written as 1 or 0 bytes; any non-zero byte reads as true.
        soundEnabled = parcel.readByte() != 0.toByte()
        vibrateEnabled = parcel.readByte() != 0.toByte()

        // 基本設定の復元
        dismissOnTouch = parcel.readByte() != 0.toByte()
        enabled = parcel.readByte() != 0.toByte()
        autoStart = parcel.readByte() != 0.toByte()
        keepScreenOn = parcel.readByte() != 0.toByte()
        retryEnabled = parcel.readByte() != 0.toByte()
        maxRetries = parcel.readInt()
        repeatCount = parcel.readInt()
        maxAlternatives = parcel.readInt()

        // 効果音リソースIDの復元
        startJingleResId = parcel.readInt()
        successJingleResId = parcel.readInt()
        errorJingleResId = parcel.readInt()
        cancelJingleResId = parcel.readInt()

        // 認識設定の復元
        recognizerConfig = parcel.readParcelable<RecognizerConfig>(RecognizerConfig::class.java.classLoader)!!
    }

    /**
     * ヒントテキストを設定するヘルパーメソッド
     *
     * @param view 対象のTextView
     * @param hintResId リソースID
     * @param hintText テキスト（リソースIDより優先）
     */
    private fun applyHint(view: TextView, hintResId: Int, hintText: String?) {
        // Text wins over the ID. If the text is null and the ID is 0, the view's existing hint is
        // left unchanged. For example, right after the public constructor every text is null, so
        // the call becomes setHint(resId).
        if (hintText != null) {
            view.setHint(hintText)
        } else if (hintResId != 0) {
            view.setHint(hintResId)
        }
    }

    /**
     * デフォルトのヒントを設定
     *
     * @param view 対象のTextView
     */
    fun setDefaultHint(view: TextView) {
        // Each of the five set*Hint methods passes only its own ID/text pair to applyHint.
        applyHint(view, defaultHintResId, defaultHintText)
    }

    /**
     * リスニング状態のヒントを設定
     *
     * @param view 対象のTextView
     */
    fun setListeningHint(view: TextView) {
        applyHint(view, listeningHintResId, listeningHintText)
    }

    /**
     * 認識失敗状態のヒントを設定
     *
     * @param view 対象のTextView
     */
    fun setNotRecognizedHint(view: TextView) {
        applyHint(view, notRecognizedHintResId, notRecognizedHintText)
    }

    /**
     * エラー状態のヒントを設定
     *
     * @param view 対象のTextView
     */
    fun setErrorHint(view: TextView) {
        applyHint(view, errorHintResId, errorHintText)
    }

    /**
     * 提案状態のヒントを設定
     *
     * @param view 対象のTextView
     */
    fun setSuggestionHint(view: TextView) {
        applyHint(view, suggestionHintResId, suggestionHintText)
    }

    // === 全てのGetterメソッド ===
    fun getHintText(context: Context): String = suggestionHintText ?: context.getString(suggestionHintResId)
    fun getTextSize(): Float = textSize
    fun getGravity(): Int = gravity
    /**
     * Returns the held LayoutParams object itself, so a caller that edits it changes this config
     * too.
     */
    fun getLayoutParams(): WindowManager.LayoutParams = layoutParams
    fun isSoundEnabled(): Boolean = soundEnabled
    fun isVibrateEnabled(): Boolean = vibrateEnabled
    fun getStartJingleResId(): Int = startJingleResId
    fun getSuccessJingleResId(): Int = successJingleResId
    fun getErrorJingleResId(): Int = errorJingleResId
    fun getCancelJingleResId(): Int = cancelJingleResId
    fun isDismissOnTouch(): Boolean = dismissOnTouch
    fun isEnabled(): Boolean = enabled
    /**
     * isAutoStartEnabled and isAutoStart both return the same autoStart field, which withAutoStart
     * and setHintEnabled set.
     */
    fun isAutoStartEnabled(): Boolean = autoStart
    fun isKeepScreenOn(): Boolean = keepScreenOn
    fun isRetryEnabled(): Boolean = retryEnabled
    fun getMaxRetries(): Int = maxRetries
    fun getRepeatCount(): Int = repeatCount
    fun getMaxAlternatives(): Int = maxAlternatives
    /**
     * Returns the same instance that setSilenceTimeout and setLogStore modify, so changes through
     * either path are visible in both.
     */
    fun getRecognizerConfig(): RecognizerConfig = recognizerConfig
    fun getInitialTimeout(): Long = initialTimeout
    fun getMaxTimeout(): Long = maxTimeout
    fun getShortDelay(): Long = shortDelay
    fun getHintDelay(): Long = hintDelay
    fun getLongDelay(): Long = longDelay
    fun getPrimaryColor(): Int = primaryColor
    fun getSecondaryColor(): Int = secondaryColor
    fun getTextColor(): Int = textColor
    fun getBackgroundColor(): Int = backgroundColor
    fun getButtonColor(): Int = buttonColor
    fun getSubtitleColor(): Int = subtitleColor
    fun getRippleColor(): Int = rippleColor
    fun getProgressColor(): Int = progressColor
    fun getBorderColor(): Int = borderColor
    fun getDividerColor(): Int = dividerColor
    fun getAccentColor(): Int = accentColor

    // 自動開始と認識設定へのアクセス
    fun isAutoStart(): Boolean = autoStart
    /**
     * Delegated to the nested RecognizerConfig, so the value is stored and parcelled there rather
     * than in a field of this class.
     */
    fun setSilenceTimeout(timeout: Int) {
        recognizerConfig.setSilenceTimeout(timeout)
    }
    fun setLogStore(isLogStore: Boolean) {
        recognizerConfig.setLogStoreEnabled(isLogStore)
    }
    fun isLogStoreEnabled(): Boolean = recognizerConfig.isLogStoreEnabled()

    /**
     * Builder スタイルのセッターメソッド - サウンド有効化
     */
    fun withSoundEnabled(enabled: Boolean): VoiceConfig {
        // Mutates and returns this instance itself. No copy is made, so chaining on a shared
        // VoiceConfig changes it for every holder.
        this.soundEnabled = enabled
        return this
    }

    /**
     * Builder スタイルのセッターメソッド - バイブレーション有効化
     */
    fun withVibrate(enabled: Boolean): VoiceConfig {
        this.vibrateEnabled = enabled
        return this
    }

    /**
     * Builder スタイルのセッターメソッド - 有効化
     */
    fun withEnabled(enabled: Boolean): VoiceConfig {
        this.enabled = enabled
        return this
    }

    /**
     * Builder スタイルのセッターメソッド - 自動開始
     */
    fun withAutoStart(autoStart: Boolean): VoiceConfig {
        this.autoStart = autoStart
        return this
    }

    /**
     * Builder スタイルのセッターメソッド - 繰り返し回数
     */
    fun withRepeatCount(count: Int): VoiceConfig {
        this.repeatCount = count
        return this
    }

    /**
     * Builder スタイルのセッターメソッド - ログ保存
     */
    fun withLogStore(isLogStore: Boolean): VoiceConfig {
        setLogStore(isLogStore)
        return this
    }

    /**
     * Builder スタイルのセッターメソッド - タイムアウト
     */
    fun withTimeout(timeout: Int): VoiceConfig {
        // Changes only RecognizerConfig's silence timeout; initialTimeout and maxTimeout in this
        // class stay as they are.
        setSilenceTimeout(timeout)
        return this
    }

    /**
     * Builder スタイルのセッターメソッド - ヒントテキスト
     */
    fun withDefaultHint(resId: Int): VoiceConfig {
        this.defaultHintResId = resId
        // Clearing the text matters because applyHint prefers text. A leftover defaultHintText
        // would hide the new resource ID.
        this.defaultHintText = null
        return this
    }

    // The setter names the app's screens call; each changes this instance and returns it, like
    // the with* builders above.
    private var mode: Int = 0               // 入力モード
    /**
     * Neither field is written by writeToParcel or read by the Parcel constructor. A restored
     * instance therefore has mode 0 and tutorialEnabled false.
     */
    private var tutorialEnabled: Boolean = false  // チュートリアル表示

    fun setMode(mode: Int): VoiceConfig {
        this.mode = mode
        return this
    }

    /** Hints need the examples; VoiceScreen2.checkExamples reads this as isAutoStartEnabled. */
    fun setHintEnabled(enabled: Boolean): VoiceConfig = withAutoStart(enabled)

    fun setTutorialEnabled(enabled: Boolean): VoiceConfig {
        this.tutorialEnabled = enabled
        return this
    }

    /**
     * Same effect as withSoundEnabled; setVibrationEnabled below likewise forwards to withVibrate.
     */
    fun setSoundEnabled(enabled: Boolean): VoiceConfig = withSoundEnabled(enabled)

    fun setVibrationEnabled(enabled: Boolean): VoiceConfig = withVibrate(enabled)

    /** Speech is kept on the server (log store) only when the user agreed to provide it. */
    fun setDataProvisionAgreed(agreed: Boolean): VoiceConfig = withLogStore(agreed)

    /** The caption is the title hint shown before anything is heard. */
    fun setCaption(resId: Int): VoiceConfig = withDefaultHint(resId)

    /**
     * 認識設定のマスクモードを取得
     */
    fun getProfanityFilter(): MaskMode {
        // Read through to the nested config. Nothing here sets it, so it stays MaskMode.NONE
        // unless a Parcel carries another ordinal.
        return recognizerConfig.getProfanityFilter()
    }



    //region Parcelable Implementation

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order below is the parcel format that the Parcel constructor matches. flags is passed on
     * to both nested writeParcelable calls.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // 時間設定の保存
        dest.writeLong(initialTimeout)
        dest.writeLong(maxTimeout)
        dest.writeLong(shortDelay)
        dest.writeLong(hintDelay)
        dest.writeLong(longDelay)

        // 色設定の保存
        dest.writeInt(primaryColor)
        dest.writeInt(secondaryColor)
        dest.writeInt(backgroundColor)
        dest.writeInt(textColor)
        dest.writeInt(borderColor)
        dest.writeInt(accentColor)
        dest.writeInt(buttonColor)
        dest.writeInt(subtitleColor)
        dest.writeInt(dividerColor)
        dest.writeInt(rippleColor)
        dest.writeInt(progressColor)
        dest.writeInt(cursorColor)
        dest.writeInt(glowColor)
        dest.writeInt(waveColor)
        dest.writeInt(shadowColor)
        dest.writeInt(overlayColor)

        // ヒントテキストの保存
        dest.writeInt(defaultHintResId)
        dest.writeString(defaultHintText)
        dest.writeInt(listeningHintResId)
        dest.writeString(listeningHintText)
        dest.writeInt(notRecognizedHintResId)
        dest.writeString(notRecognizedHintText)
        dest.writeInt(errorHintResId)
        dest.writeString(errorHintText)
        dest.writeInt(suggestionHintResId)
        dest.writeString(suggestionHintText)

        // UI設定の保存
        dest.writeFloat(textSize)
        dest.writeInt(gravity)
        // writeParcelable stores the object's class name before its data, and readParcelable uses
        // that name with the given class loader to find the CREATOR.
        dest.writeParcelable(layoutParams, flags)
        dest.writeByte((if (soundEnabled) 1 else 0).toByte())
        dest.writeByte((if (vibrateEnabled) 1 else 0).toByte())

        // 基本設定の保存
        dest.writeByte((if (dismissOnTouch) 1 else 0).toByte())
        dest.writeByte((if (enabled) 1 else 0).toByte())
        dest.writeByte((if (autoStart) 1 else 0).toByte())
        dest.writeByte((if (keepScreenOn) 1 else 0).toByte())
        dest.writeByte((if (retryEnabled) 1 else 0).toByte())
        dest.writeInt(maxRetries)
        dest.writeInt(repeatCount)
        dest.writeInt(maxAlternatives)

        // 効果音リソースIDの保存
        dest.writeInt(startJingleResId)
        dest.writeInt(successJingleResId)
        dest.writeInt(errorJingleResId)
        dest.writeInt(cancelJingleResId)

        // 認識設定の保存
        dest.writeParcelable(recognizerConfig, flags)
    }

    //endregion

    companion object {
        /**
         * Parcelable.Creator 実装
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<VoiceConfig> {
            // Android finds this through the static CREATOR field that @JvmField exposes, for
            // example when readParcelable or Intent extras rebuild a VoiceConfig.
            override fun createFromParcel(source: Parcel): VoiceConfig = VoiceConfig(source)
            override fun newArray(size: Int): Array<VoiceConfig?> = arrayOfNulls(size)
        }
    }

    /**
     * リソースIDを解決するクラス
     */
    class RawResourceResolver(private val context: Context) {
        /**
         * rawリソースIDを取得
         *
         * @param name リソース名
         * @return リソースID
         */
        fun getResourceId(name: String): Int {
            // getIdentifier searches the raw resources of the context's own package by name and
            // returns 0 when none matches.
            return context.resources.getIdentifier(name, "raw", context.packageName)
        }
    }

    /**
     * ウィンドウパラメータを作成するクラス
     */
    object WindowParamsFactory {
        /**
         * デフォルトのレイアウトパラメータを作成
         *
         * @return デフォルトのレイアウトパラメータ
         */
        @JvmStatic
        fun createLayoutParams(): WindowManager.LayoutParams {
            // Builds a new LayoutParams on every call: an application window type, no window flags
            // and a translucent pixel format. Each caller gets its own instance.
            return WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION,
                0,
                PixelFormat.TRANSLUCENT
            )
        }
    }
}
