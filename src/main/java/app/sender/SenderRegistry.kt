package app.sender

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The app-wide holder of the activity that is to send the add-account request once the sidebar's
 * prompt asks for one. The activity is held weakly, so a finished activity is not kept alive.
 */
class SenderRegistry private constructor() {

    private var sender: WeakReference<Activity>? = null

    fun setSender(activity: Activity) {
        sender = WeakReference(activity)
    }

    companion object {
        @Volatile
        private var instance: SenderRegistry? = null

        /** One registry per process; the context only names the application it belongs to. */
        fun getInstance(context: Context): SenderRegistry =
            instance ?: synchronized(this) {
                instance ?: SenderRegistry().also { instance = it }
            }
    }
}
