/*
 * Collects the per-item value objects and builds one log string by concatenating their codes in a
 * fixed order, with a filler 0 after the data discovery bit and 000000 at the end.
 */
package app.log

import app.folder.ToggleState
import app.folder.toSettingCode

/**
 * Each field sits at an offset set by the widths of the codes before it, so changing any code's
 * width or the concatenation order moves every later field; the month count uses the two-digit
 * form and the week count the single-digit form.
 */
data class YahooAccountLogData(
    private val themeName: ThemeName,
    private val themeCategories: ThemeCategory,
    private val themeNumber: ThemeNumber,
    private val imapAccountCount: ImapAccountCount,
    private val userFolderCount: UserFolderCount,
    private val collaborationStatus: ToggleState,
    private val smartCategoryStatus: SmartCategoryStatus,
    private val addedYMailDomain: AddedYMailDomain,
    private val myNameAddress: MyNameAddress,
    private val securityPackMember: SecurityPackMember,
    private val antiVirusMember: AntiVirusMember,
    private val appBillingUser: AppBillingUser,
    private val dataDiscoveryStatus: DataDiscoveryStatus,
    private val userFilterCount: UserFilterCount,
    private val launchedDateForMonth: LaunchedDays,
    private val launchedDateForWeek: LaunchedDays
) {
    /**
     * 各項目のコードを決まった順に連結したログ文字列
     */
    fun toLogString(): String =
        themeName.toCode() +
        themeCategories.toCode() +
        themeNumber.toCode() +
        imapAccountCount.toCountString() +
        userFolderCount.toFolderCountString() +
        collaborationStatus.toSettingCode() +
        smartCategoryStatus.toCode() +
        addedYMailDomain.toBitString() +
        myNameAddress.toBitString() +
        securityPackMember.toBitString() +
        antiVirusMember.toBitString() +
        appBillingUser.toBitString() +
        dataDiscoveryStatus.toBitString() +
        "0" +
        userFilterCount.toCountString() +
        launchedDateForMonth.toTwoDigitString() +
        launchedDateForWeek.toSingleDigitString() +
        "000000"

    companion object Defaults
}
