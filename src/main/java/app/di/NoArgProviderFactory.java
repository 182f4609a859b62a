package app.di;

import dagger.internal.Preconditions;
import app.content2.DailyStore;

public final class NoArgProviderFactory {
    /**
     * Needs no inputs. AnalyticsModule.INSTANCE.createAnalytics supplies the value, which is
     * passed through Preconditions.checkNotNullFromProvides.
     */
    public static DailyStore provideDailyStore() {
        return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.createAnalytics());
    }
}
