package app.androidutil

import android.net.Uri

/**
 * Reads a login URL: whether it is a web address at all, the service URL it returns to (.done)
 * and what its OpenID Connect prompt / max_age parameters ask of the login screen.
 */
class UrlChecker(private val url: String?) {

    private val uri: Uri? = url?.takeIf { it.isNotBlank() }?.let(Uri::parse)

    /** An http or https address with a host. */
    fun isValid(): Boolean {
        val scheme = uri?.scheme ?: return false
        return (scheme == "https" || scheme == "http") && !uri.host.isNullOrEmpty()
    }

    /** The address the login returns to, or null when the URL names none. */
    fun getServiceUrl(): String? = query(".done")?.takeIf { it.isNotEmpty() }

    fun isSelectAccount(): Boolean = prompts().contains("select_account")

    fun isPromptLogin(): Boolean = prompts().contains("login")

    /** max_age=0 asks for a fresh authentication whatever the session's age. */
    fun isForceReauthentication(): Boolean = query("max_age") == "0"

    /** The sign-out address of the login pages: /config/login on the login host with logout=1. */
    val isLogoutUrl: Boolean
        get() = isLoginPage() && query("logout") == "1"

    /** A sign-in address of the login pages (their sign-out address aside). */
    val isLoginUrl: Boolean
        get() = isLoginPage() && !isLogoutUrl

    private fun isLoginPage(): Boolean =
        uri != null && uri.host == "login.weltalin.co.jp" && uri.path.orEmpty().startsWith("/config/login")

    // prompt holds a space-separated list of values.
    private fun prompts(): List<String> = query("prompt")?.split(' ').orEmpty()

    private fun query(name: String): String? =
        if (uri != null && uri.isHierarchical) uri.getQueryParameter(name) else null
}
