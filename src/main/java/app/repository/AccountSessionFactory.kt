/*
 * Creates an AddNewDomainInformation from an account name, or returns null.
 */
package app.repository

import mailsettings.AddNewDomainInformation

interface AccountSessionFactory {
    fun createAccountSession(
        accountName: String
    ): AddNewDomainInformation?
}
