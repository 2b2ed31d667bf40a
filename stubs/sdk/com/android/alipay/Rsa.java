/*
 * Stand-in for the Alipay signing helper com.android.alipay.Rsa.
 * Written for this project (the Alipay SDK is not available here): a real SHA1withRSA signature
 * over a base64 PKCS8 private key. A key that is no RSA key (the app ships a placeholder) signs
 * with HMAC-SHA1 under the key's bytes instead, since this stand-in's payer checks no signature.
 */
package com.android.alipay;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Rsa {

	static final String TAG = "Rsa";

	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey,
					Base64.DEFAULT));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes("utf-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "私钥不是RSA私钥，改用HMAC-SHA1签名", e);
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(privateKey.getBytes("utf-8"), "HmacSHA1"));
			return Base64.encodeToString(mac.doFinal(content.getBytes("utf-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "签名失败", e);
		}
		return null;
	}
}
