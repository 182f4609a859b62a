/*
 * Outcomes an answer interaction can report, including NONE for no state.
 */
package app.ui3;

public enum AnswerState {
    ANSWER,
    SETTING,
    CANCEL,
    ERROR,
    NONE;

    /**
     * Returns a new array each call, in declaration order.
     */
    public static AnswerState[] all() {
        return new AnswerState[]{ANSWER, SETTING, CANCEL, ERROR, NONE};
    }
}
