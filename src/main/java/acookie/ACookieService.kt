package acookie

import app.acookie.AccessTokenProvider
import yahoo.acookie.ACookieClient
import yahoo.acookie.AdvertisingIdHelper
import yahoo.acookie.AppContextHolder
import yahoo.acookie.Config
import yahoo.acookie.CookieRemover
import yahoo.acookie.CookieStore
import yahoo.acookie.DebugFlag
import yahoo.acookie.DisabledLoginAuthFlag
import yahoo.acookie.RequestingFlag
import yahoo.acookie.RequestingPriority

/**
 * The dependencies an A-Cookie request job runs with: the same shared instances the controller
 * and the manager hold, under the same names.
 */
@Suppress("LongParameterList")
class ACookieService(
    val appContext: AppContextHolder,
    val ackRequest: ACookieClient,
    val appPref: CookieStore,
    val preIdPref: CookieStore,
    val wvCookie: CookieRemover,
    val reqQueue: Config,
    val gaidInfo: AdvertisingIdHelper,
    val isRequesting: RequestingFlag,
    val requestingPriority: RequestingPriority,
    val loginAccessToken: AccessTokenProvider,
    val isDebug: DebugFlag,
    val isDisabledLoginAuthWhenDebug: DisabledLoginAuthFlag,
)
