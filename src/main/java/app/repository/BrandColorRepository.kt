/*
 * A single suspend call returning BrandColorInformation, so it must run in a coroutine.
 */
package app.repository

import app.brand.BrandColorInformation

interface BrandColorRepository {

    suspend fun getBrandColors(): BrandColorInformation
}
