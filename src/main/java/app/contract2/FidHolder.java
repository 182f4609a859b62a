/*
 * Contract for objects that expose a fid string that callers may also replace.
 */
package app.contract2;

public interface FidHolder {
    String getFid();

    void setFid(final String fid);
}
