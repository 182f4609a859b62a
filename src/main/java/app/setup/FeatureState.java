/*
 * Four-state feature switch with string codes, parsed by exact match.
 */
package app.setup;

public enum FeatureState {
    DISABLED("disabled"),
    ON_ENABLING("on_enabling"),
    ENABLED("enabled"),
    ON_DISABLING("on_disabling");

    private final String value;

    FeatureState(String value) {
        this.value = value;
    }

    public static FeatureState fromValue(String value) {
        for (FeatureState state : values()) {
            if (state.value.equals(value)) {
                return state;
            }
        }
        // Unknown or null codes throw; matching is case-sensitive.
        throw new IllegalArgumentException("undefined: " + value);
    }

    public String getValue() {
        return this.value;
    }

    public boolean isActive() {
        // ON_DISABLING still counts as active; ON_ENABLING does not.
        return this == ENABLED || this == ON_DISABLING;
    }
}
