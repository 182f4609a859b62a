package acookie

import app.acookie.ACookieManager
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
 * and the manager hold, under the same names, with the manager's cookie clearing and saving.
 */
@Suppress("LongParameterList")
class ACookieService(
    appContext: AppContextHolder,
    ackRequest: ACookieClient,
    appPref: CookieStore,
    preIdPref: CookieStore,
    wvCookie: CookieRemover,
    reqQueue: Config,
    gaidInfo: AdvertisingIdHelper,
    isRequesting: RequestingFlag,
    requestingPriority: RequestingPriority,
    loginAccessToken: AccessTokenProvider,
    isDebug: DebugFlag,
    isDisabledLoginAuthWhenDebug: DisabledLoginAuthFlag,
) : ACookieManager(
    appContext, ackRequest, appPref, preIdPref, wvCookie, reqQueue, gaidInfo, isRequesting,
    requestingPriority, loginAccessToken, isDebug, isDisabledLoginAuthWhenDebug,
)
