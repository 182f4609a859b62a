/*
 * Stand-in of the LIST-STATUS answer (`LIST "" "*" RETURN (SPECIAL-USE STATUS (...))`) of the IMAP server that the
 * app's Gmail accounts reach on imap.gmail.com:993; GreenMail holds the mailboxes and answers every other command, but
 * not that form. This relay takes the TLS connections on 993 and hands each line on to GreenMail's IMAPS behind it
 * ([GREENMAIL_PORT]). A LIST with a RETURN list goes on as GreenMail's plain LIST, then one STATUS with the asked items
 * for each mailbox it listed; their answers reach the app as one LIST-STATUS answer under the app's own tag.
 */
package standin.imap

import com.icegreen.greenmail.util.DummySSLServerSocketFactory
import com.icegreen.greenmail.util.DummySSLSocketFactory
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.Socket
import kotlin.concurrent.thread

object ListStatusRelay {
    /** GreenMail's own IMAPS port, behind this relay. */
    const val GREENMAIL_PORT = 10993

    private val listReturn = Regex("""(\S+) (LIST .*?) RETURN \((.*)\)""", RegexOption.IGNORE_CASE)
    private val statusItems = Regex("""STATUS \(([^)]*)\)""", RegexOption.IGNORE_CASE)
    private val literal = Regex("""\{(\d+)\+?}$""")

    /** A LIST-STATUS under way: the app's tag, the STATUS items asked, the mailboxes listed, the STATUS answers left. */
    private class Pending(val tag: String, val items: String?) {
        val names = mutableListOf<String>()
        var left = -1
    }

    fun install() {
        val server = DummySSLServerSocketFactory().createServerSocket(993, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true, name = "imap relay") {
            while (true) {
                val client = server.accept()
                thread(isDaemon = true, name = "imap relay") { relay(client) }
            }
        }
    }

    private fun relay(client: Socket) = client.use {
        // A stopped GreenMail cannot be reached: the app's connection ends.
        val up = runCatching { DummySSLSocketFactory().createSocket("127.0.0.1", GREENMAIL_PORT) }.getOrNull() ?: return
        up.use {
            var pending: Pending? = null
            val upOut = up.getOutputStream()
            fun send(line: String) = synchronized(upOut) { upOut.write("$line\r\n".toByteArray()); upOut.flush() }
            thread(isDaemon = true, name = "imap relay") {
                runCatching { answers(up.getInputStream(), client.getOutputStream(), { pending }, { pending = null }, ::send) }
                client.close()
            }
            val input = client.getInputStream()
            while (true) {
                val line = readLine(input) ?: break
                val list = listReturn.matchEntire(String(line, Charsets.UTF_8).trimEnd())
                if (list == null) synchronized(upOut) { upOut.write(line); upOut.flush() }
                else {
                    val (tag, plain, options) = list.destructured
                    pending = Pending(tag, statusItems.find(options)?.groupValues?.get(1))
                    send("$tag $plain")
                }
            }
        }
    }

    /** Hands GreenMail's answers on to the app, turning a pending plain LIST and its STATUS answers into one answer. */
    private fun answers(input: InputStream, out: OutputStream, pending: () -> Pending?, done: () -> Unit, send: (String) -> Unit) {
        while (true) {
            val line = readLine(input) ?: return
            val text = String(line, Charsets.UTF_8).trimEnd()
            val p = pending()
            when {
                p == null || (!text.startsWith("${p.tag} ") && !text.startsWith("${p.tag}.s")) -> {
                    if (p != null && text.startsWith("* LIST ")) p.names += mailboxName(text)
                    out.write(line)
                    // A literal's bytes follow its line as they are.
                    literal.find(text)?.let { out.write(input.readNBytes(it.groupValues[1].toInt())) }
                }
                text.startsWith("${p.tag}.s") -> if (--p.left == 0) { done(); out.write("${p.tag} OK LIST completed\r\n".toByteArray()) }
                p.items == null || p.names.isEmpty() || !text.startsWith("${p.tag} OK") -> { done(); out.write(line) }
                else -> {
                    p.left = p.names.size
                    p.names.forEachIndexed { i, name -> send("${p.tag}.s$i STATUS $name (${p.items})") }
                }
            }
            out.flush()
        }
    }

    /** The mailbox name of a LIST answer as it was sent: its last quoted string or atom. */
    private fun mailboxName(line: String): String =
        if (line.endsWith("\"")) line.substring(line.lastIndexOf(" \"", line.length - 2) + 1) else line.substringAfterLast(' ')

    /** One line with its line end, or null at the end of the stream. */
    private fun readLine(input: InputStream): ByteArray? {
        val line = ByteArrayOutputStream()
        while (true) {
            val b = input.read()
            if (b < 0) return if (line.size() == 0) null else line.toByteArray()
            line.write(b)
            if (b == '\n'.code) return line.toByteArray()
        }
    }
}
