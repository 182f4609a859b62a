/*
 * Suspends to return the BrandIconInformation bundle of domain lists.
 */
package app.repository

import app.brand.BrandIconInformation

interface BrandIconRepository {

    suspend fun getBrandIconInformation(): BrandIconInformation
}
