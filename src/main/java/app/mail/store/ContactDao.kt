/*
 * Reads and writes Contact rows scoped by authenticationId, ordering named contacts before unnamed
 * ones and then by contactName. observeBySearchQueryExcluding picks one of four queries from
 * whether a search text and a non-empty exclusion list are given. As a result, that path never
 * binds an empty list into NOT IN.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.mail.dto.ContactDto
import app.mail.model.SearchText
import kotlinx.coroutines.flow.Flow

@Dao
interface ContactDao {
    /**
     * REPLACE deletes the conflicting row and inserts the new one, so inserting a contact again
     * overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(contactDtoArgs: Array<ContactDto>)

    /**
     * The CASE key is 0 when contactName has any non-blank character and 1 when it is null, empty
     * or only spaces; for example "Ann" sorts before "  " and null.
     */
    @Query("""
        SELECT * FROM Contact 
        WHERE authenticationId = :authenticationId 
        ORDER BY CASE WHEN IFNULL(TRIM(contactName), '') != '' THEN 0 ELSE 1 END, contactName
    """)
    fun observeByAuthenticationId(authenticationId: String): Flow<List<ContactDto>>

    /**
     * Same order as observeByAuthenticationId, plus email as the last tie-break, so contacts
     * sharing a name, or all unnamed ones, get a stable order.
     */
    @Query("""
        SELECT * FROM Contact 
        WHERE authenticationId = :authenticationId 
        ORDER BY CASE WHEN IFNULL(TRIM(contactName), '') != '' THEN 0 ELSE 1 END, contactName, email
    """)
    fun observeAllByAuthenticationId(authenticationId: String): Flow<List<ContactDto>>

    /**
     * '#' is the LIKE escape character, so a literal % or _ in the pattern must be preceded by
     * '#'. A null contactName fails LIKE, but the row can still match by email.
     */
    @Query("""
        SELECT * FROM Contact 
        WHERE authenticationId = :authenticationId
            AND (contactName LIKE :searchText ESCAPE '#' OR email LIKE :searchText ESCAPE '#')
        ORDER BY CASE WHEN IFNULL(TRIM(contactName), '') != '' THEN 0 ELSE 1 END, contactName
    """)
    fun observeBySearchText(authenticationId: String, searchText: String): Flow<List<ContactDto>>

    @Query("""
        SELECT * FROM Contact 
        WHERE authenticationId = :authenticationId
        AND email NOT IN (:excludeMailAddresses)
        ORDER BY CASE WHEN IFNULL(TRIM(contactName), '') != '' THEN 0 ELSE 1 END, contactName
    """)
    fun observeByAuthenticationIdExcluding(authenticationId: String, excludeMailAddresses: List<String>?):  Flow<List<ContactDto>>

    @Query("""
        SELECT * FROM Contact 
        WHERE authenticationId = :authenticationId
        AND (contactName LIKE :searchText ESCAPE '#' OR email LIKE :searchText ESCAPE '#')
        AND email NOT IN (:excludeMailAddresses) 
        ORDER BY CASE WHEN IFNULL(TRIM(contactName), '') != '' THEN 0 ELSE 1 END, contactName
    """)
    fun observeBySearchTextExcluding(authenticationId: String, searchText: String, excludeMailAddresses: List<String>?):  Flow<List<ContactDto>>

    /**
     * Example: a non-null searchText with excludeMailAddresses = emptyList() takes the second
     * branch and runs observeBySearchText, dropping the exclusion list.
     */
    fun observeBySearchQueryExcluding(authenticationId: String, searchText: SearchText?, excludeMailAddresses: List<String>?): Flow<List<ContactDto>> =
        when {
            (searchText == null && excludeMailAddresses.isNullOrEmpty()) -> observeByAuthenticationId(authenticationId)
            (searchText != null && excludeMailAddresses.isNullOrEmpty()) -> observeBySearchText(authenticationId, searchText.toLikePattern())
            (searchText == null && !excludeMailAddresses.isNullOrEmpty()) -> observeByAuthenticationIdExcluding(authenticationId, excludeMailAddresses)
            (searchText != null && !excludeMailAddresses.isNullOrEmpty()) -> observeBySearchTextExcluding(authenticationId, searchText.toLikePattern(), excludeMailAddresses)
            else -> throw IllegalArgumentException("Contact table access error!")
        }

    @Query("""
        SELECT * FROM Contact 
        WHERE 1 = 1
    """)
    fun observeAll(): Flow<List<ContactDto>>

    @Query("DELETE FROM Contact WHERE authenticationId = :authenticationId")
    suspend fun deleteByAuthenticationId(authenticationId: String)

    /**
     * Counts rows of every authenticationId, not of one.
     */
    @Query("""
        SELECT COUNT(*) FROM Contact 
        WHERE 1 = 1
    """)
    suspend fun countAll(): Int
}
