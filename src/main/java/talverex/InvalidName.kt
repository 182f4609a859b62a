/*
 * Folder-creation result for a name that was rejected as invalid.
 */
package talverex

object InvalidName : CreateFolderResult
