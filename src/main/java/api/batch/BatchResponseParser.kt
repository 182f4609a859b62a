/*
 * Turns an untyped batch-response value into the typed response object for one API. The API name
 * picks a response class, and a Moshi adapter for that class converts the value through
 * `fromJsonValue`. Names that match no case use an adapter for `Any`, which returns Moshi's
 * generic structure rather than a typed class. The result is asserted non-null and cast to the
 * caller's `T`.
 */
package api.batch

import app.json.MoshiHolder
import jp.co.weltalin.android.infrastructure.api.deletemessage.DefaultDeleteMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl
import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.updatemessage.PostResponse

object BatchResponseParser {
    /**
     * Because `T` is erased at runtime, the cast is never checked here. If the caller asks for a
     * `T` that differs from the class picked below, the `ClassCastException` is thrown later,
     * where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> parseBatchResponse(apiName: String, batchResponse: Any): T {
        // The name must match exactly, including spaces and case. For example, "PutFolders" gives
        // `DefaultFoldersApiImpl.PutResponse`, but "putFolders" falls through to `else`. "Save
        // Message" and "Send Message" share one response type. If an adapter yields null, the `!!`
        // below throws `NullPointerException`.
        return when (apiName) {
            "GetFolders" ->
                MoshiHolder
                    .moshi
                    .adapter(DefaultFoldersApiImpl.GetResponse::class.java)
                    .fromJsonValue(batchResponse)
            "Save Message", "Send Message" ->
                MoshiHolder
                    .moshi
                    .adapter(DefaultSaveMessageApiImpl.PostResponse::class.java)
                    .fromJsonValue(batchResponse)
            "DeleteFolders" ->
                MoshiHolder
                    .moshi
                    .adapter(DefaultFoldersApiImpl.DeleteResponse::class.java)
                    .fromJsonValue(batchResponse)
            "ResetUnseenMessages" ->
                MoshiHolder
                    .moshi
                    .adapter(ResetUnseenMessageApiImpl.PutResponse::class.java)
                    .fromJsonValue(batchResponse)
            "ListMessages" ->
                MoshiHolder
                    .moshi
                    .adapter(DefaultGetMessageApiImpl.GetResponse::class.java)
                    .fromJsonValue(batchResponse)
            "POST Update Messages by Selection Criterion" ->
                MoshiHolder
                    .moshi
                    .adapter(PostResponse::class.java)
                    .fromJsonValue(batchResponse)
            "PostFolders" ->
                MoshiHolder
                    .moshi
                    .adapter(DefaultFoldersApiImpl.PostResponse::class.java)
                    .fromJsonValue(batchResponse)
            "DeleteMessage" ->
                MoshiHolder
                    .moshi
                    .adapter(DefaultDeleteMessageApiImpl.DeleteResponse::class.java)
                    .fromJsonValue(batchResponse)
            "PutFolders" ->
                MoshiHolder
                    .moshi
                    .adapter(DefaultFoldersApiImpl.PutResponse::class.java)
                    .fromJsonValue(batchResponse)
            "GetDisplayMessage" ->
                MoshiHolder
                    .moshi
                    .adapter(DefaultMessageDetailApiImpl.PostResponse::class.java)
                    .fromJsonValue(batchResponse)
            else ->
                MoshiHolder
                    .moshi
                    .adapter(Any::class.java)
                    .fromJsonValue(batchResponse)
        }!! as T
    }
}
