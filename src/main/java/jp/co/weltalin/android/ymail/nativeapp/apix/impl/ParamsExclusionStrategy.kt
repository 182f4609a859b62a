/*
 * Gson exclusion rule that always serializes mParams and mApiName and leaves every other field to
 * the parent rule.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl

import com.google.gson.FieldAttributes
import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiDataType
import app.apix.json.ApiFieldExclusionStrategy
import protocol.ProtocolType

/**
 * mParams と mApiName のフィールドは常にシリアライズ対象とする。
 */
class ParamsExclusionStrategy(
    protocolType: ProtocolType?,
    dataType: ApiDataType?
) : ApiFieldExclusionStrategy(protocolType, dataType) {
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        // Example: a field named mApiName yields false, so it is kept even when the parent would
        // skip it.
        return f.name != "mParams" && f.name != "mApiName" && super.shouldSkipField(
            f
        )
    }
}
