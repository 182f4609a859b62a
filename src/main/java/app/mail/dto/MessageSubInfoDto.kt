/*
 * Authentication and delivery metadata for one message, keyed by account and uid. Every other
 * field is nullable, spoofing included, so callers must handle null apart from false or zero.
 */
package app.mail.dto

data class MessageSubInfoDto(
    val accountId: Long,
    val uid: String,
    val xApparentlyTo: String?,
    val dKimName: String?,
    val domainKey: Int ?,
    val domainKeyName: String?,
    val dAuthStat: String?,
    val externalPopServer: String?,
    val toEmail: String?,
    val csid: String?,
    val imageBlock: Int?,
    val spfStatus: String?,
    val spfIp: String?,
    val spfEnvelopeFromDomain: String?,
    val dmarcStatus: String?,
    val dkimStatus: String?,
    val dkimDomains: String?,
    val spoofing: Boolean?
)
