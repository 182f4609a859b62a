package app.entrypoint

import android.content.Context
import app.util2.ObjectValueProvider

object EntryPoints {

    @JvmStatic
    fun <T> get(context: Context, entryPoint: Class<T>): T {
        // Always resolves through the application context, so any context reaches the same
        // component.
        val applicationContext = context.applicationContext
        val component = (applicationContext as ObjectValueProvider).get()
        return dagger.hilt.EntryPoints.get(component, entryPoint)
    }
}
