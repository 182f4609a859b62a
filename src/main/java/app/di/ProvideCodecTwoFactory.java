package app.di;

import app.repository.BrandColorRepository;
import mail.browsing.BrandColorUseCase;

public final class ProvideCodecTwoFactory implements n8.a_2 {
    public static BrandColorUseCase provide(BrandColorRepository brandColorRepository) {
        // Builds the BrandColorUseCase from the BrandColorRepository via
        // BrandColorModule.instance.
        return m8.b_2.c(BrandColorModule.instance.provideBrandColorUseCase(brandColorRepository));
    }
}
