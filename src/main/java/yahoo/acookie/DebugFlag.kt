package yahoo.acookie

/**
 * Whether the A-Cookie library runs in debug mode, as given at init.
 */
class DebugFlag {
    var enabled: Boolean = false
}
