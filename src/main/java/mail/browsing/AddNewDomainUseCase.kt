/*
 * Asks the session factory for domain information for an account name, passing on a null result.
 */
package mail.browsing

import mailsettings.AddNewDomainInformation
import app.repository.AccountSessionFactory

class AddNewDomainUseCase(
    private val addNewDomainRepository: AccountSessionFactory
) {
    fun getAddDomainInfo(accountName: String): AddNewDomainInformation? {
        return addNewDomainRepository.createAccountSession(accountName)
    }
}
