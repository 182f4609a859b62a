/*
 * Ordered migration steps. Code compares stages with < and >=, so declaration order is the order
 * of progress.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

enum class MigrationStage {
    START, // ログインアカウントの状態をまだ保存していないステップ
    AFTER_SAVING_LOGIN_ACCOUNTS_SNAPSHOT, // ログインアカウントの状態を保存したステップ
    AFTER_CYBEVIO_KEYSTORE_ENCRYPTION, // YConnectのキーストア暗号化を実行したステップ
    CYBEVIO_V2_MIGRATION_COMPLETED, // アクセストークンを移行をしたステップ

    ;

    companion object {
        @JvmStatic
        fun fromOrdinal(ordinal: Int) = entries
            .find { it.ordinal == ordinal } ?: START
    }

    fun getStepNumber(): Int {
        return this.ordinal
    }
}
