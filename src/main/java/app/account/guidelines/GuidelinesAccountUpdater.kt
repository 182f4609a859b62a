/*
 * Sets the account's organization status from the auto-organize status name in the JWS account's
 * guidelines data, and returns without touching the account when that data is null.
 */
package app.account.guidelines

import app.appeal.TelreBexStatus
import account.AccountModel
import telrebex.TelreBexUtils
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.GuidelinesAccountModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSAccountModel

fun updateAccountGuidelines(accountModel: AccountModel, jwsAccountModel: JWSAccountModel) {
    val guidelinesAccountModel: GuidelinesAccountModel =
        jwsAccountModel.guidelinesAccount ?: return
    TelreBexUtils.setOrganizationStatus(
        accountModel,
        TelreBexStatus.fromStatusName(guidelinesAccountModel.autoOrganizeStatus)
    )
}
