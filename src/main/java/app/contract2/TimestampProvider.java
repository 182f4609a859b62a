/*
 * Contract for objects that report a timestamp as a long value.
 */
package app.contract2;

public interface TimestampProvider {
    long getTimestamp();
}
