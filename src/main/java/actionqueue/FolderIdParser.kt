/*
 * Reads parts of an '@'-separated folder id by position, after trailing empty segments are
 * dropped: segment 0 as the folder name, segment 1 as the organization id, and segment 2 compared
 * with a fixed marker to flag dummy folders.
 */
package actionqueue

object FolderIdParser {

    fun getOrganizationId(telreBexFolderId: String?): String? {
        var organizationId: String? = null
        if (telreBexFolderId != null) {
            try {
                // Returns null for null input or for fewer than two segments, because the indexing
                // exception is swallowed.
                organizationId = telreBexFolderId.split("@".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1]
            } catch (e: Exception) {
            }
        }
        return organizationId
    }

    fun getFolderName(telreBexFolderId: String): String {
        // Needs at least one non-empty segment; there is no catch here, so an empty or '@'-only id
        // leaves no segments and the indexing throws.
        return telreBexFolderId.split("@".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()[0]
    }

    fun isDummyFolder(folderId: String?): Boolean {
        var isDummyFolder = false
        if (folderId != null) {
            try {
                val dummy = folderId.split("@".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()[2]
                // For example, "inbox@org@dummy_ao" is a dummy folder, while ids with fewer than
                // three segments return false.
                isDummyFolder = ("dummy_ao" == dummy)
            } catch (e: Exception) {
            }
        }
        return isDummyFolder
    }
}
