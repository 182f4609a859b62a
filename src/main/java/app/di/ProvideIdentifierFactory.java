/*
 * Gets the AppBehaviorJsonApi from a BehaviorJsonModule, whose method takes no arguments.
 */
package app.di;

import app.api2.AppBehaviorJsonApi;

public final class ProvideIdentifierFactory {
    public static AppBehaviorJsonApi provide(BehaviorJsonModule behaviorJsonModule) {
        // A null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(behaviorJsonModule.provideBehaviorJsonApi());
    }
}
