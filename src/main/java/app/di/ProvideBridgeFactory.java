package app.di;

import android.content.Context;

import experiment.ExperimentStatusRepository;
import app.repository.AccountFeatures;

public final class ProvideBridgeFactory {
    /**
     * AccountFeatures come from createAdSettingRepository on AdSettingModule.INSTANCE, using the
     * Context and experiment status.
     */
    public static AccountFeatures provide(Context context, ExperimentStatusRepository experimentStatusRepository) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AdSettingModule.INSTANCE.provideAdSettingDataUseCase(context, experimentStatusRepository));
    }
}
