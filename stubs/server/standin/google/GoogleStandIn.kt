/*
 * Stand-in of Google's sign-in service (OpenID Connect), as the app's Gmail sign-in (AppAuth in
 * jp.co.weltalin.auth.GoogleAuthClient, app.auth.GoogleTokenClient) calls it: the discovery document at
 * https://accounts.google.com (where the app fetches it), the authorization page (it signs in the Google account
 * that the request names by `login_hint`, else the only Gmail mailbox of the mail store, and redirects to the app's
 * redirect URI with a code), the token endpoint (code with PKCE, and refresh grants) and userinfo. Each access token it issues is set as the password of the
 * user's mailbox in GreenMail, which checks the XOAUTH2 token of IMAP and SMTP as the password.
 */
package standin.google

import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import standin.StandIns
import standin.StandIns.Response

object GoogleStandIn {
    private class Grant(val email: String, val clientId: String, val redirectUri: String, val challenge: String?)

    /** Authorization codes not yet exchanged, and refresh tokens, each with what it was issued for. */
    private val codes = ConcurrentHashMap<String, Grant>()
    private val refreshTokens = ConcurrentHashMap<String, Grant>()

    fun install() {
        StandIns.route("accounts.google.com") { req ->
            when (req.path) {
                // The app fetches the discovery document from the issuer's own address.
                "/", "/.well-known/openid-configuration" -> Response.json(discovery())
                "/o/oauth2/v2/auth" -> authorize(req.query)
                else -> null
            }
        }
        StandIns.route("oauth2.googleapis.com") { req -> if (req.path == "/token" && req.method == "POST") token(req.form) else null }
        StandIns.route("openidconnect.googleapis.com") { req ->
            if (req.path != "/v1/userinfo") return@route null
            val email = StandIns.userOf(req) ?: return@route Response.json("""{"error":"invalid_token"}""", 401)
            Response.json("""{"sub":"${sub(email)}","picture":"https://www.googleapis.com/picture/${sub(email)}","email":"$email","email_verified":true}""")
        }
    }

    private fun discovery() = """{"issuer":"https://accounts.google.com",
        |"authorization_endpoint":"https://accounts.google.com/o/oauth2/v2/auth",
        |"token_endpoint":"https://oauth2.googleapis.com/token",
        |"userinfo_endpoint":"https://openidconnect.googleapis.com/v1/userinfo",
        |"jwks_uri":"https://www.googleapis.com/oauth2/v3/certs",
        |"response_types_supported":["code"],"subject_types_supported":["public"],
        |"id_token_signing_alg_values_supported":["RS256"],"scopes_supported":["openid","email","profile"],
        |"grant_types_supported":["authorization_code","refresh_token"],"code_challenge_methods_supported":["plain","S256"]}""".trimMargin()

    private fun authorize(q: Map<String, String>): Response {
        val redirect = q["redirect_uri"] ?: return Response.text("redirect_uri missing", status = 400)
        val clientId = q["client_id"].orEmpty()
        fun back(params: String) = Response.redirect("$redirect?$params" + (q["state"]?.let { "&state=" + enc(it) } ?: ""))
        if (clientId.isEmpty() || q["response_type"] != "code") return back("error=invalid_request")
        val accounts = StandIns.mail.userManager.listUser().map { it.email }.filter { it.endsWith("@gmail.com") }
        val email = q["login_hint"] ?: accounts.singleOrNull()
            ?: return Response.html("<h1>Choose an account</h1>" + accounts.sorted().joinToString("") { "<p>$it</p>" })
        val challenge = q["code_challenge"]?.let { if (q["code_challenge_method"] == "S256") it else sha(it) }
        val code = UUID.randomUUID().toString()
        codes[code] = Grant(email, clientId, redirect, challenge)
        return back("code=$code&scope=" + enc(q["scope"].orEmpty()))
    }

    private fun token(form: Map<String, String>): Response {
        val grant = when (form["grant_type"]) {
            "authorization_code" -> codes.remove(form["code"].orEmpty())?.takeIf {
                it.clientId == form["client_id"] && it.redirectUri == form["redirect_uri"] &&
                    (it.challenge == null || it.challenge == sha(form["code_verifier"].orEmpty()))
            }
            "refresh_token" -> refreshTokens[form["refresh_token"].orEmpty()]?.takeIf { it.clientId == form["client_id"] }
            else -> return Response.json("""{"error":"unsupported_grant_type"}""", 400)
        } ?: return Response.json("""{"error":"invalid_grant"}""", 400)
        val access = "ya29." + UUID.randomUUID()
        StandIns.tokens[access] = grant.email
        StandIns.mail.setUser(grant.email, grant.email, access)
        val refresh = form["refresh_token"] ?: UUID.randomUUID().toString().also { refreshTokens[it] = grant }
        return Response.json("""{"access_token":"$access","expires_in":3599,"token_type":"Bearer","refresh_token":"$refresh"}""")
    }

    private fun sha(verifier: String): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))

    private fun sub(email: String) = UUID.nameUUIDFromBytes(email.toByteArray()).mostSignificantBits.toULong().toString()

    private fun enc(s: String) = java.net.URLEncoder.encode(s, "UTF-8")
}
