/*
 * Holds one folder record, used as the result of the put response. FolderResponseJsonAdapter maps
 * accountId to the JSON key "acctId" and treats messageExpiration as the only optional property.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.api.Assortment
import jp.co.weltalin.android.infrastructure.api.Link

@JsonClass(generateAdapter = true)
@Json(name = "Folder")
data class FolderResponse(
    val id: String,
    val name: String,
    val types: List<String>,
    val unread: Long,
    val total: Long,
    val softDeleted: Long,
    val uidNext: Long,
    val uidValidity: Long,
    @Json(name = "acctId") val accountId: String,
    val highestModSeq: Long,
    val link: Link,
    val oldV2Fid: String,
    val bidi: List<String>,
    val messageExpiration: Long?,
    val assortments: List<Assortment>
)
