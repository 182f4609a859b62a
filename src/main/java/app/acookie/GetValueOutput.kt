/*
 * Holds a single nullable string value as a result type.
 */
package app.acookie

data class GetValueOutput(val value: String?)
