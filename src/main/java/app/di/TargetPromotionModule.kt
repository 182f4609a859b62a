/*
 * Builds the target promotion and target text position repositories, each around its position API
 * and a lambda that resolves the account's config store by account.accountName through
 * AccountConfigHolder. Only the promotion repository also takes an AccountStateStore.
 */
package app.di

import android.content.Context
import app.mail.AccountConfigHolder
import app.repository.AccountPatternRepository
import app.repository.SecureAccountRepository
import targetpattern.TargetPromotionPositionApi
import targetpattern.TargetTextPositionApi
import app.targettext.TargetPromotionPositionRepositoryImpl
import app.targettext.TargetTextPositionRepositoryImpl
import lanvofen.AccountStateStore

class TargetPromotionModule {
	fun provideTargetPromotionRepository(
		context: Context,
		targetPromotionPositionApi: TargetPromotionPositionApi,
		targetPromotionPositionDataStore: AccountStateStore
	): SecureAccountRepository {
		// The arguments are passed by position, in this order: API, AccountStateStore, then
		// resolver. The resolver runs each time the repository calls it, not when this provider
		// runs.
		return TargetPromotionPositionRepositoryImpl(
			targetPromotionPositionApi,
			targetPromotionPositionDataStore,
			{ account ->
				AccountConfigHolder.instance.resolveAccountStore(context, account.accountName)
			}
		)
	}

	fun provideTargetTextRepository(
		context: Context,
		targetTextPositionApi: TargetTextPositionApi
	): AccountPatternRepository {
		return TargetTextPositionRepositoryImpl(
			targetTextPositionApi,
			{ account ->
				AccountConfigHolder.instance.resolveAccountStore(context, account.accountName)
			}
		)
	}
}
