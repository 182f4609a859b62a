/*
 * Provides helpers for app migrations: listing the account settings files in the shared
 * preferences directory, taking the ID out of such a file name, and entry points that each run one
 * migration step. Each step looks up the account settings use case (or, for remote notifications,
 * also the local notification use case) from the Hilt MainComponent entry point on every call, so
 * no state is kept between steps. Most steps block the calling thread with runBlocking on the IO
 * dispatcher until the step ends and rethrow its exception. migrateLegacySettings and
 * migrationRefresh call non-suspending methods directly on the caller's thread.
 * migrationSubscribeRemoteNotification returns at once and works in the background.
 */
@file:JvmName("MigrationKt")

package app.mail.migration

import android.content.Context
import app.di.MainComponent
import app.mail.util.AccountPrefsHelper
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * アカウント設定ファイル一覧を取得する
 */
internal fun listAccountConfigFiles(context: Context): List<String> {
    // A null directory from the helper is handled below by returning an empty list instead of
    // failing.
    val sharedPrefsDir = AccountPrefsHelper.getSharedPrefsDir(context)
    // Only bare file names are returned, not paths. listFiles may return null, for example on an
    // I/O error, and orEmpty turns that into an empty list.
    return if (sharedPrefsDir != null && sharedPrefsDir.isDirectory) {
        // 1つ目の引数 (directory) は利用されないので適当に
        sharedPrefsDir.listFiles { directory: File, filename: String -> isAccountConfigFile(directory, filename) }
            ?.toList()
            ?.map { file -> file.name }
            .orEmpty()
    } else emptyList()
}

/**
 * アカウント設定ファイルかどうか判定する
 *
 * @return true: アカウント設定ファイルの場合
 */
private fun isAccountConfigFile(directory: File, filename: String): Boolean {
    /**
     * 拡張子付きファイル名に対するパターンマッチ
     * アカウント設定ファイルのプレフィックスから始まる "*.xml" のファイル
     */
    val expectedPattern = """^YMailUserAccountConfig_.+\.xml""".toRegex()

    // アカウント設定ファイルの場合のみ処理対象
    return expectedPattern.matches(filename)
}

/**
 * アカウント設定ファイルからIDを取得
 * @param fileName アカウント設定ファイル名 プレフィックスから始まる、拡張子付きのファイル名
 * @return ID
 */
internal fun getAccountConfigName(fileName: String): String {
    // Example: "YMailUserAccountConfig_abc.xml" becomes "abc". A name without the prefix keeps its
    // whole text up to the first dot.
    return fileName
        .removePrefix("YMailUserAccountConfig_")
        .removeExtension()
}

/**
 * Cuts at the first dot, not the last, so "a.b.xml" gives "a". A name with no dot is returned
 * unchanged.
 */
private fun String.removeExtension() = indexOf(".").let { dotIndex ->
    if (dotIndex == -1) this else substring(0, dotIndex)
}

/**
 * 企業アイコンの不要データ削除
 */
internal fun migrationDeleteUnusedCompanyIcon(context: Context) {
    // 例外からの復帰を考慮しない
    runBlocking(Dispatchers.IO) {
        // The caller waits here until the migration finishes, and any exception it throws reaches
        // the caller.
        EntryPointAccessors.fromApplication(context, MainComponent::class.java).accountSettingsUseCase()
            .migrateIconImageData()
    }
}

/**
 * 誤ってブランドアイコンに表示されたものを解除
 */
internal fun migrationFixDisplayIncorrectlyBrandIcon(context: Context) {
    // 例外からの復帰を考慮しない
    runBlocking(Dispatchers.IO) {
        // Blocks the caller like the other runBlocking steps.
        EntryPointAccessors.fromApplication(context, MainComponent::class.java).accountSettingsUseCase().migrateInboxServices()
    }
}

/**
 * IMAP バージョンを移行する
 */
internal fun migrationImapVersion(context: Context) {
    // 例外からの復帰を考慮しない
    runBlocking(Dispatchers.IO) {
        // Blocks the caller until the IMAP migration returns.
        EntryPointAccessors.fromApplication(context, MainComponent::class.java).accountSettingsUseCase().migrateImapVersion()
    }
}

/**
 * 通知設定を移行する
 */
internal fun migrationPushSetting(context: Context) {
    // 例外からの復帰を考慮しない
    runBlocking(Dispatchers.IO) {
        // Blocks the caller until the notification state migration returns.
        EntryPointAccessors.fromApplication(context, MainComponent::class.java).accountSettingsUseCase()
            .migrateNotificationState()
    }
}

/**
 * レガシー設定を移行する migration
 */
internal fun migrateLegacySettings(context: Context) {
    // 例外からの復帰を考慮しない
    EntryPointAccessors.fromApplication(context, MainComponent::class.java).accountSettingsUseCase().migrateGlobalConfig()
}

/**
 * おすすめ設定マイグレーション
 */
internal fun migrationBrileTraRepopDataStore(context: Context) {
    // 例外からの復帰を考慮しない
    runBlocking(Dispatchers.IO) {
        // Blocks the caller until the data store migration returns.
        EntryPointAccessors.fromApplication(context, MainComponent::class.java).accountSettingsUseCase().migrateBrileTraDataStore()
    }
}

/**
 * ハイライト通知サイズのマイグレーション
 */
internal fun migrationSaveHighlightNotificationSizeDataStore(context: Context) {
    // 例外からの復帰を考慮しない
    runBlocking(Dispatchers.IO) {
        // Blocks the caller until the size migration returns.
        EntryPointAccessors.fromApplication(context, MainComponent::class.java).accountSettingsUseCase()
            .migrateHighlightNotificationSizeDataStore()
    }
}

/**
 * リモート通知をサブスクライブする migration
 */
internal fun migrationSubscribeRemoteNotification(context: Context) {
    // The caller does not wait for this coroutine, and the coroutine is not tied to any lifecycle,
    // so it may finish after the migration sequence has moved on.
    GlobalScope.launch(Dispatchers.IO) {
        // トピックIDが取得できない場合は何もしない
        val topicId = EntryPointAccessors.fromApplication(context, MainComponent::class.java).localNotificationUseCase()
            .runCatching { getTopicId().first() }
            .getOrElse { return@launch }

        // Runs only after getTopicId emitted a value. first() stops collecting after that value,
        // and an empty flow throws, which ends the coroutine through the getOrElse above.
        EntryPointAccessors.fromApplication(context, MainComponent::class.java)
            .accountSettingsUseCase()
            .migrateSubscribeRemoteNotification(context, topicId)
    }
}

/**
 * Runs on the caller's thread, and scheduleWakeUpBroadcast is not a suspend call because no
 * coroutine is used here.
 */
internal fun migrationRefresh(context: Context) {
    EntryPointAccessors.fromApplication(context, MainComponent::class.java).accountSettingsUseCase().scheduleWakeUpBroadcast()
}
