/*
 * Serializable holder for a download-URL request and two strings. The constructor sets all three,
 * but they stay in public, mutable fields.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetDownloadUrlRequest;

/**
 * テンポラリの添付ファイルのデータ
 */
public class YMailTempAttachFileModel implements Serializable {
    /**
     * Changing this fixed value makes previously serialized instances fail to deserialize, and
     * serialization also requires mBindingParams' type to be serializable.
     */
    private static final long serialVersionUID = 7392575580560028962L;

    public YMailGetDownloadUrlRequest mBindingParams;

    public String mSelected;

    public String mSec;

    public YMailTempAttachFileModel(YMailGetDownloadUrlRequest bindingParams, String selected, String sec){
        mBindingParams = bindingParams;
        mSelected = selected;
        mSec = sec;
    }
}
