/*
 * Exposes folder operations for an account as flows of Resource values, passing create, rename,
 * list, delete, empty and mark-all-read requests to FolderRepository and MailSyncService. The
 * compound operations first run hasPendingSync on the IO dispatcher, then look up the folder with
 * getFolder. Loading lookups are turned into null and dropped, and each remaining result goes to a
 * flatMapLatest step that starts the repository call for it. The split variants also take a
 * Settings2 progress monitor and, for mark-all-read and delete, a Ref.IntRef request count created
 * per call, which the sync step writes and the progress step reads. Progress results turn
 * isEnabled on at the last split request, after which loading results call cancel on the mail sync
 * service.
 */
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
import state2.Settings2
import kotlin.jvm.internal.Ref
import app.repository.FolderRepository
import app.repository.MailSyncService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Keeps no mutable state; each operation builds new helper objects per call, and the helpers reach
 * the two repositories through the instance handed to them.
 */
class FolderUseCase(
    internal val mailOperationRepository: MailSyncService,
    private val foldersRepository: FolderRepository, ) {
	/**
	 * Turns one folder lookup result into the mark-all-read flow. A found target folder is synced
	 * with syncFolderWithTotal using its id, raw name and unread count; a missing folder or a
	 * loading result yields success(false); an error yields error(false) carrying the lookup's
	 * error item.
	 */
	private class AllReadFlatMapLatest(
		private val folderUseCase: FolderUseCase,
		private val account: AccountModel,
		private val folderKey: String
	) {
		/**
		 * emitAll forwards every value of the chosen flow before returning, so allRead's
		 * flatMapLatest cancels this whole call when getFolder emits again.
		 */
		suspend fun invokeFlow(
			collector: FlowCollector<Resource<Boolean>>,
			resource: Resource<FolderResultModel?>
		) {
			collector.emitAll(when (resource.status) {
				ResourceStatus.LOADING -> {
					flowOf(Resource.success(false))
				}
				ResourceStatus.SUCCESS -> {
					resource.data?.targetFolder?.let {
						folderUseCase.mailOperationRepository.syncFolderWithTotal(
							account, it.folderId.value, it.rawName, folderKey, it.unreadCount
						)
					} ?: flowOf(Resource.success(false))
				}
				ResourceStatus.ERROR -> {
					flowOf(Resource.error(false, resource.errorItem))
				}
			})
		}
	}

	// Loading states are passed on as null.
	private class AllReadMapCollector(
		private val collector: FlowCollector<Resource<FolderResultModel>?>
	) : FlowCollector<Resource<FolderResultModel>> {
		/**
		 * Success and error results pass through as the same object, so the filterNotNull that
		 * follows keeps only settled lookups.
		 */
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

	/**
	 * Hand-written map over the getFolder flow: each collect call wraps the downstream collector
	 * in a new AllReadMapCollector, so nothing runs until collected.
	 */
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
			return folderUseCase.mailOperationRepository.hasPendingSync(account, folderKey)
		}
	}

	/**
	 * Chooses the mark-all-read request for a split run and records in requestCount what
	 * RequestCounter.countRequests returns for the unread count; AllReadBySplitsProgressCollector
	 * later reads that number to spot the last split.
	 */
	private class AllReadBySplitsFlatMap(
		private val requestCount: Ref.IntRef,
		private val settings: Settings2,
		private val folderUseCase: FolderUseCase,
		private val account: AccountModel,
		private val folderKey: String
	) {
		suspend fun invokeFlow(
			collector: FlowCollector<Resource<Any>>,
			resource: Resource<FolderResultModel?>
		) {
			collector.emitAll(when (resource.status) {
				ResourceStatus.LOADING -> {
					flowOf(Resource.success(false))
				}
				ResourceStatus.SUCCESS -> {
					resource.data?.targetFolder?.let {
						val unreadCount = it.unreadCount
						// Written on every successful lookup, also for 200 or fewer unread mails,
						// so the progress step compares against the count of the latest lookup.
						requestCount.element = RequestCounter.countRequests(unreadCount)
						// Folders with more than 200 unread mails are processed in split requests.
						if (unreadCount > 200) {
							val retry = settings.retryCount
							// The timeout is set before resyncFolder runs, and the call receives
							// the retry count. With 3 requests and a retry count of 2,
							// resyncFolder gets 2 and the timeout is 3 * 2 * 2 = 12.
							settings.timeout = requestCount.element * retry * 2
							folderUseCase.mailOperationRepository.resyncFolder(
								account, it.folderId.value, it.rawName, folderKey, unreadCount, retry
							)
						} else {
							// At 200 unread or fewer, for example 150, the folder is synced in one
							// syncFolderWithTotal call and no timeout is written.
							folderUseCase.mailOperationRepository.syncFolderWithTotal(
								account, it.folderId.value, it.rawName, folderKey, unreadCount
							)
						}
					} ?: flowOf(Resource.success(false))
				}
				ResourceStatus.ERROR -> {
					flowOf(Resource.error(false, resource.errorItem))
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
	 * Converts the sync flow's Resource<Any> into Resource<Boolean> and drives the shared
	 * Settings2 while splits progress: progress models overwrite the timeout and can switch
	 * isEnabled on.
	 */
	private class AllReadBySplitsProgressCollector(
		private val collector: FlowCollector<Resource<Boolean>>,
		private val settings: Settings2,
		private val requestCount: Ref.IntRef,
		private val folderUseCase: FolderUseCase
	) : FlowCollector<Resource<Any>> {
		/**
		 * Every loading value, with or without a progress model, leaves as loading(null), so
		 * downstream only learns that work is ongoing.
		 */
		override suspend fun emit(value: Resource<Any>) {
			collector.emit(
				when (value.status) {
					ResourceStatus.LOADING -> {
						val progressModel = value.data
						if (progressModel is LargeMessageOperationResultModel) {
							// The total progress replaces the timeout written in
							// AllReadBySplitsFlatMap. With requestCount 3, a processCount of 2 is
							// the match that sets isEnabled.
							settings.timeout = progressModel.totalProgress
							// The last split request has been reached.
							if (requestCount.element - 1 == progressModel.processCount) {
								settings.isEnabled = true
							}
						}
						// Nothing in this file sets isEnabled back to false, so once true, cancel
						// runs for this and every later loading value; other loading payloads skip
						// the timeout update but still reach this check.
						if (settings.isEnabled) {
							folderUseCase.mailOperationRepository.cancel()
						}
						Resource.loading(null)
					}
					// A Boolean payload is kept; any other payload, including null, counts as
					// success(true). A split sync that ends with a non-Boolean result therefore
					// yields success(true).
					ResourceStatus.SUCCESS -> {
						(value.data as? Boolean)?.let { Resource.success(it) } ?: Resource.success(true)
					}
					// Errors keep their error item and carry false as data.
					ResourceStatus.ERROR -> {
						Resource.error(false, value.errorItem)
					}
				}
			)
		}
	}

	/**
	 * Each collection feeds the split sync flow through a new AllReadBySplitsProgressCollector
	 * that shares the caller's settings and requestCount.
	 */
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
			return folderUseCase.mailOperationRepository.hasPendingSync(account, folderKey)
		}
	}

	/**
	 * Accepts a null folder key and passes an empty string to hasPendingSync instead.
	 */
	private class DeleteBySplitsCheck(
		private val folderUseCase: FolderUseCase,
		private val account: AccountModel,
		private val folderKey: String?
	) {
		suspend operator fun invoke(scope: CoroutineScope): Boolean {
			return folderUseCase.mailOperationRepository.hasPendingSync(account, folderKey ?: "")
		}
	}

    /**
     * Returns hasPendingSync's answer for the given mailbox key; empty calls it on IO before the
     * folder lookup starts.
     */
    class EmptyCheckLoader(private val useCase: FolderUseCase, private val account: AccountModel, private val folderId: String) {

        suspend operator fun invoke() = useCase.mailOperationRepository.hasPendingSync(account, folderId)

    }

    /**
     * Chooses the empty request from a lookup result. A present target folder is emptied with
     * emptyFolder whatever the status, passing folderId, the folder's raw name and folderName,
     * which empty fills with the mailbox id. Without a folder, an error stays an error and
     * anything else becomes success(false).
     */
    class EmptyFlatMapCollector(private val useCase: FolderUseCase, private val account: AccountModel,
                                private val folderId: String, private val folderName: String?) {

        suspend operator fun invoke(collector: FlowCollector<Resource<Boolean?>>, value: Resource<FolderResultModel?>) =
                collector.emitAll(if (value.data?.targetFolder != null) useCase.foldersRepository
                    .emptyFolder(account, folderId, value.data!!.targetFolder!!.rawName, folderName)
                else if (value.status == ResourceStatus.ERROR) flowOf(Resource.error(false, value.errorItem))
                else flowOf(Resource.success(false)))

    }

    /**
     * Same pending-sync check as EmptyCheckLoader, called by emptyBySplits before its lookup.
     */
    class EmptyBySplitsLoader(private val useCase: FolderUseCase, private val account: AccountModel,
                              private val folderId: String) {

        suspend operator fun invoke() = useCase.mailOperationRepository.hasPendingSync(account, folderId)

    }

    /**
     * Chooses the empty request for a split run, keyed on the folder's totalCount rather than its
     * unread count. Without a target folder, an error stays an error and other statuses give
     * success(false). With one, loading gives success(false), error stays error, and success picks
     * the split sync or a plain emptyFolder.
     */
    class EmptyBySplitsFlatMapCollector(
            private val settings: Settings2, private val useCase: FolderUseCase,
            private val account: AccountModel, private val authenticationId: String, private val folderId: String) {

        suspend operator fun invoke(collector: FlowCollector<Resource<Any?>>, value: Resource<FolderResultModel?>) =
                collector.emitAll(if (value.data?.targetFolder != null) when (value.status) {
                    ResourceStatus.LOADING -> flowOf(Resource.success(false))
                    ResourceStatus.ERROR -> flowOf(Resource.error(false, value.errorItem))
                    ResourceStatus.SUCCESS -> {
                        // Folders with more than 200 messages go through the split sync operation
                        if (value.data?.targetFolder!!.totalCount > 200) {
                            val retryCount = settings.retryCount
                            // The request count is not stored, only folded into the timeout: if
                            // countRequests returns 3 for 600 messages and retryCount is 2, the
                            // timeout is 3 * 2 * 2 = 12.
                            settings.timeout = (RequestCounter.countRequests(
                                    value.data?.targetFolder!!.totalCount) * retryCount * 2)
                            // The split sync receives authenticationId, which emptyBySplits fills
                            // with the mailbox id, plus the same retry count used for the timeout.
                            useCase.mailOperationRepository.syncFolder(account,
                                    value.data?.targetFolder!!.folderId.value,
                                    value.data?.targetFolder!!.rawName, authenticationId,
                                    value.data?.targetFolder!!.totalCount, retryCount)
                        } else
                            useCase.foldersRepository.emptyFolder(account, folderId, value.data?.targetFolder!!.rawName,
                                    authenticationId)
                    }
                } else if (value.status == ResourceStatus.ERROR) flowOf(Resource.error(false, value.errorItem))
                else flowOf(Resource.success(false)))

    }

    /**
     * Same loading-to-null mapping as AllReadMapFlow, typed for a nullable folder model; both
     * empty and emptyBySplits use it.
     */
    class EmptyMapFlow(private val upstream: Flow<Resource<FolderResultModel?>>) : Flow<Resource<FolderResultModel?>?> {

        override suspend fun collect(collector: FlowCollector<Resource<FolderResultModel?>?>) =
                upstream.collect(EmptyMapCollector(collector))

    }

    class EmptyMapCollector(private val downstream: FlowCollector<Resource<FolderResultModel?>?>) :
            FlowCollector<Resource<FolderResultModel?>> {

        // Loading states are passed on as null
        override suspend fun emit(value: Resource<FolderResultModel?>) = downstream.emit(
                if (value.status == ResourceStatus.LOADING) null else value)

    }

    /**
     * Same loading-to-null mapping, used by deleteBySplits ahead of its two flatMapLatest steps.
     */
    class DeleteBySplitsMapFlow(private val upstream: Flow<Resource<FolderResultModel?>>) :
            Flow<Resource<FolderResultModel?>?> {

        override suspend fun collect(collector: FlowCollector<Resource<FolderResultModel?>?>) =
                upstream.collect(DeleteBySplitsMapCollector(collector))

    }

    class DeleteBySplitsMapCollector(private val downstream: FlowCollector<Resource<FolderResultModel?>?>) :
            FlowCollector<Resource<FolderResultModel?>> {

        // Loading states are passed on as null
        override suspend fun emit(value: Resource<FolderResultModel?>) = downstream.emit(
                if (value.status == ResourceStatus.LOADING) null else value)

    }

    /**
     * First step of deleteBySplits: decides whether the folder needs a split sync before deletion.
     * Loading gives success(false), error stays error, a missing folder gives success(false), 200
     * messages or fewer give success(true) at once, and more start syncFolder after storing the
     * request count and timeout.
     */
    class DeleteBySplitsLoadFlatMap(
            private val settings: Settings2, private val requestCount: Ref.IntRef,
            private val useCase: FolderUseCase, private val account: AccountModel, private val authenticationId: String) {

        suspend operator fun invoke(collector: FlowCollector<Resource<Any?>>, value: Resource<FolderResultModel?>) =
                collector.emitAll(when (value.status) {
                    ResourceStatus.LOADING -> flowOf(Resource.success(false))
                    ResourceStatus.ERROR -> flowOf(Resource.error(false, value.errorItem))
                    ResourceStatus.SUCCESS -> {
                        if (value.data?.targetFolder == null) flowOf(Resource.success(false))
                        // Folders with more than 200 messages go through the split sync operation
                        else if (value.data?.targetFolder!!.totalCount > 200) {
                            val retryCount = settings.retryCount
                            // Only written on the split path; for smaller folders requestCount
                            // keeps the initial 0 of a new Ref.IntRef.
                            requestCount.element = RequestCounter.countRequests(value.data?.targetFolder!!.totalCount)
                            settings.timeout = (requestCount.element * retryCount * 2)
                            useCase.mailOperationRepository.syncFolder(account,
                                    value.data?.targetFolder!!.folderId.value,
                                    value.data?.targetFolder!!.rawName, authenticationId,
                                    value.data?.targetFolder!!.totalCount, retryCount)
                        } else flowOf(Resource.success(true))
                    }
                })

    }

    /**
     * Second step of deleteBySplits, run for each result of the first step. Success deletes the
     * folder through deleteFolder, or reloads the list with getFolderList when isEnabled is set.
     * Errors carry null data. Loading values update progress as AllReadBySplitsProgressCollector
     * does and go on as loading(null).
     */
    class DeleteBySplitsRemoveFlatMap(
            private val settings: Settings2, private val useCase: FolderUseCase,
            private val account: AccountModel, private val folderId: String?, private val folderName: String,
            private val hardDelete: Boolean, private val requestCount: Ref.IntRef) {

        suspend operator fun invoke(collector: FlowCollector<Resource<FolderResultModel?>>, value: Resource<Any?>) =
                collector.emitAll(when (value.status) {
                    ResourceStatus.ERROR -> flowOf(Resource.error(null, value.errorItem))
                    // Any success from the first step counts here, including success(false) for a
                    // missing folder and success(true) for a small one. deleteBySplits passes the
                    // mailbox id as folderId and the folder id as folderName, so deleteFolder gets
                    // the same argument order as in delete.
                    ResourceStatus.SUCCESS -> if (settings.isEnabled)
                        useCase.foldersRepository.getFolderList(account, folderId)
                    else useCase.foldersRepository.deleteFolder(account, folderName, hardDelete, folderId)
                    ResourceStatus.LOADING -> {
                        if (value.data is LargeMessageOperationResultModel) {
                            val progress = value.data as LargeMessageOperationResultModel
                            settings.timeout = progress.totalProgress
                            // With requestCount 4, a processCount of 3 marks the last split and
                            // turns isEnabled on; from then on loading values call cancel.
                            if (requestCount.element - 1 == progress.processCount)
                                settings.isEnabled = true
                        }
                        if (settings.isEnabled) useCase.mailOperationRepository.cancel()
                        flowOf(Resource.loading(null))
                    }
                })

    }

    /**
     * Passes straight to the repository, with no pending-sync check and no dispatcher change.
     */
    fun createFolder(
        accountModel: AccountModel,
        folderName: String,
        folderTypes: List<String>,
        mailBoxId: String?
    ): Flow<Resource<FolderResultModel?>> =
        foldersRepository.createFolder(accountModel, folderName, folderTypes, mailBoxId)

    fun rename(
        accountModel: AccountModel,
        folderId: String,
        newFolderName: String?,
        folderTypes: List<String>?,
        mailBoxId: String?
    ): Flow<Resource<FolderResultModel?>> {
        // A null new name throws IllegalStateException with an empty message before any repository
        // call; a null folderTypes list is sent as empty.
        checkNotNull(newFolderName) { "" }
        return foldersRepository.renameFolder(accountModel, newFolderName, folderId, folderTypes ?: emptyList(), mailBoxId)
    }

    /**
     * The vararg is copied into a new array with the spread operator; the list is read with
     * isRequestApi set to false, and flowOn moves that work to IO.
     */
    fun getFoldersByIds(accountModel: AccountModel, vararg folderIds: String): Flow<Resource<FolderResultModel?>> {
        return foldersRepository.getFolderListByFolderIds(accountModel, arrayOf(*folderIds), isRequestApi = false).flowOn(Dispatchers.IO)
    }

    /**
     * Runs the pending-sync check on IO only when executeActionQueue is true, then re-emits every
     * folder list result; no flowOn is applied to getFolderList here.
     */
    fun sync(
        accountModel: AccountModel,
        mailBoxId: String?,
        isRequestApi: Boolean,
        executeActionQueue: Boolean
    ): Flow<Resource<FolderResultModel?>> = flow {
        if (executeActionQueue) {
            withContext(Dispatchers.IO) {
                mailOperationRepository.hasPendingSync(accountModel, mailBoxId ?: "")
            }
        }

        foldersRepository.getFolderList(accountModel, mailBoxId, isRequestApi).collect {
            emit(it)
        }
    }

    /**
     * Unlike sync, skips the pending-sync check and defaults isRequestApi to true.
     */
    fun fetchFolders(accountModel: AccountModel, mailBoxId: String?, isRequestApi: Boolean = true): Flow<Resource<FolderResultModel?>> {
        return foldersRepository.getFolderList(accountModel, mailBoxId, isRequestApi).flowOn(Dispatchers.IO)
    }

    /**
     * Runs the pending-sync check on IO before every delete, then re-emits deleteFolder's results
     * without any splitting.
     */
    fun delete(
        accountModel: AccountModel,
        folderId: String,
        applyToSubFolders: Boolean,
        mailBoxId: String?
    ): Flow<Resource<FolderResultModel?>> = flow {
        withContext(Dispatchers.IO) {
            mailOperationRepository.hasPendingSync(accountModel, mailBoxId ?: "")
        }
        foldersRepository.deleteFolder(accountModel, folderId, applyToSubFolders, mailBoxId).collect {
            emit(it)
        }
    }

    fun empty(
        accountModel: AccountModel,
        folderId: String,
        mailBoxId: String?
    ): Flow<Resource<Boolean?>> = flow {
        // The flow suspends until the check returns, so getFolder is only collected afterward.
        withContext(Dispatchers.IO) {
            EmptyCheckLoader(this@FolderUseCase, accountModel, mailBoxId ?: "")()
        }
        // Loading states are dropped; the target folder found then gets emptied.
        // flatMapLatest cancels an empty request still running if getFolder emits again.
        EmptyMapFlow(foldersRepository.getFolder(accountModel, folderId, mailBoxId, true))
            .filterNotNull()
            .flatMapLatest {
                flow { EmptyFlatMapCollector(this@FolderUseCase, accountModel, folderId, mailBoxId)(this, it) }
            }.flowOn(Dispatchers.IO).collect {
                emit(it)
            }
    }

    /**
     * Mark-all-read without splits: after the pending-sync check on IO, each settled folder lookup
     * starts syncFolderWithTotal via AllReadFlatMapLatest. No flowOn is applied, unlike the other
     * lookup-based operations.
     */
    fun allRead(
        accountModel: AccountModel,
        folderId: String,
        mailBoxId: String?
    ): Flow<Resource<Boolean?>> = flow {
        withContext(Dispatchers.IO) {
            mailOperationRepository.hasPendingSync(accountModel, mailBoxId ?: "")
        }
        AllReadMapFlow(foldersRepository.getFolder(accountModel, folderId, mailBoxId, true))
            .filterNotNull()
            .flatMapLatest {
                // A new AllReadFlatMapLatest is built for each lookup result, with a null
                // mailBoxId sent as an empty key.
                flow { AllReadFlatMapLatest(this@FolderUseCase, accountModel, mailBoxId ?: "").invokeFlow(this, it) }
            }.collect {
                emit(it)
            }
    }

    /**
     * Split mark-all-read: progressMonitor supplies retryCount and receives the timeout, the
     * isEnabled flag and the onFinished calls.
     */
    fun allReadBySplits(
        accountModel: AccountModel,
        folderId: String,
        mailBoxId: String?,
        progressMonitor: Settings2,
    ): Flow<Resource<Boolean?>> = flow {
        withContext(Dispatchers.IO) {
            mailOperationRepository.hasPendingSync(accountModel, mailBoxId ?: "")
        }
        // Number of split requests, shared by the split step and the progress step
        val requestCount = Ref.IntRef()

        // Layers from inside out: getFolder, the loading filter, AllReadBySplitsFlatMap choosing
        // the request, AllReadBySplitsProgressFlow translating progress, then the onFinished map;
        // flowOn moves all of them to IO.
        AllReadBySplitsProgressFlow(
            AllReadBySplitsMapFlow(foldersRepository.getFolder(accountModel, folderId, mailBoxId, true))
                .filterNotNull()
                .flatMapLatest {
                    flow {
                        AllReadBySplitsFlatMap(requestCount, progressMonitor, this@FolderUseCase, accountModel, mailBoxId ?: "")
                            .invokeFlow(this, it)
                    }
                },
            progressMonitor, requestCount, this@FolderUseCase
        ).map { result ->
            if (result.status != ResourceStatus.LOADING) {
                // onFinished runs on every non-loading result, both success and error. Because
                // this map sits above flowOn, it runs on IO.
                progressMonitor.onFinished()
            }
            result
        }.flowOn(Dispatchers.IO).collect {
            emit(it)
        }
    }

    /**
     * Split delete: a folder with more than 200 messages is synced in parts first, and the delete
     * or list reload starts once that step reports success.
     */
    fun deleteBySplits(
        accountModel: AccountModel,
        folderId: String,
        applyToSubFolders: Boolean,
        mailBoxId: String?,
        progressMonitor: Settings2
    ): Flow<Resource<FolderResultModel?>> = flow {
        withContext(Dispatchers.IO) {
            // DeleteBySplitsCheck maps a null mailBoxId to an empty key itself, so the raw value
            // is passed.
            DeleteBySplitsCheck(this@FolderUseCase, accountModel, mailBoxId)(this)
        }

        // Number of split requests, shared by the split step and the remove step
        val requestCount = Ref.IntRef()

        // The split sync runs first; the folder is deleted once it succeeds, and a newer emission
        // cancels a step still in progress.
        DeleteBySplitsMapFlow(foldersRepository.getFolder(accountModel, folderId, mailBoxId, true))
            .filterNotNull()
            .flatMapLatest {
                flow {
                    DeleteBySplitsLoadFlatMap(progressMonitor, requestCount, this@FolderUseCase, accountModel, mailBoxId ?: "")(this, it)
                }
            }.flatMapLatest {
                flow {
                    // Each result of the first step, including progress values, replaces any
                    // remove step still running, and the shared requestCount lets it spot the last
                    // split.
                    DeleteBySplitsRemoveFlatMap(progressMonitor, this@FolderUseCase, accountModel, mailBoxId, folderId, applyToSubFolders, requestCount)(this, it)
                }
            }.flowOn(Dispatchers.IO).collect {
                emit(it)
            }
    }

    /**
     * Split empty: lookup results go through EmptyBySplitsFlatMapCollector and then
     * EmptySplitsFlow with progressMonitor, before the same onFinished mapping as allReadBySplits.
     */
    fun emptyBySplits(
        accountModel: AccountModel,
        folderId: String,
        mailBoxId: String?,
        progressMonitor: Settings2
    ): Flow<Resource<Boolean?>> = flow {
        withContext(Dispatchers.IO) {
            EmptyBySplitsLoader(this@FolderUseCase, accountModel, mailBoxId ?: "")()
        }
        // No request count is created here; the split step only folds its count into the timeout.
        EmptySplitsFlow(
            EmptyMapFlow(foldersRepository.getFolder(accountModel, folderId, mailBoxId, true))
                .filterNotNull()
                .flatMapLatest {
                    flow {
                        EmptyBySplitsFlatMapCollector(progressMonitor, this@FolderUseCase, accountModel, mailBoxId ?: "", folderId)(this, it)
                    }
                },
            progressMonitor, this@FolderUseCase
        ).map { result ->
            if (result.status != ResourceStatus.LOADING) {
                // As in allReadBySplits, onFinished runs for every success or error result.
                progressMonitor.onFinished()
            }
            result
        }.flowOn(Dispatchers.IO).collect {
            emit(it)
        }
    }
}
