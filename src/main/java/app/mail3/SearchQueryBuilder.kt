package app.mail3

object SearchQueryBuilder {
    /**
     * targetFolderId와 uid 목록으로 "folderId:...+id:..." 형식의 검색 문자열을 생성한다.
     * targetFolderId가 없으면 빈 문자열을 반환한다.
     */
    fun buildFolderQuery(
        targetFolderId: String?,
        uidList: List<String>
    ): String {
        return targetFolderId?.let { folderId ->
            buildString {
                append("folderId:")
                append(folderId)
                // With an empty uidList, joinToString still emits the prefix. Example: "f1" with
                // ["a","b"] gives "folderId:f1+id:a+id:b", and "f1" with [] gives
                // "folderId:f1+id:".
                append(uidList.joinToString(prefix = "+id:", separator = "+id:"))
            }
        }.orEmpty()
    }
}
