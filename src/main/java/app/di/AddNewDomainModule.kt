/*
 * Wraps the given AccountSessionFactory in an AddNewDomainUseCase and adds nothing else.
 */
package app.di

import app.repository.AccountSessionFactory
import mail.browsing.AddNewDomainUseCase

object AddNewDomainModule {
    fun provideAddNewDomainUseCase(
        addNewDomainRepository: AccountSessionFactory

    ): AddNewDomainUseCase {
        return AddNewDomainUseCase(addNewDomainRepository)
    }

}
