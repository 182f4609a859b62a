package jp.co.weltalin.android.infrastructure.api.messagefilter;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import vm.r_2;

@JsonClass(generateAdapter = true)
public final class MessageFilter$DuplicationInfo {

    /**
     * Null when the JSON has no "Index" field, since the adapter then passes null to this
     * constructor.
     */
    private final String index;

    public MessageFilter$DuplicationInfo(@Json(name = "Index") String index) {
        this.index = index;
    }

    public final String getIndex() {
        return this.index;
    }

    public final MessageFilter$DuplicationInfo copy(@Json(name = "Index") String index) {
        return new MessageFilter$DuplicationInfo(index);
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal without comparing fields.
        if (this != other) {
            return (other instanceof MessageFilter$DuplicationInfo) && r_2.b(this.index, ((MessageFilter$DuplicationInfo) other).index);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.index;
        // A null index hashes to 0 instead of throwing.
        if (str == null) {
            return 0;
        }
        return str.hashCode();
    }

    @Override
    public String toString() {
        return "DuplicationInfo(index=" + ((Object) this.index) + ')';
    }
}
