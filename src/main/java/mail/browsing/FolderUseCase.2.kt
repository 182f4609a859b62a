package mail.browsing

import account.AccountModel
import app.appeal.FolderResultModel
import app.folder.Resource
import app.folder.ResourceStatus
import app.mail3.RequestCounter
import app.queue.LargeMessageOperationResultModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import state2.Settings2

class FolderUseCase {
    class EmptyCheckLoader(private val useCase: FolderUseCase, private val account: AccountModel, private val folderId: String) {

        suspend operator fun invoke() = useCase.mailOperationRepository.hasPendingSync(account, folderId)

    }

    class EmptyFlatMapCollector(private val useCase: FolderUseCase, private val account: AccountModel,
                                private val folderId: String, private val folderName: String) {

        /**
         * Without a target folder a single false is emitted and no repository call is made. The
         * folderName argument is passed to getFolder as its last parameter.
         */
        suspend operator fun invoke(collector: FlowCollector<Resource<Boolean?>>, value: Resource<FolderResultModel?>) =
                collector.emitAll(if (value.data?.targetFolder != null) useCase.folderRepository
                    .getFolder(account, folderId, value.data!!.targetFolder!!.rawName, folderName)
                else flowOf(Resource.create(false, null)))

    }

    class EmptyBySplitsLoader(private val useCase: FolderUseCase, private val account: AccountModel,
                              private val folderId: String) {

        suspend operator fun invoke() = useCase.mailOperationRepository.hasPendingSync(account, folderId)

    }

    class EmptyBySplitsFlatMapCollector(
            private val settings: Settings2, private val useCase: FolderUseCase,
            private val account: AccountModel, private val authenticationId: String, private val folderId: String) {

        suspend operator fun invoke(collector: FlowCollector<Resource<Boolean?>>, value: Resource<FolderResultModel?>) =
                collector.emitAll(if (value.data?.targetFolder != null) when (value.status) {
                    // LOADING emits false with no error, while ERROR passes the upstream error
                    // along with false.
                    ResourceStatus.LOADING -> flowOf(Resource.create(false, null))
                    ResourceStatus.ERROR -> flowOf(Resource.create(false, value.errorItem))
                    ResourceStatus.SUCCESS -> {
                        // Folders with more than 200 messages go through the split sync operation
                        if (value.data?.targetFolder!!.totalCount > 200) {
                            val retryCount = settings.getRetryCount()
                            // Same timeout formula as the delete path, but the request count is
                            // not kept here.
                            settings.setTimeout(RequestCounter.countRequests(
                                    value.data?.targetFolder!!.totalCount) * retryCount * 2)
                            useCase.mailOperationRepository.syncFolder(account,
                                    value.data?.targetFolder!!.folderId.value(),
                                    value.data?.targetFolder!!.rawName, authenticationId,
                                    value.data?.targetFolder!!.totalCount, retryCount)
                        } else
                            useCase.folderRepository.getFolder(account, folderId, value.data?.targetFolder!!.rawName,
                                    authenticationId)
                    }
                } else flowOf(Resource.create(false, null)))

    }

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

    class DeleteBySplitsLoadFlatMap(
            private val settings: Settings2, private val requestCount: Ref.IntRef,
            private val useCase: FolderUseCase, private val account: AccountModel, private val authenticationId: String) {

        suspend operator fun invoke(collector: FlowCollector<Resource<Boolean?>>, value: Resource<FolderResultModel?>) =
                collector.emitAll(when (value.status) {
                    ResourceStatus.LOADING -> flowOf(Resource.create(false, null))
                    ResourceStatus.ERROR -> flowOf(Resource.create(false, value.errorItem))
                    ResourceStatus.SUCCESS -> {
                        // A SUCCESS with no target folder emits false. Folders of 200 or fewer
                        // messages succeed at once without any sync.
                        if (value.data?.targetFolder == null) flowOf(Resource.create(false, null))
                        // Folders with more than 200 messages go through the split sync operation
                        else if (value.data?.targetFolder!!.totalCount > 200) {
                            val retryCount = settings.getRetryCount()
                            // Stored in the shared IntRef so DeleteBySplitsRemoveFlatMap can tell
                            // when the last request is reached.
                            requestCount.element = RequestCounter.countRequests(value.data?.targetFolder!!.totalCount)
                            // The timeout is requests × retries × 2, so 4 requests with 3 retries
                            // gives 24.
                            settings.setTimeout(requestCount.element * retryCount * 2)
                            useCase.mailOperationRepository.syncFolder(account,
                                    value.data?.targetFolder!!.folderId.value(),
                                    value.data?.targetFolder!!.rawName, authenticationId,
                                    value.data?.targetFolder!!.totalCount, retryCount)
                        } else flowOf(Resource.success(true))
                    }
                })

    }

    class DeleteBySplitsRemoveFlatMap(
            private val settings: Settings2, private val useCase: FolderUseCase,
            private val account: AccountModel, private val folderId: String, private val folderName: String,
            private val hardDelete: Boolean, private val requestCount: Ref.IntRef) {

        suspend operator fun invoke(collector: FlowCollector<Resource<Boolean?>>, value: Resource<Any?>) =
                collector.emitAll(when (value.status) {
                    // An error here emits null data, not false, together with the upstream error.
                    ResourceStatus.ERROR -> flowOf(Resource.create(null, value.errorItem))
                    ResourceStatus.SUCCESS -> if (settings.isEnabled())
                        useCase.folderRepository.emptyFolder(account, folderId)
                    else useCase.folderRepository.deleteFolder(account, folderName, hardDelete, folderId)
                    ResourceStatus.LOADING -> {
                        // Progress is recorded only for LargeMessageOperationResultModel data.
                        // Other LOADING values go straight to the cancel check.
                        if (value.data is LargeMessageOperationResultModel) {
                            val progress = value.data as LargeMessageOperationResultModel
                            settings.setProgress(progress.totalProgress)
                            // The flag turns on once processCount equals requestCount minus one.
                            // For example, 5 counted requests turn it on at processCount 4.
                            // requestCount comes through the shared IntRef and stays 0 until
                            // DeleteBySplitsLoadFlatMap sets it.
                            if (requestCount.element - 1 == progress.processCount)
                                settings.setEnabled(true)
                        }
                        // Once the flag is on, every LOADING value cancels the running operation.
                        // The same flag also picks emptyFolder over deleteFolder on SUCCESS.
                        if (settings.isEnabled()) useCase.mailOperationRepository.cancel()
                        flowOf(Resource.loading(null))
                    }
                })

    }

}
