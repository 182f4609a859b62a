package app.entrypoint

import android.content.Context
import app.component.ComponentLookup
import app.lookup.EntryPointLookup

object EntryPoints {

    @JvmStatic
    fun <T> get(context: Context, entryPoint: Class<T>): T {
        // Always resolves through the application context, so any context reaches the same
        // component.
        val applicationContext = context.applicationContext
        val component = ComponentLookup.get(applicationContext)
        return EntryPointLookup.get(component, entryPoint)
    }
}
