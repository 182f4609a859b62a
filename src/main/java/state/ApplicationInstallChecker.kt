package state

/**
 * Tells whether the partner apps the onboarding and menu offer are installed on this device.
 */
interface ApplicationInstallChecker {
    val isVassistInstalled: Boolean
    val isLineInstalled: Boolean
}
