/*
 * Start-up work for StartFragment: it registers the contacts observer, logs a first-login event
 * when nobody is logged in, and then runs the login-state check on the main thread.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import telemetry.LoginEvents
import app.mail.util.ContactsLoader

internal suspend fun onStartCoroutine(fragment: StartFragment) {
    // requireContext throws if the fragment is detached, so this must run while the fragment is
    // attached.
    ContactsLoader.registerObserver(fragment.requireContext())

    // The event is sent only in the not-logged-in state, and it is sent before any navigation
    // decision is made.
    if (fragment.checkNotLoggedIn()) {
        val tracker = Tracker.getInstance(fragment.requireActivity().application)
        tracker.sendEventLog(Screen.Login, LoginEvents.LoginEventType.FirstLogin.value, "start", null, null, true)
    }

    // 以降の処理はメインスレッドで行う
    withContext(Dispatchers.Main) {
        loginStateCheck(fragment)
    }
}
