package state

/**
 * Tells whether the partner apps the menus link to are installed on this device.
 */
interface ApplicationInstallChecker {
    /** Whether the voice assistant app is installed. */
    val isVassistInstalled: Boolean

    /** Whether the LINE app is installed. */
    val isLineInstalled: Boolean
}
