package state

/**
 * Tells whether the partner apps the menus depend on are installed on the device.
 */
interface ApplicationInstallChecker {
    val isVassistInstalled: Boolean
    val isLineInstalled: Boolean
}
