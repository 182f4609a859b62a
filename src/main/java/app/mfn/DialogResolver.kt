package app.mfn

import android.content.Context
import account.AccountModel
import experiment.MiffySubscriptionStatus
import jp.co.weltalin.android.mfn.MFN
import jp.co.weltalin.android.ymail.customlogger.CustomLogger
import jp.co.weltalin.android.ymail.nativeapp.telrebex.model.MiffyDialogModel

/**
 * Picks the pages of the automatic organization permission dialog from the MFN bucket, in the same
 * way [resolveBucketValues] picks the collaboration register dialog's pages.
 */
object DialogResolver {

    /** The dialog's pages travel in the app's MFN experiment. */
    val experimentId: String
        get() = getMfnExperimentName()

    /**
     * Returns [defaultModel] when the user is not subscribed or has no bucket; otherwise each URL
     * the bucket lacks keeps its default.
     */
    fun resolveDialogModel(
        context: Context,
        rootAccountModel: AccountModel,
        experimentId: String,
        defaultModel: MiffyDialogModel,
    ): MiffyDialogModel {
        if (ExperimentManager.instance.status != MiffySubscriptionStatus.MIFFY_SUBSCRIBED) {
            CustomLogger.sendPageView(context, rootAccountModel)
            return defaultModel
        }
        val bucket = MFN.experiment(context, experimentId).load() ?: return defaultModel
        return MiffyDialogModel(
            initUrl = bucket.values?.get("auto_organize_init_url") ?: defaultModel.initUrl,
            repopUrl = bucket.values?.get("auto_organize_repop_url") ?: defaultModel.repopUrl,
            bucketId = bucket.bucketId ?: defaultModel.bucketId,
        )
    }
}
