/*
 * Contract for types that can turn themselves into a String value.
 */
package json

interface StringValued {
    fun toValue(): String
}
