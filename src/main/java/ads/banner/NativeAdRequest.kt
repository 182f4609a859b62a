/*
 * Requests native ads for one ad unit, turns the server's JSON into NativeAdData objects, and
 * hands them out one at a time while firing impression beacons. loadAd checks the INTERNET
 * permission and foreground state, then passes an AdRequestData carrying an AdEventListener to
 * AdRequestManager. That listener's callbacks drive the MeasurementReporter timing phases. On
 * success they load the OM SDK script, parse and validate the ads on the main thread, and store
 * them in nativeAds and adIterator. hasNextAd and nextNativeAd return ads only after that success
 * path has set the iterator, and every outcome reported through the listener ends in
 * handleAdResponse, which closes the timing and sends one report.
 */
package ads.banner

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.pelnovio.VideoHistory
import app.pelnovio.PelnoVio
import ad.measurement.ErrorInfoData
import ad.measurement.MeasurementReporter
import ad.measurement.RequestInfoData
import ad.measurement.ResponseInfoData
import ad.measurement.TimingPhase
import ad.model.ErrorCode2
import ad.model.ErrorInfo
import ad.model.NativeAdData
import ad.nativead.model.NativeAdParser
import ads.aag.AdEventListener
import ads.aag.AdRequestData
import ads.aag.AdRequestManager
import ads.aag.AdResponseData
import omsdk.OmSdkLoader
import omsdk.VerificationScript
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.melvilia.BeaconHeaders
import net.melvilia.BeaconRequestData
import net.melvilia.BeaconSender
import yjad.util.Logger
import java.net.URL

/**
 * One instance holds the results of its latest successful load; a new loadAd replaces nativeAds
 * and the iterator only when its response passes every check.
 */
class NativeAdRequest (private val context: Context, val adUnitId: String) {
    var requestSource: String? = null
    var appName: String? = null

    /**
     * Read by isKeyguardLocked, which gates requests only below API 26.
     */
    private val keyguardManager: KeyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    /**
     * Collects phase latencies, request, response and error info across one load, and sends them
     * when handleAdResponse finishes.
     */
    private val timingTracker = MeasurementReporter(context)

    /**
     * The setter also switches Logger globally. When true, the flag is sent with the request,
     * recorded in request info, and makes each parsed ad get an extra verification script.
     */
    var isE2eEnabled: Boolean = false
        set(value) {
            field = value
            Logger.setEnabled(value)
        }
    var listener: AdLoadCallback? = null
    var extraParams: String? = null

    /**
     * Copied into AdRequestData when loadAd builds the request, so changes made after loadAd do
     * not affect a request already built.
     */
    val parameters = HashMap<String, String>()
    /**
     * Passed with the request as is; -1 is the value when the caller sets none.
     */
    var slotIndex: Int = -1
    private var nativeAds: List<NativeAdData>? = null
    /**
     * Shared cursor over nativeAds: each nextNativeAd call consumes one ad, and the cursor is
     * rebuilt only on a fully successful load.
     */
    private var adIterator: Iterator<NativeAdData>? = null
    var sourceUrl: String? = null
    /**
     * Set from the response's aCookie and sent as the cookie on every impression beacon fired
     * after that point.
     */
    var trackingToken: String? = null

    // PUBLIC METHODS
    fun initialize(context: Context, adUnitId: String) {
        // Clears the stored preferences and the management id kept for this ad unit. The success
        // path calls it for each ad that carries VAST XML.
        PelnoVio.clearPreferences(context)
        VideoHistory.removeManagementId(context, adUnitId)
    }

    fun addParameter(parameter: String, value: String) {
        parameters[parameter] = value
    }

    /**
     * Returns false until a load has succeeded, because the iterator is still null then.
     */
    fun hasNextAd(): Boolean {
        return adIterator?.hasNext() ?: false
    }

    fun nextNativeAd(): NativeAdData? {
        // next() advances the shared iterator, so an ad is handed out and its impressions are
        // fired only once; with no load yet, null is returned.
        val adData = adIterator?.next() ?: return null

        // Fire impression URLs
        val impsUrl = adData.impsUrl
        // A null or blank impsUrl is only logged; the extra impression URLs below are still fired
        // either way.
        if (impsUrl == null) {
            Logger.debug("imps_url does not exist")
        } else if (impsUrl.isBlank()) {
            Logger.debug("imps_url is an empty string")
        } else {
            val headers = BeaconHeaders(impsUrl, "YJAd-ANDROID", "9.5.1")
            headers.setCookie(trackingToken)
            BeaconSender.sendAsync(
                BeaconRequestData(impsUrl, headers.buildHeaders(), null, false)
            )
        }

        // Each non-blank extra impression URL gets its own asynchronous beacon with the same
        // header settings as impsUrl; blank entries are skipped.
        adData.exImpsUrl?.forEach { url ->
            if (url.isBlank()) return@forEach
            val headers = BeaconHeaders(url, "YJAd-ANDROID", "9.5.1")
            headers.setCookie(trackingToken)
            BeaconSender.sendAsync(
                BeaconRequestData(url, headers.buildHeaders(), null, false)
            )
        }

        return adData
    }


    /**
     * The lock covers only setup and dispatch; the listener callbacks run later and are not
     * guarded by it.
     */
    @Synchronized
    fun loadAd(info: AdvertisingIdClient.Info? = null) {
        Logger.debug("[ START AD REQUEST ]")

        // TOTAL and PRE_PROCESSING start here. The early returns below for a missing permission or
        // background state notify the listener but never reach handleAdResponse, so no report is
        // sent for them.
        timingTracker.startLatency(TimingPhase.TOTAL_TIME)
        timingTracker.startLatency(TimingPhase.PRE_PROCESSING_TIME)

        // The check is made before any network work; failure is reported through the listener on
        // the main thread.
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET)
            != PackageManager.PERMISSION_GRANTED
        ) {
            val adErrorCode = ErrorCode2.MISSING_PERMISSION_INTERNET
            Logger.info(adErrorCode.message)
            notifyListenerFailed(ErrorInfo(adErrorCode.code, adErrorCode.message))
            return
        }

        // Callbacks arrive in order onRequest, onResponse, then onSuccess or onError, and each one
        // closes the timing phase the previous one opened.
        val eventListener = object : AdEventListener {
            override fun onRequest(url: URL, request: String?) {
                // Only the host of the request URL is recorded, together with the ad unit id and
                // the E2E flag.
                timingTracker.requestInfo = RequestInfoData(adUnitId, url.host, isE2eEnabled)
                timingTracker.deviceInfo.network = request

                // REPORT: pre-processing-time measurement
                timingTracker.endLatency(TimingPhase.PRE_PROCESSING_TIME)

                // REPORT: response-time measurement
                timingTracker.startLatency(TimingPhase.RESPONSE_TIME)
            }

            override fun onResponse() {
                //REPORT: response time measurement
                timingTracker.endLatency(TimingPhase.RESPONSE_TIME)

                //REPORT: post-processing-time measurement
                timingTracker.startLatency(TimingPhase.POST_PROCESSING_TIME)
            }

            // A null response still calls handleAdResponse, so a report is sent with only the
            // error info set.
            override fun onSuccess(adResponseData: AdResponseData?) {
                if (adResponseData == null) {
                    Logger.info("AAG response is null")
                    notifyListenerFailed(ErrorInfo(-1, "AAG response is null"))
                    handleAdResponse(adResponseData, -1, "AAG response is null")
                    return
                }

                var omsdkJs: String? = null
                // A blank or null omsdk_js URL skips the OM SDK script load, which leaves omsdkJs
                // null for every ad. load() returns its result directly, so it finishes on the
                // callback thread before the main-thread post below.
                adResponseData.omsdkJs?.let { omUrl ->
                        if (omUrl.isNotBlank()) {
                            OmSdkLoader(context).apply {
                            if (load(omUrl)) {
                                // OM SDK JS request success
                                Logger.debug("Request for OM SDK JS completed.")
                                // OM.SDK JS to String
                                omsdkJs = this.js
                            } else {
                                Logger.error("Request for OM SDK JS failed.")
                            }
                        }
                    }
                }

                // Parsing, validation and all field updates happen on the main thread, so
                // nativeAds, adIterator and trackingToken are written only from there.
                Handler(Looper.getMainLooper()).post {
                    // A null JSON string is passed to the parser as an empty string; a null parser
                    // result then takes the parse-failure path.
                    val rawString = adResponseData.adJsonString ?: ""

                    val parser = NativeAdParser()
                    val rawDataList = parser.parseNativeAds(rawString)

                    if (rawDataList == null) {
                        val adErrorCode = ErrorCode2.FAILED_TO_PARSE_AD_JSON
                        Logger.info(adErrorCode.message)
                        notifyListenerFailed(
                            ErrorInfo(
                                adErrorCode.code,
                                adErrorCode.message
                            )
                        )
                        handleAdResponse(adResponseData, adErrorCode.code, adErrorCode.message)
                        return@post
                    }

                    // Each parsed item is merged with fields shared across the whole response,
                    // such as request id, ad type, aCookie and the single omsdkJs string.
                    val nativeAdDataList = ArrayList<NativeAdData>()

                    for (rawData in rawDataList) {
                        nativeAdDataList.add(NativeAdData(
                            verificationScripts = rawData.verificationScripts,
                            omsdkJs = omsdkJs,
                            adUnitId = adResponseData.adUnitId,
                            adType = adResponseData.adType,
                            requestId =  adResponseData.requestId,
                            aCookie = adResponseData.aCookie,
                            title = rawData.title,
                            description = rawData.description,
                            displayUrl = rawData.displayUrl,
                            lpUrl = rawData.lpUrl,
                            adId = rawData.adId,
                            logoImageUrl = rawData.logoImageUrl,
                            imageStandardUrl = rawData.imageStandardUrl,
                            imageStandardWidth = rawData.imageStandardWidth,
                            imageStandardHeight = rawData.imageStandardHeight,
                            vastXml = rawData.vast,
                            feedbackType = rawData.feedbackType,
                            feedbackData = rawData.feedbackData,
                            imarkText = rawData.imarkText,
                            imarkOptoutUrl = rawData.imarkOptoutUrl,
                            principal = rawData.principal,
                            buttonText = rawData.buttonText,
                            price = rawData.price,
                            badgeText = rawData.badgeText,
                            badgeType = rawData.badgeType,
                            ratingStars = rawData.ratingStars,
                            ratingText = rawData.ratingText,
                            impsUrl = rawData.impsUrl,
                            designCode = rawData.designCode,
                            questions = rawData.questions,
                            policyTitle = rawData.policyTitle,
                            policyDescriptionText = rawData.policyDescriptionText,
                            policyDescriptionLinks = rawData.policyDescriptionLinks,
                            transitionCode = rawData.transitionCode,
                            exImpsUrl = rawData.exImpsUrl,
                            isLogTarget = rawData.isLogTarget,
                            itemShownRatio = rawData.itemShownRatio,
                            items = rawData.items,
                            templateCode = rawData.templateCode
                        ))
                    }

                    // nativeAds is assigned before validation, so a later failure still leaves
                    // this list in place and handleAdResponse counts it as adNum.
                    nativeAds = nativeAdDataList

                    // Runs before validation, so the E2E script is already added even if a later
                    // check rejects the batch.
                    if (isE2eEnabled) {
                        addE2eScripts(nativeAds as ArrayList<NativeAdData>)
                    }

                    // Validate required fields
                    for (ad in nativeAds as ArrayList<NativeAdData>) {
                        // A single ad without iconLightImage rejects the whole batch, and
                        // adIterator keeps its earlier value.
                        if (ad.iconLightImage == null) {
                            val adErrorCode = ErrorCode2.FAILED_TO_BASE64_DECODE
                            Logger.info(adErrorCode.message)
                            notifyListenerFailed(
                                ErrorInfo(
                                    adErrorCode.code,
                                    adErrorCode.message
                                )
                            )
                            handleAdResponse(
                                adResponseData,
                                adErrorCode.code,
                                adErrorCode.message
                            )
                            return@post
                        }
                        // Only ads with this design code get the question and answer check; all
                        // other design codes skip it.
                        if ("randf_survey_001" == ad.designCode) {
                            if (!isNativeAdValid(ad)) {
                                val adErrorCode = ErrorCode2.AD_DATA_ERROR
                                notifyListenerFailed(
                                    ErrorInfo(
                                        adErrorCode.code,
                                        adErrorCode.message
                                    )
                                )
                                handleAdResponse(
                                    adResponseData,
                                    adErrorCode.code,
                                    adErrorCode.message
                                )
                                return@post
                            }
                        }
                    }

                    // sourceUrl is filled from the response's adType field.
                    sourceUrl = adResponseData.adType
                    trackingToken = adResponseData.aCookie
                    // Set before the VAST loop, so if the loop fails, hasNextAd can already return
                    // true for this batch.
                    adIterator = nativeAds?.iterator()

                    // Any ad with VAST XML clears the stored video state for this ad unit, once
                    // for each such ad. A blank adUnitId returned by the server fails the whole
                    // response even after the iterator has been set.
                    for (ad in nativeAds as ArrayList<NativeAdData>) {
                        if (!ad.vastXml.isNullOrBlank()) {
                            if (!adResponseData.adUnitId.isNullOrBlank()) {
                                initialize(context, adUnitId)
                            } else {
                                val adErrorCode =
                                    ErrorCode2.AD_UNITID_RETURNED_BY_AD_SERVER_IS_NULL
                                Logger.info(adErrorCode.message)
                                notifyListenerFailed(
                                    ErrorInfo(
                                        adErrorCode.code,
                                        adErrorCode.message
                                    )
                                )
                                handleAdResponse(
                                    adResponseData,
                                    adErrorCode.code,
                                    adErrorCode.message
                                )
                                return@post
                            }
                        }
                    }

                    // Response-level impression URLs fire once per load, here, while per-ad
                    // impressions wait for nextNativeAd.
                    fireImpressionUrls(adResponseData.mimpsList)
                    notifyListenerCompleted()
                    handleAdResponse(adResponseData)
                }
            }

            // The statusCode values handled here are 200, 401 and 500, and any other code falls to
            // the else branch; retryNum and aCookie are not read.
            override fun onError(statusCode: Int, retryNum: Int, aCookie: String?) {
                val adErrorCode: ErrorCode2
                var message: String? = null

                // A 200 here means the transport succeeded but the request still failed, so it
                // maps to AD_REQUEST_ERROR instead of a status error.
                when (statusCode) {
                    200 -> {
                        adErrorCode = ErrorCode2.AD_REQUEST_ERROR
                    }

                    401 -> {
                        adErrorCode = ErrorCode2.ACCESSTOKEN_AUTHENTICATION_ERROR
                    }

                    500 -> {
                        adErrorCode = ErrorCode2.AD_SERVER_ERROR
                    }

                    else -> {
                        adErrorCode = ErrorCode2.UNEXPECTED_HTTP_STATUS
                        message = ": $statusCode"
                    }
                }

                // Example: status 404 takes the else branch, so the message becomes
                // UNEXPECTED_HTTP_STATUS.message followed by ": 404"; for 401 the suffix is empty.
                message = adErrorCode.message + (message ?: "")
                notifyListenerFailed(ErrorInfo(adErrorCode.code, message))

                // No response data exists here, so only the error info is added to the report.
                handleAdResponse(null, adErrorCode.code, message)
            }
        }

        // The advertising id and limit-ad-tracking flag come from the optional info; with no info,
        // both are passed as null.
        val request = AdRequestData(
            context, adUnitId, requestSource, "9.5.1", appName, parameters, slotIndex,
            info?.id, info?.isLimitAdTrackingEnabled, extraParams, isE2eEnabled, eventListener
        )

        // From API 26 (O) on, the check uses process importance; below that, it uses the keyguard
        // state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val appProcesses = activityManager.runningAppProcesses

            if (appProcesses != null) {
                // Only the first entry in the list is inspected; a null list skips the check and
                // sends the request.
                val topApp = appProcesses.firstOrNull()
                // A higher importance value means lower priority, so IMPORTANCE_VISIBLE or
                // IMPORTANCE_CACHED fails here, while foreground and foreground-service pass.
                if (topApp != null && topApp.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
                    val adErrorCode = ErrorCode2.NOT_IN_FOREGROUND
                    Logger.info(adErrorCode.message)
                    notifyListenerFailed(ErrorInfo(adErrorCode.code, adErrorCode.message))
                    return
                }
            }
            AdRequestManager.requestAd(request)
        } else {
            // If the screen is unlocked, the request is sent at once on the calling thread.
            if (!isKeyguardLocked()) {
                AdRequestManager.requestAd(request)
                return
            }

            // Below API 26, recheck the keyguard after 50ms
            CoroutineScope(Dispatchers.Main).launch {
                // The lock is rechecked only once after the delay; if it is still locked, the load
                // fails for good, with no further retry.
                delay(50)
                if (isKeyguardLocked()) {
                    val adErrorCode = ErrorCode2.NOT_IN_FOREGROUND
                    Logger.info(adErrorCode.message)
                    notifyListenerFailed(ErrorInfo(adErrorCode.code, adErrorCode.message))
                } else {
                    AdRequestManager.requestAd(request)
                }
            }
        }
    }

    // PRIVATE METHODS
    private fun notifyListenerCompleted() {
        // Posting to the main looper means onSucceeded runs after the current main-thread block
        // has returned, even when the call is already made on the main thread.
        listener?.let {
            Handler(Looper.getMainLooper()).post { it.onSucceeded() }
        }
    }

    /**
     * Every failure path uses this method, so a missing listener silently drops the error, while
     * the timing report is still sent.
     */
    private fun notifyListenerFailed(errorInfo: ErrorInfo) {
        listener?.let {
            Handler(Looper.getMainLooper()).post { it.onFailed(errorInfo) }
        }
    }

    /**
     * Call it once per load, after the outcome is known, because it ends the phases and sends the
     * report.
     */
    private fun handleAdResponse(adResponseData: AdResponseData?, errorCode: Int? = null, errorDetail: String? = null) {
        adResponseData?.let {
            timingTracker.responseInfo =
                ResponseInfoData(
                    adResponse = adResponseData,
                    adNum = nativeAds?.size
                )
        }

        // Error info is recorded only when both the code and the detail are given; a call with
        // only adResponseData leaves it unset.
        if (errorCode != null && errorDetail != null) {
            timingTracker.errorInfo =
                ErrorInfoData(
                    errorCode = errorCode,
                    message = errorDetail
                )
        }

        // Finds the first ad marked isLogTarget and reads its designCode, but the result is
        // discarded.
        nativeAds?.let { list ->
            val logAd = (list as ArrayList<NativeAdData>).find { it.isLogTarget }
            logAd?.designCode
        }

        // POST_PROCESSING is ended even on the onError path, where onResponse may not have started
        // it.
        timingTracker.endLatency(TimingPhase.POST_PROCESSING_TIME)
        timingTracker.endLatency(TimingPhase.TOTAL_TIME)
        timingTracker.sendReport()
    }

    /**
     * Always returns true, whether the list is empty or not, and beacons are sent without waiting
     * for their results.
     */
    private fun fireImpressionUrls(mimpsList: List<String>): Boolean {
        // An empty list returns early and sends no beacons.
        if (mimpsList.isEmpty()) return true

        for (url in mimpsList) {
            if (url.isBlank()) continue
            val headers = BeaconHeaders(url, "YJAd-ANDROID", "9.5.1")
            headers.setCookie(trackingToken)
            BeaconSender.sendAsync(
                BeaconRequestData(url, headers.buildHeaders(), null, false)
            )
        }
        return true
    }

    /**
     * Example: one question whose text is "Q", with a single answer whose url is blank, returns
     * false. Every question needs non-blank text and at least one answer, and every answer needs
     * non-blank text and url.
     */
    private fun isNativeAdValid(yjNativeAdData: NativeAdData): Boolean {
        val questions = yjNativeAdData.questions

        // 質問データ自体が存在しない場合は無効
        if (questions.isNullOrEmpty()) return false

        // The first failing question or answer returns false at once, and later entries are not
        // checked.
        for (question in questions) {
            // 質問番号、または情報の取得元がnullの場合は無効
            if (question.text.isNullOrBlank()) return false

            // 回答データが存在しない場合は無効
            if (question.answers.isNullOrEmpty()) return false

            // The answers list has already been checked as non-empty for this question.
            for (answer in question.answers) {
                // 回答データのテキストまたはリンクURLがnullの場合は無効
                if (answer.text.isNullOrBlank() || answer.url.isNullOrBlank()) return false
            }
        }

        return true
    }

    /**
     * The cast requires each ad's verificationScripts to be a mutable ArrayList; any other list
     * type throws ClassCastException here.
     */
    private fun addE2eScripts(nativeAds: ArrayList<NativeAdData>) {
        if (!isE2eEnabled) return

        // The same script entry is appended to every ad, so calling this twice on one list adds it
        // twice.
        for (nativeAd in nativeAds) {
            (nativeAd.verificationScripts as ArrayList<VerificationScript>).add(
                VerificationScript(
                    "https://cdn.example/images/adsdk/E2E/E2EVerficationScript/E2E_verification_script.js",
                    "MV",
                    "MV"
                )
            )
        }
    }

    /**
     * Reflects the lock screen at the moment of the call, which is why the API 26-and-below path
     * calls it twice.
     */
    private fun isKeyguardLocked(): Boolean {
        return keyguardManager.isKeyguardLocked
    }

    companion object

}
