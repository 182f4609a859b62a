/*
 * Contract for a preference store. version, isNotifyOn and isNotifyEnabled are read-only, and the
 * other settings, such as sync, retention, sorting and folder order or visibility, are read-write.
 * setRetention is a separate method next to the retention properties.
 */
package prefs

import app.digest.Luid

interface PrefsStore {
    val version: Int
    var selectedAccountId: Long
    val isNotifyOn: Boolean
    val isNotifyEnabled: Boolean
    var pageSize: Int
    var lastSyncTime: Long
    var retentionCount: Int
    var retentionTime: Long
    var cacheTime: Long
    var syncMode: Int
    var quotaTime: Long
    var sortOrder: Int
    var folderOrder: List<Pair<Luid, String>>
    var hiddenFolders: Set<String>

    fun setRetention(value: Long)
}
