package app.mfn

import android.content.Context
import experiment.ExperimentProject
import experiment.MiffySubscriptionStatus
import jp.co.weltalin.android.mfn.MFN
import permission.ExperimentStatus

/**
 * Whether the data-provision experiment lets this user see the feature.
 */
object ExperimentChecker {

    /**
     * NOT_INITIALIZED until MFN is subscribed, ILLEGAL_EXPERIMENT_ID when MFN has no assignment for
     * the experiment, then the bucket decides: "enabled" is AVAILABLE, "disabled" UNAVAILABLE, any
     * other bucket ILLEGAL_BUCKET_ID.
     */
    @JvmStatic
    fun checkStatus(context: Context): ExperimentStatus {
        if (ExperimentManager.getInstance().status != MiffySubscriptionStatus.MIFFY_SUBSCRIBED) {
            return ExperimentStatus.NOT_INITIALIZED
        }
        val assignment = MFN.experiment(context, ExperimentProject.DataProvisionProject().experimentId).load()
            ?: return ExperimentStatus.ILLEGAL_EXPERIMENT_ID
        return when (assignment.bucketId) {
            "enabled" -> ExperimentStatus.AVAILABLE
            "disabled" -> ExperimentStatus.UNAVAILABLE
            else -> ExperimentStatus.ILLEGAL_BUCKET_ID
        }
    }
}
