/*
 * Builds the ImapMailSaveApi over the save-message API, with a client lookup per account through
 * AccountSwitcher that throws IllegalStateException when the switcher returns no client.
 */
package app.di

import app.mail.save.ImapSaveMessageApi
import app.mail.save2.ImapMailSaveApi
import app.mail.save2.ImapMailSaveApiServiceImpl

class SaveMessageModule {
    fun provideSaveMessageRepository(
        saveMessageApi: ImapSaveMessageApi,
        accountSwitcher: AccountSwitcher
    ): ImapMailSaveApi {
        return ImapMailSaveApiServiceImpl(saveMessageApi, connectionPoolProvider = { account ->
            accountSwitcher.getClient(account) ?: throw IllegalStateException("")
        })
    }
}
