/*
 * Chooses one emergency announcement to show and the accounts it applies to. Construction sorts
 * the announcements newest first, blocks on the current-account flow to get the active account,
 * and lists every other account. refresh prefers the first announcement that fits the active
 * account, otherwise the first that fits any other account, and stores it together with its
 * matching accounts. Until refresh runs, currentAnnounce is null and the matched list is empty.
 */
package app.announce2

import android.content.Context
import account.AccountModel
import app.account.AccountUseCase
import app.mail.AccountConfigHolder
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.nativeapp.model.AnnounceNoticeModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Matches emergency announces to accounts and picks a single announce to display.
 */
class EmergencyAnnounceControl(
    private val models: Array<AnnounceNoticeModel>,
    private val applicationContext: Context
) {
    /**
     * The list is newest first, so the first match found in any search is the most recently
     * updated announcement that applies.
     */
    private val sortedAnnounces: List<AnnounceNoticeModel>
    private val accountUseCase: AccountUseCase
    private val activeAccount: AccountModel?
    private val otherAccounts: List<AccountModel>

    var currentAnnounce: AnnounceNoticeModel? = null
        private set
    private var matchedAccounts: List<AccountModel> = emptyList()
    /**
     * This is only ever set to true, by isAnnounceApplicable, so once any checked account lacks a
     * farm it stays true for the life of this object.
     */
    private var accountIdMissing = false

    init {
        sortedAnnounces = sortAnnounces(models)
        accountUseCase = (YMailApplication.getInstance() as YMailApplication).accountUseCase.get()
        // runBlocking blocks the constructing thread until the flow emits its first value; a null
        // result makes refresh do nothing.
        activeAccount = runBlocking { accountUseCase.getCurrentAccountFlow().first() }
        // The active account is removed by equality, so it is never checked or listed twice.
        otherAccounts = accountUseCase.getAllYahooAccounts().filter { it != activeAccount }
    }

    fun getMatchedAccounts(): List<AccountModel> = matchedAccounts

    fun isAccountIdMissing(): Boolean = accountIdMissing

    /**
     * Accounts and announcements are fixed at construction, so a repeat call recomputes from the
     * same lists.
     */
    fun refresh() {
        activeAccount?.let { active ->
            val (announce, matched) = matchAccountsForActive(
                sortedAnnounces, otherAccounts, active
            )
            currentAnnounce = announce
            matchedAccounts = matched
        }
    }

    private fun sortAnnounces(array: Array<AnnounceNoticeModel>): List<AnnounceNoticeModel> =
        array.toList().sortedWith(AnnounceDateComparator())

    /**
     * When the active account matches an announce, the active account comes first,
     * followed by the other accounts matching the same announce.
     * When the active account has no match, fall back to the first matching other account.
     */
    private fun matchAccountsForActive(
        announceList: List<AnnounceNoticeModel>,
        yahooAccountList: List<AccountModel>,
        activeAccount: AccountModel
    ): Pair<AnnounceNoticeModel?, List<AccountModel>> {
        val matched = mutableListOf<AccountModel>()
        // The active account wins even over a newer announcement. Suppose A is newer than B, the
        // active account matches only B, and another account matches A. The result is B, with the
        // active account first.
        val activeAnnouncePair = findAnnounceForAccount(announceList, activeAccount)

        if (activeAnnouncePair != null) {
            matched.add(activeAccount)
            if (yahooAccountList.isEmpty()) {
                return Pair(activeAnnouncePair, matched)
            }
            // Other accounts join only if they match the same announcement as the active account,
            // not just any announcement.
            matched.addAll(yahooAccountList.filter { isAnnounceApplicable(it, activeAnnouncePair) })
            return Pair(activeAnnouncePair, matched)
        }

        // This is reached only when no announcement fits the active account.
        return findMatchingAccountPair(announceList, yahooAccountList)
    }

    private fun findMatchingAccountPair(
        announceList: List<AnnounceNoticeModel>,
        yahooAccountList: List<AccountModel>
    ): Pair<AnnounceNoticeModel?, List<AccountModel>> {
        val otherAccount: MutableList<AccountModel> = ArrayList()
        // Returns null and an empty list when no announcement fits any other account.
        val pair = findFirstMatch(announceList, yahooAccountList)
            ?: return null to emptyList()

        val firstAnnounce = pair.first
        val firstMatchedAccount = pair.second
        if (firstAnnounce == null) {
            return null to emptyList()
        }
        if (firstMatchedAccount == null) {
            return null to emptyList()
        }

        otherAccount.add(firstMatchedAccount)
        // The first matched account is removed here so it appears only once, at the head of the
        // list.
        val otherAccountList = yahooAccountList.filter { it != firstMatchedAccount }
            .filter { isAnnounceApplicable(it, firstAnnounce) }
        otherAccount.addAll(otherAccountList)

        return Pair(firstAnnounce, otherAccount)
    }

    private fun findFirstMatch(
        announceList: List<AnnounceNoticeModel>,
        yahooAccountList: List<AccountModel>
    ): Pair<AnnounceNoticeModel?, AccountModel?>? {
        // Announcements form the outer loop, so the newest applicable announcement wins and,
        // within it, the earliest account in list order.
        announceList.forEach { announce ->
            yahooAccountList.forEach { account ->
                if (isAnnounceApplicable(account, announce)) {
                    return Pair(announce, account)
                }
            }
        }
        return null
    }

    private fun findAnnounceForAccount(
        announceList: List<AnnounceNoticeModel>,
        account: AccountModel
    ): AnnounceNoticeModel? {
        return announceList.find { isAnnounceApplicable(account, it) }
    }

    private fun isAnnounceApplicable(account: AccountModel, announceNoticeModel: AnnounceNoticeModel?): Boolean {
        // The farm is looked up on every call, so each account and announcement pair repeats this
        // lookup and the app version lookup.
        val accountId = AccountConfigHolder
            .resolveAccountStore(applicationContext, account.accountName)
            .farm
        // A farm of zero or less fails the check before any announcement field is read.
        if (accountId <= 0) {
            accountIdMissing = true
            return false
        }
        // The farm, OS range and app range must all pass before the target flags are consulted.
        if (announceNoticeModel != null &&
            AnnounceTargeting.containsFarm(announceNoticeModel.farm, accountId) &&
            AnnounceTargeting.isOsVersionInRange(announceNoticeModel) &&
            AnnounceTargeting.isAppVersionInRange(announceNoticeModel, applicationContext)) {

            // With no flags object, or with all three flags null, the announcement applies to
            // every account that passed the checks above.
            val targetInfo = announceNoticeModel.targetAccountInfoFlags ?: return true
            val ymobileFlag = targetInfo.getYmobileFlg()
            val calendarFlag = targetInfo.getCalendarFlg()
            val telreBexFlag = targetInfo.getTelreBexFlg()
            if (ymobileFlag == null && calendarFlag == null && telreBexFlag == null) return true

            // When any flag is set, every flag check matching is enough
            if (targetInfo.countSetFlags() > 0) {
                if (targetInfo.matchesYmobile(ymobileFlag, account) &&
                    targetInfo.matchesCalendar(applicationContext, calendarFlag, account) &&
                    targetInfo.matchesTelreBex(telreBexFlag, account)
                ) return true
            }

            // Individual boolean flags with valid values → return if ANY matches
            if (ymobileFlag != null && targetInfo.matchesYmobile(ymobileFlag, account)) return true
            if (calendarFlag != null && targetInfo.matchesCalendar(applicationContext, calendarFlag, account)) return true
            if (telreBexFlag != null && targetInfo.matchesTelreBex(telreBexFlag, account)) return true
        }
        return false
    }

    class AnnounceDateComparator : Comparator<AnnounceNoticeModel> {
        override fun compare(o1: AnnounceNoticeModel, o2: AnnounceNoticeModel): Int {
            // The arguments are swapped, so a larger updateTime sorts first; compareValues treats
            // null as smallest, so a null time sorts last.
            return compareValues(o2.updateTime, o1.updateTime)
        }
    }
}
