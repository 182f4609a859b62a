package app.provisioning

/**
 * The data-provisioning section of the app behaviour JSON: which data-provisioning entries the
 * app shows.
 */
data class DataProvisioningInfo(val provisioningData: ProvisioningData)
