/*
 * Matches a file extension text to a known image type.
 */
package app.mail.settings

enum class ImageType(val extension: String) {
    UNDEFINED("undefined"),
    GIF("gif"),
    JPEG("jpeg"),
    JPG("jpg"),
    PNG("png");

    companion object {
        /**
         * 判定は大文字小文字が完全一致。
         *
         * @return 見つからなかった場合は[UNDEFINED]、見つかった場合は対応するもの
         */
        @JvmStatic
        fun findByExtension(fileExtension: String): ImageType {
            // Because the match is exact, "JPG" or ".png" gives UNDEFINED.
            return values().find { it.extension == fileExtension } ?: UNDEFINED
        }
    }
}
