/*
 * Groups the data classes for folder information and status codes in message detail responses,
 * each marked for Moshi to generate its JSON adapter. @Json(name = "fid") maps the wire key fid
 * onto folderId, and in generated adapters the non-null properties without defaults are required,
 * so a missing name in FolderInfo or index in SourceFolderInfo makes parsing fail.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.api.Assortment

public class GetMessageDetailCommonResponse {

    @JsonClass(generateAdapter = true)
    public data class FolderInfo(
        @Json(name = "fid") val folderId: String,
        val index: Int?,
        val name: String
    )

    @JsonClass(generateAdapter = true)
    public data class Folder(
        val assortments: List<Assortment>?,
        val folderInfo: FolderInfo,
        val isSystem: Boolean,
        val size: Long,
        val softDeleted: Int?,
        val total: Int,
        val unread: Int,
        val unreadSoftDeleted: Int?
    )

    @JsonClass(generateAdapter = true)
    public data class SourceFolderInfo(
        @Json(name = "fid")
        val folderId: String?,
        val index: Int,
        val name: String?
    )

    @JsonClass(generateAdapter = true)
    public data class Code(
        val cid: String?,
        val code: String?,
        val detail: String?,
        val message: String?,
        val mid: String?
    )
}
