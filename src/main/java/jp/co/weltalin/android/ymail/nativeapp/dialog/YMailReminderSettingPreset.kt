/*
 * Holds a reminder preset (a title, a datetime as a Long and a log name) that Android can pass
 * through a Parcel. writeToParcel and ParcelCreator.createFromParcel must keep the same field
 * order, and the platform finds the creator through the companion's CREATOR field.
 */
package jp.co.weltalin.android.ymail.nativeapp.dialog

import android.os.Parcel
import android.os.Parcelable

data class YMailReminderSettingPreset(
    val title: String,
    val datetime: Long,
    val logName: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeLong(datetime)
        out.writeString(logName)
    }

    class ParcelCreator : Parcelable.Creator<YMailReminderSettingPreset> {
        override fun createFromParcel(parcel: Parcel): YMailReminderSettingPreset {
            // Reads string, long, string, in the order writeToParcel wrote them; a null string in
            // the parcel throws here because of the !! operators.
            return YMailReminderSettingPreset(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<YMailReminderSettingPreset?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<YMailReminderSettingPreset> = ParcelCreator()
    }
}
