/*
 * Lets Fuel parse a batch reply body into a BatchResponse using the shared Moshi instance.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import com.github.kittinunf.fuel.core.ResponseDeserializable
import app.json.MoshiHolder

class BatchResponseConverter : ResponseDeserializable<BatchResponse> {
    override fun deserialize(content: String): BatchResponse {
        // A JSON null body makes the !! throw instead of returning null.
        return MoshiHolder.moshi.adapter(BatchResponse::class.java).fromJson(content)!!
    }
}
