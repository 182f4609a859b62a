package ads.banner

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.View
import ad.model.NativeAdData
import omsdk.FriendlyObstruction
import omsdk.activateSdk
import omsdk.createSession
import omsdk.finishSession
import omsdk.pauseSession
import omsdk.recordImpression
import omsdk.resumeSession
import yjad.util.Logger

/**
 * This class is to manage the various methods of Open Measurement SDK (OMSDK).
 * Ad unit ids in failure logs show only their first 10 characters, the rest masked with "*".
 */
internal object OmSdkManager {
    /**
     * Wait between creating a session and recording its impression, in milliseconds.
     */
    private const val IMPRESSION_DELAY_MS: Long = 500

    /**
     * Activate the Open Measurement SDK.
     */
    @JvmStatic
    @Synchronized
    fun activate(context: Context): Boolean {
        return if (activateSdk(context)) {
            Logger.debug("OM SDK activation success.")
            true
        } else {
            Logger.error("OM SDK activation failed.")
            false
        }
    }

    /**
     * Finishes the Open Measurement SDK session.
     * @param nativeAdData the ad data
     */
    @JvmStatic
    @Synchronized
    fun finishMeasurement(nativeAdData: NativeAdData?): Boolean {
        if (nativeAdData == null) {
            Logger.error("Fail to finishMeasurement due to null nativeAdData.")
            return false
        }
        // These are cleared before the script and session checks, so they are dropped even when
        // this returns false.
        nativeAdData.adView = null
        nativeAdData.setFriendlyObstructions(null)
        // A missing OM SDK JS returns false before the session is looked at.
        if (!hasVerificationScript(nativeAdData, "finishing a measurement")) {
            return false
        }
        if (!hasSession(nativeAdData, "finishing a measurement")) {
            return false
        }

        // Only the view and obstructions are cleared here. adSession stays set on nativeAdData
        // after finishing.
        return if (finishSession(nativeAdData.adSession)) {
            Logger.debug("FinishMeasurement success," + "Ad UnitId:" + nativeAdData.adUnitId + ",Ad Title:" + nativeAdData.title + ".")
            true
        } else {
            // Keeps the first 10 characters, so "ABCDEFGHIJKL" logs as "ABCDEFGHIJ**". A null id
            // logs as "null".
            Logger.error("FinishMeasurement failed," + "Ad UnitId:" + nativeAdData.adUnitId?.withIndex()
                ?.map { if (it.index < 10) it.value else "*" }?.joinToString("")
                    + ",Ad Title:" + nativeAdData.title + ".")
            false
        }
    }

    /**
     * Checks if the OM SDK JS exists.
     * @param nativeAdData the ad data
     * @param methodDetails the method details
     */
    @JvmStatic
    @Synchronized
    private fun hasVerificationScript(nativeAdData: NativeAdData, methodDetails: String): Boolean {
        if (TextUtils.isEmpty(nativeAdData.omsdkJs)) {
            Logger.warn("Fail to execute $methodDetails due to the null or empty OM SDK JS," + "Ad UnitId:" + nativeAdData.adUnitId?.withIndex()
                ?.map { if (it.index < 10) it.value else "*" }?.joinToString("")
                    + ",Ad Title:" + nativeAdData.title + ".")
            return false
        }
        return true
    }

    /**
     * Checks if the Open Measurement SDK session exists.
     * @param nativeAdData the ad data
     * @param methodDetails the method details
     */
    @JvmStatic
    @Synchronized
    private fun hasSession(nativeAdData: NativeAdData, methodDetails: String): Boolean {
        if (nativeAdData.adSession == null) {
            Logger.error("Fail to execute $methodDetails due to the null OM SDK Session," + "Ad UnitId:" + nativeAdData.adUnitId?.withIndex()
                ?.map { if (it.index < 10) it.value else "*" }?.joinToString("")
                    + ",Ad Title:" + nativeAdData.title + ".")
            return false
        }
        return true
    }

    /**
     * This pauses the Open Measurement SDK session.
     * @param nativeAdData the ad data
     * @param context the context
     */
    @JvmStatic
    @Synchronized
    fun pauseMeasurement(nativeAdData: NativeAdData?, context: Context?): Boolean {
        // Both are required because pauseSession takes the context.
        if (nativeAdData == null || context == null) {
            Logger.error("Fail to pauseMeasurement due to null YJNativeAdData or null context.")
            return false
        }
        if (!hasVerificationScript(nativeAdData, "pausing a measurement")) {
            return false
        }
        if (!hasSession(nativeAdData, "pausing a measurement")) {
            return false
        }

        return if (pauseSession(nativeAdData.adSession, context)) {
            Logger.debug("PauseMeasurement success," + "Ad UnitId:" + nativeAdData.adUnitId + ",Ad Title:" + nativeAdData.title + ".")
            true
        } else {
            Logger.error("PauseMeasurement failed," + "Ad UnitId:" + nativeAdData.adUnitId?.withIndex()
                ?.map { if (it.index < 10) it.value else "*" }?.joinToString("")
                    + ",Ad Title:" + nativeAdData.title + ".")
            false
        }
    }

    /**
     * Starts or resumes the Open Measurement SDK session for the target view.
     * @param nativeAdData the ad data
     * @param target the target view
     */
    @JvmStatic
    @Synchronized
    fun startMeasurementForView(nativeAdData: NativeAdData?, target: View?): Boolean {
        // Passes no friendly obstructions and no content URL.
        return startMeasurement(nativeAdData, target)
    }

    /**
     * Start the Open Measurement SDK session, or resume it if it already exists.
     * @param nativeAdData the ad data
     * @param target the target view
     * @param contentUrl the content url
     * @param friendlyObstructions the friendly obstructions
     */
    @JvmStatic
    @Synchronized
    fun startMeasurementWithContent(
        nativeAdData: NativeAdData?,
        target: View?, contentUrl: String?,
        vararg friendlyObstructions: FriendlyObstruction
    ): Boolean {
        if (nativeAdData == null || target == null) {
            Logger.error("Fail to startMeasurement due to null YJNativeAdData or null target view.")
            return false
        }

        // Video ad content if the vastXml is not empty, static ad content otherwise.
        val isVideo = !TextUtils.isEmpty(nativeAdData.vastXml)
        if (isVideo) {
            Logger.debug("StartMeasurement with video content," + "Ad UnitId:" + nativeAdData.adUnitId + ",Ad Title:" + nativeAdData.title + ".")
        } else {
            Logger.debug("StartMeasurement with static ad content," + "Ad UnitId:" + nativeAdData.adUnitId + ",Ad Title:" + nativeAdData.title + ".")
        }

        // An existing session is resumed, not recreated. The script checks below are skipped, and
        // no new impression is scheduled.
        if (nativeAdData.adSession != null) {
            if (isVideo) {
                // Only video ads keep the view and obstructions on nativeAdData. For static ads
                // the stored values are left as they were.
                nativeAdData.adView = target
                // A separate copy from the array passed to resumeSession, so neither call shares
                // the caller's vararg array.
                nativeAdData.setFriendlyObstructions(friendlyObstructions.copyOf())
            }

            return if (resumeSession(nativeAdData.adSession, target, friendlyObstructions.copyOf())) {
                Logger.debug("ResumeMeasurement success," + "Ad UnitId:" + nativeAdData.adUnitId + ",Ad Title:" + nativeAdData.title + ".")
                true
            } else {
                Logger.error("ResumeMeasurement failed," + "Ad UnitId:" + nativeAdData.adUnitId?.withIndex()
                    ?.map { if (it.index < 10) it.value else "*" }?.joinToString("")
                        + ",Ad Title:" + nativeAdData.title + ".")
                false
            }
        }

        if (!hasVerificationScript(nativeAdData, "starting a measurement")) {
            return false
        }
        // Checked after the OM SDK JS. createSession receives both the scripts and the JS.
        if (nativeAdData.verificationScripts.isNullOrEmpty()) {
            Logger.error("Fail to startMeasurement due to null or empty VerificationScript," + "Ad UnitId:" + nativeAdData.adUnitId?.withIndex()
                ?.map { if (it.index < 10) it.value else "*" }?.joinToString("")
                    + ",Ad Title:" + nativeAdData.title + ".")
            return false
        }

        // Stored before the session is created, so they stay set even if createSession returns
        // null.
        if (isVideo) {
            nativeAdData.adView = target
            nativeAdData.setFriendlyObstructions(friendlyObstructions.copyOf())
        }

        // Reached only when no session existed, so this never replaces a live session.
        nativeAdData.adSession = createSession(
            target,
            isNative = false,
            isVideo = isVideo,
            omidJsServiceVersion = "9.5.1",
            verificationScriptResources = nativeAdData.verificationScripts,
            contentUrl = contentUrl,
            customReferenceData = null,
            omidJsServiceContent = nativeAdData.omsdkJs,
            friendlyObstruction = friendlyObstructions.copyOf()
        )
        // On a null session no impression is scheduled and false is returned.
        if (nativeAdData.adSession == null) {
            Logger.error("OM SDK registerView failed," + "Ad UnitId:" + nativeAdData.adUnitId?.withIndex()
                ?.map { if (it.index < 10) it.value else "*" }?.joinToString("")
                    + ",Ad Title:" + nativeAdData.title + ".")
            return false
        }
        // Notify impression after a fixed delay.
        Handler().postDelayed({
            notifyImpression(nativeAdData, isVideo)
        }, IMPRESSION_DELAY_MS)
        return true
    }

    /**
     * Starts or resumes measurement with no content URL. See startMeasurementWithContent for the
     * rules.
     */
    @JvmStatic
    @Synchronized
    fun startMeasurement(
        nativeAdData: NativeAdData?,
        target: View?, vararg friendlyObstructions: FriendlyObstruction
    ): Boolean {
        return startMeasurementWithContent(nativeAdData, target, null, *friendlyObstructions)
    }

    /**
     * Notify the Open Measurement SDK of impression.
     * @param nativeAdData the ad data
     * @param isVideo  true if the ad's media type is video, false otherwise.
     */
    @JvmStatic
    private fun notifyImpression(nativeAdData: NativeAdData, isVideo: Boolean) {
        // Not @Synchronized, because it runs later from the posted callback. The result is only
        // logged and is not returned to any caller.
        if (recordImpression(nativeAdData.adSession, isVideo)) {
            Logger.debug("OM SDK Impression success," + "Ad UnitId:" + nativeAdData.adUnitId + ",Ad Title:" + nativeAdData.title + ".")
        } else {
            Logger.error("OM SDK Impression failed," + "Ad UnitId:" + nativeAdData.adUnitId?.withIndex()
                ?.map { if (it.index < 10) it.value else "*" }?.joinToString("")
                    + ",Ad Title:" + nativeAdData.title + ".")
        }
    }
}
