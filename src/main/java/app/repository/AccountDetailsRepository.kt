/*
 * Declares per-account detail operations, most keyed by an AccountModel, mixing plain getters,
 * suspend setters and Flow streams. Values from the Flow-returning methods arrive only while a
 * caller collects them. The suspend members, such as setLastSyncTime and setAccountCount, must be
 * called from a coroutine. loadAccountList, getAccountStatusFlow, updateNoMoreFlag and
 * updateLastCheckTime take no AccountModel at all.
 */
package app.repository

import account.AccountHash
import account.AccountModel
import app.appeal.AllReadAppealUserInformation
import app.appeal.TelreBexStatusItem
import app.cycle.LaunchCycle
import app.filter.SuperEasyFilterA1AppealCount
import app.filter.SuperEasyFilterAppealTime
import app.filter.SuperEasyFilterUserInformation
import app.folder.ToggleState
import app.setup.FeatureState
import app.recommend.BrileTraThemeInformation
import app.wakeup.UnsupportedInfo
import model.user.RemoteNotificationUserInformation
import model.user.UserWakeUpInformation
import kotlinx.coroutines.flow.Flow

interface AccountDetailsRepository {
    fun getAccountDetails(account: AccountModel): Flow<AllReadAppealUserInformation>

    /**
     * Non-suspending and returns a plain FeatureState, so it can be read outside a coroutine.
     */
    fun getAccountSyncState(account: AccountModel): FeatureState
    suspend fun setLastSyncTime(account: AccountModel, time: SuperEasyFilterAppealTime)
    suspend fun getAccountSettings(account: AccountModel): BrileTraThemeInformation
    /**
     * Suspends and returns a Flow, so a coroutine is needed even to obtain the stream.
     */
    suspend fun getAccountCredentials(
        account: AccountModel,
        identifier: AccountHash
    ): Flow<RemoteNotificationUserInformation>

    /**
     * Returns Unit, so callers get no success or failure signal from this call.
     */
    fun disconnectAccount(name: AccountModel)

    fun getAccountStorageInfo(account: AccountModel): TelreBexStatusItem

    fun observeAccountSyncInfo(accountModel: AccountModel): Flow<SuperEasyFilterUserInformation>
    fun observeAccountCredentials(accountModel: AccountModel): Flow<UserWakeUpInformation>

    /**
     * The out projection lets implementations return a Flow of any LaunchCycle subtype.
     */
    suspend fun loadAccountList(): Flow<out LaunchCycle>
    fun resetAccount(account: AccountModel)
    fun getAccountStatusFlow(): Flow<UnsupportedInfo>
    fun isAccountEnabled(account: AccountModel): Boolean
    suspend fun updateNoMoreFlag(isNoMore: Boolean)
    /**
     * The result is nullable, so callers must handle a missing ToggleState.
     */
    suspend fun getAccountQuota(account: AccountModel): ToggleState?

    suspend fun setAccountCount(account: AccountModel, count: SuperEasyFilterA1AppealCount)
    /**
     * Takes a raw millisecond Long rather than a typed time like SuperEasyFilterAppealTime.
     */
    suspend fun updateLastCheckTime(timeInMillis: Long)
}
