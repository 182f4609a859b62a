/*
 * Chooses the dialog URLs for an experiment. Users not in the subscribed status log a page view
 * and get the defaults. Otherwise the experiment's bucket is loaded and each field is overridden
 * by the bucket value under its matching key. getMfnExperimentName picks the experiment id from a
 * feature flag.
 */
package app.mfn

import android.content.Context
import account.AccountModel
import app.mail.util.AppUtils
import jp.co.weltalin.android.mfn.MFN
import jp.co.weltalin.android.ymail.customlogger.CustomLogger
import experiment.MiffySubscriptionStatus

/**
 * Returns the bucket values of the experiment, or [defaultValues] when the user is not subscribed
 * or has no bucket.
 */
fun ExperimentManager.resolveBucketValues(
    context: Context,
    rootAccountModel: AccountModel,
    experimentId: String,
    defaultValues: DialogUrls = DialogUrls.createDefault(),
): DialogUrls {
    // `status` belongs to the ExperimentManager receiver, and every value other than subscribed
    // takes this path.
    if (status != MiffySubscriptionStatus.MIFFY_SUBSCRIBED) {
        CustomLogger.sendPageView(context, rootAccountModel)
        return defaultValues
    }
    val experiment = MFN.experiment(context, experimentId)
    val bucket = experiment.load()
    // `run` puts the default's fields in scope, so each key missing from the bucket keeps its
    // default value. For example, values holding only "setting_url" give the defaults with just
    // settingUrl replaced.
    return defaultValues.run {
        if (bucket != null) {
            DialogUrls(
                bucketId = bucket.bucketId ?: bucketId,
                calendarInitUrl = bucket.values?.get("calendar_init_url") ?: calendarInitUrl ?: calendarInitUrl,
                calendarRepopUrl = bucket.values?.get("calendar_repop_url") ?: calendarRepopUrl ?: calendarRepopUrl,
                messageInitUrl = bucket.values?.get("message_init_url") ?: messageInitUrl ?: messageInitUrl,
                messageRepopUrl = bucket.values?.get("message_repop_url") ?: messageRepopUrl ?: messageRepopUrl,
                settingUrl = bucket.values?.get("setting_url") ?: settingUrl ?: settingUrl,
            )
        } else {
            // When no bucket loads, the same default instance is returned unchanged.
            this
        }
    }
}

fun getMfnExperimentName(): String {
    // Returns "mfn_5000" when the feature is disabled and "mfn_5049" otherwise.
    return if (AppUtils.isFeatureDisabled()) {
        "mfn_5000"
    } else "mfn_5049"
}
