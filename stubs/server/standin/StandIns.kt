/*
 * Stand-in of the app's outside servers, for the start command and the job tests (compiled with the tests, not into
 * the app). Every host name that the app calls resolves to this machine (stubs/server/hosts, -Djdk.net.hosts.file);
 * one HTTPS server on port 443 (and plain HTTP on 80) answers each host by its name, with the build's certificate
 * for those names (src/build/standin-cert.sh), and GreenMail holds the mailboxes and speaks IMAP (993) and SMTP
 * (465) on the mail hosts' names. The parts that stand in for one service each register their hosts here.
 * Loaded once per JVM, outside Robolectric's sandbox (start/StandInRunner), so every test sees the same servers.
 */
package standin

import com.icegreen.greenmail.smtp.auth.UsernameAuthentication
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import jakarta.mail.Flags
import jakarta.mail.internet.MimeMessage
import java.net.URLDecoder
import java.security.KeyStore
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StandIns {
    /** One request as a server sees it. */
    class Request(val method: String, val url: URI, val headers: Map<String, List<String>>, val body: ByteArray) {
        val host: String get() = url.host
        val path: String get() = url.rawPath.orEmpty()
        val text: String get() = String(body, Charsets.UTF_8)
        /** The query's parameters (the last of a repeated name). */
        val query: Map<String, String> get() = params(url.rawQuery)
        /** An urlencoded form body's parameters. */
        val form: Map<String, String> get() = params(text)
        fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, true) }?.value?.firstOrNull()
        /** The token of an `Authorization: Bearer` header. */
        val bearer: String? get() = header("Authorization")?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()
    }

    class Response(val status: Int, val body: ByteArray = ByteArray(0), val headers: Map<String, String> = emptyMap()) {
        companion object {
            fun json(body: String, status: Int = 200) = text(body, "application/json; charset=utf-8", status)
            fun html(body: String, status: Int = 200) = text(body, "text/html; charset=utf-8", status)
            fun text(body: String, type: String = "text/plain; charset=utf-8", status: Int = 200) =
                Response(status, body.toByteArray(), mapOf("Content-Type" to type))
            fun redirect(location: String) = Response(302, ByteArray(0), mapOf("Location" to location))
        }
    }

    /** Answers a request, or null when it is not one of its own (the next handler of the host tries). */
    fun interface Handler {
        fun handle(request: Request): Response?
    }

    private val routes = ConcurrentHashMap<String, MutableList<Handler>>()
    private val servers = mutableListOf<HttpServer>()

    /** Each request served, as `METHOD url -> status`, oldest first. */
    val log: MutableList<String> = CopyOnWriteArrayList()

    /** The requests being answered now (the start command waits for their answers before each step). */
    val inFlight = java.util.concurrent.atomic.AtomicInteger()

    /** Access token -> user, as the sign-in stand-ins issued them; the other stand-ins read whose request it is. */
    val tokens = ConcurrentHashMap<String, String>()

    /** The mailboxes (GreenMail); IMAP on 993 (through standin.imap.ListStatusRelay) and SMTP on 465 over TLS, for the mail hosts of stubs/server/hosts. */
    val mail: GreenMail by lazy {
        // GreenMail's own stop() drops what it holds; here a stopped server comes back with its mail.
        object : GreenMail(arrayOf(ServerSetup(standin.imap.ListStatusRelay.GREENMAIL_PORT, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS), ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS))) {
            override fun stop() = managers.let { kept -> super.stop(); managers = kept }
        }.apply {
            // Mail that a signed-in user sends over SMTP is filed, read, into that user's Sent, as Gmail's server files
            // it; once, with its first recipient's delivery.
            val deliver = userManager.messageDeliveryHandler
            userManager.setMessageDeliveryHandler { message, to ->
                (message.authenticationState as? UsernameAuthentication)?.takeIf { to == message.toAddresses.first() }?.let { sender ->
                    userManager.imapHostManager.getFolder(standin.mail.MailStore.account(sender.username), "Sent")
                        ?.appendMessage(MimeMessage(message.message), Flags(Flags.Flag.SEEN), Date())
                }
                deliver.handle(message, to)
            }
        }
    }

    /** The stand-in parts: each registers the hosts it answers. */
    private val parts: List<() -> Unit> = listOf(
        standin.login.LoginStandIn::install,
        standin.mail.MailStandIn::install,
        standin.google.GoogleStandIn::install,
        standin.other.OtherStandIns::install,
        standin.push.PushStandIn::install,
        standin.imap.ListStatusRelay::install,
    )

    val running: Boolean get() = synchronized(this) { servers.isNotEmpty() }

    /** Registers [handler] for each of [hosts], after the handlers already there. */
    fun route(vararg hosts: String, handler: Handler) {
        hosts.forEach { routes.getOrPut(it) { CopyOnWriteArrayList() }.add(handler) }
    }

    /** The user whose access token [request] carries. */
    fun userOf(request: Request): String? = request.bearer?.let { tokens[it] }

    /** Starts the servers once (again after [stop]); what they hold stays across a stop. */
    @Synchronized
    fun start() {
        if (servers.isNotEmpty()) return
        if (routes.isEmpty()) parts.forEach { it() }
        val keys = KeyStore.getInstance("PKCS12")
        val password = "changeit".toCharArray()
        File(System.getProperty("greenmail.tls.keystore.file") ?: error("no stand-in keystore (see pom.xml's argLine)"))
            .inputStream().use { keys.load(it, password) }
        val tls = SSLContext.getInstance("TLS")
        tls.init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }.keyManagers, null, null)
        val executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in").apply { isDaemon = true } }
        val https = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply { httpsConfigurator = HttpsConfigurator(tls) }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0)
        listOf(https to "https", http to "http").forEach { (server, scheme) ->
            server.createContext("/") { serve(it, scheme) }
            server.executor = executor
            server.start()
            servers += server
        }
        mail.start()
    }

    /** Stops the servers, as a server that cannot be reached; [start] brings them back with what they held. */
    @Synchronized
    fun stop() {
        servers.forEach { it.stop(0) }
        servers.clear()
        mail.stop()
    }

    private fun serve(exchange: HttpExchange, scheme: String) {
        inFlight.incrementAndGet()
        try { exchange.use {
            val host = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')
            val url = URI("$scheme://$host${exchange.requestURI}")
            val request = Request(exchange.requestMethod, url, exchange.requestHeaders, exchange.requestBody.readBytes())
            val response = try {
                routes[host]?.firstNotNullOfOrNull { it.handle(request) } ?: Response.text("no stand-in for $url", status = 404)
            } catch (e: Exception) {
                e.printStackTrace()
                Response.text(e.toString(), status = 500)
            }
            log += "${request.method} $url -> ${response.status}"
            println("stand-in: ${request.method} $url -> ${response.status}")
            response.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            val empty = response.body.isEmpty() || request.method == "HEAD"
            exchange.sendResponseHeaders(response.status, if (empty) -1 else response.body.size.toLong())
            if (!empty) exchange.responseBody.write(response.body)
        } } finally { inFlight.decrementAndGet() }
    }

    private fun params(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
}
