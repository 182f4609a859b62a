package app.di;

import android.content.Context;

import experiment.ExperimentStatusRepository;
import app.repository.AccountFeatures;

public final class ProvideBridgeFactory implements n8.a_2 {
    /**
     * AccountFeatures come from createAdSettingRepository on AdSettingModule.instance, using the
     * Context and experiment status.
     */
    public static AccountFeatures provide(Context context, ExperimentStatusRepository experimentStatusRepository) {
        return m8.b_2.c(AdSettingModule.instance.createAdSettingRepository(context, experimentStatusRepository));
    }
}
