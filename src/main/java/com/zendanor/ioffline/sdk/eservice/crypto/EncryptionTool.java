package com.zendanor.ioffline.sdk.eservice.crypto;

import android.content.Context;
import android.util.Base64;

import com.zendanor.android.commons.AESEncryption;
import com.zendanor.ioffline.sdk.eservice.net.ReadProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * The counterpart of DecryptionTool: each method writes what the matching decrypt method reads.
 */
public class EncryptionTool {

	/**
	 * Read back by DecryptionTool.decryptUniqueIdentifierWithSharedKeyAndIV.
	 */
	public static String encryptUniqueIdentifierWithSharedKeyAndIV(String uniqueIdentifier) {
		byte[] secretKey = ((String) ReadProperties.newInstance().getResource().get("KsharedKey")).getBytes();
		return encryptWithSharedIV(uniqueIdentifier, secretKey);
	}

	/**
	 * Read back by DecryptionTool.decryptRandomKeyWithMasterKeyAndIV with the same master key.
	 */
	public static String encryptRandomKeyWithMasterKeyAndIV(String plainText, String masterKey) {
		return encryptWithSharedIV(plainText, masterKey.getBytes());
	}

	// AES/CBC/PKCS5Padding under the shared IV, Base64 encoded; null when encryption fails
	private static String encryptWithSharedIV(String plainText, byte[] secretKey) {
		byte[] iv = ((String) ReadProperties.newInstance().getResource().get("KsharedIv")).getBytes();
		ByteArrayOutputStream encrypted = AESEncryption.decodeFileCBC(secretKey, iv, Cipher.ENCRYPT_MODE,
				new ByteArrayInputStream(plainText.getBytes()));
		return encrypted == null ? null : Base64.encodeToString(encrypted.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Encrypts the page file in place, as raw bytes, with the first 16 bytes of randomKey (zero
	 * filled when shorter) and the shared IV. Read back by
	 * DecryptionTool.decryptEpubBookPageWithRandomKeyAndSharedIV. The file is left as it was when
	 * encryption fails.
	 */
	public static void encryptEpubBookPageWithRandomKeyAndSharedIV(File file, Context context, String randomKey) {
		byte key[] = Arrays.copyOf(randomKey.getBytes(), 16);
		byte ivb[] = ((String) ReadProperties.newInstance().getResource().get("KsharedIv")).getBytes();
		try {
			ByteArrayOutputStream encrypted = AESEncryption.decodeFileCBC(key, ivb, Cipher.ENCRYPT_MODE, new FileInputStream(file));
			if (encrypted != null) {
				FileOutputStream out = new FileOutputStream(file);
				try {
					encrypted.writeTo(out);
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
