/*
 * Fetches brand colour information from the repository, suspending until the repository returns
 * it.
 */
package mail.browsing

import app.brand.BrandColorInformation
import app.repository.BrandColorRepository

class BrandColorUseCase(
    private val brandColorInformationRepository: BrandColorRepository
) {
    suspend fun getBrandColorInformation(): BrandColorInformation {
        return brandColorInformationRepository.getBrandColors()
    }
}
