package mail.browsing

import account.AccountModel
import app.appeal.FolderResultModel
import app.folder.Resource
import app.folder.ResourceStatus
import app.mail3.RequestCounter
import app.queue.LargeMessageOperationResultModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import repository.MailOperationRepository
import state2.Settings2
import kotlin.jvm.internal.Ref

class FolderUseCase(
	private val mMailOperationRepository: MailOperationRepository
) {

	private class AllReadFlatMapLatest(
		private val folderUseCase: FolderUseCase,
		private val account: AccountModel,
		private val folderKey: String
	) {
		/**
		 * Emits every value of the flow chosen for this resource's status.
		 */
		suspend fun invokeFlow(
			collector: FlowCollector<Resource<Boolean>>,
			resource: Resource<FolderResultModel?>
		) {
			collector.emitAll(when (resource.status) {
				ResourceStatus.LOADING -> {
					flowOf(Resource.of(false, null))
				}
				ResourceStatus.SUCCESS -> {
					// A missing result or target folder yields false with no error item, the same
					// as a loading state.
					resource.data?.targetFolder?.let {
						folderUseCase.mMailOperationRepository.syncFolderWithTotal(
							account, it.folderId.accountId, it.rawName, folderKey, it.unreadCount
						)
					} ?: flowOf(Resource.of(false, null))
				}
				ResourceStatus.ERROR -> {
					// Errors keep their error item so callers can tell them apart from loading or
					// a missing folder.
					flowOf(Resource.of(false, resource.errorItem))
				}
			})
		}
	}

	// Loading states are passed on as null.
	private class AllReadMapCollector(
		private val collector: FlowCollector<Resource<FolderResultModel>?>
	) : FlowCollector<Resource<FolderResultModel>> {
		override suspend fun emit(value: Resource<FolderResultModel>) {
			collector.emit(
				when (value.status) {
					ResourceStatus.LOADING -> {
						null
					}
					else -> {
						value
					}
				}
			)
		}
	}

	private class AllReadMapFlow(
		private val flow: Flow<Resource<FolderResultModel>>
	) : Flow<Resource<FolderResultModel>?> {
		override suspend fun collect(collector: FlowCollector<Resource<FolderResultModel>?>) {
			flow.collect(AllReadMapCollector(collector))
		}
	}

	private class AllReadBySplitsCheck(
		private val folderUseCase: FolderUseCase,
		private val account: AccountModel,
		private val folderKey: String
	) {
		suspend operator fun invoke(scope: CoroutineScope): Boolean {
			return folderUseCase.mMailOperationRepository.hasPendingSync(account, folderKey)
		}
	}

	private class AllReadBySplitsFlatMap(
		private val requestCount: Ref.IntRef,
		private val settings: Settings2,
		private val folderUseCase: FolderUseCase,
		private val account: AccountModel,
		private val folderKey: String
	) {
		suspend fun invokeFlow(
			collector: FlowCollector<Resource<Boolean>>,
			resource: Resource<FolderResultModel?>
		) {
			collector.emitAll(when (resource.status) {
				ResourceStatus.LOADING -> {
					flowOf(Resource.of(false, null))
				}
				ResourceStatus.SUCCESS -> {
					resource.data?.targetFolder?.let {
						val unreadCount = it.unreadCount
						// Set before the 200 check, so the progress collector sharing this Ref
						// sees the request count on both paths.
						requestCount.element = RequestCounter.countRequests(unreadCount)
						// Folders with more than 200 unread mails are processed in split requests.
						if (unreadCount > 200) {
							val retry = settings.retryCount
							// The retry count is overwritten before resyncFolder runs, but the
							// call receives the earlier value. With 3 requests and a retry count
							// of 2, resyncFolder gets 2 and settings then hold 3 * 2 * 2 = 12.
							settings.retryCount = requestCount.element * retry * 2
							folderUseCase.mMailOperationRepository.resyncFolder(
								account, it.folderId.accountId, it.rawName, folderKey, unreadCount, retry
							)
						} else {
							folderUseCase.mMailOperationRepository.syncFolderWithTotal(
								account, it.folderId.accountId, it.rawName, folderKey, unreadCount
							)
						}
					} ?: flowOf(Resource.of(false, null))
				}
				ResourceStatus.ERROR -> {
					flowOf(Resource.of(false, resource.errorItem))
				}
			})
		}
	}

	// Loading states are passed on as null.
	private class AllReadBySplitsMapCollector(
		private val collector: FlowCollector<Resource<FolderResultModel>?>
	) : FlowCollector<Resource<FolderResultModel>> {
		override suspend fun emit(value: Resource<FolderResultModel>) {
			collector.emit(
				when (value.status) {
					ResourceStatus.LOADING -> {
						null
					}
					else -> {
						value
					}
				}
			)
		}
	}

	private class AllReadBySplitsMapFlow(
		private val flow: Flow<Resource<FolderResultModel>>
	) : Flow<Resource<FolderResultModel>?> {
		override suspend fun collect(collector: FlowCollector<Resource<FolderResultModel>?>) {
			flow.collect(AllReadBySplitsMapCollector(collector))
		}
	}

	/**
	 * Maps progress updates to Boolean resources and writes timeout and isEnabled into settings as
	 * it goes.
	 */
	private class AllReadBySplitsProgressCollector(
		private val collector: FlowCollector<Resource<Boolean>>,
		private val settings: Settings2,
		private val requestCount: Ref.IntRef,
		private val folderUseCase: FolderUseCase
	) : FlowCollector<Resource<Any>> {
		override suspend fun emit(value: Resource<Any>) {
			collector.emit(
				when (value.status) {
					ResourceStatus.LOADING -> {
						val progressModel = value.data
						if (progressModel is LargeMessageOperationResultModel) {
							settings.timeout = progressModel.totalProgress
							// The last split request has been reached.
							if (requestCount.element - 1 == progressModel.processCount) {
								settings.isEnabled = true
							}
						}
						// The flag is not cleared here, so once it is set, every later loading
						// update calls cancel() again.
						if (settings.isEnabled) {
							folderUseCase.mMailOperationRepository.cancel()
						}
						// Progress data is kept only in settings; downstream loading states always
						// carry null.
						Resource.loading(null)
					}
					ResourceStatus.SUCCESS -> {
						(value.data as? Boolean)?.let { Resource.success(it) } ?: Resource.success(true)
					}
					ResourceStatus.ERROR -> {
						Resource.of(false, value.errorItem)
					}
				}
			)
		}
	}

	private class AllReadBySplitsProgressFlow(
		private val flow: Flow<Resource<Any>>,
		private val settings: Settings2,
		private val requestCount: Ref.IntRef,
		private val folderUseCase: FolderUseCase
	) : Flow<Resource<Boolean>> {
		override suspend fun collect(collector: FlowCollector<Resource<Boolean>>) {
			flow.collect(AllReadBySplitsProgressCollector(collector, settings, requestCount, folderUseCase))
		}
	}

	private class DeleteCheck(
		private val folderUseCase: FolderUseCase,
		private val account: AccountModel,
		private val folderKey: String
	) {
		suspend operator fun invoke(scope: CoroutineScope): Boolean {
			return folderUseCase.mMailOperationRepository.hasPendingSync(account, folderKey)
		}
	}

	private class DeleteBySplitsCheck(
		private val folderUseCase: FolderUseCase,
		private val account: AccountModel,
		private val folderKey: String?
	) {
		suspend operator fun invoke(scope: CoroutineScope): Boolean {
			// A null folder key is checked as the empty string.
			return folderUseCase.mMailOperationRepository.hasPendingSync(account, folderKey ?: "")
		}
	}

}
