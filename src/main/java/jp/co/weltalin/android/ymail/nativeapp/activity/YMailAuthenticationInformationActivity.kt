/*
 * Shows the SPF, DKIM and DMARC results held in an AccountInfo passed with the launching intent,
 * and closes at once when none is passed. onCreate sets up the screen and logs the page view, then
 * hands the model to showAuthenticationResult. That method maps each status string onto one row's
 * text and visibility, and on the warning path also its icon. The SPF row is driven by
 * model.region, DKIM by model.dkimStatus and DMARC by model.dmarcStatus, each compared with the
 * lowercase constants in the companion object.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import app.account5.AccountInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.DomainUtils
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.view.HyperLink
import app.mail3.MailUidHelper
import app.strings.MailStrings
import app.mail.util.AddressUtils

class YMailAuthenticationInformationActivity : YMailBaseActionBarActivity() {

    /**
     * Screen reported both by logPageView in onCreate and by the help-link event in openHelp.
     */
    override fun getScreen(): Screen =
        Screen.AuthenticationInformation

    /**
     * Supplies the query that onCreate passes to logPageView.
     */
    override fun getSearchQuery(): String =
        MailStrings.getUnifiedModeName(applicationContext)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ymail_authentication_information_activity_layout)
        enableHomeUp()
        updateSubtitle()
        setTitleText(getString(R.string.ymail_free_ads_or_ads_detail_link))
        logPageView(searchQuery, screen)

        // A missing extra leaves model null, so the activity finishes without showing anything;
        // callers must store an AccountInfo under this key.
        val extraKeyAuthenticationAccountInfo = intent.getSerializableExtra(KEY_AUTHENTICATION_ACCOUNT_INFO_DATA)
        val model = extraKeyAuthenticationAccountInfo?.let { it as AccountInfo } ?: run { null }
        model?.let {
            showAuthenticationResult(it)
        } ?: run {
            finish()
        }
    }

    /**
     * Fills the three rows in one of two modes. If any status is "pass", the alert container is
     * hidden and each row shows pass, fail or error text. Otherwise no row can be pass, so the
     * container is shown, each row shows only fail or error, and the alert icon is set. In both
     * modes a null, empty, "none" or "neutral" status hides its row, as does "unknown" for DKIM.
     * Any other unmatched value shows the error text.
     */
    private fun showAuthenticationResult(model: AccountInfo) {
        val warningSpf = findViewById<View>(R.id.warning_spf)
        val warningSpfText = findViewById<TextView>(R.id.warning_spf_text)
        val warningSpfIcon = findViewById<ImageView>(R.id.warning_spf_icon)
        val warningDkim = findViewById<View>(R.id.warning_dkim)
        val warningDkimText = findViewById<TextView>(R.id.warning_dkim_text)
        val warningDkimIcon = findViewById<ImageView>(R.id.warning_dkim_icon)
        val warningDmarc = findViewById<View>(R.id.warning_dmarc)
        val warningDmarcText = findViewById<TextView>(R.id.warning_dmarc_text)
        val warningDmarcIcon = findViewById<ImageView>(R.id.warning_dmarc_icon)
        val authResultContainer = findViewById<View>(R.id.authenticationAlertContainer)
        findViewById<HyperLink>(R.id.authentication_alert_help_link).setOnClickListener { v ->
            openHelp(v)
        }

        // Example: region "softfail", dkimStatus "pass" and dmarcStatus null take this branch. SPF
        // shows the error text because "softfail" is non-empty and neither none nor neutral, DKIM
        // shows pass, and DMARC is hidden.
        if (ACCOUNT_INFO_AUTHENTOCATION_PASS == model.region || ACCOUNT_INFO_AUTHENTOCATION_PASS == model.dkimStatus || ACCOUNT_INFO_AUTHENTOCATION_PASS == model.dmarcStatus) {
            authResultContainer.visibility = View.GONE
            if (ACCOUNT_INFO_AUTHENTOCATION_PASS == model.region) {
                // The SPF detail text, formatted with model.phone, is appended only when phone is
                // non-empty; otherwise just the pass label is shown.
                model.phone?.takeIf { !it.isEmpty() }?.let {
                    warningSpfText.text = getString(R.string.authentication_pass) + getString(R.string.spf_pass_details, model.phone)
                } ?: run {
                    warningSpfText.text = getString(R.string.authentication_pass)
                }
                warningSpf.visibility = View.VISIBLE
            } else if (ACCOUNT_INFO_AUTHENTOCATION_FAIL == model.region) {
                warningSpfText.text = getString(R.string.authentication_fail)
                warningSpf.visibility = View.VISIBLE
            } else {
                // Any other non-empty SPF value shows the generic error text. This includes
                // "perm_fail", which only the DKIM checks count as a failure.
                if (model.region != null && !model.region.isEmpty() &&
                    model.region != ACCOUNT_INFO_AUTHENTOCATION_NONE &&
                    model.region != ACCOUNT_INFO_AUTHENTOCATION_NEUTRAL
                ) {
                    warningSpfText.text = getString(R.string.authentication_error)
                    warningSpf.visibility = View.VISIBLE
                } else {
                    warningSpf.visibility = View.GONE
                }
            }

            if (ACCOUNT_INFO_AUTHENTOCATION_PASS == model.dkimStatus) {
                // The pass details name the domain that pickMatchingDomain returns from
                // model.dkimDomains for the domain of the address in model.selectedItem. A blank
                // result falls back to the bare pass label.
                val accountName = AddressUtils.getAddressValue(model.selectedItem)
                val accountDomain = DomainUtils.getDomain(accountName)
                val dikiDomain = MailUidHelper.pickMatchingDomain(model.dkimDomains, accountDomain)

                if (!dikiDomain.isBlank()) {
                    warningDkimText.text = getString(R.string.authentication_pass) + getString(R.string.dkim_pass_details, dikiDomain)
                } else {
                    warningDkimText.text = getString(R.string.authentication_pass)
                }
                warningDkim.visibility = View.VISIBLE
            } else if (ACCOUNT_INFO_AUTHENTOCATION_FAIL == model.dkimStatus ||
                ACCOUNT_INFO_AUTHENTOCATION_PERM_FAIL == model.dkimStatus ||
                ACCOUNT_INFO_AUTHENTOCATION_TEMP_FAIL == model.dkimStatus
            ) {
                // DKIM alone counts "perm_fail" and "temp_fail" as failures alongside "fail".
                warningDkimText.text = getString(R.string.authentication_fail)
                warningDkim.visibility = View.VISIBLE
            } else {
                // "unknown" is excluded only here, so an "unknown" DKIM status hides the row while
                // the same value for SPF or DMARC shows error text.
                if (model.dkimStatus != null && !model.dkimStatus.isEmpty() &&
                    model.dkimStatus != ACCOUNT_INFO_AUTHENTOCATION_NONE &&
                    model.dkimStatus != ACCOUNT_INFO_AUTHENTOCATION_NEUTRAL &&
                    model.dkimStatus != ACCOUNT_INFO_AUTHENTOCATION_UNKNOWN
                ) {
                    warningDkimText.text = getString(R.string.authentication_error)
                    warningDkim.visibility = View.VISIBLE
                } else {
                    warningDkim.visibility = View.GONE
                }
            }

            // DMARC pass carries no detail text, unlike SPF and DKIM.
            if (ACCOUNT_INFO_AUTHENTOCATION_PASS == model.dmarcStatus) {
                warningDmarcText.text = getString(R.string.authentication_pass)
                warningDmarc.visibility = View.VISIBLE
            } else if (ACCOUNT_INFO_AUTHENTOCATION_FAIL == model.dmarcStatus) {
                warningDmarcText.text = getString(R.string.authentication_fail)
                warningDmarc.visibility = View.VISIBLE
            } else {
                if (model.dmarcStatus != null && !model.dmarcStatus.isEmpty() &&
                    model.dmarcStatus != ACCOUNT_INFO_AUTHENTOCATION_NONE &&
                    model.dmarcStatus != ACCOUNT_INFO_AUTHENTOCATION_NEUTRAL
                ) {
                    warningDmarcText.text = getString(R.string.authentication_error)
                    warningDmarc.visibility = View.VISIBLE
                } else {
                    warningDmarc.visibility = View.GONE
                }
            }
        } else {
            // No status is "pass" in this branch, so only fail and error rows appear, each
            // switched to the w_settings_alert icon. In the pass branch the icons keep whatever
            // the layout sets.
            authResultContainer.visibility = View.VISIBLE
            if (ACCOUNT_INFO_AUTHENTOCATION_FAIL == model.region) {
                warningSpfText.text = getString(R.string.authentication_fail)
                warningSpf.visibility = View.VISIBLE
                warningSpfIcon.setImageResource(R.drawable.w_settings_alert)
            } else {
                if (model.region != null && !model.region.isEmpty() &&
                    model.region != ACCOUNT_INFO_AUTHENTOCATION_NONE &&
                    model.region != ACCOUNT_INFO_AUTHENTOCATION_NEUTRAL
                ) {
                    warningSpfText.text = getString(R.string.authentication_error)
                    warningSpf.visibility = View.VISIBLE
                    warningSpfIcon.setImageResource(R.drawable.w_settings_alert)
                } else {
                    warningSpf.visibility = View.GONE
                }
            }

            if (ACCOUNT_INFO_AUTHENTOCATION_FAIL == model.dkimStatus ||
                ACCOUNT_INFO_AUTHENTOCATION_PERM_FAIL == model.dkimStatus ||
                ACCOUNT_INFO_AUTHENTOCATION_TEMP_FAIL == model.dkimStatus
            ) {
                warningDkimText.text = getString(R.string.authentication_fail)
                warningDkim.visibility = View.VISIBLE
                warningDkimIcon.setImageResource(R.drawable.w_settings_alert)
            } else {
                if (model.dkimStatus != null && !model.dkimStatus.isEmpty() &&
                    model.dkimStatus != ACCOUNT_INFO_AUTHENTOCATION_NONE &&
                    model.dkimStatus != ACCOUNT_INFO_AUTHENTOCATION_NEUTRAL &&
                    model.dkimStatus != ACCOUNT_INFO_AUTHENTOCATION_UNKNOWN
                ) {
                    warningDkimText.text = getString(R.string.authentication_error)
                    warningDkim.visibility = View.VISIBLE
                    warningDkimIcon.setImageResource(R.drawable.w_settings_alert)
                } else {
                    warningDkim.visibility = View.GONE
                }
            }

            if (ACCOUNT_INFO_AUTHENTOCATION_FAIL == model.dmarcStatus) {
                warningDmarcText.text = getString(R.string.authentication_fail)
                warningDmarc.visibility = View.VISIBLE
                warningDmarcIcon.setImageResource(R.drawable.w_settings_alert)
            } else {
                if (model.dmarcStatus != null && !model.dmarcStatus.isEmpty() &&
                    model.dmarcStatus != ACCOUNT_INFO_AUTHENTOCATION_NONE &&
                    model.dmarcStatus != ACCOUNT_INFO_AUTHENTOCATION_NEUTRAL
                ) {
                    warningDmarcText.text = getString(R.string.authentication_error)
                    warningDmarc.visibility = View.VISIBLE
                    warningDmarcIcon.setImageResource(R.drawable.w_settings_alert)
                } else {
                    warningDmarc.visibility = View.GONE
                }
            }
        }
    }

    // Only records the tap on the help link.
    private fun openHelp(view: View) {
        val tracker = Tracker.getInstance(YMailApplication.getInstance())
        tracker.sendEventLog(
            this.screen,
            "authentication_information",
            "help",
            null,
            null,
            true
        )
    }

    companion object {
        /**
         * Lookup key for the AccountInfo extra read in onCreate.
         */
        private const val KEY_AUTHENTICATION_ACCOUNT_INFO_DATA = "extra_key_authentication information_data"

        /**
         * Statuses are matched case-sensitively, so "Pass" matches none of these and, being
         * non-empty, shows the error text.
         */
        private const val ACCOUNT_INFO_AUTHENTOCATION_PASS = "pass"
        private const val ACCOUNT_INFO_AUTHENTOCATION_FAIL = "fail"
        private const val ACCOUNT_INFO_AUTHENTOCATION_PERM_FAIL = "perm_fail"
        private const val ACCOUNT_INFO_AUTHENTOCATION_TEMP_FAIL = "temp_fail"
        private const val ACCOUNT_INFO_AUTHENTOCATION_NONE = "none"
        private const val ACCOUNT_INFO_AUTHENTOCATION_NEUTRAL = "neutral"
        private const val ACCOUNT_INFO_AUTHENTOCATION_UNKNOWN = "unknown"
    }
}
