/*
 * Checks that find sends a call with no address types to findByUidList, and a call with types to
 * findByUidListAndAddressTypes with the types passed through.
 */
package mail.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Test

class AddressQueryTest {
    /**
     * Records which lookup was called. The empty flows are never collected, so the record is made
     * on the call itself.
     */
    private class RecordingQuery : AddressQuery {
        val calls = mutableListOf<String>()

        override fun findByUidListAndAddressTypes(
            accountId: Long, folderId: String?, authenticationId: String, uidList: List<String>, addressTypeList: List<Int>
        ): Flow<List<AddressDatabaseViewDto>> = emptyFlow<List<AddressDatabaseViewDto>>().also { calls += "typed$addressTypeList" }

        override fun findByUidList(
            accountId: Long, folderId: String?, authenticationId: String, uidList: List<String>
        ): Flow<List<AddressDatabaseViewDto>> = emptyFlow<List<AddressDatabaseViewDto>>().also { calls += "all" }
    }

    @Test
    fun anEmptyTypeListMeansEveryAddressType() {
        val query = RecordingQuery()
        query.find(1L, "Inbox", "yid", listOf("10"))
        query.find(1L, "Inbox", "yid", listOf("10"), listOf(2, 3))
        assertEquals(listOf("all", "typed[2, 3]"), query.calls)
    }
}
