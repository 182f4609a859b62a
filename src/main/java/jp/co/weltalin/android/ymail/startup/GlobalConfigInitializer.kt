/*
 * App Startup initializer that creates or loads the shared account config at startup. It depends
 * on no other initializer.
 */
package jp.co.weltalin.android.ymail.startup

import android.content.Context
import androidx.startup.Initializer
import app.mail.AccountConfigHolder

class GlobalConfigInitializer: Initializer<Unit> {
    override fun create(context: Context) {
       initGlobalConfig(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>?>?> {
        return listOf()
    }

    fun initGlobalConfig(context: Context) {
        // Only the side effect matters; the returned config is discarded.
        AccountConfigHolder.getOrCreateConfig(context)
        return
    }

}
