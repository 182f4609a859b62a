/*
 * Contract for types that can turn themselves into an Int value.
 */
package json

interface IntValued {
    fun toValue(): Int
}
