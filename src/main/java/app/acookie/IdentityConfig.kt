/*
 * Pairs an app context holder with a cookie store for configuration.
 */
package app.acookie

import yahoo.acookie.AppContextHolder
import yahoo.acookie.CookieStore

class IdentityConfig(
    val appContext: AppContextHolder,
    val appPref: CookieStore
)
