/*
 * Pairs a string-size value with its display name; toString returns only the name, so printing the
 * object shows the label.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

public class YMailStringSizeModel {
    private int mStringSize;
    private String mStringSizeDisplayName;

    public YMailStringSizeModel(int size, String name) {
        setStringSize(size);
        setStringSizeDisplayName(name);
    }

    public void setStringSize(int stringSize) {
        mStringSize = stringSize;
    }

    public void setStringSizeDisplayName(String displayName) {
        mStringSizeDisplayName = displayName;
    }

    @Override
    public String toString() {
        return mStringSizeDisplayName;
    }
}
