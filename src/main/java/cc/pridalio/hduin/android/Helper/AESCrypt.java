/*
 * Turns text into the Base64 form of its AES/CBC ciphertext and back, using one key and IV fixed
 * in the class. Because both directions use the same key and IV, decrypt(encrypt(s)) returns s.
 */
package cc.pridalio.hduin.android.Helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AESCrypt
 * 密码加密：AES/CBC/PKCS5Padding，结果为 Base64 文本（可含 + / =，发送前需 URL 编码）
 */
public class AESCrypt {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "HduIn.Pridalio16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "hduin-older-iv16".getBytes(StandardCharsets.UTF_8);

    public String encrypt(String plainText) throws Exception {
        // NO_WRAP keeps the Base64 output on one line.
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String cryptedText) throws Exception {
        // Malformed Base64, or ciphertext made with another key, fails here and reaches the caller
        // as an exception.
        byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cryptedText, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    /**
     * A new Cipher is built on every call, so calls and threads share no cipher state.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
