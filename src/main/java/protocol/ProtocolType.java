/*
 * Declares four protocol constants. Ordinals follow declaration order, so reordering the constants
 * changes their ordinal values.
 */
package protocol;

public enum ProtocolType {
    NOT_SPECIFIED, CASCADE, JWS_V3, IMAP
}
