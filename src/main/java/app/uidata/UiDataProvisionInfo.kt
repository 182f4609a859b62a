/*
 * Value object holding two menu flags, with equality, hash and text form written out by hand over
 * both flags, so two instances with the same flags are equal.
 */
package app.uidata

/**
 * UIのデータを提供するクラスのメニュー表示制御や状態保持を行うバリューオブジェクト
 * @property showSideBar サイドバーを表示するか
 * @property showSetting 設定メニューを表示するか
 */
class UiDataProvisionInfo(
    private val showSideBar: Boolean,
    val showSetting: Boolean
) {
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is UiDataProvisionInfo -> false
        showSideBar != other.showSideBar -> false
        showSetting != other.showSetting -> false
        else -> true
    }

    override fun hashCode(): Int {
        // The hash takes four values: (false,false) 0, (false,true) 1, (true,false) 31,
        // (true,true) 32.
        var result = if (showSideBar) 1 else 0
        result = 31 * result + (if (showSetting) 1 else 0)
        return result
    }

    override fun toString(): String =
        "UiDataProvisionInformation(showSideBar=$showSideBar, showSetting=$showSetting)"
}
