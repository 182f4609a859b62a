/*
 * Lists four timing phases; all() builds a new array of them in declaration order on each call, so
 * a caller may change its copy.
 */
package ad.measurement;

public enum TimingPhase {
    PRE_PROCESSING_TIME, RESPONSE_TIME, POST_PROCESSING_TIME, TOTAL_TIME;

    public static final TimingPhase[] all() {
        return new TimingPhase[] {
                PRE_PROCESSING_TIME,
                RESPONSE_TIME,
                POST_PROCESSING_TIME,
                TOTAL_TIME
        };
    }
}
