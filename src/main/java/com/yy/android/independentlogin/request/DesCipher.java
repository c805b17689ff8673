/*
 * Encrypts and decrypts strings with triple DES in CBC mode with PKCS5 padding, using UTF-8 for
 * text and Base64Codec for ciphertext. Both methods rebuild the key from the seed and use the same
 * fixed eight-byte IV, so text encrypted with one seed decrypts only with that seed. ResultParser
 * calls decrypt with a key derived from the app secret.
 */
package com.yy.android.independentlogin.request;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    public static String encrypt(String s, String seed) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // DESedeKeySpec uses the first 24 bytes of the seed's UTF-8 encoding and throws
        // InvalidKeyException if there are fewer than 24.
        DESedeKeySpec dks = new DESedeKeySpec(seed.getBytes("utf-8"));
        SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
        SecretKey deskey = skf.generateSecret(dks);
        Cipher ecp = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("01234567".getBytes("utf-8"));
        ecp.init(Cipher.ENCRYPT_MODE, deskey, iv);
        // PKCS5 padding rounds up to a multiple of 8 bytes: a 5-byte input gives 8 bytes of
        // ciphertext, and an 8-byte input gives 16.
        byte[] ciphertbytes = ecp.doFinal(s.getBytes("utf-8"));
        return Base64Codec.encode(ciphertbytes);
    }

    public static String decrypt(String s, String seed) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DESedeKeySpec dks = new DESedeKeySpec(seed.getBytes("utf-8"));
        SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
        SecretKey deskey = skf.generateSecret(dks);
        Cipher dcp = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("01234567".getBytes("utf-8"));
        dcp.init(Cipher.DECRYPT_MODE, deskey, iv);
        // A wrong seed or altered ciphertext usually fails here with BadPaddingException instead
        // of returning garbled text.
        byte[] dtbuf = dcp.doFinal(Base64Codec.decode(s));
        return new String(dtbuf, "utf-8");
    }

}
