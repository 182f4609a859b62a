package app.di;

import m8.b_2;
import n8.a_2;
import app.content2.DailyStore;

public final class NoArgProviderFactory implements a_2 {
    /**
     * Needs no inputs. AnalyticsModule.INSTANCE.createAnalytics supplies the value, which is
     * passed through b_2.c.
     */
    public static DailyStore provideDailyStore() {
        return b_2.c(AnalyticsModule.INSTANCE.createAnalytics());
    }
}
