/*
 * Maps a TargetUser's four app and OS version bounds unchanged into a TargetUserModel, which the
 * tutorial check uses for range matching.
 */
package app.mail.repository

import app.notification.TargetUserModel
import jp.co.weltalin.android.infrastructure.models.TargetUser

internal fun TargetUser.toUserInfo(): TargetUserModel = createUserInfo(this)

private fun createUserInfo(targetUser: TargetUser) =
    TargetUserModel(
        minAppVer = targetUser.minAppVer,
        maxAppVer = targetUser.maxAppVer,
        minOsVer = targetUser.minOsVer,
        maxOsVer = targetUser.maxOsVer,
    )
