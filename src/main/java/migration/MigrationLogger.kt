/*
 * Reports migration events to CrashReporter as recorded errors. Each event is wrapped in
 * SingleAccountLog or MultiAccountLog, and the class records whether the event concerns one
 * account or several. The two checks compare the number of login accounts from before the
 * migration: isSingleAccount tests whether it is exactly one, and isAllNoIdTokenAccounts tests
 * whether it equals the size of the given list. The list's contents are never inspected, so only
 * its length matters. Each log function builds a fresh Throwable with a fixed message and passes
 * it straight to recordError. None of them reads or changes any shared state.
 */
package migration

import app.mail.AccountConfigHolder
import app.mail.util.CrashReporter

/**
 * マイグレーション時のログ送信を行うロガークラス
 */
object MigrationLogger {

    /**
     * The count is fetched again on every access, so the result follows any change to the stored
     * accounts.
     */
    val isSingleAccount
        get() = AccountConfigHolder.getInstance().getAllLoginAccountsCountBeforeCybevioV2Migration() == 1

    /**
     * 全アカウントが ID トークンを持たないかを判定します。
     *
     * @param noIdTokenAccountNames ID トークンの無いアカウントの名前リスト
     */
    fun isAllNoIdTokenAccounts(noIdTokenAccountNames: List<String>): Boolean =
        AccountConfigHolder.getInstance().getAllLoginAccountsCountBeforeCybevioV2Migration() == noIdTokenAccountNames.size

    /**
     * ゼロタップサインインの実行ログを送信します。
     */
    fun logZeroTapSignInExecuted() {
        // The event is created as a Throwable so that the error-recording call can carry it. It is
        // never thrown.
        val log = SingleAccountLog("Zero-tap signing in executed.")
        CrashReporter.recordError(log)
    }

    /**
     * 共通 ID トークンが存在しないログを送信します。
     */
    fun logSharedIdTokenMissing() {
        val log = SingleAccountLog("Shared ID token doesn't exist.")
        CrashReporter.recordError(log)
    }

    /**
     * Multi-account events use MultiAccountLog, which keeps them apart from single-account events
     * in the recorded errors.
     */
    fun logMultiAccountMigrationSucceeded() {
        val log = MultiAccountLog("Migration for multiple accounts succeeded.")
        CrashReporter.recordError(log)
    }

    fun logSingleAccountMigrationSucceeded() {
        val log = SingleAccountLog("Migration for single account succeeded.")
        CrashReporter.recordError(log)
    }

    fun logMultiAccountMigrationStarted() {
        val log = MultiAccountLog("Migration for multiple accounts started.")
        CrashReporter.recordError(log)
    }

    fun logSingleAccountMigrationStarted() {
        val log = SingleAccountLog("Migration for single account started.")
        CrashReporter.recordError(log)
    }

    fun logSingleAccountSignedOut() {
        val log = SingleAccountLog("The single account signed out.")
        CrashReporter.recordError(log)
    }

    fun logAllMultipleAccountsSignedOut() {
        val log = MultiAccountLog("All of the multiple accounts signed out.")
        CrashReporter.recordError(log)
    }

    fun logPartialMultiAccountSignedOut() {
        val log = MultiAccountLog("Part of the multiple accounts signed out.")
        CrashReporter.recordError(log)
    }

    fun logSingleAccountTokenExists() {
        val log = SingleAccountLog("The token of single accounts exists.")
        CrashReporter.recordError(log)
    }

    fun logAllAccountTokensMissing() {
        val log = MultiAccountLog("The token of all accounts doesn't exist.")
        CrashReporter.recordError(log)
    }

    fun logSomeAccountTokensExist() {
        val log = MultiAccountLog("The tokens of some accounts exists.")
        CrashReporter.recordError(log)
    }

    fun logSingleAccountTokenMissing() {
        val log = SingleAccountLog("The token of single account doesn't exist.")
        CrashReporter.recordError(log)
    }
}
