/*
 * Builds the FolderListRepository, which picks a folder API service for each account and resolves
 * that account's config store through AccountConfigHolder.
 */
package app.di

import android.content.Context
import app.mail.AccountConfigHolder
import app.mail.folders.DefaultFoldersApiService
import app.mail.folders.ImapFolderApiService
import app.mail.repository.AllAccountFolderRepositoryImpl
import app.repository.FolderListRepository
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class FolderModule {
	fun provideFolderRepository(
		context: Context,
		database: AppDatabase,
		imapFolderApiService: ImapFolderApiService,
		defaultFoldersApiService: DefaultFoldersApiService
	): FolderListRepository {
		return AllAccountFolderRepositoryImpl(
			context = context,
			folderDao = database.folderDao(),
			foldersApiServiceProvider = { account ->
				if (account.isMailAddressBased) {
					imapFolderApiService
				} else {
					defaultFoldersApiService
				}
			},
			userAccountConfigProvider = { account ->
				AccountConfigHolder.instance.resolveAccountStore(context, yid = account.accountName)
			}
		)
	}
}
