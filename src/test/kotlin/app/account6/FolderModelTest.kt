/*
 * Checks which folder types FolderModel counts as special: inbox and bulk do, while search,
 * undefined and user folders do not.
 */
package app.account6

import app.appeal.FolderType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FolderModelTest {
    /**
     * Only the folder type is set, so the result depends on the type alone.
     */
    private fun folder(type: FolderType) = FolderModel().apply { setFolderType(type) }

    @Test
    fun onlyTheListedSystemFoldersAreSpecial() {
        assertTrue(folder(FolderType.INBOX).isSpecialFolder())
        assertTrue(folder(FolderType.BULK).isSpecialFolder())
        assertFalse(folder(FolderType.SEARCH).isSpecialFolder())
        assertFalse(folder(FolderType.UNDEFINED).isSpecialFolder())
        assertFalse(folder(FolderType.USER).isSpecialFolder())
    }
}
