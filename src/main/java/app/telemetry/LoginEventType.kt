package app.telemetry

/**
 * Login event types.
 */
sealed class LoginEventType(val name: String) {
    /**
     * FirstLogin.
     */
    object FirstLogin : LoginEventType("first_login")

    /**
     * ImapInitialSync
     */
    object ImapInitialSync : LoginEventType("imap_initial_sync")

    /**
     * LoginResult
     */
    object LoginResult2 : LoginEventType("login_result")

    /**
     * ImapLoginStatus
     */
    object ImapLoginStatus : LoginEventType("imap_login_status")

    /**
     * Zero-tap login
     */
    object ZeroTapLogin : LoginEventType("zero_tap_login")
}
