/*
 * Stand-in of the login SDK's sign-in service (a sign-in service is not rebuilt: a plain one that lets the app's own
 * login code run). The authorization page signs in the user that the start command names (`-Duser=NAME`, or the
 * `user NAME` step; default "taro") and redirects to the app's scheme with a code and an ID token, signed by a key
 * made at start; the public keys, the token endpoint (code and refresh grants, whose access tokens go to
 * StandIns.tokens, as do the ID tokens: the app's token provider sends an ID's ID token as its bearer while another
 * ID is the login SDK's current one), the single-sign-on call (slogin: an ID token it issued and the device's nonce
 * make the cookies of a web session for that user), the browser sync (a one-time token for an issued ID token, which
 * signs the browser in once and sends it back to the app's redirect with the app's nonce), the older login's ID-token
 * check, the help article that the delete-ID screen opens and the account page's ID deletion (for the web session's
 * user: the ID's refresh tokens end, then the login's logout) answer from what the request carries and what was issued. The request and answer forms are the ones
 * the app's own builders and parsers use.
 */
package standin.login

import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import standin.StandIns
import standin.StandIns.Response

object LoginStandIn {
    private const val AUTH = "yjapp.auth.login.weltalin.co.jp"
    private const val ISSUER = "https://$AUTH/cybevio/v2"
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val kid = "standin-" + Integer.toHexString(keys.public.hashCode())

    /** An issued authorization code: who signed in, for which client, redirect and nonce. */
    private class Grant(val user: String, val clientId: String, val redirectUri: String, val nonce: String)
    private val codes = ConcurrentHashMap<String, Grant>()
    /** Refresh token -> user and client. */
    private val refreshTokens = ConcurrentHashMap<String, Pair<String, String>>()
    /** Browser sync token -> user and the app's nonce; each signs the browser in once. */
    private val syncTokens = ConcurrentHashMap<String, Pair<String, String>>()
    /** The IDs deleted on the account page. */
    private val deleted = ConcurrentHashMap.newKeySet<String>()

    /** The user who signs in on the authorization page now. */
    val user: String get() = System.getProperty("user")?.takeIf { it.isNotBlank() } ?: "taro"

    fun install() {
        StandIns.route("app-auth.example", "auth.example", "auth.login.example") { if (it.path.endsWith("/authorization")) authorize(it) else null }
        // The help article that the delete-ID screen opens first (smartphone and PC forms), leading to the deletion.
        StandIns.route("support.yahoo-net.jp") { req ->
            if (req.path.endsWith("Login/s/article/H000010768")) Response.html("<title>ID deletion</title>" +
                "<p><a href=\"https://account.edit.weltalin.co.jp/delete_user\">Delete the ID</a></p>") else null
        }
        StandIns.route("account.edit.weltalin.co.jp") { req -> deleteUser(req) }
        // The browser sync's one-time token: an ID token it issued and the device nonce give a token that signs the
        // browser in once, for the nonce the app sent.
        StandIns.route("auth.login.weltalin.co.jp") { req ->
            if (req.path != "/browsersync/v1/token" || req.method != "POST") return@route null
            val user = req.form["id_token"].orEmpty().let { t -> StandIns.tokens[t]?.takeIf { signedHere(t) } }
            if (user == null || req.form["snonce"].isNullOrEmpty()) return@route Response.json("{\"error\":{\"code\":\"invalid_token\"}}", 400)
            val token = random().also { syncTokens[it] = user to req.form["nonce"].orEmpty() }
            Response.json("{\"token\":\"$token\"}")
        }
        StandIns.route(AUTH) { req ->
            when (req.path) {
                "/cybevio/v2/public-keys" -> Response(200, "{\"$kid\":\"${pem()}\"}".toByteArray(), mapOf("Content-Type" to "application/json", "Date" to httpDate()))
                "/cybevio/v2/token" -> token(req.form)
                "/cybevio/v1/checktoken" -> checkToken(req.form["id_token"].orEmpty())
                "/cybevio/v2/slogin" -> if (req.method == "POST") slogin(req.form) else browserSync(req.query)
                else -> null
            }
        }
    }

    private fun authorize(req: StandIns.Request): Response {
        val q = req.query
        val clientId = q["client_id"].orEmpty()
        val redirect = q["redirect_uri"].orEmpty()
        if (clientId.isEmpty() || redirect.isEmpty() || q["response_type"]?.split(' ')?.contains("code") != true) {
            return Response.html("<p>invalid_request</p>", 400)
        }
        // No sign-in session is kept between pages: a request that may not show the page cannot sign anyone in.
        if (q["prompt"] == "none") return Response.redirect("$redirect#error=login_required&error_description=login+required")
        val code = random()
        val nonce = q["nonce"].orEmpty()
        codes[code] = Grant(user, clientId, redirect, nonce)
        val idToken = idToken(user, clientId, nonce, "c_hash" to halfHash(code))
        return Response.redirect("$redirect#code=$code&id_token=$idToken")
    }

    private fun token(form: Map<String, String>): Response {
        val clientId = form["client_id"].orEmpty()
        val user = when (form["grant_type"]) {
            "authorization_code" -> codes.remove(form["code"].orEmpty())
                ?.takeIf { it.clientId == clientId && it.redirectUri == form["redirect_uri"] }?.user
            "refresh_token" -> refreshTokens[form["refresh_token"].orEmpty()]?.takeIf { it.second == clientId }?.first
            else -> return error("unsupported_grant_type")
        } ?: return error("invalid_grant")
        val accessToken = random()
        StandIns.tokens[accessToken] = user
        val refreshToken = form["refresh_token"] ?: random().also { refreshTokens[it] = user to clientId }
        val idToken = idToken(user, clientId, "", "at_hash" to halfHash(accessToken))
        return Response.json("{\"access_token\":\"$accessToken\",\"token_type\":\"Bearer\",\"expires_in\":3600," +
            "\"refresh_token\":\"$refreshToken\",\"id_token\":\"$idToken\"}")
    }

    /** The slogin answer: a session cookie for the login's domain, its value a token of the ID token's user; a code below 11000 asks for a new login. */
    private fun slogin(form: Map<String, String>): Response {
        val token = form["id_token"].orEmpty()
        val user = StandIns.tokens[token]?.takeIf { runCatching { String(Base64.getUrlDecoder().decode(token.split('.')[1])) }
            .getOrDefault("").contains("\"aud\":\"${form["client_id"]}\"") }
        val xml = when {
            form["snonce"].isNullOrEmpty() -> "<Error><Code>11001</Code></Error>"
            user == null -> "<Error><Code>10001</Code></Error>"
            else -> "<Result><Cookie>SSO=${random().also { StandIns.tokens[it] = user }}; Domain=.${AUTH.substringAfter("login.")}; Path=/; Secure</Cookie></Result>"
        }
        return Response.text(xml, "text/xml; charset=utf-8")
    }

    /**
     * The browser sync's sign-in in the browser (a GET with the one-time token): the browser gets the user's session
     * cookie and goes back to the app's redirect with the result code (12000 signed in, 13001 an unknown token) and
     * the app's nonce.
     */
    private fun browserSync(q: Map<String, String>): Response? {
        if (q["login_type"] != "browsersync") return null
        val (user, nonce) = syncTokens.remove(q["token"].orEmpty()) ?: ("" to "")
        val location = q["redirect_uri"].orEmpty() + "?code=${if (user.isEmpty()) 13001 else 12000}&nonce=$nonce"
        if (user.isEmpty()) return Response.redirect(location)
        val cookie = random().also { StandIns.tokens[it] = user }
        return Response(302, ByteArray(0), mapOf("Location" to location, "Set-Cookie" to "SSO=$cookie; Domain=.${AUTH.substringAfter("login.")}; Path=/; Secure"))
    }

    /**
     * The account page's ID deletion, for the user of the web session (its cookie): the page, its deletion (the ID's
     * refresh tokens end, and the browser goes to the login's logout with the completion page to follow), and the
     * completion page. Without a session the page asks to log in first.
     */
    private fun deleteUser(req: StandIns.Request): Response? {
        val user = req.header("Cookie").orEmpty().split(';').firstNotNullOfOrNull { StandIns.tokens[it.substringAfter('=').trim()] }
        val complete = "https://account.edit.weltalin.co.jp/delete_user/complete"
        return when (req.path) {
            "/delete_user" -> if (user == null || user in deleted) Response.html("<title>IDの削除</title><p>ログインしてください。</p>" +
                "<p><a href=\"https://login.weltalin.co.jp/config/login?.done=https://account.edit.weltalin.co.jp/delete_user\">ログイン</a></p>")
                else Response.html("<title>IDの削除</title><p>$user のIDを削除します。メールと登録内容はすべて消え、元に戻せません。</p>" +
                "<p><a href=\"https://account.edit.weltalin.co.jp/delete_user/confirm\">IDを削除する</a></p>")
            "/delete_user/confirm" -> if (user == null) Response.redirect("https://account.edit.weltalin.co.jp/delete_user") else {
                deleted += user
                refreshTokens.values.removeIf { it.first == user }
                Response.redirect("https://login.weltalin.co.jp/config/login?logout=1&.done=$complete")
            }
            "/delete_user/complete" -> Response.html("<title>IDの削除</title><p>IDの削除が完了しました。ご利用ありがとうございました。</p>")
            else -> null
        }
    }

    private fun error(code: String) = Response.json("{\"error\":\"$code\",\"error_description\":\"$code\"}", 400)

    /** An ID token with the claims IdTokenVerifier checks, for [user], signed RS256 with this stand-in's key. */
    fun idToken(user: String, clientId: String, nonce: String, vararg extra: Pair<String, String>): String {
        val now = System.currentTimeMillis() / 1000
        val claims = mapOf("iss" to ISSUER, "sub" to guid(user), "aud" to clientId, "nonce" to nonce, "yid" to user,
            "alias" to user) + extra
        return sign(claims.entries.joinToString(",", "{", "") { "\"${it.key}\":\"${it.value}\"" } +
            ",\"amr\":[\"pwd\"],\"iat\":$now,\"auth_time\":$now,\"exp\":${now + 3600}}")
            .also { StandIns.tokens[it] = user }
    }

    /** An ID token of the older login (v1) for [user], as the older app version kept it: valid for a day from now. */
    fun v1IdToken(user: String, clientId: String): String {
        val now = System.currentTimeMillis() / 1000
        return sign("{\"iss\":\"https://auth.login.weltalin.co.jp/cybevio/v1\",\"user_id\":\"$user\",\"aud\":\"$clientId\"," +
            "\"nonce\":\"${random()}\",\"iat\":$now,\"exp\":${now + 86400}}")
    }

    /** The claims of an ID token that this stand-in signed; any other token is refused. */
    private fun checkToken(token: String): Response =
        if (signedHere(token)) Response.json(String(Base64.getUrlDecoder().decode(token.split('.')[1]))) else error("invalid_token")

    /** A token that this stand-in signed. */
    private fun signedHere(token: String): Boolean {
        val parts = token.split('.')
        return parts.size == 3 && runCatching {
            Signature.getInstance("SHA256withRSA").run { initVerify(keys.public); update("${parts[0]}.${parts[1]}".toByteArray()); verify(Base64.getUrlDecoder().decode(parts[2])) }
        }.getOrDefault(false)
    }

    private fun sign(payload: String): String {
        val signed = b64("{\"typ\":\"JWT\",\"alg\":\"RS256\",\"kid\":\"$kid\"}".toByteArray()) + "." + b64(payload.toByteArray())
        val signature = Signature.getInstance("SHA256withRSA").apply { initSign(keys.private); update(signed.toByteArray()) }.sign()
        return signed + "." + b64(signature)
    }

    /** A stable user id for a name. */
    fun guid(user: String): String = UUID.nameUUIDFromBytes(user.toByteArray()).toString().replace("-", "").uppercase()

    private fun halfHash(value: String) = b64(MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).copyOf(16))

    /** The public key in PEM, its line breaks escaped for a JSON string. */
    private fun pem() = "-----BEGIN PUBLIC KEY-----\\n" +
        Base64.getEncoder().encodeToString(keys.public.encoded).chunked(64).joinToString("\\n") + "\\n-----END PUBLIC KEY-----\\n"

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun random() = b64(ByteArray(24).also { java.security.SecureRandom().nextBytes(it) })

    private fun httpDate() = java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC))
}
