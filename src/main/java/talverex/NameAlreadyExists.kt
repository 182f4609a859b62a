/*
 * Folder-creation result for a name that is already taken.
 */
package talverex

object NameAlreadyExists : CreateFolderResult
