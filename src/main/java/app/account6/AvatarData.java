/*
 * Final, non-serializable pair of a name and raw bytes; the byte array is stored and returned by
 * reference.
 */
package app.account6;

public final class AvatarData {
    private String name;
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }
    public void setData(byte[] data) {
        this.data = data;
    }
    public void setName(String name) {
        this.name = name;
    }
}
