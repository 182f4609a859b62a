package ad.nativead.model

import ad.model.FeedbackData
import ad.model.FeedbackEnqueteData
import ad.util.debug
import ad.util.info
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import omsdk.VerificationScript

/**
 * Has no fields; every method works only on its arguments, so one instance can be reused for any
 * number of responses.
 */
class NativeAdParser {

    companion object

    // Percent-encodes '{', '}' and '|' in the landing page URL.
    fun encodeLpUrl(lpUrl: String?): String? {
        // A null URL returns null at once, so callers can still tell an absent URL from a present
        // one.
        var url = lpUrl ?: return null

        url = Regex("\\{").replace(url, "%7B")
        url = Regex("\\}").replace(url, "%7D")
        // The order of the three replacements does not matter because none of them produces a
        // brace or a pipe; for example "a{b}|c" becomes "a%7Bb%7D%7Cc".
        return Regex("\\|").replace(url, "%7C")
    }

    /**
     * Returns null for blank input or for any JSONException that escapes the loop, and otherwise
     * one NativeAdsData per array element, in array order; "[]" gives an empty list, not null.
     */
    fun parseNativeAds(ads: String): List<NativeAdsData>? {
        // isBlank is also true for whitespace-only text, so that input counts as no ads too.
        if (ads.isBlank()) {
            info("AD JSON is null")
            return null
        }

        try {
            val adList = mutableListOf<NativeAdsData>()

            // Throws if the text is not a top-level JSON array (for example a single object),
            // which sends control to the catch below.
            val jsonArray = JSONArray(ads)
            val count = jsonArray.length()
            for (i in 0..<count) {
                debug("[ PARSE NATIVE AD DATA ]")

                // Strict read: an element that is not an object throws and discards every ad
                // already parsed.
                val jsonObject = jsonArray.getJSONObject(i)

                val title = optString(jsonObject, "title")
                debug("title : " + title)

                val description = optString(jsonObject, "description")
                debug("description : " + description)

                val displayUrl = optString(jsonObject, "display_url")
                debug("displayUrl : " + displayUrl)

                // Only this top-level landing URL is percent-encoded; the item lp_url values
                // further down are stored as received.
                val lpUrl = encodeLpUrl(optString(jsonObject, "lp_url"))
                debug("lp_url : " + lpUrl)

                val adId = optString(jsonObject, "ad_id")
                debug("adId : " + adId)

                // jsonObjectToParse is reused for each nested object in turn, so each read must
                // follow its own assignment.
                var jsonObjectToParse = optJsonObject(jsonObject, "logo_image")
                val logoImageUrl = if (jsonObjectToParse != null) optString(jsonObjectToParse, "url") else null
                debug("logoImageUrl : " + logoImageUrl)

                jsonObjectToParse = optJsonObject(jsonObject, "image")
                // The standard variant sits under image; if either level is missing, the URL,
                // width and height fall back together.
                val imageJsonObject = if (jsonObjectToParse != null) optJsonObject(jsonObjectToParse, "standard") else null
                val imageUrl = if (imageJsonObject != null) optString(imageJsonObject, "url") else null
                debug("imageUrl : " + imageUrl)

                // -1 marks an unknown size; an image that has no width key, or has a non-numeric
                // one, gives -1.
                val imageWidth = (if (imageJsonObject != null) parseInt(imageJsonObject, "width") else null) ?: -1
                debug("imageWidth : " + imageWidth)

                val imageHeight = (if (imageJsonObject != null) parseInt(imageJsonObject, "height") else null) ?: -1
                debug("imageHeight : " + imageHeight)

                val vast = optString(jsonObject, "vast")
                debug("vast : " + vast)

                val feedbackType = optString(jsonObject, "feedback_type")
                debug("feedback_type : " + feedbackType)

                // feedbackData stays null unless a feedback object is present; an empty feedback
                // object still yields a FeedbackData whose strings are all null.
                val feedbackJsonObject = optJsonObject(jsonObject, "feedback")
                var feedbackData: FeedbackData? = null
                if (feedbackJsonObject != null) {
                    val paramsJsonObject = optJsonObject(feedbackJsonObject, "params")
                    val enqueteJsonArray = optJsonArray(feedbackJsonObject, "enquete")

                    // The type comes from the ad's top-level feedback_type, the same key that
                    // feedbackType reads, not from inside the feedback object.
                    val type = optString(jsonObject, "feedback_type")
                    val optoutUrl = optString(feedbackJsonObject, "optout_url")
                    val statusApiUrl = optString(feedbackJsonObject, "status_api_url")
                    val blockApiUrl = optString(feedbackJsonObject, "block_api_url")
                    val enqueteApiUrl = optString(feedbackJsonObject, "enquete_api_url")
                    val m = if (paramsJsonObject != null) optString(paramsJsonObject, "m") else null
                    val o = if (paramsJsonObject != null) optString(paramsJsonObject, "o") else null
                    // Empty rather than null when there is no enquete array, so FeedbackData
                    // always receives a list.
                    val enqueteList = mutableListOf<FeedbackEnqueteData>()
                    if (enqueteJsonArray != null) {
                        val enqueteCount = enqueteJsonArray.length()
                        for (j in 0..<enqueteCount) {
                            // Strict read: a non-object enquete entry throws and the whole parse
                            // returns null.
                            val enqueteObject = enqueteJsonArray.getJSONObject(j)
                            val text = optString(enqueteObject, "text")
                            // qn is null when the key is missing or not numeric; the entry is
                            // still added.
                            val qn = parseInt(enqueteObject, "qn")
                            enqueteList.add(FeedbackEnqueteData(text, qn))
                        }
                    }
                    feedbackData = FeedbackData(type, optoutUrl, statusApiUrl, blockApiUrl, enqueteApiUrl, m, o, enqueteList)
                }
                debug("feedback_data : " + feedbackData)

                jsonObjectToParse = optJsonObject(jsonObject, "imark")
                val imarkText = if (jsonObjectToParse != null) optString(jsonObjectToParse, "text") else null
                debug("imarkText : " + imarkText)

                val imarkOptoutUrl = if (jsonObjectToParse != null) optString(jsonObjectToParse, "optout_url") else null
                debug("imarkOptoutUrl : " + imarkOptoutUrl)

                val principal = optString(jsonObject, "principal")
                debug("principal : " + principal)

                val buttonText = optString(jsonObject, "button_text")
                debug("buttonText : " + buttonText)

                val price = optString(jsonObject, "price")
                debug("price : " + price)

                jsonObjectToParse = optJsonObject(jsonObject, "badge")
                val badgeText = if (jsonObjectToParse != null) optString(jsonObjectToParse, "text") else null
                debug("badgeText : " + badgeText)

                val badgeType = if (jsonObjectToParse != null) optString(jsonObjectToParse, "type") else null
                debug("badgeType : " + badgeType)

                jsonObjectToParse = optJsonObject(jsonObject, "rating")
                val ratingStars = if (jsonObjectToParse != null) optString(jsonObjectToParse, "stars") else null
                debug("ratingStars : " + ratingStars)

                val ratingText = if (jsonObjectToParse != null) optString(jsonObjectToParse, "text") else null
                debug("ratingText : " + ratingText)

                val impsUrl = optString(jsonObject, "imps_url")
                debug("impsUrl : " + impsUrl)

                val designCode = optString(jsonObject, "design_code")
                debug("designCode : " + designCode)

                // Null unless the design code matches and a questions array exists; an empty array
                // gives an empty list.
                var questionList: MutableList<QuestionData>? = null
                // The literal sits on the left, so a null designCode simply compares false.
                if ("randf_survey_001" == designCode) {
                    val questionsJsonArray = optJsonArray(jsonObject, "questions")
                    if (questionsJsonArray != null) {
                        questionList = mutableListOf()
                        val questionCount = questionsJsonArray.length()
                        for (j in 0..<questionCount) {
                            val questionObject = questionsJsonArray.getJSONObject(j)
                            val text = optString(questionObject, "text")
                            val answersJsonArray = optJsonArray(questionObject, "answers")
                            // A question without an answers array keeps null answers, which is
                            // different from an empty list.
                            var answersList: MutableList<AnswerData>? = null
                            if (answersJsonArray != null) {
                                answersList = mutableListOf()
                                val answerCount = answersJsonArray.length()
                                for (k in 0..<answerCount) {
                                    val answerObject = answersJsonArray.getJSONObject(k)
                                    val answerText = optString(answerObject, "text")
                                    val answerUrl = optString(answerObject, "url")
                                    answersList.add(AnswerData(answerText, answerUrl))
                                }
                            }
                            questionList.add(QuestionData(text, answersList))
                        }
                    }
                }
                debug("questions : " + questionList)

                jsonObjectToParse = optJsonObject(jsonObject, "policy")
                val policyTitle = if (jsonObjectToParse != null) optString(jsonObjectToParse, "title") else null
                debug("policyTitle : " + policyTitle)

                // Reassigning here makes the links lookup read from policy.description; a missing
                // policy or description leaves descriptionText and the links null.
                jsonObjectToParse = if (jsonObjectToParse != null) optJsonObject(jsonObjectToParse, "description") else null
                val descriptionText = if (jsonObjectToParse != null) optString(jsonObjectToParse, "text") else null
                debug("policyDescriptionText : " + descriptionText)

                val linksJsonArray = if (jsonObjectToParse != null) optJsonArray(jsonObjectToParse, "links") else null
                var linkList: MutableList<LinkData>? = null
                if (linksJsonArray != null) {
                    linkList = mutableListOf()
                    val linksCount = linksJsonArray.length()
                    for (j in 0..<linksCount) {
                        // Strict read, like the other array loops: a non-object link aborts the
                        // whole parse.
                        val linkObject = linksJsonArray.getJSONObject(j)
                        val replacementKey = optString(linkObject, "replacement_key")
                        val text = optString(linkObject, "text")
                        val url = optString(linkObject, "url")
                        linkList.add(LinkData(replacementKey, text, url))
                    }
                }
                debug("links : " + linkList)

                // -1 stands for a missing or non-integer transition code.
                val transitionCode = parseInt(jsonObject, "transition_code") ?: -1
                debug("transitionCode : " + transitionCode)

                val exImpsUrlJsonArray = optJsonArray(jsonObject, "ex_imps_url")
                var exImpsUrlList: MutableList<String>? = null
                if (exImpsUrlJsonArray != null) {
                    exImpsUrlList = mutableListOf()
                    val count = exImpsUrlJsonArray.length()
                    for (j in 0..<count) {
                        // getString is not wrapped in a helper, so a failing element ends the
                        // whole parse rather than being skipped.
                        val impsUrlObjectString = exImpsUrlJsonArray.getString(j)
                        exImpsUrlList.add(impsUrlObjectString)
                    }
                }
                debug("exImpsUrl : " + exImpsUrlList)

                val verificationScriptsJsonArray = optJsonArray(jsonObject, "verification_scripts")
                // Unlike the other lists, this one is never null: with no verification_scripts
                // array, NativeAdsData receives an empty list.
                var verificationScriptsList: MutableList<VerificationScript> = mutableListOf()
                if (verificationScriptsJsonArray != null) {
                    verificationScriptsList = mutableListOf()
                    val count = verificationScriptsJsonArray.length()
                    for (j in 0..<count) {
                        val impsUrlObject = verificationScriptsJsonArray.getJSONObject(j)
                        val js = optString(impsUrlObject, "js")
                        val vendorKey = optString(impsUrlObject, "vendor_key")
                        val params = optString(impsUrlObject, "params")
                        verificationScriptsList.add(VerificationScript(js, vendorKey, params))
                    }
                }
                debug("verificationScripts : " + verificationScriptsList)

                // A missing or non-boolean flag counts as false.
                val isLogTarget = parseBoolean(jsonObject, "is_log_target") ?: false
                debug("isLogTarget : " + isLogTarget)

                // -1.0 marks a missing or non-numeric ratio.
                val itemShownRatio = parseDouble(jsonObject, "item_shown_ratio") ?: -1.0
                debug("itemShownRatio : " + itemShownRatio)

                val templateCode = optString(jsonObject, "template_code")
                debug("templateCode : " + templateCode)

                val itemsJsonArray = optJsonArray(jsonObject, "items")
                var items: MutableList<ItemData>? = null
                if (itemsJsonArray != null) {
                    items = mutableListOf()
                    val count = itemsJsonArray.length()
                    for (j in 0..<count) {
                        // Each item object is read strictly, but its own fields all go through the
                        // helpers, so missing item fields become null.
                        val jsonObjectData = itemsJsonArray.getJSONObject(j)

                        val itemTitle = optString(jsonObjectData, "title")

                        val itemImage = optJsonObject(jsonObjectData, "image")
                        val itemImageUrl = if (itemImage != null) optString(itemImage, "url") else null
                        val itemLpUrl = optString(jsonObjectData, "lp_url")
                        val itemPrice = optString(jsonObjectData, "price")

                        val itemBadge = optJsonObject(jsonObjectData, "badge")
                        val itemBadgeType = if (itemBadge != null) optString(itemBadge, "type") else null
                        val itemBadgeText = if (itemBadge != null) optString(itemBadge, "text") else null

                        val itemRating = optJsonObject(jsonObjectData, "rating")
                        val itemRatingStar = if (itemRating != null) optString(itemRating, "stars") else null
                        val itemRatingText = if (itemRating != null) optString(itemRating, "text") else null

                        val itemDescription = optString(jsonObjectData, "description")
                        val itemDesignCode = optString(jsonObjectData, "item_design_code")

                        items.add(
                            ItemData(
                                itemTitle,
                                itemImageUrl,
                                itemLpUrl,
                                itemPrice,
                                itemBadgeType,
                                itemBadgeText,
                                itemRatingStar,
                                itemRatingText,
                                itemDescription,
                                itemDesignCode
                            )
                        )
                    }
                }
                debug("items : " + items)

                // The arguments are positional and many neighbours share the type String?, so
                // swapping two of them still compiles; keep this order in step with the
                // NativeAdsData constructor.
                val adData = NativeAdsData(
                    title,
                    description,
                    displayUrl,
                    lpUrl,
                    adId,
                    logoImageUrl,
                    imageUrl,
                    imageWidth,
                    imageHeight,
                    vast,
                    feedbackType,
                    feedbackData,
                    imarkText,
                    imarkOptoutUrl,
                    principal,
                    buttonText,
                    price,
                    badgeText,
                    badgeType,
                    ratingStars,
                    ratingText,
                    impsUrl,
                    designCode,
                    questionList,
                    policyTitle,
                    descriptionText,
                    linkList,
                    transitionCode,
                    exImpsUrlList,
                    verificationScriptsList,
                    isLogTarget,
                    itemShownRatio,
                    items,
                    templateCode
                )
                adList.add(adData)
            }

            return adList
        } catch (ex: JSONException) {
            debug("Failed to parse JSON")
            debug(ex.toString())

            return null
        }
    }

    /**
     * Every helper below follows the same pattern: a null result for a missing key, a JSON null or
     * a value of the wrong type, with the exception logged and swallowed.
     */
    fun optJsonArray(context: JSONObject, key: String): JSONArray? {
        var result: JSONArray? = null
        try {
            // isNull is true both for an absent key and for an explicit JSON null, so neither case
            // reaches the throwing getter.
            if (!context.isNull(key)) {
                result = context.getJSONArray(key)
            }
        } catch (e: JSONException) {
            debug("Failed to parse response : " + key)
            debug(e.toString())
        }

        return result
    }

    /**
     * Returns null when the value is present but not an object, for example a string or an array.
     */
    fun optJsonObject(context: JSONObject, key: String): JSONObject? {
        var result: JSONObject? = null
        try {
            if (!context.isNull(key)) {
                result = context.getJSONObject(key)
            }
        } catch (e: JSONException) {
            debug("Failed to parse response : " + key)
            debug(e.toString())
        }

        return result
    }

    /**
     * A non-null result may be an empty string when the JSON holds "", which callers treat as a
     * value, not as absent.
     */
    fun optString(context: JSONObject, key: String): String? {
        var result: String? = null
        try {
            if (!context.isNull(key)) {
                result = context.getString(key)
            }
        } catch (e: JSONException) {
            debug("Failed to parse response : " + key)
            debug(e.toString())
        }

        return result
    }

    /**
     * getInt converts numbers to int, so a fractional value such as 3.7 comes back as 3.
     */
    fun parseInt(context: JSONObject, key: String): Int? {
        var result: Int? = null
        try {
            if (!context.isNull(key)) {
                result = context.getInt(key)
            }
        } catch (e: JSONException) {
            debug("Failed to parse response : " + key)
            debug(e.toString())
        }

        return result
    }

    /**
     * Any value that getBoolean cannot read as a boolean gives null, and callers then apply their
     * own defaults.
     */
    fun parseBoolean(context: JSONObject, key: String): Boolean? {
        var result: Boolean? = null
        try {
            if (!context.isNull(key)) {
                result = context.getBoolean(key)
            }
        } catch (e: JSONException) {
            debug("Failed to parse response : " + key)
            debug(e.toString())
        }

        return result
    }

    /**
     * The result is a plain Double with no range check; callers fall back to -1.0 only when this
     * returns null.
     */
    fun parseDouble(context: JSONObject, key: String): Double? {
        var result: Double? = null
        try {
            if (!context.isNull(key)) {
                result = context.getDouble(key)
            }
        } catch (e: JSONException) {
            debug("Failed to parse response : " + key)
            debug(e.toString())
        }

        return result
    }

}
