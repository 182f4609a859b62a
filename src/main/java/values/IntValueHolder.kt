/*
 * Declares an internal holder type that takes on the IntValued contract.
 */
package values

internal class IntValueHolder : IntValued
