/*
 * Checks sortFolders on a non-IMAP folder list: system folders come first in their fixed order,
 * whatever the input order, then user folders by name, with names that compare equal keeping their
 * input order.
 */
package app.appeal

import account.AccountId
import mail.model.AuthenticationId
import mail.model.FolderId
import org.junit.Assert.assertEquals
import org.junit.Test

class FolderSorterTest {
    /**
     * Builds a folder whose ID and name are the same string; the other constructor values are
     * fixed.
     */
    private fun folder(name: String, type: FolderType, isSystem: Boolean = false) = FolderDataModel(
        AccountId(1), AuthenticationId("yid"), FolderId(name), name, null, null,
        0, 0, type, 0, isSystem, null, 0L, null,
    )

    @Test
    fun systemFoldersComeFirstInTheirFixedOrderThenUserFoldersByName() {
        val sorted = listOf(
            folder("b", FolderType.USER),
            folder("ゴミ箱", FolderType.TRASH, isSystem = true),
            folder("A", FolderType.USER),
            folder("受信箱", FolderType.INBOX, isSystem = true),
            folder("_x", FolderType.USER),
        ).sortFolders(isImap = false)

        // The inbox comes before the trash even though the trash is first in the input; among user
        // folders "_x" comes before "A" and "A" before "b", so upper case is not grouped apart
        // from lower case.
        assertEquals(listOf("受信箱", "ゴミ箱", "_x", "A", "b"), sorted.map { it.name })
    }

    @Test
    fun namesDifferingOnlyInCaseOrKanaTieAndKeepTheirOrder() {
        val sorted = listOf(
            folder("アイ", FolderType.USER),
            folder("abc", FolderType.USER),
            folder("あい", FolderType.USER),
            folder("ABC", FolderType.USER),
        ).sortFolders(isImap = false)

        // The pair "abc"/"ABC" and the katakana/hiragana pair compare equal, so each pair stays in
        // input order, and the Latin names come before the kana.
        assertEquals(listOf("abc", "ABC", "アイ", "あい"), sorted.map { it.name })
    }
}
