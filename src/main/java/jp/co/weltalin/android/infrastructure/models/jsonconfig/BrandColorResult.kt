package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.JsonClass

/**
 * The brand colour config: one BrandColorData per key under "map", which is required.
 */
@JsonClass(generateAdapter = true)
data class BrandColorResult(
    val map: Map<String, BrandColorData>
)
