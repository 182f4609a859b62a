package jp;

/**
 * Enable/Disable Feature.
 *
 */
public class FeatureSwitch {
    private static FeatureSwitch instance = null;
    // Default is disabled.
    private boolean enabled = false;

    private FeatureSwitch() {
    }

    /**
     * Get FeatureSwitch instance.
     *
     * @return FeatureSwitch instance
     */
    public static synchronized FeatureSwitch getInstance() {
        // Created lazily under the class lock, so concurrent first callers all receive the same
        // instance.
        if (instance == null) {
            instance = new FeatureSwitch();
        }
        return instance;
    }

    /**
     * Get enable/disable flag.
     *
     * @return Enable/disable flag
     */
    public boolean isEnabled() {
        return enabled;
    }

}
