/*
 * Offers static decryption of base64 text or raw bytes with AES. The string variants reject null
 * input, base64-decode the data, decrypt the bytes and read the result as UTF-8. Any failure,
 * including the null checks, is rethrown as an Error. The 128 variant uses CBC with a constant IV;
 * the 256 variant uses GCM with a 12-byte nonce stored ahead of the ciphertext.
 */
package org.daltenia.ccee.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Decrypt {
  
  @Deprecated // use AES-256 instead
  public static String decryptAES128(String key, String data) {
    try {
      if (key == null) {
        // Thrown inside the try block, so callers see it wrapped in the "Problem during decrypt"
        // Error.
        throw new Error("key was passed as null");
      }
      if (data == null) {
        throw new Error("data was passed as null");
      }
      // The key bytes are its UTF-8 form, so a 16-byte key selects AES-128.
      byte[] keyBytes = key.getBytes("UTF-8");
      byte[] dataBytes = Base64.getDecoder().decode(data);
      byte[] originalBytes = decryptAES128(keyBytes, dataBytes);
      String result = new String(originalBytes, "UTF-8");
      return result;
    } catch (Throwable t) {
      throw new Error("Problem during decrypt", t);
    }
  }

  @Deprecated // use AES-256 instead
  public static byte[] decryptAES128(byte[] key, byte[] data) {
    try {
      String initVector = "encryptionIntVec";
      // CBC needs a 16-byte IV, which this 16-character ASCII string provides.
      IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
      SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

      byte[] original = cipher.doFinal(data);
      return original;
    } catch (Throwable t) {
      throw new Error("Problem during decrypt", t);
    }
  }
  
  public static String decryptAES256(String key, String data) {
    try {
      if (key == null) {
        throw new Error("key was passed as null");
      }
      if (data == null) {
        throw new Error("data was passed as null");
      }
      // UTF-16BE gives two bytes per char, so a 16-char key yields the 32 bytes AES-256 needs.
      key = Encrypt.enforceKeyLength(key, 16);
      byte[] keyBytes = key.getBytes(StandardCharsets.UTF_16BE);
      byte[] dataBytes = Base64.getDecoder().decode(data);
      byte[] originalBytes = decryptAES256(keyBytes, dataBytes);
      String result = new String(originalBytes, "UTF-8");
      return result;
    } catch (Throwable t) {
      throw new Error("Problem during decrypt", t);
    }
  }

  public static byte[] decryptAES256(byte[] key, byte[] input) {
      try {
          // Input layout is 12-byte nonce, then ciphertext with tag; e.g. 40 bytes gives 12 nonce
          // bytes plus 28, which is 12 plaintext bytes and a 16-byte tag.
          byte[] iv = new byte[12]; // Extract the nonce from the ciphertext.
          System.arraycopy(input, 0, iv, 0, iv.length);
          byte[] cipherText = new byte[input.length - iv.length];
          System.arraycopy(input, iv.length, cipherText, 0, cipherText.length);
          SecretKeySpec keySpec = new SecretKeySpec(key, "AES"); // Construct the secret key.
          // doFinal checks the 128-bit tag and throws on mismatch, which surfaces as the wrapping
          // Error.
          GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv); // Construct the spec for the cipher.
          // Cipher to decrypt the value.
          Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
          cipher.init(Cipher.DECRYPT_MODE, keySpec, gcmSpec);

          return cipher.doFinal(cipherText);
      } catch (Throwable t) {
          throw new Error("Problem during decryption", t);
      }
  }
  
}
