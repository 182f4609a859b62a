/*
 * Lists three agreement levels, each with a JSON string form, and implements Parcelable so that a
 * value can be written to and read back from a Parcel.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk.vo

import android.os.Parcel
import android.os.Parcelable
import json.StringValued

enum class AgreementType : StringValued, Parcelable {
  OPTIONAL,
  REQUIRED,
  STRICTLY_REQUIRED,
  ;

  /**
   * Lowercases the name and swaps underscores for hyphens, so STRICTLY_REQUIRED becomes
   * "strictly-required".
   */
  override fun toValue(): String {
    return name.lowercase().replace("_", "-")
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<AgreementType> {
      override fun createFromParcel(parcel: Parcel): AgreementType = valueOf(parcel.readString()!!)
      override fun newArray(size: Int): Array<AgreementType?> = arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int = 0
  /**
   * The parcel stores name rather than toValue(), which is why createFromParcel restores the
   * constant with valueOf; a null string fails at the !!.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(name)
  }
}
