package mail.thumbnail

/**
 * 画像添付ファイル判定ロジック。
 */
object ImageAttachmentChecker {

    private val supportedImageSubTypes = listOf("jpeg", "png", "gif")

    /**
     * 指定されたコンテンツタイプがサポートされている画像添付ファイルかを判定します。
     *
     * @param fileName ファイル名
     * @param thumbnailUrl サムネイルURL
     * @param type コンテンツタイプ（例: "image"）
     * @param subType サブタイプ（例: "jpeg"）
     * @return サポートされている画像添付ファイルであれば true、そうでなければ false
     */
    fun isImageAttachment(
        fileName: String?,
        thumbnailUrl: String?,
        type: String,
        subType: String
    ): Boolean {
        // True only for a non-blank file name with no thumbnail URL, type "image" in any case, and
        // subtype jpeg, png or gif.
        return fileName != null &&
            !fileName.isBlank() &&
            (thumbnailUrl == null || thumbnailUrl.isBlank()) &&
            type.equals("image", true) &&
            supportedImageSubTypes.contains(subType.lowercase())
    }
}
