package mail.browsing

import account.AccountModel
import app.filter.MiffyFilterItem
import app.repository.AccountDetailsRepository
import app.repository.AccountSettingsStore
import app.repository.FolderRepository
import messagefilter.TelsaTro

/**
 * メッセージフィルターのユースケース. It is built with the account details, folders and mailbox
 * repositories its filter operations use; the filter setting of an account is read from the
 * settings store.
 */
class MessageFilterUseCase(
    private val userInformationRepository: AccountDetailsRepository,
    private val foldersRepository: FolderRepository,
    private val messageFilterRepository: TelsaTro,
    private val miffyFilterRepository: AccountSettingsStore,
) {
    /**
     * The account's stored filter setting.
     */
    fun getFilterMiffyState(account: AccountModel): MiffyFilterItem = miffyFilterRepository.getSettings(account)
}
