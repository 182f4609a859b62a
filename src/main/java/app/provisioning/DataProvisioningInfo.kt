package app.provisioning

/**
 * The data-provisioning config as the app reads it: where the data-provision entries are shown.
 */
data class DataProvisioningInfo(val provisioningData: ProvisioningData)
