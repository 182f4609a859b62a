/*
 * Wraps a FidoRepositoryError in an exception created without a message.
 */
package jp.co.weltalin.cybevio.sso.fido

internal class FidoRepositoryException(val error: FidoRepositoryError) : Exception()
