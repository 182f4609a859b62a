/*
 * Holds screen content mapped by Moshi: a header title, a list of main content blocks that each
 * carry typed items, and the submit and skip labels. Every nested class is also Parcelable,
 * written by hand. Each writeToParcel writes its fields in a fixed order, and its CREATOR reads
 * them back in that same order. A Parcel holds no field tags, so the read and write orders must
 * match exactly. Lists are written as an Int count followed by that many elements, and enums are
 * written by name.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk.vo

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class ContentsResponse(
    @Json(name = "header") val header: Header,
    @Json(name = "main") val main: List<MainContent>,
    @Json(name = "action") val action: Action
): Parcelable {
    /**
     * Reads in the order writeToParcel writes: header, then the count and that many MainContent,
     * then action; changing either side alone corrupts every later read.
     */
    companion object CREATOR : Parcelable.Creator<ContentsResponse> {
        override fun createFromParcel(input: Parcel): ContentsResponse {
            val header = Header.CREATOR.createFromParcel(input)
            val list = mutableListOf<MainContent>()
            // The count comes from writeInt(main.size) below; a count of 0 skips the loop and
            // gives an empty list.
            val listSize = input.readInt()
            for(i in 0 until listSize) {
                list.add(MainContent.CREATOR.createFromParcel(input))
            }
            val action = Action.CREATOR.createFromParcel(input)
            return ContentsResponse(header, list, action)
        }

        override fun newArray(size: Int): Array<ContentsResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because none of these classes puts a file descriptor into the parcel; the nested
     * classes do the same.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        header.writeToParcel(out, flags)
        out.writeInt(main.size)
        for(item in main) {
            item.writeToParcel(out, flags)
        }
        action.writeToParcel(out, flags)
    }

    data class Header(
        @Json(name = "title") val title: String
    ): Parcelable {
        companion object CREATOR : Parcelable.Creator<Header> {
            override fun createFromParcel(input: Parcel): Header {
                // The !! throws if the parcel held null; writeToParcel writes the non-null title,
                // so a matching write never sends null.
                return Header(input.readString()!!)
            }

            override fun newArray(size: Int): Array<Header?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
        }
    }

    /**
     * One content block: type decides how the block is shown, value is its own text, and items are
     * the typed entries inside it.
     */
    data class MainContent(
        @Json(name = "type") val type: ContentType,
        @Json(name = "value") val value: String,
        @Json(name = "items") val items: List<Item>
    ): Parcelable
         {
        companion object CREATOR : Parcelable.Creator<MainContent> {
            override fun createFromParcel(input: Parcel): MainContent {
                val type = ContentType.valueOf(input.readString()!!)
                val value = input.readString()!!
                val list = mutableListOf<Item>()
                // The item count is written just before the items in writeToParcel, so it must be
                // read here, after value.
                val listSize = input.readInt()
                for(i in 0 until listSize) {
                    list.add(Item.CREATOR.createFromParcel(input))
                }
                return MainContent(type, value, list)
            }

            override fun newArray(size: Int): Array<MainContent?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(type.name)
            out.writeString(value)
            out.writeInt(items.size)
            for(item in items) {
                item.writeToParcel(out, flags)
            }
        }

        data class Item(
            @Json(name = "type") val type: ContentItemType,
            @Json(name = "value") val value: String
        ): Parcelable {
            companion object CREATOR : Parcelable.Creator<Item> {
                override fun createFromParcel(input: Parcel): Item {
                    val type = ContentItemType.valueOf(input.readString()!!)
                    val value = input.readString()!!
                    return Item(type, value)
                }

                override fun newArray(size: Int): Array<Item?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(type.name)
                out.writeString(value)
            }
        }
    }

    /**
     * submit is always present, but skip may be null, for example when no skip option is offered.
     */
    data class Action(
        @Json(name = "submit") val submit: String,
        @Json(name = "skip") val skip: String?
    ): Parcelable {
        companion object CREATOR : Parcelable.Creator<Action> {
            override fun createFromParcel(input: Parcel): Action {
                val submit = input.readString()!!
                val skip = input.readString()
                return Action(submit, skip)
            }

            override fun newArray(size: Int): Array<Action?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(submit)
            out.writeString(skip)
        }
    }
}
