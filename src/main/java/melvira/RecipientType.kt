package melvira

/** Type of the recipient. */
enum class RecipientType {
    /** To */
    TO,
    /** CC */
    CC,
    /** BCC */
    BCC,
    /** 送信先以外 */
    NONE
}
