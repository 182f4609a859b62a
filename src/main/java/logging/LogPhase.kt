package logging

/**
 * Defines the processing phases during which log events might occur.
 *
 * Each phase has a corresponding logging string used for consistent tracking.
 *
 * @property logString The string representation used in logs.
 */
internal enum class LogPhase(val logString: String) {

    /**
     * Represents the phase where the agreement dialog is displayed.
     */
    DISPLAY("display"),

    /**
     * Represents the phase where the user submits their agreement decision.
     */
    SUBMIT("submit"),

    /**
     * Represents the phase where data is read from or written to local storage.
     */
    LOCAL_STORAGE("localStorage");
}
