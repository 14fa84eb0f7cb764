package com.zendanor.ioffline.sdk.eservice.crypto;

import android.content.Context;
import android.util.Base64;

import com.zendanor.android.commons.AESEncryption;
import com.zendanor.ioffline.sdk.eservice.net.ReadProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The counterpart of DecryptionTool: each method writes what the matching decrypt method reads.
 */
public class EncryptionTool {

	private static final String ALGORITHM = "AES";
	private static final String PADDING = "AES/CBC/PKCS5Padding";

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

	// AES/CBC/PKCS5Padding under the shared IV, Base64 encoded
	private static String encryptWithSharedIV(String plainText, byte[] secretKey) {
		byte[] iv = ((String) ReadProperties.newInstance().getResource().get("KsharedIv")).getBytes();
		try {
			SecretKeySpec sKeySpec = new SecretKeySpec(secretKey, ALGORITHM);
			Cipher cipher = Cipher.getInstance(PADDING);
			cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, new IvParameterSpec(iv));
			byte[] encryptedData = cipher.doFinal(plainText.getBytes());
			return Base64.encodeToString(encryptedData, Base64.DEFAULT);

		} catch (NoSuchPaddingException nspe) {
			nspe.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		} catch (InvalidKeyException ike) {
			ike.printStackTrace();
		} catch (IllegalBlockSizeException ibse) {
			ibse.printStackTrace();
		} catch (BadPaddingException bpe) {
			bpe.printStackTrace();
		}
		return null;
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
