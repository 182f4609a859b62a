package melvira

/** Type of the attachment. */
enum class AttachmentSource {
    /** 新規添付 */
    NEW,
    /** 既存のパート */
    PART,
    /** キャッシュ済みの添付ファイル */
    CACHED
}
