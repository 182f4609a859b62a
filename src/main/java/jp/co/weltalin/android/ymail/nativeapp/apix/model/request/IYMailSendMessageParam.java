package jp.co.weltalin.android.ymail.nativeapp.apix.model.request;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageAttachmentModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSimpleBodyModel;

/**
 * メール送信のAPIに渡すインターフェース
 */
public interface IYMailSendMessageParam<T extends IApiSimpleBodyModel<? extends IApiMessageAttachmentModel>> extends IYMailSaveMessageParam<T> {

}
