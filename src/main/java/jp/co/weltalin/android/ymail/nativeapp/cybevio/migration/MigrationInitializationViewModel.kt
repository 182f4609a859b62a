/*
 * Decides at mail app start whether ID token migration needs accounts deleted or revived. On
 * creation it reads the stage from the shared account config and, below the keystore encryption
 * stage, computes the expired accounts once in the background. Both suspend checks then await that
 * single result. markSnapshotSaved records the login account count and advances the stage, which
 * later checks then see.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.mail.AccountConfigHolder
import app.cybevio.token.V1IdTokenRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import migration.MigrationLogger
import java.util.Date
import java.util.Locale

/**
 * mailアプリの起動時にIDトークン移行の検査に使用するViewModel
 */
class MigrationInitializationViewModel(
    app: Application
) : AndroidViewModel(app) {

    private val tokenStore = V1IdTokenRepository.getOrCreateInstance(getApplication<Application>())
    private val appSession = AccountConfigHolder

    val accountsFlow = CompletableDeferred<List<String>>()

    /**
     * Read once on first use, so later changes to the stored list are not seen by these checks.
     */
    val defaultAccounts by lazy {
        AccountSecretStore.getYidList()
    }

    init {
        // accountsFlow is completed only while the stage is below
        // AFTER_CYBEVIO_KEYSTORE_ENCRYPTION; otherwise it never completes, so callers must check
        // the stage before awaiting it, as both suspend checks do.
        if (appSession.config.cybevioV2MigrationState < MigrationStage.AFTER_CYBEVIO_KEYSTORE_ENCRYPTION) {
            viewModelScope.launch {
                accountsFlow.complete(getExpiredAccounts())
            }
        }
    }

    // IDトークンが取得できないか、有効期限が過ぎているアカウント
    private suspend fun getExpiredAccounts(): List<String> {
        val now = Date()
        // An account counts as expired when reading its token throws or yields nothing, or when
        // its expiry is before now. An expiry exactly equal to now still counts as valid here.
        return defaultAccounts.filter { yid ->
            runCatching {
                tokenStore.getIdToken(yid)
            }.getOrNull()
                ?.takeIf { !it.exp.before(now) } == null
        }
    }

    /**
     * Unlike the per-account check, a shared token whose expiry equals the current time is
     * rejected, because after() is strict.
     */
    private suspend fun getValidSharedIdToken(): IdToken? =
        tokenStore.fetchSharedIdToken()?.takeIf { it.exp.after(Date()) }

    private fun hasMultipleAccounts() = defaultAccounts.size > 1

    /**
     * アカウントの削除が必要どうか？<br>
     * IDトークンが期限切れか取得できないアカウントがある場合にtrue
     */
    suspend fun neededAccountDeletion() = if (appSession.config.cybevioV2MigrationState >= MigrationStage.AFTER_CYBEVIO_KEYSTORE_ENCRYPTION) {
        false
    } else {
        accountsFlow.await().isEmpty().not()
    }

    /**
     * アカウントの復活が必要どうか？
     * - 「ログインしているアカウントが1つ」かつ「期限切れのアカウントがある」かつ「共有IDトークンが有効で、そのユーザーが期限切れのアカウントに含まれる」場合にtrue
     */
    suspend fun neededAccountRevival(): Boolean {
        if (appSession.config.cybevioV2MigrationState >= MigrationStage.AFTER_CYBEVIO_KEYSTORE_ENCRYPTION) {
            return false
        }
        // With two or more login accounts, revival is ruled out before the expired list is
        // awaited.
        if (hasMultipleAccounts()) {
            return false
        }
        val expiredAccounts = accountsFlow.await()
        if (expiredAccounts.isEmpty()) {
            return false
        }
        val idToken = getValidSharedIdToken()
        if (MigrationLogger.isSingleAccount && idToken == null) {
            MigrationLogger.logSharedIdTokenMissing()
        }
        if (idToken == null) {
            return false
        }
        // The comparison ignores case under US rules, so a shared token user "Abc" matches an
        // expired entry "abc".
        return expiredAccounts.map { yid ->
            yid.lowercase(Locale.US)
        }.contains(idToken.userId.lowercase(Locale.US))
    }

    fun markSnapshotSaved() {
        val stage = MigrationStage.AFTER_SAVING_LOGIN_ACCOUNTS_SNAPSHOT
        // Acts only while the stage is START, so repeat calls leave the saved count unchanged.
        if (appSession.config.cybevioV2MigrationState < stage) {
            val savedAccounts = AccountSecretStore.getYidList()
            val config = appSession.config
            config.allLoginAccountsCountBeforeCybevioV2Migration = savedAccounts.size
            config.cybevioV2MigrationState = stage
        }
    }
}
