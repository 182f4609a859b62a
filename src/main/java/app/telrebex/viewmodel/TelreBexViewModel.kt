/*
 * Tracks, for one account name, a main enabled flag and a secondary feedback flag as nullable
 * LiveData. It turns them into status text, icon and color resource ids, and it builds the intent
 * for the settings web page. The main flag comes from TelreBexUtils for the account found through
 * AccountUseCase. The secondary flag is read from the AccountConfigHolder singleton. The text,
 * icon and color getters read only the cached values, so a LiveData getter or an update must fill
 * them first.
 */
package app.telrebex.viewmodel

import account.AccountModel
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.account.AccountUseCase
import app.account6.FolderModel
import app.mail.AccountConfigHolder
import app.mail.MailRequestManager
import app.mail.util.SessionCache
import app.request.RequestParams
import app.util.IntentUtils2
import telrebex.TelreBexUtils
import jp.co.weltalin.android.ymail.nativeapp.R
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexSettingWebViewActivity
import permission.SwitchChange
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import sync.listener.ActionListener.SyncAction

class TelreBexViewModel(
    private val context: Context,
    private val accountName: String,
    private val accountUseCase: AccountUseCase
) : ViewModel() {

    /**
     * Null means not loaded yet; filled from TelreBexUtils.isOrganizationAllowed.
     */
    private val enabledStatus = MutableLiveData<Boolean?>()
    /**
     * Null until getSecondaryEnabledLiveData or refreshSecondaryStatus reads AccountConfigHolder.
     */
    private val secondaryEnabled = MutableLiveData<Boolean?>()

    fun getEnabledStatusLiveData(): MutableLiveData<Boolean?> {
        return enabledStatus
    }

    fun getSecondaryStatusLiveData(): MutableLiveData<Boolean?> {
        return secondaryEnabled
    }

    /**
     * setValue delivers synchronously and must run on the main thread.
     */
    private fun applyAccountEnabledStatus(account: AccountModel) {
        val isOrganizationAllowed =
            TelreBexUtils.isOrganizationAllowed(account.accountName)
        enabledStatus.setValue(isOrganizationAllowed)
    }

    /**
     * Only requests this account's folder list, with the three trailing arguments left null.
     */
    private fun openAccountSettings(activity: Activity, account: AccountModel) {
        MailRequestManager.getInstance()
            .getFolders(activity, account, null, null, null)
    }

    /**
     * A null list is ignored, so the cached folders stay; null entries inside a list are passed on
     * as they are.
     */
    fun saveCategoryList(list: List<FolderModel?>?) {
        if (list != null) {
            SessionCache.setFolders(list, accountName)
        }
    }

    fun refreshSecondaryStatus() {
        secondaryEnabled.setValue(AccountConfigHolder.getInstance().isTelreBexMailFeedbackStatus())
    }

    /**
     * On the first call, runBlocking holds the calling thread while findByAccountName runs. If no
     * account matches, the value stays null and the next call looks it up again. Each call returns
     * a new distinctUntilChanged wrapper, so a repeated true is not sent twice to one observer.
     */
    fun getTelreBexEnabledLiveData(): LiveData<Boolean?> = runBlocking {
        if (enabledStatus.value != null) {
            return@runBlocking enabledStatus.distinctUntilChanged()
        }

        accountUseCase.findByAccountName(accountName)?.let { accountModel ->
            enabledStatus.setValue(
                TelreBexUtils.isOrganizationAllowed(accountModel.accountName)
            )
        }
        enabledStatus.distinctUntilChanged()
    }

    fun getTelreBexStatusText(): String {
        var statusText: String? = null
        enabledStatus.value?.let { isTelreBexEnabled ->
            statusText = if (isTelreBexEnabled) {
                context.getString(R.string.account_enable_mail_organizaion)
            } else {
                context.getString(R.string.account_disable_mail_organizaion)
            }
        }
        // A null flag falls back to the disabled string, so an unloaded state reads the same as
        // disabled.
        return statusText ?: context.getString(R.string.account_disable_mail_organizaion)
    }

    /**
     * Resources and the resolvability check use the passed context, not the stored one. The result
     * is null when nothing resolves the intent. Otherwise the intent carries the title and three
     * resource string arrays as extras, and SINGLE_TOP reuses an instance already on top.
     */
    fun createWebViewIntent(context: Context): Intent? {
        var intent: Intent? = null
        val resources = context.resources
        val launchIntent = Intent(
            context,
            TelreBexSettingWebViewActivity::class.java
        )
        val title = context.getString(R.string.autoorganizestyle_webview_title)
        val allowedDomains = resources.getStringArray(R.array.allowed_domains)
        val startBrowserDomains = resources.getStringArray(R.array.start_browser_domains)
        val allowedUrls = resources.getStringArray(R.array.allowed_urls)
        launchIntent.setData(Uri.parse("https://mail.example/info/options/autoorganize/"))
        if (IntentUtils2.isIntentResolvable(context, launchIntent)) {
            launchIntent.putExtra(
                "title",
                title
            )

            launchIntent.putExtra(
                "allowed_domains",
                allowedDomains
            )
            launchIntent.putExtra(
                "start_browser_domains",
                startBrowserDomains
            )
            launchIntent.putExtra(
                "allowed_urls",
                allowedUrls
            )
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent = launchIntent
        }
        return intent
    }

    /**
     * AccountConfigHolder is read only while nothing is cached; refreshSecondaryStatus forces a
     * re-read.
     */
    fun getSecondaryEnabledLiveData(): LiveData<Boolean?> {
        if (secondaryEnabled.value == null) {
            secondaryEnabled.setValue(AccountConfigHolder.getInstance().isTelreBexMailFeedbackStatus())
        }
        return secondaryEnabled.distinctUntilChanged()
    }

    fun getSecondaryStatusText(): String {
        var statusText: String? = null
        val isTelreBexEnabled = getEnabledStatusLiveData().value
        // The secondary flag matters only when the main flag is true. A false or null main flag
        // always yields the disabled secondary string.
        if (isTelreBexEnabled != null && isTelreBexEnabled) {
            secondaryEnabled.value?.let { isSecondarySettingsEnabled ->
                statusText = if (isSecondarySettingsEnabled) {
                    context.getString(R.string.account_enable_mail_organizaion_secondary)
                } else {
                    context.getString(R.string.account_disable_mail_organizaion_secondary)
                }
            }
            return statusText ?: context.getString(R.string.account_disable_mail_organizaion_secondary)
        } else {
            return statusText ?: context.getString(R.string.account_disable_mail_organizaion_secondary)
        }
    }

    /**
     * Returns null while the main flag is unloaded. True gives this account's themed alert
     * drawable, and false gives the blank options drawable.
     */
    fun getStatusIcon(themeContext: ContextThemeWrapper): Drawable? {
        var icon: Drawable? = null
        getEnabledStatusLiveData().value?.let { isTelreBexEnabled ->
            icon = if (isTelreBexEnabled) {
                val themeDrawables: ThemeDrawables =
                    YMailDynamicThemeUtils.getCachedTheme(accountName)
                themeDrawables.getAlertDrawable(themeContext)
            } else {
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_options_blank,
                    null
                )
            }
        }
        return icon
    }

    /**
     * Returns a color resource id, not a color value, and returns 0 while the flag is null.
     */
    fun getStatusColor(): Int {
        var color = 0
        getEnabledStatusLiveData().value?.let { isTelreBexEnabled ->
            color = if (isTelreBexEnabled) {
                R.color.v6_option_alert_color
            } else {
                R.color.v6_option_text2_color
            }
        }
        return color
    }

    /**
     * Follows getStatusColor except for the true case, which uses the alert base color.
     */
    fun getStatusBackgroundColor(): Int {
        var color = 0
        getEnabledStatusLiveData().value?.let { isTelreBexEnabled ->
            color = if (isTelreBexEnabled) {
                R.color.v6_option_alert_base_color
            } else {
                R.color.v6_option_text2_color
            }
        }
        return color
    }

    fun loadUserData() {
        // The collection runs until viewModelScope is cancelled. Each non-null account emission
        // starts a user-data fetch, unless the name is empty or a GetUserData request for it is
        // already pending.
        viewModelScope.launch {
            accountUseCase.getCurrentAccountFlow().filterNotNull().collect { account ->
                val mailRequestManager = MailRequestManager.getInstance()
                val aid = account.accountName
                if (!TextUtils.isEmpty(aid) && !mailRequestManager
                        .isRequestPending(SyncAction.GetUserData, aid)
                ) {
                    mailRequestManager.fetchUserLfData(context, account, null)
                }
            }
        }
    }

    /**
     * Writes the status that the secondary flag reads, but observers see it only after
     * refreshSecondaryStatus re-reads it.
     */
    fun setTelreBexEnabled(enabled: Boolean) {
        AccountConfigHolder.getInstance().setTelreBexMailFeedbackStatus(enabled)
    }

    fun updateTelreBexValue(activity: Activity, info: RequestParams) {
        // The cast throws if the value under this key is missing or is not a SwitchChange.
        val change =
            info["automatic_organization_status_difference_type"] as SwitchChange
        // Blocks the caller on an IO-thread lookup; when no account matches, nothing is applied.
        val account = runBlocking(Dispatchers.IO) {
            accountUseCase.findByAccountName(accountName)
        } ?: return

        // The change is applied first, so the main flag is recomputed after it; the folder request
        // comes last.
        SwitchChange.applyChange(context, account, change)
        applyAccountEnabledStatus(account)
        openAccountSettings(activity, account)
    }

}
