// Stand-in for the native decryption of Baidu's security SDK (mshield), not served by any registry: a call into the SDK's native library; with no
// native library there is no result (null).
package b8;

public final class c0_2 {
    public static byte[] C(byte[] data, byte[] key) {
        return null;
    }
}
