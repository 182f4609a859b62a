package app.incentive

/**
 * ユーザーの情報を [IncentiveDataTarget] で配信対象と照会して、Cognition, Steady, ランディング先URLを得る (またはCognition, Steadyは未指定で良い) ための結果のデータ
 */
internal sealed interface IncentiveResult {

    /**
     * インセンティブを配信する必要はありません。すなわち Cognition と Steady は存在しません。
     */
    object EmptyResult : IncentiveResult

    /**
     * インセンティブを配信します。
     *
     * @param updateDate サーバーから取得したJSONの [IncentiveJsonUpdateDate] です。
     * @param cognition 幅広いインセンティブの認知のデータを持っています。
     * 表示させない場合はnullになります。
     * @param steady 恒久的なインセンティブの認知のデータを持っています。
     * @param loadUrl 各種インセンティブから遷移する先のURLです。
     * @param allowedDomains 上記遷移先URLを含むインセンティブ描画サービスでアクセスを許可したいドメインです。
     */
    data class Content(
        val cognition: IncentiveCognition.Cognition?,
        val steady: IncentiveCognition.Steady?,
        val loadUrl: String,
        val allowedDomains: List<String>,
        val updateDate: Long
    ) : IncentiveResult
}
