/*
 * Holds an optional icon drawable, a name and an optional typeface as read-only fields, with
 * equality, hashing and text form all based on those three values.
 */
package app.account3

import android.graphics.Typeface
import android.graphics.drawable.Drawable

class OtherCompanyAccountItem(iconDrawable: Drawable?, name: String, typeface: Typeface?) {
    val iconDrawable: Drawable?
    val name: String
    val typeface: Typeface?

    init {
        this.iconDrawable = iconDrawable
        this.name = name
        this.typeface = typeface
    }

    /**
     * Equal only to another OtherCompanyAccountItem whose three fields match by ==, so drawables
     * and typefaces compare by their own equals and two nulls count as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OtherCompanyAccountItem) return false

        if (iconDrawable != other?.iconDrawable) return false
        if (name != other?.name) return false
        if (typeface != other?.typeface) return false

        return true
    }

    override fun hashCode(): Int {
        var result = iconDrawable?.hashCode() ?: 0
        result = 31 * result + name.hashCode()
        result = 31 * result + (typeface?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OtherCompanyAccountItem(iconDrawable=" + iconDrawable + ", name=" + name + ", typeface=" + typeface + ")"
    }
}
