/*
 * Turns a BrandColorRepository into a BrandColorUseCase via the BrandColorModule singleton.
 */
package app.di;

import app.repository.BrandColorRepository;
import mail.browsing.BrandColorUseCase;

public final class ProvideCodecTwoFactory {
    /**
     * Static and stateless; a null result from the module causes NullPointerException.
     */
    public static BrandColorUseCase provide(BrandColorRepository brandColorRepository) {
        // Builds the BrandColorUseCase from the BrandColorRepository via
        // BrandColorModule.INSTANCE.
        return dagger.internal.Preconditions.checkNotNullFromProvides(BrandColorModule.INSTANCE.provideBrandColorUseCase(brandColorRepository));
    }
}
