package state

/**
<<<<<<< HEAD
 * Tells whether the partner apps the menus depend on are installed on the device.
 */
interface ApplicationInstallChecker {
    val isVassistInstalled: Boolean
=======
 * Tells whether the partner apps the menus link to are installed on this device.
 */
interface ApplicationInstallChecker {
    /** Whether the voice assistant app is installed. */
    val isVassistInstalled: Boolean

    /** Whether the LINE app is installed. */
>>>>>>> part17
    val isLineInstalled: Boolean
}
