package jp.co.weltalin.android.ymail.jsonconf.entities

import android.content.Context
import com.google.gson.annotations.SerializedName
import app.mail.AccountConfigHolder
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.DefaultJsonTarget
import jp.co.weltalin.android.ymail.jsonconf.entities.common.impl.TargetThemeModel
import jp.co.weltalin.android.ymail.nativeapp.model.AnnouncementTargetAccountInfo
import jp.co.weltalin.android.ymail.nativeapp.model.RecentlyLaunchedDatesRange
import app.launch2.RecentLaunchCounter
import app.log.LaunchedPeriod
import app.log.RecentlyLaunchedDates

class NewFeatureAnnouncementTarget : DefaultJsonTarget() {
    @SerializedName("recently_launched_days_range")
    var recentlyLaunchedDatesRange: RecentlyLaunchedDatesRange? = null
        private set

    @SerializedName("member")
    var targetAccountInfoFlags: AnnouncementTargetAccountInfo? = null
        private set

    /**
     * アップデートアナウンスを出すグループのマッピング情報
     */
    @SerializedName("extras")
    var targetThemeInfo: TargetThemeModel? = null
        private set

    /**
     * アカウント情報ですべて一致するグループのみに表示
     *
     * @return bool  true - 表示 false - 非表示
     */
    private fun isTargetAccountInfo(context: Context): Boolean {
        // An absent "member" setting places no account restriction.
        val targetAccountInfoFlags = this.targetAccountInfoFlags ?: return true

        val accounts = (YMailApplication.requireApplication() as YMailApplication)
            .accountUseCase.get().getAllYahooAccounts()

        val calendarFlag = targetAccountInfoFlags.getCalendarFlg()
        val telreBexFlag = targetAccountInfoFlags.getTelreBexFlg()
        val imapFlag = targetAccountInfoFlags.getImapFlg()

        // The same applies when every flag inside it is null.
        if (calendarFlag == null
            && telreBexFlag == null
            && imapFlag == null
        ) {
            return true
        }

        // With both flags set, a single account must satisfy both, and the IMAP flag is then never
        // consulted.
        if (calendarFlag != null && telreBexFlag != null) {
            for (account in accounts) {
                if (targetAccountInfoFlags.matchesCalendar(context, calendarFlag, account)
                    && targetAccountInfoFlags.matchesTelreBex(telreBexFlag, account)
                ) {
                    return true
                }
            }
            return false
        }

        // Otherwise one account matching any single set flag is enough; IMAP is checked against
        // all accounts only after these fail.
        if (calendarFlag != null) {
            for (account in accounts) {
                if (targetAccountInfoFlags.matchesCalendar(context, calendarFlag, account)) {
                    return true
                }
            }
        }

        if (telreBexFlag != null) {
            for (account in accounts) {
                if (targetAccountInfoFlags.matchesTelreBex(telreBexFlag, account)) {
                    return true
                }
            }
        }

        return imapFlag != null && targetAccountInfoFlags.matchesImap(imapFlag, accounts)
    }

    /**
     * IDテーマ対象：アップデートアナウンスを出すアプリのバージョン制御
     *
     * @param context
     * @return true - 表示 false - 非表示
     */
    private fun isTargetExtras(context: Context): Boolean {
        if (targetThemeInfo == null) {
            return true
        }

        // With extras present, a minAppVer of -1 always hides the announcement.
        return if (minAppVer == -1) {
            false
        } else isTargetTheme(context)
    }

    /**
     * 起動実績制限設定を見て対象リストに入っているか
     *
     * @return Boolean
     */
    private fun isTargetForRecentlyLaunchedDates(): Boolean {
        val recentlyLaunchedDatesRange = recentlyLaunchedDatesRange ?: return true

        // A launch setting without a range hides the announcement, unlike an absent setting.
        val range = recentlyLaunchedDatesRange.getRange() ?: return false

        val launchedDatesInfo = RecentlyLaunchedDates(
            AccountConfigHolder.globalConfig.getRecentlyLaunchedDates()
        )
        val min = range.first
        val max = range.last
        val launchedCount = RecentLaunchCounter.countRecentLaunches(
            launchedDatesInfo,
            LaunchedPeriod.MonthPeriod
        ).count

        // Bounds are inclusive: with min 2 and max 5, counts 2 through 5 pass.
        return !(launchedCount < min || launchedCount > max)
    }

    /**
     * minAppVer が 86 以上で、テーマ情報の対象になっているか
     *
     * @param context
     * @return true - 表示 false - 非表示
     */
    private fun isTargetTheme(context: Context): Boolean {
        // Below 86 the theme check never runs, so extras hide the announcement.
        return if (minAppVer < 86) {
            false
        } else {
            // Non-null because isTargetExtras returns earlier when targetThemeInfo is null.
            targetThemeInfo!!.isTargetTheme(context)
        }
    }

    /**
     * 最終的な判定メソッド
     *
     * @param context Context
     * @return boolean
     */
    fun isTarget(context: Context): Boolean {
        // Every check must pass; evaluation stops at the first failure, so the account and launch
        // lookups run last.
        return this.isTargetAppVersion(context) && this.isTargetOsVersion() && this.isTargetExtras(
            context
        ) && this.isTargetAccountInfo(context) && this.isTargetForRecentlyLaunchedDates()
    }
}
