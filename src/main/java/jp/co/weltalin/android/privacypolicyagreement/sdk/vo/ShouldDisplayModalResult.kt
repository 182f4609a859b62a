/*
 * Models the outcomes of deciding whether to show the consent modal: Success carries the applied
 * CurrentConfig and the fetched ContentsResponse, and each other result is a singleton object
 * naming one reason not to show it.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk.vo

/**
 * 表示するかどうかの判定結果をまとめたクラスです。
 *
 */
internal sealed class ShouldDisplayModalResult(private val label: String) {

    /**
     * Equality compares only hash codes, which come from the labels; Success, as a data class,
     * generates its own equals, hashCode and toString from its properties instead.
     */
    override fun equals(other: Any?): Boolean = other?.hashCode() == hashCode()
    override fun hashCode(): Int = label.hashCode()
    /**
     * For the singleton objects, toString yields the label, e.g. "FrequencyControl".
     */
    override fun toString(): String = label

    /**
     * モーダルを表示する準備が完了しています
     */
    data class Success(val currentConfig: CurrentConfig, val contentsResponse: ContentsResponse) : ShouldDisplayModalResult("Success")

    /**
     * config が一つも有効化されてない状態のため表示できません
     */
    object EnabledConfigIsNotExists: ShouldDisplayModalResult("EnabledConfigIsNotExists")

    /**
     * 既に同意済みです（Local Storageに同意情報があります）
     */
    object AlreadyAgreeByLocalStorage: ShouldDisplayModalResult("AlreadyAgreeByLocalStorage")

    /**
     * config を取得できませんでした
     */
    object FailedFetchConfig: ShouldDisplayModalResult("FailedFetchConfig")

    /**
     * PPAから同意情報を取得できませんでした
     */
    object FailedFetchPpa: ShouldDisplayModalResult("FailedFetchPpa")

    /**
     * モーダルコンテンツを取得できませんでした
     */
    object FailedFetchContents: ShouldDisplayModalResult("FailedFetchContents")

    /**
     * 無効化フラグが有効になっているため表示しません
     */
    object DisabledFlagOn: ShouldDisplayModalResult("DisabledFlagOn")

    /**
     * 表示頻度の制御により表示を抑制します
     */
    object FrequencyControl: ShouldDisplayModalResult("FrequencyControl")

    /**
     * PPA から取得した同意情報により、既に同意済みです
     */
    object AlreadyAgreeByPpa: ShouldDisplayModalResult("AlreadyAgreeByPpa")
}
