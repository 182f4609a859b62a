/*
 * Describes a device's connection type, OS version string and model name.
 */
package network

interface DeviceInfo {
    /**
     * label holds the display text for each connection state.
     */
    enum class ConnectionType(val label: String) {
        WIFI("WiFi"),
        CELLULAR("Cellular"),
        NO_CONNECTION("No Connection")
    }

    val connectionType: ConnectionType
    val osVersion: String
    val name: String
}
