/*
 * Checks deep-link destination strings before they become banners or messages. The HTTP check
 * looks only at the scheme, and the activity check loads the class by name. The app-scheme check
 * parses the URI and compares its authority against a fixed set of screens, some of which also
 * need certain query parameters read through the private query parser. Both URI checks answer
 * false rather than throwing when the string cannot be parsed.
 */
package app.deeplink

import android.app.Activity
import java.net.URI

object UriUtils {

    /**
     * Query Parameter と Queryの値の組の Mapを取得する
     */
    private fun URI.parseQueryParams(): Map<String, String> {
        // Splits the decoded query on "&", drops pieces without "=", and splits each at the first
        // "=" only, so "a=1&b=x=y&c" gives a to "1" and b to "x=y"; a repeated key keeps its last
        // value.
        if (query == null) return emptyMap()
        return query.split("&")
            .filter { it.contains('=') }
            .associate { item ->
                val pair = item.split("=", limit = 2)
                pair[0] to pair[1]
            }
    }

    fun isActivityClass(className: String) = try {
        Activity::class.java.isAssignableFrom(Class.forName(className))
    } catch (e: ClassNotFoundException) {
        false
    }

    fun isHttpUrl(url: String): Boolean {
        return try {
            val uri = URI.create(url)
            uri.scheme == "http" || uri.scheme == "https"
        } catch (e: Exception) {
            false
        }
    }

    /**
     * yjmailapp スキームの URI が許可された遷移先を指しているかを判定する
     */
    fun isAppSchemeUri(schemeUri: String): Boolean {
        return try {
            val uri = URI.create(schemeUri)

            // scheme
            if (uri.scheme != "yjmailapp") return false

            // host
            val host = uri.authority ?: return false

            when (host) {
                // テーマ設定のパスで theme_id を持つ場合のみ許可
                "list" -> {
                    if (uri.path == "/set_theme") {
                        val queryMap = uri.parseQueryParams()
                        if (queryMap.getOrElse("theme_id") { null } != null) {
                            return true
                        }
                    }
                }

                "blocked_foreign_access",
                "string_size",
                "safety_address",
                "filter",
                "smart_category_pref",
                "mail_address",
                "highlight_notification",
                "blocked_address",
                "highlight_notification_preset",
                "blocked_imap_pop_smtp",
                "new_mail_notification",
                "smart_category",
                "pref",
                "folder_notification",
                "new_domain_address",
                "data_provision",
                "calendar_collaboration",
                "voice_data_provision",
                "new_mail_guideline",
                "signature",
                "change_mail_address",
                "display",
                -> {
                    return true
                }

                // ログイン setting の google では 特別に処理
                "login" -> {
                    val queryMap = uri.parseQueryParams()
                    // Other login types, or a missing type, fall through to false.
                    if (queryMap["type"] == "google") {
                        return true
                    }
                }

                // テーマ setting は type 未指定か既知の種別のみ許可
                "theme" -> {
                    val queryMap = uri.parseQueryParams()
                    when (queryMap["type"]) {
                        null, "color", "collabo", "original" -> return true
                    }
                }

                "image_block" -> {
                    return true
                }
            }

            // Unknown screens, and known screens whose path or query conditions fail, end here.
            false
        } catch (e: Exception) {
            false
        }
    }
}
