/*
 * Stand-in of the LIST-STATUS answer (`LIST "" "*" RETURN (SPECIAL-USE STATUS (...))`) of the IMAP server that the
 * app's Gmail accounts reach on imap.gmail.com:993; GreenMail holds the mailboxes and answers every other command, but
 * not that form. This relay takes the TLS connections on 993 and hands each line on to GreenMail's IMAPS behind it
 * ([GREENMAIL_PORT]). A LIST with a RETURN list goes on as GreenMail's plain LIST, then one STATUS with the asked items
 * for each mailbox it listed; their answers reach the app as one LIST-STATUS answer under the app's own tag, the system
 * folders with their special-use attributes. Each mailbox has its own UIDVALIDITY, as a server's mailboxes have (the
 * app tells them apart by it).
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
import standin.StandIns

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
                // A connection closed at either end ends its relay there.
                thread(isDaemon = true, name = "imap relay") { runCatching { relay(client) } }
            }
        }
    }

    /** GreenMail's UIDVALIDITY is the second a mailbox was made in: a mailbox sharing one with another takes a new one. */
    @Synchronized
    private fun distinctUidValidity() {
        val boxes = StandIns.mail.managers.imapHostManager.store.listMailboxes("*")
        var next = boxes.maxOfOrNull { it.uidValidity } ?: return
        boxes.groupBy { it.uidValidity }.values.forEach { same -> same.drop(1).forEach { box ->
            box.javaClass.getDeclaredField("uidValidity").apply { isAccessible = true }.setLong(box, ++next)
        } }
    }

    private fun relay(client: Socket) = client.use {
        distinctUidValidity()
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
                    out.write(if (p == null) line else specialUse(text)?.let { "$it\r\n".toByteArray() } ?: line)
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

    /** The special-use attribute (RFC 6154) of the mail stand-in's system folders, which GreenMail does not send. */
    private val specialUses = mapOf("Draft" to "\\Drafts", "Sent" to "\\Sent", "Bulk" to "\\Junk", "Trash" to "\\Trash")
    private val listAttributes = Regex("""^\* LIST \(([^)]*)\)""")

    /** A LIST answer of a system folder with its special-use attribute added, or null. */
    private fun specialUse(line: String): String? {
        val use = specialUses[mailboxName(line).trim('"')] ?: return null
        val attributes = listAttributes.find(line) ?: return null
        return "* LIST (${(attributes.groupValues[1].split(' ') + use).filter { it.isNotEmpty() }.joinToString(" ")})" + line.substring(attributes.range.last + 1)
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
