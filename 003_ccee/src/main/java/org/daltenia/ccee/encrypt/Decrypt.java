/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding. The string method turns the key
 * into UTF-8 bytes and the data from Base64 into bytes, the byte method runs the cipher with a
 * constant IV, and the plaintext is read back as UTF-8.
 */
package org.daltenia.ccee.encrypt;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts some text (e.g. password) using a secret key.
 */
public class Decrypt {

  public static String decryptAES128(String key, String data) {
    // Null arguments and every other failure end as one Error with the cause attached, because
    // this catch also wraps the Errors thrown just below.
    try {
      if (key == null)
        throw new Error("key was passed as null");
      if (data == null)
        throw new Error("data was passed as null");

      byte[] keyBytes = key.getBytes("UTF-8");
      byte[] dataBytes = Base64.decode(data);
      
      byte[] originalBytes = decryptAES128(keyBytes, dataBytes);
      
      String result = new String(originalBytes, "UTF-8");

      return result;
    } catch (Throwable t) {
      throw new Error("Problem during decrypt", t);
    }
  }

  public static byte[] decryptAES128(byte[] key, byte[] data) {
    try {
      String initVector = "encryptionIntVec";
      IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
      // The key bytes are used unchanged, so they must be 16, 24 or 32 bytes long or cipher.init
      // fails.
      SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

      byte[] original = cipher.doFinal(data);
      
      return original;

    } catch (Throwable t) {
      throw new Error("Problem during decrypt", t);
    }
  }
}
