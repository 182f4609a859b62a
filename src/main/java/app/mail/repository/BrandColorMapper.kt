/*
 * Converts parsed brand-color JSON models into domain objects keyed by parsed colors.
 */
package app.mail.repository

import app.brand.BrandColorData as BrandColorData2
import app.brand.BrandColorInformation
import app.color.ColorParser
import jp.co.weltalin.android.infrastructure.models.jsonconfig.BrandColorData
import jp.co.weltalin.android.infrastructure.models.jsonconfig.BrandColorResult

fun BrandColorData.toBrandColors(): BrandColorData2 = BrandColorData2(
    ColorParser.parse(backgroundColor),
    ColorParser.parse(textColor)
)

fun BrandColorResult.toBrandColorInformation(): BrandColorInformation = BrandColorInformation(
    map.filterKeys {
        // Keys that ColorParser rejects are dropped, so the !! below cannot fail. Raw keys that
        // parse to the same color keep the last value.
        ColorParser.parse(it) != null
    }.mapKeys {
        ColorParser.parse(it.key)!!
    }.mapValues {
        it.value.toBrandColors()
    }
)
