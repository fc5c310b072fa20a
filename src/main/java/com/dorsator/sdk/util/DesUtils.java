/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying ciphertext as
 * NO_WRAP Base64 text. The public overloads fall back to a built-in key when given null, and each
 * wraps a private byte-level helper that builds the key from the key string and uses a fixed IV.
 * Because key and IV are fixed, the same input always yields the same ciphertext, so callers can
 * encrypt a name and find it again later. Encryption returns its input unchanged on failure;
 * decryption returns an empty string.
 */
package com.dorsator.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密解密类
 */
public class DesUtils {

    /**
     * 使用默认key进行加密.
     *
     * @param inMsg the in msg
     * @return encrypt
     */
    public static String encrypt(String inMsg) {
        return encrypt(null, inMsg);
    }

    /**
     * 加密入口，失败时返回原字符串
     *
     * @param key   key
     * @param inMsg the in msg
     * @return encrypt
     */
    public static String encrypt(String key, String inMsg) {
        try {
            // DESKeySpec uses the first 8 bytes of the key string and throws if there are fewer;
            // that failure, or a null inMsg, lands in the catch, so the caller gets inMsg back
            // unchanged.
            inMsg = encryptBytes(key == null ? "abcdAD1199235" : key, inMsg.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inMsg;
    }

    // 加密方法
    private static String encryptBytes(String enKey, byte[] byts) throws Exception {
        try {
            DESKeySpec desKS = new DESKeySpec(enKey.getBytes());
            // 建立加密类
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // 生成密钥
            SecretKey sKey = keyFactory.generateSecret(desKS);
            // 使用密匙进行加密器的相关设置
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // A fixed IV makes the ciphertext depend only on key and plaintext; decryptBytes must
            // use the same IV.
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());

            // 将加密类设置成加密模式并将key和iv加入
            cipher.init(Cipher.ENCRYPT_MODE, sKey, iv);
            // 进行加密并返回Base64字符串
            return Base64.encodeToString(cipher.doFinal(byts), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * 使用默认key进行解密
     *
     * @param inMsg 需要解密的字符串
     * @return decrypt
     */
    public static String decrypt(String inMsg) {
        return decrypt(null, inMsg);
    }

    /**
     * 解密入口
     *
     * @param key   密钥
     * @param inMsg 解密字符串
     * @return decrypt
     */
    public static String decrypt(String key, String inMsg) {
        // Starting from an empty string means any failure, such as a null or non-Base64 inMsg, a
        // wrong key or bad padding, returns "" instead of throwing.
        String result = "";
        try {
            if (key == null) {
                key = "abcdAD1199235";
            }
            byte[] byteMsg;
            // Both branches decode and decrypt the same way, so the os.name check does not change
            // the result.
            if (System.getProperty("os.name") != null && (System.getProperty("os.name").equalsIgnoreCase("sunos")
                    || System.getProperty("os.name").equalsIgnoreCase("linux"))) {

                byteMsg = decryptBytes(key, Base64.decode(inMsg, Base64.NO_WRAP));
            } else {
                byteMsg = decryptBytes(key, Base64.decode(inMsg, Base64.NO_WRAP));
            }
            result = new String(byteMsg);
        } catch (Exception e) {
        }
        return result;
    }

    // 解密方法
    private static byte[] decryptBytes(String enKey, byte[] byts) throws Exception {
        try {
            DESKeySpec desKS = new DESKeySpec(enKey.getBytes());
            // 建立加密类
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // 生成密钥
            SecretKey sKey = keyFactory.generateSecret(desKS);
            // 使用密匙进行解密器的相关设置
            Cipher deCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());

            // 将加密类设置成解密模式并将key和iv加入
            deCipher.init(Cipher.DECRYPT_MODE, sKey, iv);
            // 进行解密返回byte数组
            return deCipher.doFinal(byts);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }
}
