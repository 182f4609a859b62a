package app.di;

import app.api2.AppBehaviorJsonApi;

public final class ProvideIdentifierFactory implements n8.a_2 {
    /**
     * Builds the AppBehaviorJsonApi via provideBehaviorJsonApi and needs nothing but the module.
     */
    public static AppBehaviorJsonApi provide(BehaviorJsonModule behaviorJsonModule) {
        return m8.b_2.c(behaviorJsonModule.provideBehaviorJsonApi());
    }
}
