/*
 * Encrypts a string with Triple DES in CBC mode with PKCS5 padding and returns whatever
 * Base64Utils.encode makes of the ciphertext bytes. The key, the IV and the data are all turned
 * into bytes as UTF-8, and each call builds its own key and cipher, so nothing is shared between
 * calls.
 */
package com.alrelix.grouputil_framework.utils.codec;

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

public class DesUtils {

  public static String encrypt3Des(String data, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
    
    // DESedeKeySpec needs at least 24 key bytes and uses only the first 24, so a shorter key
    // string throws InvalidKeyException here.
    DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("utf-8"));
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
    SecretKey desKey = keyFactory.generateSecret(spec);
    Cipher  cipher = Cipher.getInstance("desede" + "/CBC" + "/PKCS5Padding");
    // The IV comes from a fixed eight-character string, matching the 8-byte DES block, so the same
    // data and key always give the same output.
    IvParameterSpec  ips= new IvParameterSpec("01234567".getBytes("utf-8"));
    cipher.init(Cipher.ENCRYPT_MODE, desKey,ips);
    
    return Base64Utils.encode(cipher.doFinal(data.getBytes("utf-8")));
  }

}
