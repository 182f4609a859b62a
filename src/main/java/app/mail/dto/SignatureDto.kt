/*
 * Mutable signature record; active appears to Java callers as isActive().
 */
package app.mail.dto

data class SignatureDto(
    @get:JvmName("getId")
    var _id: Long = 0L,
    var address: String?,
    var text: String?,
    var textType: String?,
    @get:JvmName("isActive")
    var active: Boolean,
    var yid: String?,
)
