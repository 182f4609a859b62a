/*
 * Abstracts a check of whether a numeric OS version is supported.
 */
package quatevel

interface OsVersionCheck {
    fun isOsVersionSupported(osVersion: Int): Boolean
}
