package app.mfn;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import experiment.ExperimentProject;
import experiment.MiffySubscriptionStatus;
import jp.co.weltalin.android.mfn.MFN;

/**
 * Holds the app's MFN subscription. MFN may be queried only once {@link #getStatus()} is
 * {@link MiffySubscriptionStatus#MIFFY_SUBSCRIBED}; before that MFN.experiment throws.
 */
public final class ExperimentManager {

    public static final ExperimentManager instance = new ExperimentManager();

    private volatile MiffySubscriptionStatus status = MiffySubscriptionStatus.NOT_INITIALIZED;

    private ExperimentManager() {
    }

    public static ExperimentManager getInstance() {
        return instance;
    }

    public MiffySubscriptionStatus getStatus() {
        return status;
    }

    /**
     * Subscribes the app's experiments once. The status turns subscribed when MFN reports that the
     * assignments are fetched (or were already cached); later calls are ignored by MFN.
     */
    public void subscribe(Context context) {
        if (status == MiffySubscriptionStatus.MIFFY_SUBSCRIBED) {
            return;
        }
        MFN.subscribe(context.getApplicationContext(), experimentIds(),
                experimentIds -> status = MiffySubscriptionStatus.MIFFY_SUBSCRIBED);
    }

    private static List<String> experimentIds() {
        return Arrays.asList(
                new ExperimentProject.AllReadAppealProject().getExperimentId(),
                new ExperimentProject.ImapLoginGuideUpdateProject().getExperimentId(),
                new ExperimentProject.MessageDetailGoogleAdProject().getExperimentId(),
                new ExperimentProject.DataProvisionProject().getExperimentId(),
                new ExperimentProject.AddNewDomainProject().getExperimentId(),
                new ExperimentProject.YmobileUserAdProject().getExperimentId(),
                new ExperimentProject.SuperEasyFilterProject().getExperimentId(),
                MfnExperimentHelperKt.getMfnExperimentName());
    }
}
