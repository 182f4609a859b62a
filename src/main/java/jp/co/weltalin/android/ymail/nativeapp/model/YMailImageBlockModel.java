/*
 * Pairs an image-block status code with the label for it; toString returns only the label, so
 * printing the object shows the label and not the code.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

public class YMailImageBlockModel {
    private int mImageBlockStatus;
    private String mImageBlockStatusDisplayName;

    public YMailImageBlockModel(int status, String name) {
        setImageBlockStatus(status);
        setImageBlockStatusDisplayName(name);
    }

    public void setImageBlockStatus(int imageBlockStatus) {
        mImageBlockStatus = imageBlockStatus;
    }

    public void setImageBlockStatusDisplayName(String displayName) {
        mImageBlockStatusDisplayName = displayName;
    }

    @Override
    public String toString() {
        return mImageBlockStatusDisplayName;
    }
}
