/*
 * Builds the headers for one beacon request. The User-Agent comes from the version and app id
 * given to the constructor, and whether the url is first-party is decided once, also at
 * construction. A cookie set later through setCookie becomes a Cookie header only for first-party
 * URLs, so it must be set before buildHeaders is called.
 */
package net.melvilia

import android.text.TextUtils
import yjad.util.UserAgent

class BeaconHeaders(url: String?, appid: String?, version: String?) {

  private var cookie: String? = null

  // Hostが自社ドメインか確認。cookie等を送信するか否かの判定に利用
  private var isFirstPartyUrl = FirstPartyUrlChecker.isFirstPartyUrl(url)

  private var userAgent: String? = null

  init {
    // App ID と Version から UserAgent を構築.
    if (appid != null && version != null) {
      userAgent = UserAgent.getUserAgent(version, appid)
    }
  }

  fun buildHeaders(): Map<String, String> {
    val headers: MutableMap<String, String> = HashMap()

    // 自社ドメインの場合のみcookieを設定
    if (isFirstPartyUrl && cookie != null) {
      val cookieStr = buildCookieString()
      if (!TextUtils.isEmpty(cookieStr)) {
        headers["Cookie"] = cookieStr
      }
    }
    if (!TextUtils.isEmpty(userAgent)) {
      headers["User-Agent"] = userAgent ?: ""
    }
    return headers
  }

  /**
   * Cookie `A` の値をセット.
   *
   * @param cookie Cookie value for header.
   */
  fun setCookie(cookie: String?) {
    // A null argument leaves any cookie set earlier in place instead of clearing it.
    if (cookie != null) {
      this.cookie = cookie
    }
  }

  private fun buildCookieString(): String {
    val builder = StringBuilder()
    val value = cookie
    if (value != null) {
      appendCookie(builder, value)
    }
    return builder.toString()
  }

  private fun appendCookie(builder: StringBuilder, value: String): StringBuilder {
    return appendPair(builder, "A", value)
  }

  private fun appendPair(builder: StringBuilder, key: String, value: String): StringBuilder {
    // Each pair ends with "; ", so the cookie abc yields the header value "A=abc; ", trailing
    // separator included.
    builder.append(key).append("=").append(value).append("; ")
    return builder
  }

  companion object
}
