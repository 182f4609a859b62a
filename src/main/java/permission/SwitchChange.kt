/*
 * Decides how an account's TelreBex switch should move by comparing locally stored settings with
 * server values, then applies that move. changeFor yields the SwitchChange, and applyChange
 * initializes or stops TelreBex from it.
 */
package permission

import android.content.Context
import account.AccountModel
import app.appeal.TelreBexStatus
import app.mail.AccountConfigHolder
import telrebex.TelreBexUtils
import telrebex.PrepareTelreBex
import java.io.Serializable

/**
 * スイッチの状態
 */
enum class SwitchChange : Serializable {
  /**
   * そのまま
   */
  NONE,

  /**
   * オフからオン
   */
  OFF_TO_ON,

  /**
   * オンからオフ
   */
  ON_TO_OFF;

  companion object {
    @JvmStatic
    fun applyChange(context: Context?, accountModel: AccountModel, difference: SwitchChange) {
      // Without a context nothing is applied, even for OFF_TO_ON, whose call does not take the
      // context.
      if (context == null) return
      when (difference) {
        OFF_TO_ON -> PrepareTelreBex.initializeTelreBex(
            accountModel)
        ON_TO_OFF -> PrepareTelreBex.stopTelreBex(
            context, accountModel)
        else -> {
        }
      }
    }

    fun changeFor(
        accountModel: AccountModel,
        serverDataDiscovery: Boolean,
        serverStatus: TelreBexStatus
    ): SwitchChange {

      // アカウントごとの自動整理の設定値を取得
      val currentStatus = TelreBexUtils.getOrganizationStatus(accountModel.accountName)


      // An UNDEFINED local status, or both sides NEUTRAL, means no change before any other check.
      if (TelreBexStatus.UNDEFINED == currentStatus ||(currentStatus == serverStatus &&
          TelreBexStatus.NEUTRAL == currentStatus && TelreBexStatus.NEUTRAL == serverStatus)) {
        return NONE
      }

      // accountModelの情報に格納されている値を取得(ローカルでの設定値)
      val previousDiscoverService =
          AccountConfigHolder.resolveAccountStoreForApp(accountModel.accountName).isDataDiscoveryStatus


      // ローカルのdataDiscoveryの設定値と、サーバー側の設定値に差分があれば変更
      if (previousDiscoverService != serverDataDiscovery) {
        // A data-discovery mismatch decides alone: local on and server off gives ON_TO_OFF, and
        // local off and server on gives OFF_TO_ON.
        return if (previousDiscoverService) {
          if (serverDataDiscovery) NONE else ON_TO_OFF
        } else {
          if (serverDataDiscovery) OFF_TO_ON else NONE
        }
      }

      return when (currentStatus) {
        TelreBexStatus.ALLOW -> {
          // For example, local ALLOW with server DENY or NEUTRAL gives ON_TO_OFF, while server
          // ALLOW or LATER gives NONE.
          if (TelreBexStatus.NEUTRAL != serverStatus && TelreBexStatus.DENY != serverStatus)
            NONE else ON_TO_OFF
        }

        TelreBexStatus.DENY, TelreBexStatus.NEUTRAL -> {
          if (TelreBexStatus.ALLOW == serverStatus) OFF_TO_ON else NONE
        }

        TelreBexStatus.LATER -> {
          if (serverStatus == TelreBexStatus.ALLOW) OFF_TO_ON else NONE
        }

        else -> NONE
      }

    }
  }
}
