/*
 * Builds an AddNewDomainInformation for an account name by combining that account's stored prefs
 * with the current status of one experiment.
 */
package app.mail.repository

import app.prefs.AppPrefs
import app.repository.AccountSessionFactory
import experiment.ExperimentStatusRepository
import mailsettings.AddNewDomainInformation

internal class AccountOptionsProvider(
    private val miffyService: ExperimentStatusRepository,
    private val userAccountConfigResolver: (String) -> AppPrefs
) : AccountSessionFactory {

    override fun createAccountSession(accountName: String): AddNewDomainInformation {
        val appPrefs = userAccountConfigResolver(accountName)
        // Both values are read fresh on each call; the second is the first element of the
        // status-and-content pair.
        return AddNewDomainInformation(
            appPrefs.isAddedYmailDomain,
            miffyService.getStatusWithContent<Any>("add_new_domain").first
        )
    }
}
