/*
 * Holds the HTTP details for a mailbox's folder endpoints. Each nested endpoint object pairs a
 * method value with a URL builder and a request-body builder, and the Moshi codegen data classes
 * model the JSON sent and received. GET and PUT target the mailbox's folder collection, while POST
 * and DELETE target one folder chosen by id. Every response type has a nullable result beside a
 * nullable error, and nothing here forces exactly one of them to be set.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import http.HttpMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.api.ApiError
import app.imap.folders.FoldersApi

internal class DefaultFoldersApiImpl(
    private val baseUrl: String,
    private val packageName: String,
    private val applicationVersionName: String
) : FoldersApi {

    /**
     * Endpoints below take baseUrl only, and none of their createUrl functions appends this path.
     */
    override val base: String = "/ws/v3"

    object GetEndpoint {
        val method = HttpMethod.GET.value

        fun createUrl(baseUrl: String, mailboxId: String): String =
            "$baseUrl/mailboxes/@.id==$mailboxId/folders?appid=YahooMailAndroidNativeApp"

        /**
         * Returns the caller's raw string, or the literal text "{}" when none is given. The body
         * is therefore already JSON text, not an object for Moshi to serialize.
         */
        fun createBody(request: String? = null): Any =
            request ?: "{}"
    }

    @JsonClass(generateAdapter = true)
    internal data class GetResponse(
        val result: GetResult?,
        val error: ApiError?
    )

    /**
     * Because folders is non-nullable, a result object without a folders array is rejected rather
     * than read as an empty list.
     */
    @JsonClass(generateAdapter = true)
    internal data class GetResult(
        val folders: List<FolderResponse>
    )

    object PostEndpoint {
        val method = HttpMethod.POST.value
        fun createUrl(baseUrl: String, mailboxId: String, folderId: String): String {
            return "$baseUrl/mailboxes/@.id==$mailboxId/folders/@.id==$folderId?appid=YahooMailAndroidNativeApp"
        }

        /**
         * Only id and name are set, so types and accountId keep their null defaults in the body.
         */
        fun createRequest(folderId: String, folderName: String): Any {
            return PostRequest(folder = PostRequestFolder(id = folderId, name = folderName))
        }
    }

    @JsonClass(generateAdapter = true)
    internal data class PostRequest(
        val folder: PostRequestFolder
    )

    @JsonClass(generateAdapter = true)
    internal data class PostRequestFolder(
        val id: String,
        val name: String,
        val types: List<String>? = null,
        @Json(name = "acctId") val accountId: String? = null
    )

    @JsonClass(generateAdapter = true)
    internal data class PostResponse(
        val result: FolderResponse?,
        val error: ApiError?
    )

    object PutEndpoint {
        val method = HttpMethod.PUT.value

        fun createUrl(baseUrl: String, mailboxId: String): String =
            "$baseUrl/mailboxes/@.id==$mailboxId/folders?appid=YahooMailAndroidNativeApp"

        /**
         * Unlike the POST body, the account id is always the fixed value "1" and types must be
         * supplied, though an empty list is accepted.
         */
        fun createRequest(folderName: String, folderTypes: List<String>): Any =
            PutRequest(PutRequestFolder(name = folderName, types = folderTypes, accountId = "1"))
    }

    @JsonClass(generateAdapter = true)
    internal data class PutRequest(
        val folder: PutRequestFolder
    )

    @JsonClass(generateAdapter = true)
    internal data class PutRequestFolder(
        val name: String,
        val types: List<String>,
        @Json(name = "acctId") val accountId: String
    )

    @JsonClass(generateAdapter = true)
    internal data class PutResponse(
        val result: FolderResponse?,
        val error: ApiError?
    )

    object DeleteEndpoint {
        val method = HttpMethod.DELETE.value
        fun createUrl(baseUrl: String, mailboxId: String, folderId: String): String {
            return "$baseUrl/mailboxes/@.id==$mailboxId/folders/@.id==$folderId?appid=YahooMailAndroidNativeApp"
        }
        /**
         * For applyToSubFolders = true the body serializes as
         * {"actions":{"applyToSubFolders":true}}.
         */
        fun createRequest(applyToSubFolders: Boolean): Any {
            return DeleteRequest(
                actions = Actions(applyToSubFolders = applyToSubFolders)
            )
        }
    }

    @JsonClass(generateAdapter = true)
    internal data class DeleteRequest(
        val actions: Actions
    )

    @JsonClass(generateAdapter = true)
    internal data class Actions(
        val applyToSubFolders: Boolean
    )

    /**
     * result is typed Any?, so any JSON value, or none at all, is accepted for a delete.
     */
    @JsonClass(generateAdapter = true)
    internal data class DeleteResponse(
        val result: Any?,
        val error: ApiError?
    )
}
