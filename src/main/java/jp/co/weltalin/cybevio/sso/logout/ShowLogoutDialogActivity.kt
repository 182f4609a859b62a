/*
 * Hosts the logout confirmation dialog and acts on its listener callbacks. Each choice sends a
 * click event, then either starts the select-account or logout intent from the login manager or
 * simply closes, and every callback finishes the activity.
 */
package jp.co.weltalin.cybevio.sso.logout

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import analytics.EventBatch
import listener.LogoutListener
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.core.ult.CybeVioUlt

class ShowLogoutDialogActivity : AppCompatActivity(), LogoutListener {
    companion object

    private lateinit var loginManager: YJLoginManager

    /**
     * Logs a view of the dialog listing its three links; the ids 0, 1 and 2 match those sent by
     * the click callbacks.
     */
    private fun sendUltView() {
        loginManager.getNotification()?.sendLinkEvent(
            ultParameter = CybeVioUlt.createParams("confirmation", YJLoginManager.isLoggedIn(this)),
            linkDataList = listOf(
                EventBatch(
                    "dialog",
                ).apply {
                    addEvent("logout", "0")
                    addEvent("another", "1")
                    addEvent("close", "2")
                },
            ),
        )
    }

    private fun sendUltClick(section: String = "dialog", element: String, id: String) {
        loginManager.getNotification()?.sendClickEvent(sec = section, slk = element, pos = id)
    }

    private fun showLogoutDialog() {
        // A missing extra defaults to true, which shows the other-ID button.
        val showAnotherIdOption = intent.getBooleanExtra("enableLoginAnotherAccount", true)
        LogoutDialogFragment.newInstance().run {
            setEnableAnotherAccount(value = showAnotherIdOption)
            supportFragmentManager.beginTransaction()
                .add(this, "dialog")
                .commit()
        }
    }

    override fun onDialogCancelled() {
        // Cancelling reports the same close element and position as the No button.
        sendUltClick(element = "close", id = "2")
        finish()
    }

    override fun onCloseClicked() {
        sendUltClick(element = "close", id = "2")
        finish()
    }

    override fun onLoginAnotherAccount() {
        sendUltClick(element = "another", id = "1")
        startActivity(loginManager.createSelectAccountIntent(this))
        finish()
    }

    override fun onLogout() {
        sendUltClick(element = "logout", id = "0")
        startActivity(loginManager.createLogoutInvisibleIntent(this))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginManager = YJLoginManager.getInstance()

        // Only on first creation: after recreation the fragment manager restores the dialog, so
        // adding it again would duplicate it and resend the view event.
        if (savedInstanceState == null) {
            sendUltView()
            showLogoutDialog()
        }
    }
}
