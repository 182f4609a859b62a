package app.repository

import account.AccountHash
import account.AccountModel
import app.appeal.AllReadAppealUserInfo
import app.appeal.TelreBexStatusItem
import app.cycle.LaunchCycle
import app.filter.AppealCount
import app.filter.AppealTime
import app.filter.UserAppealInfo
import app.folder.ToggleState
import app.setup.FeatureState
import app.recommend.BrileTraThemeInformation
import app.wakeup.WakeUpStatus
import model.user.RemoteNotificationUserInformation
import model.user.UserWakeUpInformation
import task.Flow2

interface AccountDetailsRepository {
    fun getAccountDetails(account: AccountModel): Flow2<AllReadAppealUserInfo>

    fun getAccountSyncState(account: AccountModel): FeatureState
    suspend fun setLastSyncTime(account: AccountModel, time: AppealTime)
    suspend fun getAccountSettings(account: AccountModel): BrileTraThemeInformation
    /**
     * Suspends and returns a Flow2, so a coroutine is needed even to obtain the stream.
     */
    suspend fun getAccountCredentials(
        account: AccountModel,
        identifier: AccountHash
    ): Flow2<RemoteNotificationUserInformation>

    fun disconnectAccount(name: AccountModel)

    fun getAccountStorageInfo(account: AccountModel): TelreBexStatusItem

    fun observeAccountSyncInfo(accountModel: AccountModel): Flow2<UserAppealInfo>
    fun observeAccountCredentials(accountModel: AccountModel): Flow2<UserWakeUpInformation>

    /**
     * The out projection lets implementations return a Flow2 of any LaunchCycle subtype.
     */
    suspend fun loadAccountList(): Flow2<out LaunchCycle>
    fun resetAccount(account: AccountModel)
    fun getAccountStatusFlow(): Flow2<WakeUpStatus>
    fun isAccountEnabled(account: AccountModel): Boolean
    suspend fun updateNoMoreFlag(isNoMore: Boolean)
    /**
     * Nullable result; callers must handle a missing ToggleState.
     */
    suspend fun getAccountQuota(account: AccountModel): ToggleState?

    suspend fun setAccountCount(account: AccountModel, count: AppealCount)
    /**
     * Neither this nor updateNoMoreFlag takes an AccountModel, unlike most members here.
     */
    suspend fun updateLastCheckTime(timeInMillis: Long)
}
