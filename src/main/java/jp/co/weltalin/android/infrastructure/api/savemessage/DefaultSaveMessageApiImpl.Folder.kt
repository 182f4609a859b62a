package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.api.Link

/**
 * Moshi requires the non-null fields that have no defaults, so a missing id, total or accountId
 * (wire key acctId) fails parsing.
 */
@JsonClass(generateAdapter = true)
data class Folder(
    val id: String,
    val name: String,
    val types: List<String>,
    val unread: Int? = null,
    val total: Int,
    val softDeleted: Int,
    val uidNext: Int,
    val uidValidity: Int,
    @Json(name = "acctId")
    val accountId: Int,
    val highestModSeq: Int,
    val link: Link? = null,
    val oldV2Fid: String? = null,
    val bidi: String? = null
)
