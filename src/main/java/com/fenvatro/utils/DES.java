/*
 * Decrypts text returned by the server. Any Base64, key or padding failure is thrown to the
 * caller.
 */
package com.fenvatro.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import android.util.Base64;

/**
 * 服务器返回内容的解密：Base64 解码后 DES/CBC/PKCS5Padding 解密，密钥和向量都取 key 的前8个字节(UTF-8)
 */
public class DES {

	public static String Decrypt(String text, String key) throws Exception {
		byte[] keyBytes = new byte[8];
		byte[] raw = key.getBytes("UTF-8");
		// Math.min keeps the copy in bounds: a 12-byte key uses its first 8 bytes, and a 5-byte
		// key fills 5 bytes and leaves the other 3 as zero.
		System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, 8));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes));
		return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
	}
}
