/*
 * Resolves a FolderType from its exact, case-sensitive enum name, falling back to UNDEFINED for
 * null or unknown names.
 */
package app.appeal

object FolderTypeLookup {
    /**
     * 名前に一致するフォルダ種別を返します。見つからない場合は[FolderType.UNDEFINED]を返します。
     */
    fun findByName(name: String?): FolderType {
        for (type in FolderType.values()) {
            if (type.name == name) {
                return type
            }
        }
        return FolderType.UNDEFINED
    }
}
