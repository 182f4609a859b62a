/*
 * Backs the message detail screen. Each public load or create method launches a coroutine in
 * viewModelScope, mostly on Dispatchers.IO, that calls a use case and posts the result into a
 * private MutableLiveData, which the UI reads through a read-only LiveData getter. Attachment
 * thumbnails come from an encrypted cache file: the file is decoded directly when it already has
 * content, and otherwise the attachment is downloaded through a CipherOutputStream while
 * AttachmentThumbnailFlow and ThumbnailMapCollector turn download progress into bitmap resources.
 * The loadMelviRaOnStart methods fill melviRaState, loadMelviRaMessageDetail reads it back, and
 * clearMelviRa resets it. The two filter-creation methods feed FolderCreateResult values to
 * collectors that drive loadingState and filterResultState, and any thrown error becomes a dialog
 * on dialogState.
 */
package jp.co.weltalin.android.ymail.nativeapp.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.MenuItem
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import account.AccountModel
import app.account.AccountUseCase
import messageaction.MessageAction
import app.announce.FilterAppealItem
import app.bucket.Bucket
import app.crypto.AesCrypto
import app.error.mapError
import app.filter.AppealState
import app.filter.FolderCreateResult
import app.filter.MiffyFilterItem
import app.folder.ErrorItem
import app.folder.Resource
import app.folder.ResourceStatus
import app.mail.apix.MailApis
import app.mail.util.AttachmentHelper
import app.mail.util.extractMessageBean
import app.account6.AccountImage
import app.account6.AccountRecord
import app.account6.FolderModel
import app.account5.ExtractedMessageBean
import app.onboarding.OnboardingStep
import app.usecase.googlead.MessageDetailGoogleAdUseCase
import mail.detail.ContentTransferEncoding
import errors3.AccountException
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetDownloadUrlRequest
import jp.co.weltalin.android.ymail.nativeapp.model.UiMelviRa
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import loading.LoadingState
import mail.browsing.DraftRepository
import mail.browsing.MailBrowsingUseCase
import mail.browsing.MessageFilterUseCase
import mail.ui.NoConnectionError
import mail.ui.UiError
import mail.ui.UiGeneralTitleError
import mail.ui.UiLoginError
import mail.ui.UiMaintenanceTimeError
import mail.ui.UiSuspendedError
import talverex.CreateFolderResult
import talverex.DuplicateFilterAction
import talverex.FilterSizeAction
import talverex.FolderSizeAction
import talverex.MailItemAction
import talverex.SameFilterNameAction
import talverex.UnknownAction
import voiceassist.VoiceAssistAgreementUseCase
import java.io.File
import java.io.IOException
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream

/**
 * The view model holds two contexts. One is the Application given to AndroidViewModel, reached
 * through getApplication. The other is the separate context field, which only the two
 * filter-creation methods use, to look up the mailbox id.
 */
class MessageDetailViewModel constructor(
    private val accountUseCase: AccountUseCase,
    private val mailBrowsingUseCase: MailBrowsingUseCase,
    private val sendMailMelviRaUseCase: DraftRepository,
    private val savedStateHandle: SavedStateHandle,
    private val filterUseCase: MessageFilterUseCase,
    private val messageDetailGoogleAdUseCase: MessageDetailGoogleAdUseCase,
    private val voiceAssistAgreementUseCase: VoiceAssistAgreementUseCase,
    application: Application,
    private val context: Context
) : AndroidViewModel(application) {

    /**
     * Starts as Idle so that an observer attached before any load sees a defined state rather than
     * null.
     */
    private val melviRaState = MutableLiveData<UiMelviRa>(UiMelviRa.Idle())
    /**
     * Observers are not re-notified when a new value equals the previous one. Whether two drafts
     * are equal depends on UiMelviRa's equals.
     */
    private val melviRa: LiveData<UiMelviRa> = melviRaState.distinctUntilChanged()

    /**
     * Has no initial value, so the screen sees nothing until loadMelviRaMessageDetail posts a
     * bean. Because of distinctUntilChanged below, posting an equal bean again does not notify
     * observers.
     */
    private val messageDetailState = MutableLiveData<ExtractedMessageBean>()
    private val messageDetail: LiveData<ExtractedMessageBean> = messageDetailState.distinctUntilChanged()

    /**
     * Written only by the filter-creation paths, which set Show when a result stream reports Idle
     * and Hide on every terminal result or thrown error.
     */
    private val loadingState = MutableLiveData<LoadingState>()
    private val loading: LiveData<LoadingState> = loadingState

    /**
     * Filled only from the onFailure branches of the two filter-creation methods, with one UiError
     * per mapped exception.
     */
    private val dialogState = MutableLiveData<UiError>()
    private val dialog: LiveData<UiError> = dialogState

    /**
     * Receives a FilterAppealItem from loadSuperEasyFilterAppealInformation, which pairs the
     * caller's action list with the appeal variant.
     */
    private val uiEventState = MutableLiveData<FilterAppealItem>()
    private val uiEvent: LiveData<FilterAppealItem> = uiEventState

    /**
     * Written by SuperEasyFilterCollector and FilterCreationCollector, either with
     * CreateFolderResult values or with the action objects that represent errors.
     */
    private val filterResultState = MutableLiveData<CreateFolderResult>()
    private val filterResult: LiveData<CreateFolderResult> = filterResultState

    /**
     * Stays empty until getGoogleAdMiffyBucketIdType has been called and its IO coroutine
     * finishes.
     */
    private val googleAdBucketIdState = MutableLiveData<Bucket>()
    private val googleAdBucketId: LiveData<Bucket> = googleAdBucketIdState

    /**
     * Filled from the first value of the agreement status flow in loadVoiceAssistAgreementStatus.
     */
    private val voiceAssistAgreementState = MutableLiveData<OnboardingStep>()
    private val voiceAssistAgreement: LiveData<OnboardingStep> = voiceAssistAgreementState

    /**
     * ダウンロードするリクエスト
     */
    var downloadRequest: YMailGetDownloadUrlRequest?
        get() = savedStateHandle.get<YMailGetDownloadUrlRequest>(DOWNLOAD_REQUEST)
        set(value) {
            // The request is kept in savedStateHandle under DOWNLOAD_REQUEST rather than in a
            // field, so it is restored along with the handle's saved state. Reading the property
            // before anything is set returns null.
            savedStateHandle.set(DOWNLOAD_REQUEST, value)
        }


    /**
     * 詳細メール内容
     */
    fun getMessageDetail(): LiveData<ExtractedMessageBean> {
        return messageDetail
    }

    fun getAccountSettings(account: AccountModel): MiffyFilterItem? {
        // Runs synchronously on the caller's thread, unlike the coroutine-based loaders in this
        // class.
        return filterUseCase.getFilterMiffyState(account)
    }

    fun getGoogleAdMiffyBucketIdType(){
        // The bucket type is fetched on IO, so the result must go out with postValue; calling
        // setValue from this thread would throw.
        viewModelScope.launch(context = Dispatchers.IO) {
            val bucketIdType  = messageDetailGoogleAdUseCase.getBucketIdType()
            googleAdBucketIdState.postValue(bucketIdType)
        }
    }

    /**
     * 下書き
     */
    fun getMelviRa(): LiveData<UiMelviRa> {
        return melviRa
    }

    /**
     * 通知
     */
    fun getFilterResult(): LiveData<CreateFolderResult> {
        return filterResult
    }

    /**
     * ダイアログ
     */
    fun getDialog(): LiveData<UiError> {
        return dialog
    }

    /**
     * googleAdBucketId
     */
    fun getGoogleAdBucketId(): LiveData<Bucket> {
        return googleAdBucketId
    }

    fun getLoadingState(): LiveData<LoadingState> {
        return loading
    }

    /**
     * ツールチップ
     */
    fun getUiEvent(): LiveData<FilterAppealItem> {
        return uiEvent
    }

    /**
     * 音声アシスト同意状態
     */
    fun getVoiceAssistAgreement():  LiveData<OnboardingStep>{
        return voiceAssistAgreement
    }

    /**
     * Wraps the attachment download flow and re-emits each of its Resource<Int> values as a
     * Resource<Bitmap>, by collecting the source through a ThumbnailMapCollector. The download
     * itself starts only when this flow is collected.
     */
    @Suppress("UndocumentedPublicClass")
    private class AttachmentThumbnailFlow(
        private val source: Flow<Resource<Int>>,
        val model: MessageDetailViewModel,
        val size: Int,
        val uri: Uri,
        val path: String
    ) : Flow<Resource<Bitmap>> {
        override suspend fun collect(collector: FlowCollector<Resource<Bitmap>>) {
            // Each collection of this flow collects the source again and creates a new mapping
            // collector, so no state is shared between collections.
            source.collect(ThumbnailMapCollector(collector, model, size, uri, path))
        }
    }

    /**
     * Turns each download status into a thumbnail status. The integer carried by a loading or
     * success value is dropped; only the status and any error item are kept.
     */
    @Suppress("UndocumentedPublicClass")
    private class ThumbnailMapCollector(
        private val collector: FlowCollector<Resource<Bitmap>>,
        val model: MessageDetailViewModel,
        val size: Int,
        val uri: Uri,
        val path: String
    ) : FlowCollector<Resource<Int>> {
        override suspend fun emit(value: Resource<Int>) {
            // SUCCESS decodes the now-complete cache file, LOADING becomes a loading resource with
            // no bitmap, and ERROR carries the source's errorItem forward unchanged.
            val resource: Resource<Bitmap> = when (value.status) {
                ResourceStatus.SUCCESS -> {
                    // Decoding reads the encrypted file at uri, which the download has just
                    // written through the cipher stream. A null result, for example from a file
                    // that could not be decoded, becomes an error resource with the message "load
                    // thumbnail failed."
                    AttachmentHelper.decodeEncryptedBitmap(
                        context = model.getApplication<Application>(),
                        width = size,
                        height = size,
                        encryptedContentUri = uri,
                        mimeType = path,
                        key = null
                    )?.run {
                        Resource.success(this)
                    }
                        ?: Resource.error(null, ErrorItem("", "load thumbnail failed."))
                }
                ResourceStatus.LOADING -> Resource.loading(null)
                ResourceStatus.ERROR -> Resource.error(null, value.errorItem)
            }
            // Exactly one mapped resource is emitted downstream for each upstream value, so the
            // number and order of statuses are kept.
            collector.emit(resource)
        }
    }

    /**
     * サムネイルファイルの取得処理
     */
    fun loadAttachmentThumbnail(
        account: AccountModel,
        folderRawName: String,
        uid: String,
        part: AccountImage,
        size: Int,
        cachedFile: File
    ): LiveData<Resource<Bitmap>> {
        // The same URI serves as the write target for the download and as the read source for
        // decoding, so both paths work on cachedFile.
        val fileUri = Uri.fromFile(cachedFile)
        // The alt and title of the part are joined with a slash, and the result is passed to the
        // decoder as its mimeType argument.
        val filePath = "${part.alt}/${part.title}"
        // Only an existing regular file with at least one byte counts as a cache hit. A missing
        // file or a zero-length file goes down the download path and is overwritten.
        if (cachedFile.isFile && cachedFile.length() > 0) {
            // 右辺の変数宣言はLiveData<T>は必須
            // ないとthumbnailStateの型はLiveData<Resource<Bitmap!>!>となり、それを返すDataBinding系のメソッドが呼べない
            val thumbnailState: LiveData<Resource<Bitmap>> = liveData(
                context = Dispatchers.IO
            ) {
                // The liveData builder runs this block on IO only while the result has an active
                // observer, so decoding is deferred until the UI observes.
                val bitmap = AttachmentHelper.decodeEncryptedBitmap(
                    context = getApplication<Application>(),
                    width = size,
                    height = size,
                    encryptedContentUri = fileUri,
                    mimeType = filePath,
                    key = null
                )
                // エンコードされたデータがあればそれを返す
                bitmap?.run {
                    emit(Resource.success(this))
                } ?: run {
                    emit(Resource.error(null, ErrorItem("", "load thumbnail failed.")))
                }
            }
            return thumbnailState
        } else {
            // 添付ファイルの暗号化するために, CipherOutputStreamを用意
            val fileOutputStream: CipherOutputStream = try {
                // The output stream is opened right away, before anything observes the returned
                // LiveData. A null stream from the resolver is turned into an IOException, so that
                // it reaches the catch below.
                val outputStream = getApplication<YMailApplication>().contentResolver.openOutputStream(fileUri)
                    ?: throw IOException()
                // A cipher created in ENCRYPT_MODE means the downloaded bytes are stored
                // encrypted. The decoders above are given key = null when they read the file back.
                val cipher = AesCrypto.createCipher(getApplication<Application>(), Cipher.ENCRYPT_MODE)
                CipherOutputStream(outputStream, cipher)
            } catch (e: IOException) {
                // An IOException returns a LiveData that already holds an error resource. No
                // download starts in that case, and the exception is kept in the ErrorItem.
                return MutableLiveData(Resource.error(null, ErrorItem("", "file creation failed.", e)))
            }

            val partId = part.partId

            // The transfer encoding is resolved from part.mimeType and passed on, so the use case
            // can decode the part body before writing it.
            val encoding = ContentTransferEncoding.fromName(part.mimeType)

            // The use case writes into fileOutputStream, and each Resource<Int> it emits is mapped
            // to a thumbnail status by AttachmentThumbnailFlow.
            val downloadFlow = mailBrowsingUseCase.downloadAttachment(
                account = account,
                folderRawName = folderRawName,
                uid = uid,
                partId = partId,
                contentTransferEncoding = encoding,
                outputStream = fileOutputStream
            )
            // flowOn moves the download and each decode onto IO, and asLiveData collects only
            // while the result is observed.
            val flow =
                AttachmentThumbnailFlow(downloadFlow, this@MessageDetailViewModel, size, fileUri, filePath)
                    .flowOn(Dispatchers.IO)
                    .asLiveData()

            return flow
        }
    }

    @JvmOverloads
    fun loadMelviRaMessageDetail(
        accountModel: AccountModel,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        // The dispatcher parameter, together with @JvmOverloads, lets callers replace IO, for
        // example with a test dispatcher.
        this@MessageDetailViewModel.viewModelScope.launch(dispatcher) {
            // This reads melviRa, not melviRaState. Because distinctUntilChanged receives updates
            // from its source only while it is observed, the value can be null when nothing
            // observes it, and the coroutine then returns without loading.
            val uiMelviRa =
                this@MessageDetailViewModel.getMelviRa().value ?: return@launch
            // An Idle state carries no draft, so in that case nothing is loaded and
            // messageDetailState stays as it was.
            val draft = uiMelviRa.draft
                ?: return@launch
            // The API version is resolved for this account first, and the detail request then uses
            // it together with the draft's base message id and folder id.
            val apiMode = MailApis.getApiVersion(getApplication<Application>().applicationContext, accountModel)
            val messageDetailBean = extractMessageBean(
                account = accountModel,
                messageId = draft.base.messageId,
                basisFolderId = draft.base.folderId,
                context = getApplication<Application>().applicationContext,
                apiMode = apiMode,
                accountUseCase = accountUseCase,
                mailBrowsingUseCase = mailBrowsingUseCase
            )
            // The bean is posted from the background dispatcher. The distinctUntilChanged view
            // drops it if it equals the previous bean.
            messageDetailState.postValue(messageDetailBean)
        }
    }

    @JvmOverloads
    fun deleteMelviRa(
        accountModel: AccountModel,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        viewModelScope.launch(dispatcher) {
            // Launched without collecting any result, so callers get no completion signal from
            // this method.
            sendMailMelviRaUseCase.clearDrafts(accountModel)
        }

    }

    @JvmOverloads
    fun loadMelviRaOnStartReply(
        accountModel: AccountModel,
        menuItem: MenuItem,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        // Here the mailbox id is resolved on the calling thread before the launch, whereas the
        // Edit and MailTo variants resolve it inside the coroutine.
        val mailboxId = MailApis.getMailBoxId(getApplication<Application>(), accountModel)
        viewModelScope.launch(dispatcher) {
            // Only the first emission of the drafts flow is used, and that draft is wrapped
            // together with the menu item that started the reply.
            val sendMailMelviRa = sendMailMelviRaUseCase.getDrafts(accountModel, mailboxId).first()
            melviRaState.postValue(
                UiMelviRa.Reply(
                    sendMailMelviRa,
                    menuItem
                )
            )
        }
    }

    @JvmOverloads
    fun loadMelviRaOnStartEdit(
        accountModel: AccountModel,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        viewModelScope.launch(dispatcher) {
            // Same sequence as the reply path: resolve the mailbox id, take the first drafts
            // value, and post it wrapped as Edit.
            val mailboxId = MailApis.getMailBoxId(getApplication<Application>(), accountModel)
            val sendMailMelviRa = sendMailMelviRaUseCase.getDrafts(accountModel, mailboxId).first()
            melviRaState.postValue(
                UiMelviRa.Edit(
                    sendMailMelviRa
                )
            )
        }
    }

    @JvmOverloads
    fun loadMelviRaOnStartMailto(
        accountModel: AccountModel,
        uri: String,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        viewModelScope.launch(dispatcher) {
            val mailboxId = MailApis.getMailBoxId(getApplication<Application>(), accountModel)
            val sendMailMelviRa = sendMailMelviRaUseCase.getDrafts(accountModel, mailboxId).first()
            melviRaState.postValue(
                UiMelviRa.MailTo(
                    sendMailMelviRa,
                    uri
                )
            )
        }
    }

    fun clearMelviRa() {
        // Uses setValue rather than postValue, so this must be called on the main thread, where
        // observers are notified immediately.
        melviRaState.value = UiMelviRa.Idle()
    }

    fun loadSuperEasyFilterAppealInformation(
        account: AccountModel,
        operatedFolder: FolderModel,
        actionList: List<MessageAction>,
        fromAddress: AccountRecord
    ) {
        viewModelScope.launch(context = Dispatchers.IO) {
            // The filter state is read before the appeal query, so both appeal variants that carry
            // it use the same snapshot.
            val miffyFilterItem = filterUseCase.getFilterMiffyState(account)
            // Only the first AppealState is used. NoAppeal posts NoFilterItem, CountedAppeal adds
            // the sender address, and DefaultFolderAppeal also adds the folder id, its name and
            // the notify flag.
            when (val result = filterUseCase.loadSuperEasyFilterAppealInformation(
                account,
                operatedFolder.folderType
            ).first()) {
                is AppealState.NoAppeal -> uiEventState.postValue(
                    FilterAppealItem(
                        listItem = actionList,
                        MailItemAction.NoFilterItem
                    )
                )
                is AppealState.CountedAppeal -> uiEventState.postValue(
                    FilterAppealItem(
                        listItem = actionList,
                        MailItemAction.ItemWithSender(
                            miffyFilterItem,
                            fromAddress.mailAddress
                        )
                    )
                )
                is AppealState.DefaultFolderAppeal -> uiEventState.postValue(
                    FilterAppealItem(
                        listItem = actionList,
                        MailItemAction.ItemWithDefaultFolder(
                            miffyFilterItem,
                            result.defaultFolder.id,
                            result.defaultFolderName,
                            result.isNotify,
                            fromAddress.mailAddress
                        )
                    )
                )
            }
        }
    }

    fun loadVoiceAssistAgreementStatus() {
        // Only the first emitted status is taken, so later changes to the agreement are not
        // followed until this method is called again.
        viewModelScope.launch(context = Dispatchers.IO) {
            val flow = voiceAssistAgreementUseCase.loadAgreementStatus()
            val status = flow.first()
            voiceAssistAgreementState.postValue(status)
        }
    }

    fun saveSuppressVoiceAssistAgreementDialog() {
        viewModelScope.launch(context = Dispatchers.IO){
            // Fire-and-forget: nothing is posted when the use case finishes.
            voiceAssistAgreementUseCase.run()
        }
    }

    fun createSuperEasyMessageFilter(
        account: AccountModel,
        fromAddress: String,
        screen: Screen
    ) {
        viewModelScope.launch(context = Dispatchers.IO) {
            // runCatching surrounds both the mailbox lookup and the whole collection, so an
            // exception thrown inside the collector also ends up in onFailure.
            runCatching {
                val mailboxId = MailApis.getMailBoxId(context, account)
                filterUseCase.createSuperEasyFilter(
                    account = account,
                    fromAddress = fromAddress,
                    mailboxId = mailboxId
                ).collect(
                    SuperEasyFilterCollector(
                        this@MessageDetailViewModel,
                        this, screen
                    )
                )
            }.onFailure {
                // Hiding loading first clears a Show posted earlier by the collector's Idle branch
                // before the error dialog appears.
                loadingState.postValue(LoadingState.Hide)
                // The mapped error chooses the dialog. For example, RefreshToken becomes a
                // UiLoginError with the account name and the token's isExpired flag, Maintenance
                // passes its url on, and Deactivated and every unlisted error get a
                // UiGeneralTitleError.
                when (val error = it.mapError()) {
                    is AccountException.Unknown -> NoConnectionError().let { dialog ->
                        dialogState.postValue(dialog)
                    }
                    is AccountException.RefreshToken -> UiLoginError(account.accountName, error.isExpired).let { dialog ->
                        dialogState.postValue(dialog)
                    }
                    is AccountException.Maintenance -> UiMaintenanceTimeError(error.url, "閉じる").let { dialog ->
                        dialogState.postValue(dialog)
                    }
                    is AccountException.Offline -> UiSuspendedError().let { dialog ->
                        dialogState.postValue(dialog)
                    }
                    is AccountException.Deactivated -> UiGeneralTitleError().let { dialog ->
                        dialogState.postValue(dialog)
                    }
                    else -> UiGeneralTitleError().let { dialog ->
                        dialogState.postValue(dialog)
                    }
                }



            }
        }
    }

    fun createFolderAndSuperEasyMessageFilter(
        account: AccountModel,
        folderName: String,
        fromAddress: String,
        screen: Screen
    ) {
        viewModelScope.launch(context = Dispatchers.IO) {
            // Same error handling as createSuperEasyMessageFilter, but this use case also creates
            // the folder, and its stream is handled by FilterCreationCollector.
            runCatching {
                val mailboxId = MailApis.getMailBoxId(context, account)
                filterUseCase.createFolderAndSuperEasyFilter(
                    account = account,
                    folderName = folderName,
                    fromAddress = fromAddress,
                    mailboxId = mailboxId
                ).collect(
                    FilterCreationCollector(
                        this@MessageDetailViewModel,
                        this, screen
                    )
                )
            }.onFailure {
                // Posts go through postValue, so if several arrive before the main thread runs,
                // observers see only the last one.
                loadingState.postValue(LoadingState.Hide)
                when (val error = it.mapError()) {
                    is AccountException.Unknown -> NoConnectionError().let { dialog ->
                        dialogState.postValue(dialog)
                    }
                    is AccountException.RefreshToken -> UiLoginError(account.accountName, error.isExpired).let { dialog ->
                        dialogState.postValue(dialog)
                    }
                    is AccountException.Maintenance -> UiMaintenanceTimeError(error.url, "閉じる").let { dialog ->
                        dialogState.postValue(dialog)
                    }
                    is AccountException.Offline -> UiSuspendedError().let { dialog ->
                        dialogState.postValue(dialog)
                    }
                    is AccountException.Deactivated -> UiGeneralTitleError().let { dialog ->
                        dialogState.postValue(dialog)
                    }
                    else -> UiGeneralTitleError().let { dialog ->
                        dialogState.postValue(dialog)
                    }
                }
            }
        }
    }

    /**
     * Maps filter-only results to UI state. Idle shows loading, and every other branch hides it
     * and posts a filterResultState value. Any result without its own branch here, such as
     * CreateFolderSucceed or FolderSizeExceeded, is posted as UnknownAction.
     */
    private class SuperEasyFilterCollector(
        private val model: MessageDetailViewModel,
        private val scope: CoroutineScope,
        private val screen: Screen
    ) : FlowCollector<FolderCreateResult> {
        override suspend fun emit(value: FolderCreateResult) {
            when (value) {
                is FolderCreateResult.Idle -> {
                    model.loadingState.postValue(LoadingState.Show)
                }
                is FolderCreateResult.Complete -> {
                    model.loadingState.postValue(LoadingState.Hide)
                    // The success event is logged only when the Complete result's message flag is
                    // true, but Complete is posted to filterResultState either way.
                    if (value.message) {
                        Tracker.getInstance(YMailApplication.getInstance(), scope).sendEventLog(
                            screen = screen,
                            action = "super_easy_filter_create",
                            result = "success",
                            mailboxId = null,
                            protocol = null,
                            isPremium = false
                        )
                    }
                    // Posting Complete after hiding loading lets the observer react once the
                    // progress indicator has been cleared.
                    model.filterResultState.postValue(CreateFolderResult.Complete)
                }
                is FolderCreateResult.FolderCreateError.FilterSizeExceeded -> {
                    model.loadingState.postValue(LoadingState.Hide)
                    model.filterResultState.postValue(FilterSizeAction)

                }
                is FolderCreateResult.FolderCreateError.SameFilterName -> {
                    model.loadingState.postValue(LoadingState.Hide)
                    model.filterResultState.postValue(SameFilterNameAction(value.filterName))
                }
                is FolderCreateResult.FolderCreateError.DuplicateFilterError -> {
                    model.loadingState.postValue(LoadingState.Hide)
                    model.filterResultState.postValue(DuplicateFilterAction)
                }

                else -> {
                    model.loadingState.postValue(LoadingState.Hide)
                    model.filterResultState.postValue(UnknownAction)
                }
            }
        }

    }

    /**
     * Like SuperEasyFilterCollector, but it also handles CreateFolderSucceed and
     * FolderSizeExceeded from the combined folder-and-filter stream.
     */
    private class FilterCreationCollector(
        private val model: MessageDetailViewModel,
        private val scope: CoroutineScope,
        private val screen: Screen
    ) : FlowCollector<FolderCreateResult> {
        override suspend fun emit(value: FolderCreateResult) {
            when (value) {
                is FolderCreateResult.Idle -> {
                    model.loadingState.postValue(LoadingState.Show)
                }
                is FolderCreateResult.Complete -> {
                    model.loadingState.postValue(LoadingState.Hide)
                    if (value.message) {
                        Tracker.getInstance(YMailApplication.getInstance(), scope).sendEventLog(
                            screen = screen,
                            action = "super_easy_filter_create",
                            result = "success",
                            mailboxId = null,
                            protocol = null,
                            isPremium = false
                        )
                    }
                    model.filterResultState.postValue(CreateFolderResult.Complete)
                }
                is FolderCreateResult.CreateFolderSucceed -> {
                    // Loading is not hidden here, because the folder step precedes the filter
                    // step; the indicator stays until a Complete or error result arrives.
                    model.filterResultState.postValue(CreateFolderResult.CreateFolderSucceed(value.message))
                }
                is FolderCreateResult.FolderCreateError.FilterSizeExceeded -> {
                    model.loadingState.postValue(LoadingState.Hide)
                    model.filterResultState.postValue(FilterSizeAction)

                }
                is FolderCreateResult.FolderCreateError.FolderSizeExceeded -> {
                    model.loadingState.postValue(LoadingState.Hide)
                    model.filterResultState.postValue(FolderSizeAction)

                }
                is FolderCreateResult.FolderCreateError.SameFilterName -> {
                    model.loadingState.postValue(LoadingState.Hide)
                    model.filterResultState.postValue(SameFilterNameAction(value.filterName))
                }
                is FolderCreateResult.FolderCreateError.DuplicateFilterError -> {
                    model.loadingState.postValue(LoadingState.Hide)
                    model.filterResultState.postValue(DuplicateFilterAction)
                }
                else -> {
                    model.loadingState.postValue(LoadingState.Hide)
                    model.filterResultState.postValue(UnknownAction)
                }
            }
        }
    }

    companion object {
        /**
         * Key for downloadRequest in savedStateHandle. Changing it loses any request saved under
         * the old key.
         */
        private const val DOWNLOAD_REQUEST = "download_request"
    }
}
