/*
 * Round-trips DefaultSaveMessageApiImpl.PostResponse through the shared Moshi adapter. Short wire
 * names land in longer Kotlin property names, unknown keys are skipped and absent optional parts
 * stay null. A message without its id is rejected.
 */
package jp.co.weltalin.android.infrastructure.api

import app.json.MoshiHolder
import com.squareup.moshi.JsonDataException
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SaveMessageResponseJsonTest {
    private val adapter = MoshiHolder.moshi.adapter(DefaultSaveMessageApiImpl.PostResponse::class.java)

    /**
     * One saved draft with a nested folder and link, headers, verified domains, and an unknownKey
     * that the adapter must skip without failing.
     */
    private val body = """
        {"result":{"simpleBody":{"html":"<p>hi</p>"},
          "message":{"id":"m1","csid":"cs-9","decos":["draft"],"extAcctUid":7,"dedupId":12,
            "folder":{"id":"3","name":"Draft","types":["DRAFT"],"total":1,"softDeleted":0,"uidNext":2,
              "uidValidity":5,"acctId":1,"highestModSeq":4,"link":{"type":"folder","href":"/f/3"}},
            "headers":{"mimeDate":"d","internalDate":"i","from":[{"email":"a@example.com"}]},
            "verifiedDomains":[{"domain":"example.com"}],"unknownKey":true}}}
    """.trimIndent()

    @Test
    fun readsTheSavedMessageUnderItsWireNamesAndWritesItBack() {
        val response = adapter.fromJson(body)!!
        val message = response.result!!.message
        // csid, decos and extAcctUid are read into composeSessionId, decorations and
        // externalAccountUid.
        assertEquals("cs-9", message.composeSessionId)
        assertEquals(listOf("draft"), message.decorations)
        assertEquals(7, message.externalAccountUid)
        assertEquals("/f/3", message.folder!!.link!!.href)
        assertEquals("example.com", message.verifiedDomains!!.single().domain)
        // error and attachments are absent from the JSON and come back null.
        assertNull(response.error)
        assertNull(response.result!!.simpleBody!!.attachments)

        // Writing the response and reading it back gives an equal object, so the fields read above
        // survive a write under keys the reader accepts.
        assertEquals(response, adapter.fromJson(adapter.toJson(response)))
    }

    @Test(expected = JsonDataException::class)
    fun aMessageWithoutIdIsRejected() {
        // id is required on the message, so its absence throws JsonDataException even though csid
        // is present.
        adapter.fromJson("""{"result":{"message":{"csid":"cs-9"}}}""")
    }
}
