/*
 * Converts JSON config values into app-level types: an integer into a permission state, and
 * provisioning data and results into their app.provisioning counterparts.
 */
package app.mail.repository

import app.permission.PermissionState
import app.provisioning.ProvisioningData
import jp.co.weltalin.android.infrastructure.models.jsonconfig.DataProvisioningData
import jp.co.weltalin.android.infrastructure.models.jsonconfig.DataProvisioningResult

/**
 * Compares against enum ordinals, so any unmatched integer, such as -1, becomes UNDEFINED.
 */
internal fun Int.toPermission(): PermissionState {
    return when {
        this == PermissionState.ALLOW.ordinal -> PermissionState.ALLOW
        this == PermissionState.DENY.ordinal -> PermissionState.DENY
        this == PermissionState.NEUTRAL.ordinal -> PermissionState.NEUTRAL
        else -> PermissionState.UNDEFINED
    }
}

fun DataProvisioningData.toProvisioningData(): ProvisioningData {
    return ProvisioningData(
        showSidebar = showSidebar,
        showSetting = showSetting
    )
}

fun DataProvisioningResult.toProvisioningResult(): app.provisioning.DataProvisioningInfo {
    return app.provisioning.DataProvisioningInfo(
        data.toProvisioningData()
    )
}
