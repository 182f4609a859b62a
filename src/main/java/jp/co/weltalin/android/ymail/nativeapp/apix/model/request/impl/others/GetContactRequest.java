/*
 * Request model that adds a paging window, a start offset and a count, to the fields inherited
 * from YMailApiYIDModel; both stay 0 until their setters are called.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.others;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailApiYIDModel;

public class GetContactRequest extends YMailApiYIDModel {
    private int mCount;
    private int mStart;

    public int getCount() {
        return mCount;
    }

    public int getStart() {
        return mStart;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setStart(int start) {
        mStart = start;
    }
}
