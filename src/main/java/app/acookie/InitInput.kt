/*
 * Carries the application context plus the debug and login-auth-disabling flags for setup.
 */
package app.acookie

import android.content.Context

data class InitInput(
    val applicationContext: Context,
    val isDebug: Boolean,
    val isDisabledLoginAuthWhenDebug: Boolean
)
