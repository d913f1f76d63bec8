package gnu.vnced;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES on one 8-byte block with VNC's key convention: the bits of each key byte are taken in
 * reverse order before the key is used.
 */
public class DESCipher {

    private final SecretKeySpec key;

    public DESCipher(byte[] vncKey) {
        byte[] k = new byte[8];
        for (int i = 0; i < 8; i++) {
            k[i] = (byte) (Integer.reverse(vncKey[i] & 0xff) >>> 24);
        }
        key = new SecretKeySpec(k, "DES");
    }

    public void encrypt(byte[] in, int inOff, byte[] out, int outOff) {
        crypt(Cipher.ENCRYPT_MODE, in, inOff, out, outOff);
    }

    public void decrypt(byte[] in, int inOff, byte[] out, int outOff) {
        crypt(Cipher.DECRYPT_MODE, in, inOff, out, outOff);
    }

    private void crypt(int mode, byte[] in, int inOff, byte[] out, int outOff) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(mode, key);
            cipher.doFinal(in, inOff, 8, out, outOff);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
