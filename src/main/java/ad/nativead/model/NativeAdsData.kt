/*
 * Carries one native ad's display text, images, tracking URLs, feedback, policy text and item list
 * as an immutable value. Only the image width and height, transitionCode and isLogTarget are
 * non-nullable, so every construction must supply them; all other fields accept null, including
 * the Double itemShownRatio.
 */
package ad.nativead.model

import ad.model.FeedbackData

/**
 * verificationScripts uses the omsdk type by its qualified name rather than an import, and the
 * list fields count toward equality by their contents.
 */
data class NativeAdsData(
    val title : String?,
    val description : String?,
    val displayUrl : String?,
    val lpUrl : String?,
    val adId: String?,
    val logoImageUrl : String?,

    val imageStandardUrl : String?,
    val imageStandardWidth : Int,
    val imageStandardHeight : Int,
    val vast : String?,

    val feedbackType : String?,
    val feedbackData: FeedbackData?,

    val imarkText : String?,
    val imarkOptoutUrl : String?,

    val principal : String?,
    val buttonText : String?,

    val price : String?,
    val badgeText : String?,
    val badgeType : String?,
    val ratingStars : String?,
    val ratingText : String?,

    val impsUrl: String?,

    val designCode : String?,
    val questions: List<QuestionData>?,

    val policyTitle : String?,
    val policyDescriptionText: String?,
    val policyDescriptionLinks: List<LinkData>?,

    val transitionCode: Int,

    val exImpsUrl: List<String>?,
    val verificationScripts : List<omsdk.VerificationScript>?,

    val isLogTarget : Boolean,
    val itemShownRatio : Double?,

    val items: List<ItemData>?,

    val templateCode: String?
)
