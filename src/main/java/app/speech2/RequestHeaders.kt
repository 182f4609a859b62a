package app.speech2

import network.DeviceInfo

/**
 * Headers sent with every speech service request: the device model and OS as the user agent.
 */
object RequestHeaders {
    fun buildHeaders(device: DeviceInfo): Map<String, String> =
        mapOf("User-Agent" to "${device.name} (${device.osVersion})")
}
