/*
 * Parses complete IMAP server responses with ImapResponseGrammar and checks the resulting
 * Response. The tests cover the tag, the final status and its code, the untagged data lines in
 * order, and a FETCH carrying an envelope and a body structure. They also cover the exceptions
 * checkResponse raises for failing statuses.
 */
package app.grammar

import app.emoji2.ImapException
import app.emoji2.checkResponse
import app.imap.response.Exists
import app.imap.response.Response
import app.imap.response.Response2
import app.imap.response.ResponseCode
import app.imap.response.message.MessageAttribute
import app.imap.status.ResponseStatus
import app.message.model.MessagePart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import parser.getOrThrow

class ImapResponseGrammarTest {

    /**
     * parseAll must consume the whole text, and getOrThrow throws on a parse failure.
     */
    private fun parse(text: String) = ImapResponseGrammar.serverResponse.parseAll(text).getOrThrow() as Response

    @Test
    fun selectResponseKeepsDataLinesAndTheTaggedStatus() {
        // Each line ends in CRLF, as IMAP requires.
        val response = parse(
            "* FLAGS (\\Answered \\Seen)\r\n" +
                "* OK [UIDVALIDITY 3] UIDs valid.\r\n" +
                "* 1450 EXISTS\r\n" +
                "A3 OK [READ-WRITE] INBOX selected.\r\n"
        )

        assertEquals("A3", response.tag.toString())
        assertEquals(ResponseStatus.OK, response.done.status)
        assertEquals(ResponseCode.ReadWrite, response.done.code)
        // The untagged lines stay in order: index 0 is FLAGS, index 1 is the OK status carrying
        // UIDVALIDITY, and index 2 is EXISTS.
        assertEquals(ResponseCode.UidValidity(3), (response.data[1] as Response2.Status).code)
        assertEquals(Exists(1450), response.data[2])
    }

    @Test
    fun fetchResponseReadsEnvelopeAndMultipartBodyStructure() {
        // The envelope fields follow RFC 3501: date, subject, from, sender, reply-to, to, cc, bcc,
        // in-reply-to and message-id; from and to each hold one address.
        val response = parse(
            "* 12 FETCH (UID 2093 ENVELOPE (\"Mon, 14 Dec 2026 09:12:40 +0000\" \"Hello\" " +
                "((\"Ann\" NIL \"ann\" \"example.com\")) NIL NIL ((NIL NIL \"bob\" \"example.com\")) NIL NIL NIL \"<id@example.com>\") " +
                "BODYSTRUCTURE ((\"TEXT\" \"PLAIN\" (\"CHARSET\" \"UTF-8\") NIL NIL \"7BIT\" 12 1 NIL NIL NIL NIL)" +
                "(\"APPLICATION\" \"PDF\" (\"NAME\" \"a.pdf\") NIL NIL \"BASE64\" 1000 NIL (\"ATTACHMENT\" (\"FILENAME\" \"a.pdf\")) NIL NIL) " +
                "\"MIXED\" (\"BOUNDARY\" \"x\") NIL NIL NIL))\r\n" +
                "A6 OK Success\r\n"
        )

        // The attributes keep the order the server sent them in: UID, then ENVELOPE, then
        // BODYSTRUCTURE.
        val attributes = (response.data.single() as Response2.MessageData.Fetch).attributes
        assertEquals(MessageAttribute.Uid(2093), attributes[0])
        val envelope = (attributes[1] as MessageAttribute.Envelope).envelope
        // mailbox is the third field of an address, its local part.
        assertEquals("ann", envelope.from.single().mailbox)
        assertEquals("bob", envelope.to.single().mailbox)
        // A parenthesised run of parts followed by the subtype "MIXED" parses as a multipart with
        // two children, the second of them an application part.
        val body = (attributes[2] as MessageAttribute.BodyStructure).body as MessagePart.Multipart
        assertEquals(2, body.children.size)
        assertTrue(body.children[1] is MessagePart.MessageBody.Application)
    }

    @Test(expected = ImapException.ImapFailureException::class)
    fun tryCreateCodeRaisesAFailure() {
        // NO with a TRYCREATE code raises ImapFailureException.
        parse("A8 NO [TRYCREATE] No folder\r\n").checkResponse(null)
    }

    @Test(expected = ImapException.ImapNonexistentException::class)
    fun noWithoutCodeRaisesNonexistent() {
        // This BAD status without a response code raises ImapNonexistentException.
        parse("A9 BAD Unknown command\r\n").checkResponse(null)
    }
}
