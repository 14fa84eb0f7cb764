package com.zendanor.android.commons;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryption {

	/**
	 * Encrypts plain with AES/ECB/PKCS5Padding under the UTF-8 bytes of key and returns the cipher
	 * text as Base64 without line breaks. Returns null when the key is not a valid AES key.
	 */
	public static String encrypt(String plain, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the whole stream, closes it and runs it through AES/CBC/PKCS5Padding in the given mode
	 * (Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE). Returns null when the key, IV or data are not valid.
	 */
	public static ByteArrayOutputStream decodeFileCBC(byte[] key, byte[] iv, int mode, InputStream is) {
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				data.write(buffer, 0, len);
			}
			is.close();
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			os.write(cipher.doFinal(data.toByteArray()));
			return os;
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
