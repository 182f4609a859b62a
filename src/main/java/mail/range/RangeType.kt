/*
 * Sealed hierarchy of range kinds, each tagged with a string type value.
 */
package mail.range

sealed class RangeType(val type:String) {
    object RelativeRangeType : RangeType("RELATIVE")
}
