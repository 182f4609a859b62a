/*
 * Builds a BrandColorUseCase around the given BrandColorRepository, and each call makes a new use
 * case.
 */
package app.di

import app.repository.BrandColorRepository
import mail.browsing.BrandColorUseCase

object BrandColorModule {
	fun provideBrandColorUseCase(
		brandColorInformationRepository: BrandColorRepository
	): BrandColorUseCase {
		return BrandColorUseCase(
			brandColorInformationRepository
		)
	}
}
