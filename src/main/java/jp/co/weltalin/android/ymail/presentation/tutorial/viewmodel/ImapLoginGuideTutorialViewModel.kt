/*
 * Drives a tutorial screen that asks the user of the current account to sign in with Google, then
 * shows a completion summary. fetchUpdateTutorialItem builds the LoginGuide state from the current
 * account, an image and a message. postGetGoogleLoginIntent supplies the sign-in intent, and
 * onGoogleLoginActivityResult consumes its result. On a successful sign-in it saves both accounts
 * through accountUseCase, publishes Complete and runs post-login setup. Every analytics event goes
 * through one Tracker, tagged with a number derived from tutorialPattern.
 */
package jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.squareup.picasso.Picasso
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.auth.GoogleAuthClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import account.AccountModel
import app.mail.AccountConfigHolder
import app.account.AccountUseCase
import app.telemetry.InteractionType
import java.io.IOException
import java.util.Date

class ImapLoginGuideTutorialViewModel constructor(
    application: Application,
    private val accountUseCase: AccountUseCase,
    private val googleAuthClient: GoogleAuthClient
) : AndroidViewModel(application) {

    /**
     * Set true only while onGoogleLoginActivityResult processes an OK result, and cleared on each
     * exit path of that coroutine.
     */
    private val loadingSource = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = loadingSource

    /**
     * Holds Loading until fetchUpdateTutorialItem, a sign-in result or reloadCompleteUiModel
     * replaces it.
     */
    private val stateSource = MutableLiveData<ViewState>(ViewState.Loading)
    val state: LiveData<ViewState>
        get() = stateSource

    private val analytics = Tracker.getInstance(getApplication<Application>())

    /**
     * Read only by logUpdateTutorialEvent, where "patternA" maps to 1, "patternB" to 2 and any
     * other value to 0.
     */
    var tutorialPattern = "default"

    sealed class ViewState {
        object Loading : ViewState()

        data class LoginGuide(
            val yahooAccount: AccountModel?,
            val image: Drawable?,
            val loggedInMessage: String,
            val message: String,
            val isDefaultImage: Boolean
        ) : ViewState()

        data class Complete(
            val yahooAccount: AccountModel?,
            val googleAccount: AccountModel?,
            val message: String,
        ) : ViewState()
    }

    enum class Phase {
        LOADING,
        LOGIN_GUIDE,
        COMPLETE
    }

    /**
     * Reads the account's stored push-subscription flag and passes it to setupAfterLogin as the
     * value that says whether setup is required.
     */
    private fun migrateAccount(account: AccountModel) {
        val appliction = getApplication<Application>()
        val context = appliction.applicationContext
        val preference = AccountConfigHolder.instance.resolveAccountStore(context, account.accountName)
        val setupAfterLoginRequired = preference.isPushSubscriptionExpectedStatus
        LoginUtils.from(context).setupAfterLogin(context, account, setupAfterLoginRequired)
    }

    /**
     * Takes only the first emission of the save flow. It writes two settings into the Google
     * account's store, then saves the first account model, and returns the same pair.
     */
    private suspend fun googleLogin(accountName: String): Pair<AccountModel, AccountModel> {
        val pair = accountUseCase.saveGoogleAccount(accountName).first()
        val yahooAccount = pair.first
        val googleAccount = pair.second

        // Mark the Google account as logged in from the tutorial
        val applicaiton = getApplication<Application>()
        val context = applicaiton.applicationContext
        val preference = AccountConfigHolder.instance.resolveAccountStore(context, googleAccount.accountName)
        // Stores the current time in epoch milliseconds.
        preference.cyvaNoNewMailNewestMailDate = Date().time
        preference.isImapLoginFromYmailTutorial = true

        accountUseCase.saveAccountModel(yahooAccount)
        return Pair(yahooAccount, googleAccount)
    }

    private suspend fun handleIntentAfterLogin(data: Intent): String? {
        return googleAuthClient.handleIntentAfterSignedIn(data)
    }

    /**
     * For example, with tutorialPattern "patternB" and code "success", this sends "success" with
     * label "update_tutorial", value 2 and the last flag true.
     */
    private fun logUpdateTutorialEvent(code: String) {
        val patternNumber = when (tutorialPattern) {
            "patternA" -> 1
            "patternB" -> 2
            "default" -> 0
            else -> 0
        }
        analytics.sendEventLog(Screen.MailListInbox, InteractionType.GoogleLogin.name, code, "update_tutorial", patternNumber, true)
    }

    /**
     * Passes null in the numeric slot, unlike logUpdateTutorialEvent, which sends the pattern
     * number there.
     */
    fun logEvent(action: String, code: String?, offline: Boolean)  = analytics.sendEventLog(Screen.MailListInbox, InteractionType.UpdateTutorial.name, action, code, null, offline)

    /**
     * Publishes LoginGuide once the current account and the image are ready. isDefaultImage stays
     * true unless the remote image loads.
     */
    fun fetchUpdateTutorialItem(imageUrlString: String, message: String, eventName: String) {
        viewModelScope.launch {
            val context = getApplication<Application>().applicationContext
            val resources = context.resources
            val account = accountUseCase.getCurrentAccountFlow().first()
            var isDefaultImage = true
            // An empty URL or the literal "default" uses the bundled drawable and makes no network
            // request.
            val drawable = if (imageUrlString.isEmpty() || imageUrlString == "default") {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_list_y, null)
            } else {
                val imageUri = Uri.parse(imageUrlString)
                // Picasso's get() blocks, so it runs on the IO dispatcher. runCatching also
                // catches CancellationException, which is why onFailure rethrows it before falling
                // back to the bundled drawable.
                runCatching {
                    withContext(Dispatchers.IO) {
                        Picasso.get().load(imageUri).get()
                    }
                }.fold(
                    onSuccess = { bitmap ->
                        isDefaultImage = false
                        BitmapDrawable(resources, bitmap)
                    },
                    onFailure = {
                        if (it is CancellationException) throw it
                        logEvent("image_download_error", eventName, false)
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_list_y, null)
                    }
                )
            }
            // The same empty-or-"default" rule selects the string resource in place of the given
            // message.
            val msg = if (message.isEmpty() || message == "default") context.getString(R.string.imap_login_tutorial_update_message_default) else message
            // With no current account the logged-in line is empty, and the account in the state is
            // null.
            val updateMessage = if (account == null) {
                ""
            } else {
                context.getString(R.string.imap_login_tutorial_update_message, account.getMaskedMailAddress(18)).orEmpty()
            }
            stateSource.value = ViewState.LoginGuide(account, drawable, updateMessage, msg, isDefaultImage)
        }
    }

    /**
     * requestCode is compared against Activity result codes. A null Intent returns with nothing
     * logged.
     */
    fun onGoogleLoginActivityResult(requestCode: Int, data: Intent?) {
        if (data == null) {
            return
        }
        when (requestCode) {
            Activity.RESULT_OK -> {
                viewModelScope.launch {
                    loadingSource.value = true
                    // Any exception while reading the sign-in result counts as "cancel". The
                    // spinner is hidden after a 500 ms delay, and the coroutine ends before any
                    // account is saved.
                    val email = try {
                        handleIntentAfterLogin(data)
                    } catch (exception: Exception) {
                        delay(500)
                        loadingSource.value = false
                        logUpdateTutorialEvent("cancel")
                        return@launch
                    }
                    try {
                        if (email != null) {
                            val context = getApplication<Application>().applicationContext
                            val accounts = googleLogin(email)
                            val yahooAccount = accounts.first
                            val googleAccount = accounts.second
                            // The success message needs both display addresses non-blank. The
                            // Google address is masked with 20 and the other with 18, for example.
                            val updateMessage = if (googleAccount.displayAddress.isNotBlank() && yahooAccount.displayAddress.isNotBlank()) {
                                context.getString(R.string.imap_login_tutorial_update_success_message, googleAccount.getMaskedMailAddress(20), yahooAccount.getMaskedMailAddress(18))
                            } else {
                                ""
                            }
                            // Complete is published before migrateAccount runs.
                            stateSource.value = ViewState.Complete(yahooAccount, googleAccount, updateMessage)
                            migrateAccount(googleAccount)
                        }
                    } catch (exception: Exception) {
                        // An exception from saving or from setup logs "failed" and returns. The
                        // finally block still runs before the return.
                        logUpdateTutorialEvent("failed")
                        return@launch
                    } finally {
                        // Clears the spinner on success and on failure alike.
                        loadingSource.value = false
                    }
                    // Reached only when the try block completed without an exception.
                    logUpdateTutorialEvent("success")
                }
            }
            Activity.RESULT_CANCELED -> logUpdateTutorialEvent("cancel")
            else -> logUpdateTutorialEvent("failed")
        }
    }

    /**
     * Logs "show" on each call. The liveData block calls getSignInIntent only once the result is
     * observed, and it emits a failure as a Result instead of throwing.
     */
    fun postGetGoogleLoginIntent(): LiveData<Result<Intent>> {
        logUpdateTutorialEvent("show")
        return liveData {
            val result = runCatching {
                googleAuthClient.getSignInIntent()
            }
            emit(result)
        }
    }

    /**
     * Rebuilds Complete from stored accounts by name. If either lookup returns null, the coroutine
     * ends and state is left unchanged.
     */
    fun reloadCompleteUiModel(yahooAccountName: String, googleAccountName: String) {
        viewModelScope.launch {
            val context = getApplication<Application>().applicationContext
            val yahooAccount = accountUseCase.findByAccountName(yahooAccountName) ?: return@launch
            val googleAccount = accountUseCase.findByAccountName(googleAccountName) ?: return@launch
            val updateMessage = if (googleAccount.displayAddress.isNotBlank() && yahooAccount.displayAddress.isNotBlank()) {
                context.getString(R.string.imap_login_tutorial_update_success_message, googleAccount.getMaskedMailAddress(20), yahooAccount.getMaskedMailAddress(18))
            } else {
                ""
            }
            stateSource.value = ViewState.Complete(yahooAccount, googleAccount, updateMessage)
        }
    }

    /**
     * An IOException is reported as "network_error" and any other throwable as "general_error".
     * The label is "show" in both cases.
     */
    fun logError(throwable: Throwable) {
        val (action, label) = when (throwable) {
            is IOException -> {
                Pair("network_error", "show")
            }
            else -> {
                Pair("general_error", "show")
            }
        }
        analytics.sendEventLog(Screen.MailListInbox, action, label, null, null, true)
    }
}
