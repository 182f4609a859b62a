/*
 * Carries a highlight notification's match lists and its channel, id, sound, vibration and LED
 * settings across a Parcel. writeToParcel writes the fields in their declared order, and the
 * creator reads them back in that same order, so the two must always change together.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification.highlightNotification

import android.os.Parcel
import android.os.Parcelable

data class HighlightNotificationData(
    var title: String,
    var fromAddressList: List<String>,
    var subjectKeywordList: List<String>,
    var channelId: String,
    var notificationIdRangeMin: Int,
    var notificationIdIndex: Int,
    var sound: String,
    var vibration: Boolean,
    var led: Int
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeStringList(fromAddressList)
        dest.writeStringList(subjectKeywordList)
        dest.writeString(channelId)
        dest.writeInt(notificationIdRangeMin)
        dest.writeInt(notificationIdIndex)
        dest.writeString(sound)
        // The Boolean is stored as an int, 1 or 0, and read back as true for any value other than
        // 0.
        dest.writeInt(if (vibration) 1 else 0)
        dest.writeInt(led)
    }

    class HighlightNotificationDataCreator : Parcelable.Creator<HighlightNotificationData> {
        /**
         * The !! calls throw if the parcel holds a null string or list at that position.
         */
        override fun createFromParcel(source: Parcel) = HighlightNotificationData(
            source.readString()!!,
            source.createStringArrayList()!!,
            source.createStringArrayList()!!,
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            source.readString()!!,
            source.readInt() != 0,
            source.readInt()
        )

        override fun newArray(size: Int): Array<HighlightNotificationData?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<HighlightNotificationData> = HighlightNotificationDataCreator()
    }
}
