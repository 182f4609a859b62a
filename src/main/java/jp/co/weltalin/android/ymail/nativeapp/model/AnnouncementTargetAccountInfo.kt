/*
 * Decides whether an announcement applies to a user, using four optional audience flags that Gson
 * fills. Each matches method takes a flag, normally one of the getters, and returns true when that
 * flag is null, which means there is no restriction. Otherwise it reads the account's state and
 * requires that state to agree with the flag. Account state comes from AccountConfigHolder and
 * YMailDataManager, and for IMAP from the application's account use case.
 */
package jp.co.weltalin.android.ymail.nativeapp.model

import android.content.Context
import app.folder.ToggleState
import collaboration.CollaborationType
import app.appeal.TelreBexStatus
import app.mail.AccountConfigHolder
import app.mail.YMailDataManager
import account.AccountModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import jp.co.weltalin.android.ymail.YMailApplication

class AnnouncementTargetAccountInfo : Serializable {

    @SerializedName("ymobile") private var isAnnouncementForYmobileMembers: Boolean? = null

    @SerializedName("calendar") private var isAnnouncementForCalendarUser: Boolean? = null

    @SerializedName("autoorganize") private var isAnnouncementTelreBexUser: Boolean? = null

    @SerializedName("imap") private var isAnnouncementImapUser: Boolean? = null

    /**
     * Has no backing field, so neither Gson nor Java serialization writes it. It is taken from the
     * application each time it is read.
     */
    private val accountUseCase
        get() = (YMailApplication.getApplication() as YMailApplication).accountUseCase.get()

    /**
     * Counts non-null flags, so an explicit false counts the same as true; for example,
     * ymobile=false and imap=true give 2.
     */
    fun countSetFlags(): Int {
        var count = 0
        if (isAnnouncementForYmobileMembers != null) count++
        if (isAnnouncementForCalendarUser != null) count++
        if (isAnnouncementTelreBexUser != null) count++
        if (isAnnouncementImapUser != null) count++
        return count
    }

    fun getYmobileFlg() = isAnnouncementForYmobileMembers

    fun getCalendarFlg() = isAnnouncementForCalendarUser

    fun getTelreBexFlg() = isAnnouncementTelreBexUser

    fun getImapFlg() = isAnnouncementImapUser

    /**
     * The flag is passed in rather than read from the field. true matches only accounts whose
     * store reports isYmobile, and false matches only accounts whose store does not.
     */
    fun matchesYmobile(isAnnouncementForYmobileUser: Boolean?, accountModel: AccountModel): Boolean {
        if (isAnnouncementForYmobileUser == null) {
            // 指定なし(common)の場合、情報の公開範囲として、ymobileユーザーか否かを確認する必要がない。
            return true
        }

        val accountStore = AccountConfigHolder.instance.resolveAccountStoreForApp(accountModel.accountName)
        val isYmobile = accountStore.isYmobile

        // 範囲指定ありの場合は、ymobileユーザーか否かによって表示対象かが定まる（ANDsearch）
        return isAnnouncementForYmobileUser && isYmobile || !isAnnouncementForYmobileUser && !isYmobile
    }

    /**
     * When a flag is given, an account that is not a Jedi user, has no calendar collaboration
     * entry, or has a NEUTRAL calendar state never matches, whatever the flag. Otherwise true
     * requires ENABLED, and false requires DISABLED or LATER.
     */
    fun matchesCalendar(context: Context, isAnnouncementForCalendarUser: Boolean?, accountModel: AccountModel): Boolean {
        if (isAnnouncementForCalendarUser == null) {
            // 指定なし(common)の場合、情報の公開範囲として、calendarユーザーか否かを確認する必要がない。
            return true
        }

        val appPrefs = AccountConfigHolder.instance.resolveAccountStoreForApp(accountModel.accountName)
        val isJedi = appPrefs.isJediUser
        if (!isJedi) {
            return false
        }

        val calendarEntity = YMailDataManager.getUserCollaborationStatusByType(
            context,
            accountModel,
            CollaborationType.CALENDAR
        )

        if (calendarEntity == null) {
            return false
        }

        val collaborationStatus = calendarEntity.tone
        if (collaborationStatus == ToggleState.NEUTRAL) {
            return false
        }

        // 範囲指定ありの場合、catlendarの状態が適切な範囲内か否かによって表示対象かが定まる
        return isAnnouncementForCalendarUser && collaborationStatus == ToggleState.ENABLED ||
            !isAnnouncementForCalendarUser && (collaborationStatus == ToggleState.DISABLED || collaborationStatus == ToggleState.LATER)
    }

    /**
     * Follows the same shape as matchesCalendar, but uses the TelreBex status name stored for the
     * account. A non-Jedi user or an UNDEFINED or NEUTRAL status never matches; true requires
     * ALLOW, and false requires DENY or LATER.
     */
    fun matchesTelreBex(isAnnouncementForTelreBexUser: Boolean?, accountModel: AccountModel): Boolean {
        if (isAnnouncementForTelreBexUser == null) {
            // 指定なし(common)の場合、情報の公開範囲として、自動整理ユーザーか否かを確認する必要がない
            return true
        }

        val appPrefs = AccountConfigHolder.instance.resolveAccountStoreForApp(accountModel.accountName)
        val isJedi = appPrefs.isJediUser
        if (!isJedi) {
            return false
        }

        val telreBexStatus = TelreBexStatus.fromStatusName(appPrefs.telreBexStatus)
        if (telreBexStatus == TelreBexStatus.UNDEFINED
            || telreBexStatus == TelreBexStatus.NEUTRAL
        ) {
            return false
        }

        // 範囲指定ありの場合、自動整理の状態が適切な範囲内か否かによって表示対象かが定まる
        return isAnnouncementForTelreBexUser && telreBexStatus == TelreBexStatus.ALLOW ||
            !isAnnouncementForTelreBexUser && (telreBexStatus == TelreBexStatus.DENY || telreBexStatus == TelreBexStatus.LATER)
    }

    /**
     * Unlike the other checks, this one looks at every logged-in account. A single associated
     * account that is mail-address based makes the user an IMAP user. With an empty list
     * hasImapAccount is false, so only a false flag matches.
     */
    fun matchesImap(isAnnouncementForImapUser: Boolean?, loginAccounts: List<AccountModel>): Boolean {
        if (isAnnouncementForImapUser == null) {
            // 指定なし(common)の場合、情報の公開範囲として、IMAPユーザーか否かを確認する必要がない。
            return true
        }

        // any stops at the first hit, so associated accounts are not fetched for the logins that
        // remain.
        val hasImapAccount = loginAccounts.any { account ->
            accountUseCase.getAssociatedAccounts(account).any { it.isMailAddressBased }
        }

        // 範囲指定ありの場合は、IMAPユーザーか否かによって表示対象かが定まる（ANDsearch）
        return isAnnouncementForImapUser && hasImapAccount || !isAnnouncementForImapUser && !hasImapAccount
    }
}
