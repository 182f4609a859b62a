/*
 * Mutable holder for the device network value written into measurement payloads.
 */
package ad.measurement

internal data class DeviceInfoData(
    var network: String?,
) {
    override fun toString(): String {
        return "DeviceInfoData(network=$network)"
    }
}
