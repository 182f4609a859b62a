/*
 * Adds getters for JsonUtilsKt settings and a NavigationAdapter to the equality checks, and
 * provides a singleton holding one shared default instance.
 */
package app.ixvirio;

import app.checker.NavigationAdapter;

public interface TypeSystemContext extends TypeEqualityChecker {

    JsonUtilsKt getTypeSettings();
    NavigationAdapter getTypeSystem();

    final class DefaultSettings {
        static final DefaultSettings INSTANCE = new DefaultSettings();
        /**
         * Built once when the class initializes and returned unchanged by every getDefaults call.
         */
        private static final ImapLoginGuideUpdateUseCase DEFAULT_SETTINGS = new ImapLoginGuideUpdateUseCase(JsonUtilsKt.Default.INSTANCE, null, 2, null);

        private DefaultSettings() {
        }

        public final ImapLoginGuideUpdateUseCase getDefaults() {
            return DEFAULT_SETTINGS;
        }
    }

    /**
     * Every access goes through this same singleton.
     */
    DefaultSettings DEFAULT_PROVIDER = DefaultSettings.INSTANCE;
}
