/*
 * Builds the brand color repository and the brand icon repository, each from an AppBehaviorJsonApi
 * and a JsonDataStore passed in the same order. This is a class, so it must be instantiated before
 * its providers can be called.
 */
package app.di

import app.api2.AppBehaviorJsonApi
import app.datastore.JsonDataStore
import app.mail.repository.BrandColorInformationRepositoryImpl
import app.mail.repository.BrandIconInformationRepositoryImpl
import app.repository.BrandColorRepository
import app.repository.BrandIconRepository

class AppBehaviorJsonModule2 {

    fun provideAppBehaviorJsonDataUseCase(
        appBehaviorJsonApi: AppBehaviorJsonApi,
        appBehaviorJsonDataStore: JsonDataStore,
    ): BrandColorRepository {
        return BrandColorInformationRepositoryImpl(
            appBehaviorJsonApi,
            appBehaviorJsonDataStore
        )
    }

    /**
     * Returns the icon repository even though the name says use case; its arguments mirror
     * provideAppBehaviorJsonDataUseCase.
     */
    fun provideAppBehaviorJsonUseCase(
        appBehaviorJsonApi: AppBehaviorJsonApi,
        appBehaviorJsonDataStore: JsonDataStore,
    ): BrandIconRepository {
        return BrandIconInformationRepositoryImpl(
            appBehaviorJsonApi,
            appBehaviorJsonDataStore
        )
    }
}
