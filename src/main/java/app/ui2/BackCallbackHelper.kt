/*
 * Registers and unregisters a back callback on a view's OnBackInvokedDispatcher. The handler is
 * chosen once at construction: from API 33 (TIRAMISU) it uses the real dispatcher, and on older
 * devices it uses a handler that does nothing. Callers pair registerCallback with
 * unregisterCallback, and both go through the chosen handler.
 */
package app.ui2

import android.os.Build
import android.view.View
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

class BackCallbackHelper(view: View, onBackInvoked: () -> Unit) {
    private val handler: BackCallbackHandler =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiBackCallbackHandler(view, onBackInvoked)
        } else {
            NoOpBackCallbackHandler()
        }

    fun registerCallback() {
        handler.register()
    }

    fun unregisterCallback() {
        handler.unregister()
    }

    private interface BackCallbackHandler {
        fun register()

        fun unregister()
    }

    private class ApiBackCallbackHandler(private val view: View, onBackInvoked: () -> Unit) :
        BackCallbackHandler {
        /**
         * One callback instance is kept, so unregister removes the same object that register
         * added.
         */
        private val callback = OnBackInvokedCallback { onBackInvoked() }

        override fun unregister() {
            // When no dispatcher is found, the safe call skips this step.
            view.findOnBackInvokedDispatcher()?.unregisterOnBackInvokedCallback(callback)
        }

        override fun register() {
            // OnBackInvokedDispatcher.PRIORITY_OVERLAY
            view.findOnBackInvokedDispatcher()?.registerOnBackInvokedCallback(1000000, callback)
        }
    }

    private class NoOpBackCallbackHandler : BackCallbackHandler {
        override fun unregister() {}

        override fun register() {}
    }
}
