/*
 * Reverses the bytes, inverts every bit, then swaps the first and third results; input must hold
 * at least three bytes.
 */
package keystore;

final class ByteInverter {

    public static byte[] flipBytes(byte[] src) {
        int dstPos = 0;
        byte[] dst = new byte[src.length];
        for (int srcPos = src.length - 1; srcPos >= 0; srcPos--) {
            dst[dstPos] = (byte)(~src[srcPos]);
            dstPos++;
        }
        byte firstValue = dst[0];
        dst[0] = dst[2];
        dst[2] = firstValue;
        return dst;
    }
}
