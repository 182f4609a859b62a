package yahoo.acookie

/**
 * Whether login authentication is left out of A-Cookie requests in debug mode, as given at init.
 */
class DisabledLoginAuthFlag {
    var enabled: Boolean = false
}
