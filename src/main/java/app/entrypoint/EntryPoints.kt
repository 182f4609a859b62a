package app.entrypoint

import android.content.Context

object EntryPoints {

    @JvmStatic
    fun <T> get(context: Context, entryPoint: Class<T>): T {
        // Always resolves through the application context, so any context reaches the same
        // component.
        val applicationContext = context.applicationContext
        // The application is the component manager of the application component.
        return dagger.hilt.EntryPoints.get(applicationContext, entryPoint)
    }
}
