/*
 * Folder-creation result for a failure with no more specific cause.
 */
package talverex

object UnknownError : CreateFolderResult
