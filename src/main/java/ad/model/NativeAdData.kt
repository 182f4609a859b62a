/*
 * Holds one parsed native ad: the server's text, URLs, image size, video XML, feedback, policy and
 * Open Measurement data, all fixed at construction. On top of that it carries mutable display and
 * measurement state: an ad session, a set of friendly obstructions managed through
 * setFriendlyObstructions, and the view showing the ad. Two icon bitmaps are read once from a
 * per-instance BitmapHolder. toString prints most fields for logging and masks the ad unit id
 * after ten characters.
 */
package ad.model

import android.graphics.Bitmap
import android.view.View
import ad.nativead.model.ItemData
import ad.nativead.model.LinkData
import ad.nativead.model.QuestionData
import app.assets.BitmapHolder
import omsdk.AdSession
import omsdk.FriendlyObstruction
import omsdk.VerificationScript
import yjad.util.Logger

class NativeAdData(
    /**
     * Open Measurement用の JS スクリプト
     */
    val omsdkJs: String?,

    /**
     * Open Measurement用の VerificationScripts
     */
    val verificationScripts: List<VerificationScript>?,

    /** アドユニットID */
    val adUnitId: String?,

    /** 広告種別 */
    val adType: String?,

    /** リクエストID */
    val requestId: String?,

    /** A Cookie */
    val aCookie: String?,

    /** タイトル */
    val title: String?,

    /** 本文 */
    val description: String?,

    /** 表示用URL */
    val displayUrl: String?,

    /** LP(掲載先)URL */
    val lpUrl: String?,

    /** アドID */
    val adId: String?,

    /** ロゴ画像URL */
    val logoImageUrl: String?,

    /** 画像URL */
    val imageStandardUrl: String?,

    /** 画像幅 */
    val imageStandardWidth: Int,

    /** 画像高さ */
    val imageStandardHeight: Int,

    /** VAST動画のXMLデータ */
    val vastXml: String?,

    /** フィードバック種別 */
    val feedbackType: String?,

    /** フィードバック情報 */
    val feedbackData: FeedbackData?,

    /** i-mark文言 */
    val imarkText: String?,

    /** i-mark Opt-outページURL */
    val imarkOptoutUrl: String?,

    /** 広告主情報 */
    val principal: String?,

    /** ボタン文言 */
    val buttonText: String?,

    /** 価格 */
    val price: String?,

    /** バッジ文言 */
    val badgeText: String?,

    /** バッジ種別 */
    val badgeType: String?,

    /** おすすめ度 */
    val ratingStars: String?,

    /** おすすめ度表示文言 */
    val ratingText: String?,

    /** インプレッションURL */
    val impsUrl: String?,

    /** デザインコード */
    val designCode: String?,

    /** アンケート */
    val questions: List<QuestionData>?,

    /** 広告文ポリシー名 */
    val policyTitle: String?,

    /** ポリシー規約文 */
    val policyDescriptionText: String?,

    /** ポリシー規約リンク */
    val policyDescriptionLinks: List<LinkData>?,

    /** 遷移コード */
    val transitionCode: Int,

    /** 追加インプレッションURL*/
    val exImpsUrl: List<String>?,

    /** ログターゲットフラグ*/
    val isLogTarget: Boolean,

    /** アイテム表示割合*/
    val itemShownRatio: Double?,

    /** 広告リスト*/
    val items: List<ItemData>?,

    /** テンプレートコード*/
    val templateCode: String?,


    ) {
    /**
     * This must stay above the two icon fields, because property initializers run in declaration
     * order and moving it below would leave adImages unset when they read it. Each icon keeps the
     * bitmap reference held at construction and does not follow later changes inside the holder.
     */
    internal val adImages: BitmapHolder = BitmapHolder()

    /** アイコンライト画像 */
    val iconLightImage: Bitmap? = adImages.defaultBitmap

    /** アイコンダーク画像 */
    val iconDarkImage: Bitmap? = adImages.placeholderBitmap

    /**
     * A val set here with no constructor parameter, so every instance reports -1.
     */
    val index: Int = -1

    /**
     * Open Measurement用の AdSession
     */
    var adSession: AdSession? = null

    /** Open Measurement用の FriendlyObstructions */
    var friendlyObstructionSet: MutableSet<FriendlyObstruction> = HashSet()

    var adView: View? = null

    /**
     * There are three cases: null replaces the set with a new empty one, an empty array leaves the
     * current set untouched, and any other array replaces the contents with its non-null entries.
     */
    fun setFriendlyObstructions(friendlyObstructions: Array<out FriendlyObstruction?>?) {
        // A new set is assigned here instead of clearing the old one, so a caller still holding
        // the old set object keeps its former contents.
        if (friendlyObstructions == null) {
            friendlyObstructionSet = HashSet()
            return
        }
        // Returning here keeps the previous obstructions, unlike the null case above.
        if (friendlyObstructions.size == 0) {
            return
        }

        // Clearing the existing set rather than assigning a new one means anyone holding a
        // reference to this set sees the new contents.
        this.friendlyObstructionSet.clear()
        // null entries are skipped
        for (o in friendlyObstructions) {
            // add returns false for an entry already present by equals and hashCode. For example,
            // [a, null, a] leaves {a} and logs once.
            if (o != null && !this.friendlyObstructionSet.add(o)) {
                Logger.info("You should not add the same view as friendlyObstruction twice")
            }
        }
    }

    /**
     * For example, a 14-character id such as ABCDEFGHIJKLMN prints as ABCDEFGHIJ****, keeping its
     * length, while ids of ten characters or fewer print unchanged. aCookie, logoImageUrl,
     * feedbackType, feedbackData, itemShownRatio, index, adSession, the obstruction set and adView
     * are left out of the output.
     */
    override fun toString(): String {
        // only the first 10 characters of the ad unit id are shown, the rest is masked
        val adUnitId = if (this.adUnitId != null) this.adUnitId.withIndex().map { i ->
            if (i.index < 10) i.value else '*'
        }.joinToString("") else null
        // Null strings concatenate as the text null, so a missing title and the literal word null
        // print alike; the ?: fallbacks on the lists give the same result.
        return "YJNativeAdData{" +
                "omsdkJs=\"" + this.omsdkJs +
                "\", verificationScripts=\"" + (this.verificationScripts?.toString() ?: "null") +
                "\", adUnitId=\"" + adUnitId +
                "\", adType=\"" + this.adType +
                "\", requestId=\"" + this.requestId +
                "\", title=\"" + this.title +
                "\", description=\"" + this.description +
                "\", displayUrl=\"" + this.displayUrl +
                "\", lpUrl=\"" + this.lpUrl +
                "\", adId=\"" + this.adId +
                "\", imageStandardUrl=\"" + this.imageStandardUrl +
                "\", imageStandardWidth=" + this.imageStandardWidth +
                ", imageStandardHeight=" + this.imageStandardHeight +
                ", vast=\"" + this.vastXml +
                "\", imarkText=\"" + this.imarkText +
                "\", imarkOptoutUrl=\"" + this.imarkOptoutUrl +
                "\", principal=\"" + this.principal +
                "\", buttonText=\"" + this.buttonText +
                "\", price=\"" + this.price +
                "\", badgeText=\"" + this.badgeText +
                "\", badgeType=\"" + this.badgeType +
                "\", ratingStars=\"" + this.ratingStars +
                "\", ratingText=\"" + this.ratingText +
                "\", impsUrl=\"" + this.impsUrl +
                "\", designCode=\"" + this.designCode +
                "\", questions=\"" + (this.questions?.toString()  ?: "null") +
                "\", policyTitle=\"" + this.policyTitle +
                "\", policyDescriptionText=\"" + this.policyDescriptionText +
                "\", policyDescriptionLinks=\"" + (this.policyDescriptionLinks?.toString()  ?: "null") +
                "\", transitionCode=" + this.transitionCode +
                ", exImpsUrl=\"" + (exImpsUrl?.toString() ?: "null") +
                "\", isLogTarget=" + this.isLogTarget +
                ", items=\"" + (items?.toString() ?: "null") +
                "\", templateCode=\"" + this.templateCode +
                "\", iiconLightImage=\"" + (iconLightImage?.toString() ?: "null") +
                "\", iiconDarkImage=\"" + (iconDarkImage?.toString() ?: "null") +
                "\", }"
    }
}
