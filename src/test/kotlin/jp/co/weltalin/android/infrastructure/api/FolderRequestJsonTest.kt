/*
 * Pins the exact JSON, key order included, that DefaultFoldersApiImpl builds for folder delete,
 * rename and create requests.
 */
package jp.co.weltalin.android.infrastructure.api

import app.json.MoshiHolder
import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl
import org.junit.Assert.assertEquals
import org.junit.Test

class FolderRequestJsonTest {
    /**
     * Serialises through the Any adapter, so the runtime type of each request decides the output.
     */
    private fun json(request: Any) = MoshiHolder.moshi.adapter(Any::class.java).toJson(request)

    @Test
    fun deleteAsksToApplyToSubFolders() {
        assertEquals("""{"actions":{"applyToSubFolders":true}}""", json(DefaultFoldersApiImpl.DeleteEndpoint.createRequest(true)))
    }

    @Test
    fun renameSendsOnlyIdAndName() {
        assertEquals("""{"folder":{"id":"7","name":"Work"}}""", json(DefaultFoldersApiImpl.PostEndpoint.createRequest("7", "Work")))
    }

    @Test
    fun createSendsTheTypesUnderTheFirstAccount() {
        // acctId 1 appears even though createRequest takes no account argument.
        assertEquals(
            """{"folder":{"name":"Work","types":["USER"],"acctId":"1"}}""",
            json(DefaultFoldersApiImpl.PutEndpoint.createRequest("Work", listOf("USER")))
        )
    }
}
