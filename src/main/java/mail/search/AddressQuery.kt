/*
 * Declares address lookups by message uids that return a Flow of lists; find is the entry point
 * and routes to one of the two abstract queries depending on whether an address type filter is
 * given.
 */
package mail.search

import kotlinx.coroutines.flow.Flow

interface AddressQuery {
    fun findByUidListAndAddressTypes(
        accountId: Long,
        folderId: String?,
        authenticationId: String,
        uidList: List<String>,
        addressTypeList: List<Int>
    ): Flow<List<AddressDatabaseViewDto>>

    fun findByUidList(
        accountId: Long,
        folderId: String?,
        authenticationId: String,
        uidList: List<String>
    ): Flow<List<AddressDatabaseViewDto>>

    fun find(
        accountId: Long,
        folderId: String?,
        authenticationId: String,
        uidList: List<String>,
        addressTypeList: List<Int> = emptyList()
    ): Flow<List<AddressDatabaseViewDto>> {
        // An empty type list means no type filter, not an empty match.
        return if (addressTypeList.isEmpty()) {
            findByUidList(accountId, folderId, authenticationId, uidList)
        } else {
            findByUidListAndAddressTypes(accountId, folderId, authenticationId, uidList, addressTypeList)
        }
    }
}
