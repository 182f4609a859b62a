/*
 * Fetches native ad data for the current account. It reads the first value of the current-account
 * flow and swaps a mail-address-based account for its root account. Then, on the IO dispatcher, it
 * gets that account's secret and prefs and passes them, with the count and bucket ID, to the ad
 * loader. A missing account or secret ends the call with an Exception.
 */
package app.data

import ads2.AdLoader
import account.AccountModel
import ad.model.NativeAdData
import app.account.AccountUseCase
import app.prefs.AppPrefs
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * 広告取得のリポジトリ
 *
 * @property adService 広告データを提供するサービス。
 * @property authUtils アクセストークン取得に必要なユーティリティ。
 * @property accountUseCase ログイン中アカウントを管理するユースケース。
 * @property userAccountConfigResolver YMobile判定のためにユーザーアカウント設定を取得する関数。
 */
class AdRepository(
    private val adService: AdLoader,
    private val authUtils: AccountTokenHelper,
    private val accountUseCase: AccountUseCase,
    private val userAccountConfigResolver: (AccountModel) -> AppPrefs
) {
    /**
     * 広告リストを取得する suspend 関数
     *
     * アカウントからアクセストークンを取得し、指定条件で広告データを取得する。
     *
     * @param count 取得広告数。
     * @param bucketId 広告のバケットID。
     * @return 取得した広告データリスト。
     * @throws Exception アカウントやアクセストークンが取得できない場合。
     */
    suspend fun requestAdData(count: Int, bucketId: String): List<NativeAdData> {
        // Only the flow's first emission is used, so a null current account fails at once instead
        // of waiting for a later value.
        val selectedAccount = accountUseCase.getCurrentAccountFlow().first() ?: throw Exception("empty account")

        // If findRoot returns null, the elvis below throws the same empty account error.
        val account = if (selectedAccount.isMailAddressBased) {
            accountUseCase.findRoot(selectedAccount)
        } else {
            selectedAccount
        } ?: throw Exception("empty account")

        // The secret lookup, prefs resolution and ad fetch all run off the caller's dispatcher.
        return withContext(Dispatchers.IO) {
            val accessToken = authUtils.getSecretOf(account)
            val prefs = userAccountConfigResolver(account)

            // The prefs are already resolved before this check, but a null secret still stops the
            // fetch.
            if (accessToken == null) throw Exception("empty access token")

            adService.fetchAds(
                accessToken,
                count,
                bucketId,
                prefs.isYmobile
            )
        }
    }
}
