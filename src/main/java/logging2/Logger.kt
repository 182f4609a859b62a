package logging2

sealed class Logger {
    /**
     * Accepts every log call and ignores all arguments; nothing is recorded anywhere.
     */
    object NullLogger : Logger() {
        fun log(
            tag: String = "Unknown",
            message: String = "Unknown",
            throwable: Throwable? = null
        ) {
            return
        }
    }
}
