/*
 * Builds the protocol-specific request params for saving a draft and for sending a message. Both
 * entry points create an empty param through ApiMapper. fillSaveParam then fills in the header,
 * the body with attachments, the reply info and the session id, and attachJwsAction adds a JWS
 * action when the param type supports it. The save path then adjusts the session id or the mid
 * when a draft is resaved from the draft folder, and it always targets the draft folder.
 */
@file:JvmName("SaveMessageParamFactory")

package app.mail.util

import android.text.TextUtils
import account.AccountModel
import app.account5.AccountInfo
import app.account6.FolderModel
import app.appeal.FolderType
import app.mail.apix.ApiMapper
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageAttachmentModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSimpleBodyModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSActionModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailReplyToModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSaveMessageParam
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSendMessageParam
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSaveMessageRequest
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSendMessageRequest
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase
import mail.model.MessageId
import mailsend.ComposeSessionId
import mailsend.SendMessageType
import protocol.ProtocolType
import ymail.folder.FolderFinder2

fun createSaveMessageParam(
    apiVersion: ProtocolType,
    accountModel: AccountModel,
    messageBean: AccountInfo?,
    fromAddress: YMailMailAddressModel,
    toList: MutableList<out YMailMailAddressModel>?,
    ccList: List<YMailMailAddressModel>?,
    bccList: List<YMailMailAddressModel>?,
    subject: String?,
    body: String?,
    attachFileModelList: MutableList<out YMailAttachFileModelBase>?,
    savedDraftMid: MessageId?,
    sendMessageMid: MessageId?,
    sendMessageType: SendMessageType,
    composeSessionId: ComposeSessionId?,
    originFolder: FolderModel,
    isChangedDraftMid: Boolean
): IYMailSaveMessageParam<*> {
    // The concrete type returned for apiVersion decides which later branches apply, such as the
    // JWS action and the session id rule.
    val saveParam = ApiMapper.newSaveMessageParam(apiVersion)
    fillSaveParam(
        saveParam,
        apiVersion,
        fromAddress,
        toList,
        ccList,
        bccList,
        subject,
        body,
        attachFileModelList,
        savedDraftMid,
        sendMessageMid,
        sendMessageType,
        composeSessionId,
        originFolder
    )
    // Called with the same composeSessionId passed to fillSaveParam, so the cleanup action follows
    // the caller's session id.
    attachJwsAction(saveParam, composeSessionId)

    // 下書きフォルダの下書きを再保存する場合
    if (!isChangedDraftMid && isDraftFolder(originFolder)) {
        // Runs only when the draft id is unchanged and the origin is the draft folder. A null
        // messageBean skips this step.
        messageBean?.also { mi ->
            if (MailItemResponse.isDraftFromLabels(mi.labels)) {
                // When resaving a draft whose session id equals the stored message id, this clears
                // the session id that fillSaveParam set.
                if (composeSessionId != null && TextUtils.equals(composeSessionId.value, mi.messageId)) {
                    saveParam.composeSessionId = null
                }
            } else {
                // A message whose labels do not mark it as a draft keeps its own mid on the param,
                // so the save points at that existing message.
                saveParam.mid = mi.mid
            }
        }
    }

    // 下書きフォルダのIDをセット
    saveParam.folderId = FolderFinder2.findFolderId(accountModel, app.appeal.FolderType.DRAFT, apiVersion)

    return saveParam
}

/**
 * The send form of [createSaveMessageParam]: the same header, body, attachments and reply info in
 * the protocol's send param, which the send flow saves and sends.
 */
fun createSendMessageParam(
    apiVersion: ProtocolType,
    fromAddress: YMailMailAddressModel,
    toList: MutableList<out YMailMailAddressModel>?,
    ccList: List<YMailMailAddressModel>?,
    bccList: List<YMailMailAddressModel>?,
    subject: String?,
    body: String?,
    attachFileModelList: MutableList<out YMailAttachFileModelBase>?,
    sendMessageMid: MessageId?,
    sendMessageType: SendMessageType,
    originFolder: FolderModel?
): IYMailSendMessageParam<*> {
    val sendParam = ApiMapper.newSendMessageParam(apiVersion)
    // With savedDraftMid null, buildAttachments gives every attachment a null mid. The session id
    // set here is null unless fillSaveParam skips setting it.
    fillSaveParam(sendParam, apiVersion, fromAddress, toList, ccList, bccList, subject, body, attachFileModelList, null, sendMessageMid, sendMessageType, null, originFolder)
    // A JWS send param gets the response-message action. The null session id plays no part for
    // send params.
    attachJwsAction(sendParam, null)
    return sendParam
}

private fun replyToModelFor(sendType: SendMessageType?, sendMessageMid: MessageId?): YMailReplyToModel? {
    // The four reply kinds mark the message replied, and forward marks it forwarded. Any other
    // type yields no reply-to model.
    return when (sendType) {
        SendMessageType.SEND_MESSAGE_REPLY,
        SendMessageType.SEND_MESSAGE_REPLY_ALL,
        SendMessageType.SEND_MESSAGE_REPLY_QUOTE,
        SendMessageType.SEND_MESSAGE_REPLY_QUOTE_ALL ->
            createReplyToModel(true, false, sendMessageMid)
        SendMessageType.SEND_MESSAGE_FORWARD ->
            createReplyToModel(false, true, sendMessageMid)
        else -> null
    }
}

private fun createReplyToModel(replied: Boolean, forwarded: Boolean, sendMessageMid: MessageId?): YMailReplyToModel {
    // 返信または転送
    return YMailReplyToModel().also {
        it.setReplied(replied)
        it.setForwarded(forwarded)
        // targetId is the mid of the message being replied to or forwarded, or null when none is
        // given.
        it.targetId = sendMessageMid?.value
    }
}

private fun isDraftFolder(originFolder: FolderModel?) =
    originFolder != null && originFolder.isFolderType(app.appeal.FolderType.DRAFT)

private fun attachJwsAction(
    saveParam: IYMailSaveMessageParam<*>,
    draftMBoxSessionId: ComposeSessionId?
) {
    // Params that cannot hold a JWS action are left unchanged.
    if (saveParam !is YMailSaveMessageRequest.IJWSActionModelProvider) return
    if (saveParam is YMailSendMessageRequest.JWSSendMessageParam) {
        saveParam.actionModel = JWSActionModel().apply {
            setResponseMessageV2(true)
        }
    } else if (saveParam is YMailSaveMessageRequest.JWSSaveMessageParam) {
        // SessionIdがある場合はDrafts::Cleanupする
        if (!TextUtils.isEmpty(draftMBoxSessionId?.value)) {
            saveParam.actionModel = JWSActionModel().apply {
                setApplyDraftsCleanUp(true)
            }
        }
    }
}

private fun fillSaveParam(
    saveParam: IYMailSaveMessageParam<*>,
    apiVersion: ProtocolType,
    from: YMailMailAddressModel,
    toList: MutableList<out YMailMailAddressModel>?,
    ccList: List<YMailMailAddressModel>?,
    bccList: List<YMailMailAddressModel>?,
    subject: String?,
    body: String?,
    mList: MutableList<out YMailAttachFileModelBase>?,
    savedDraftMid: MessageId?,
    sendMessageMid: MessageId?,
    sendType: SendMessageType,
    draftMBoxSessionId: ComposeSessionId?,
    originFolder: FolderModel?
) {
    // ヘッダ
    val hModel = ApiMapper.newMessageHeaderModel(apiVersion).apply {
        this.from = from
        cc = ccList
        bcc = bccList
        to = toList
        this.subject = subject
    }
    // ボディー
    val bModel = ApiMapper.newSaveBodyModel(apiVersion).apply {
        setAttachments(if (mList != null) buildAttachments(
            mList, apiVersion,
            savedDraftMid, sendMessageMid
        ) else null)
        setBody(body)
    }

    saveParam.header = hModel
    (saveParam as IYMailSaveMessageParam<IApiSimpleBodyModel<*>>).setBodyModel(bModel)
    saveParam.replyTo = replyToModelFor(sendType, sendMessageMid)
    // A JWS send param from the draft folder keeps whatever session id it already had. Every other
    // param gets draftMBoxSessionId, which may be null.
    if (saveParam !is YMailSendMessageRequest.JWSSendMessageParam || !isDraftFolder(originFolder)) {
        saveParam.composeSessionId = draftMBoxSessionId?.value
    }
}

private fun buildAttachments(
    mList: List<YMailAttachFileModelBase>, apiVersion: ProtocolType,
    savedDraftMid: MessageId?, sendMessageMid: MessageId?
): List<IApiMessageAttachmentModel>? {
    // An empty list returns null, the same as a null list, so the body gets no attachments rather
    // than an empty list.
    if (mList.isEmpty()) {
        return null
    }

    var draftSendMid: String? = savedDraftMid?.value
    // An empty saved draft id, for example "", falls back to sendMessageMid. A null one stays
    // null.
    if (draftSendMid != null && draftSendMid.isEmpty()) {
        draftSendMid = sendMessageMid?.value
    }

    val attachmentModelList = ArrayList<IApiMessageAttachmentModel>()
    for (i in mList.indices) {
        val attachFileModel = mList[i]
        val url = attachFileModel.getProtocolUrl(apiVersion)
        // Files without a protocol URL are skipped, so the result may be empty even though mList
        // was not.
        if (url.isNullOrEmpty()) {
            continue
        }
        val model = ApiMapper.newAttachmentModel(apiVersion).apply {
            setDisposition("attachment")
            setSource(attachFileModel.attachmentId)
            setMidAndPartId(draftSendMid, attachFileModel.partId)
            // CASCADE always carries the URL. Other protocols set it only for files without an
            // attachment id.
            if (apiVersion == ProtocolType.CASCADE || attachFileModel.hasAttachmentId() == false) {
                setUri(url)
            }
            setFileModel(attachFileModel)
        }
        attachmentModelList.add(model)
    }
    return attachmentModelList
}
