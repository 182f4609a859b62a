package imap2

import app.imap2.ImapTag
import command.ImapCommand
import command.SequenceCommand
import http.body.Segments
import http.body.concat
import http.body.mergeSegments
import http.body.toInputStream
import imap.SequenceSet
import mail.imap.literal.Literal
import mail.mime.Charset
import java.io.InputStream

/**
 * Builds an IMAP SEARCH command. Keys are joined by single spaces, which IMAP treats as AND. Keys
 * and literals stay as separate segments, so the result can be more than one stream.
 */
class SearchCommand(
    private val charset: Charset?,
    private val searchKeys: List<SearchKey>,
) : ImapCommand, SequenceCommand {

    init {
        // With no keys the command would end as "SEARCH " followed straight by CRLF, with no
        // criteria.
        require(searchKeys.isNotEmpty()) {"The searchKeys must not be empty."}
    }

    override fun encode(): List<InputStream> {
        // A null charset leaves out the CHARSET clause entirely. For example, keys [AllKey,
        // SeenKey] encode as "SEARCH ALL SEEN\r\n".
        val charsetStr = charset?.let{" CHARSET $it"} ?: ""
        val segments = mutableListOf(Segments("SEARCH$charsetStr "))

        for ((index, key) in searchKeys.withIndex()){
            when (index){
                // The first key gets no leading space because the prefix already ends with one.
                0 -> segments.addAll(key.elements)
                else -> {
                    segments.add(Segments.space())
                    segments.addAll(key.elements)
                }
            }
        }
        // CRLF ends the command line.
        segments.add(Segments.crlf())
        return segments.mergeSegments()
    }

    override fun encode(tag: ImapTag): List<InputStream> {
        val encodedCommand = encode()
        val segmented = buildList {
            // The tag goes only onto the first stream, which starts with "SEARCH". Any later
            // streams are kept as they are.
            add(listOf(
                "$tag ".toInputStream(),
                encodedCommand[0]
            ).concat())
            addAll(encodedCommand.drop(1))
        }
        return segmented
    }

    /**
     * Each key carries the segments spliced into the command. NOT and OR copy their child keys'
     * segments with the spread operator, so nested literals stay separate segments.
     */
    sealed class SearchKey(val elements: Array<Segments>) {
        // A:ALL:All messages in the mailbox; the default initial key for ANDing.
        class AllKey : SearchKey(arrayOf(Segments("ALL")))
        // A:BCC:Messages that contain the specified string in the envelope structure's BCC field.
        class BccKey(bcc: Literal) : SearchKey(arrayOf(Segments("BCC "), Segments(bcc)))
        // A:BODY:Messages that contain the specified string in the body of the message.
        class BodyKey(body: Literal) : SearchKey(arrayOf(Segments("BODY "), Segments(body)))
        // A:CC:Messages that contain the specified string in the envelope structure's CC field.
        class CcKey(cc: Literal) : SearchKey(arrayOf(Segments("CC "), Segments(cc)))
        // A:FLAGGED:Messages with the \Flagged flag set.
        class FlaggedKey: SearchKey(arrayOf(Segments("FLAGGED")))
        // A:FROM:Messages that contain the specified string in the envelope structure's FROM field.
        class FromKey(from: Literal) : SearchKey(arrayOf(Segments("FROM "), Segments(from)))
        // A:NOT:Negates key.
        class NotKey(searchKey: SearchKey) : SearchKey(arrayOf(Segments("NOT "), *searchKey.elements))
        // A:OR:"Or" two search keys together, yielding a message matching either of them.
        class OrKey(searchKey1: SearchKey, searchKey2: SearchKey) : SearchKey(arrayOf(Segments("OR "), *searchKey1.elements, Segments.space(), *searchKey2.elements))
        // A:SEEN:Messages that have the \Seen flag set.
        class SeenKey : SearchKey(arrayOf(Segments("SEEN")))
        // A:SINCE:Messages whose internal date (disregarding time and timezone) is within or later than the
        // specified date.
        class SinceKey(date: Date2) : SearchKey(arrayOf(Segments("SINCE $date")))
        // A:SUBJECT:Messages that contain the specified string in the envelope structure's SUBJECT field.
        class SubjectKey(subject: Literal) : SearchKey(arrayOf(Segments("SUBJECT "), Segments(subject)))
        // A:TO:Messages that contain the specified string in the envelope structure's TO field.
        class ToKey(to: Literal) : SearchKey(arrayOf(Segments("TO "), Segments(to)))
        // A:UID:Messages with UIDs corresponding to the specified sequence set.
        class UidKey(sequenceSet: SequenceSet) : SearchKey(arrayOf(Segments("UID $sequenceSet")))

        class Date2(
            private val day: Int,
            private val month: Month,
            private val year: Int,
        ){
            init {
                // The day is checked only against 1..31, not against the month's length.
                require(day in 1..31){"The day must be in the range of 1~31."}
                require(year in 1..9999){"The year must be in between 1 and 9999."}
            }
            override fun toString(): String {
                // The date is quoted with the year padded to four digits and the day unpadded. For
                // example, day 5, MAR, year 987 gives "\"5-Mar-0987\"".
                return "\"$day-$month-${year.toString().padStart(4, '0')}\""
            }
            enum class Month(private val label: String) {
                JAN("Jan"),
                FEB("Feb"),
                MAR("Mar"),
                APR("Apr"),
                MAY("May"),
                JUN("Jun"),
                JUL("Jul"),
                AUG("Aug"),
                SEP("Sep"),
                OCT("Oct"),
                NOV("Nov"),
                DEC("Dec"),
                ;
                /**
                 * Prints the three-letter label used in IMAP dates, not the constant name.
                 */
                override fun toString(): String {
                    return label
                }
            }
        }
    }
}
