package app.mail.dto

/**
 * _id defaults to 0; equality and hashing include _id along with every other field.
 */
data class AddressDto(
    @get:JvmName("getId")
    val _id: Long = 0, // アドレスID

    val accountId: Long, // アカウントID

    val folderId: String, // フォルダID

    val uid: String, // UID

    val addressType: Int, // アドレスタイプ

    val name: String?, // 名前

    val mailAddress: String // メールアドレス
)
