package app.provisioning

/**
 * Holds two display flags, sidebar and settings, with a custom toString label.
 */
data class ProvisioningData(val showSidebar: Boolean, val showSetting: Boolean) {
    override fun toString(): String {
        return "DataProvisioningData(showSidebar=$showSidebar, showSetting=$showSetting)"
    }
}
