package app.account6

/**
 * Mutable entity form of a folder's state; enabled is stored as an int flag (1 on, 0 off).
 */
class FolderState {
    var label: String? = null
    var fid: String? = null
    var enabled: Int = 0
    var value: String? = null
}
