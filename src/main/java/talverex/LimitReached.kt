/*
 * Folder-creation result for when the allowed limit was reached.
 */
package talverex

object LimitReached : CreateFolderResult
